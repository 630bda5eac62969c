/*
 * Fetches the URL passed as the first parameter with a GET request and turns the JSON reply into a
 * list of VideoBean objects taken from the video array inside the res object. The result is null
 * when the response code is not 200, when res or video is missing, or when any exception is
 * thrown. A present but empty array yields an empty list.
 */
package com.telrara.livewallpaper.task;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.video.VideoBean;
import com.telrara.tasknew.AsyncTaskNew;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTask extends AsyncTaskNew<String, Void, List<VideoBean>> {

    @Override
    protected List<VideoBean> doInBackground(String... params) {
        // The task must be given at least one URL; only the first is used.
        String url = params[0];
        HttpURLConnection connection = null;
        BufferedReader br = null; //字符输入，添加缓冲，可以提高读取速度
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(false);  //不使用缓存
            connection.setRequestMethod("GET");  //设置请求方式
            connection.setConnectTimeout(15000); //设置请求超时时间
            connection.setRequestProperty("User-Agent", Const.UserAgent.userAgent(FloatApplication.getInstance()));
            int responseCode = connection.getResponseCode(); // 得到服务器端的返回信息
            LogUtil.e(this, "ResponseCode: " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();  //接受服务器返回结果
                //将得到的流放入缓冲流中
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = ""; //每次读取一行数据
                // readLine drops line breaks, so the body is joined into one string, which still
                // parses as JSON because line breaks between tokens are not needed.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                String result = sb.toString(); //将sb中的内容转为字符串
                JSONObject jsonObject = new JSONObject(result);
                LogUtil.e(this, "doInBackground", "result: " + result);
                JSONObject res = jsonObject.optJSONObject("res");
                if (res == null) {
                    return null;
                }
                JSONArray video = res.optJSONArray("video");
                if (video == null) {
                    return null;
                }
                List<VideoBean> list = new ArrayList<>();
                for (int i = 0; i < video.length(); i++) {
                    // An element that is not an object throws, and the catch turns that into a
                    // null result for the whole list.
                    JSONObject object = video.getJSONObject(i);
                    list.add(VideoBean.parseBean(object));
                }
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

}
