package com.telrara.livewallpaper.data;

/**
 * One help question with its answer; open says whether the answer is shown.
 */
public class FAQBean {

    public String title;
    public String content;
    public boolean isOpen;

    public FAQBean(String title, String content, boolean isOpen) {
        this.title = title;
        this.content = content;
        this.isOpen = isOpen;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
