/*
 * Stand-in for the book SDK's SDKAlternately (the novel content service, which cannot be had
 * here): no reader is signed in, the shelf is empty, and the SDK's own pages (search, book
 * detail, reader) are not here, so asking for one opens nothing.
 */
package com.tormedex.sdk;

import android.app.Activity;

import com.tormedex.sdk.bean.SDKBookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SDKAlternately {
    private static final SDKAlternately sInstance = new SDKAlternately();

    public static SDKAlternately getInstance() {
        return sInstance;
    }

    public void skipToPurposePage(Activity activity, int pageType, HashMap<String, String> params) {
    }

    public String getUserId(Activity activity) {
        return "";
    }

    public List<SDKBookInfo> getLoaclShelfBooks(Activity activity, int count) {
        return new ArrayList<>();
    }

    public int getPersonReadPref(Activity activity) {
        return 0;
    }
}
