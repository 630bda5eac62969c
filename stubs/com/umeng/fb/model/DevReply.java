/*
 * Stand-in for Umeng Feedback's DevReply, a developer's reply. None ever comes here.
 */
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {
    public DevReply(String content, Date datetime) {
        super(content, datetime);
    }
}
