package com.telrara.livewallpaper.data;

/**
 * One row of the comment report list: a reason (type 0) with the value sent to the server, or the
 * cancel row (type 1).
 */
public class ReportReasonBean {
    public int type;
    public String text;
    public int value;

    public ReportReasonBean(int type, String text, int value) {
        this.type = type;
        this.text = text;
        this.value = value;
    }
}
