/*
 * Builds a User from the JSON of a Sina Weibo user lookup, copying four string fields.
 */
package com.ixdetro.open.sina;

import org.json.JSONObject;

/**
 * 新浪微博用户信息（users/show.json 的返回）
 */
public class User {
    public String name;
    public String gender;
    public String profile_image_url;
    public String avatar_large;

    public static User parse(String jsonString) {
        User user = new User();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return user;
        }
        user.name = jsonObject.optString("name");
        user.gender = jsonObject.optString("gender");
        user.profile_image_url = jsonObject.optString("profile_image_url");
        user.avatar_large = jsonObject.optString("avatar_large");
        return user;
    }
}
