package com.ixdetro.ad.ixdetro.bean;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An ad the server lists; subclasses read their fields and send their own trackers.
 */
public class BaseAd implements Serializable {

    private static final long serialVersionUID = 4618264911504829651L;

    public void parseJson(JSONObject jsonObject) throws Exception {
    }

    public void adShow(Context context) {
    }

    public void adClick(Context context) {
    }
}
