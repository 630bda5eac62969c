/*
 * Builds a QqUser from the JSON of a QQ user-info call, copying the nickname, the gender and two
 * avatar URLs.
 */
package com.ixdetro.open.tencent;

import org.json.JSONObject;

/**
 * QQ 用户信息（get_user_info 的返回）
 */
public class QqUser {
    public String nickname;
    public String gender;
    public String figureurl_qq_1;
    public String figureurl_qq_2;

    public static QqUser parse(String jsonString) {
        QqUser user = new QqUser();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return user;
        }
        user.nickname = jsonObject.optString("nickname");
        user.gender = jsonObject.optString("gender");
        user.figureurl_qq_1 = jsonObject.optString("figureurl_qq_1");
        user.figureurl_qq_2 = jsonObject.optString("figureurl_qq_2");
        return user;
    }
}
