/*
 * Abstract base for splash items, holding the common id, date and image URL fields. A reflective
 * factory builds a subclass and lets it fill itself from JSON, and a meta info hook is there for
 * subclasses to override.
 */
package com.telrara.livewallpaper.data.splash;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SplashBean implements Serializable {

    public String id;
    public String mStartDate;
    public String mEndDate;
    public String mImageURL;

    /**
     * @Fields serialVersionUID : 创建版本号
     */
    private static final long serialVersionUID = 2515388935588254685L;


        /**
         * Needs a public no-argument constructor in cls; if instantiation fails, the error is
         * printed and null is returned, while a JSONException from readJson propagates to the
         * caller.
         */
        public static <T extends SplashBean> T fromJson(Class<T> cls, JSONObject json) throws JSONException {
            T item = null;
            try {
                item = cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (item != null) {
                item.readJson(json);
            }
            return item;
        }

    public <T extends SplashBean> SplashItemMetaInfo<T> getMetaInfo() {
        return null;
    }

    public abstract void readJson(JSONObject json) throws JSONException;

}
