/*
 * Downloads a news feed from the address passed as the first parameter and turns its data array
 * into NewsBean objects. It opens an HttpURLConnection and reads the whole body only on HTTP 200.
 * It returns null on any other status, on a missing data array or on any exception, and the
 * connection is disconnected in every case.
 */
package com.telrara.livewallpaper.task;

import com.telrara.livewallpaper.data.NewsBean;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsTask extends AsyncTaskNew<String, Void, List<NewsBean>> {

    @Override
    protected List<NewsBean> doInBackground(String... params) {

        // Exactly one URL parameter is expected; calling execute with none throws inside the try
        // and yields null.
        String url = params[0];
        URL urlObj = null;
        HttpURLConnection conn = null;
        try {
            urlObj = new URL(url);

            /* 将URL与连接地址做绑定 */
            conn = (HttpURLConnection) urlObj.openConnection();

            /* 关闭缓存，缓存会影响之前得到的结果 */
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");

            // Only connecting is limited, to 15 seconds; reading uses the connection's default.
            conn.setConnectTimeout(15000);

            final int resCode = conn.getResponseCode();
            LogUtil.e(this, "ResponseCode: " + resCode);
            /* HttpURLConnection.HTTP_OK=200 新闻返回成功 */
            if (resCode == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                BufferedReader reader;
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // readLine strips line breaks, so the lines are joined without separators; JSON
                // parsing does not depend on them.
                while ((line = reader.readLine()) != null)
                    buffer.append(line);
                reader.close();
                String result = buffer.toString();
                final JSONObject jsonObject = new JSONObject(result);

                LogUtil.e(this, "doInBackground", "result: " + result);

                JSONArray dataArray = jsonObject.optJSONArray("data");

                LogUtil.e(this, "doInBackground", "bundleJsonArray: " + dataArray);

                if (dataArray == null) {
                    return null;
                }

                // An empty data array gives an empty list rather than null, while a malformed
                // element throws and makes the whole result null.
                int size = dataArray.length();
                List<NewsBean> newsList = new ArrayList<NewsBean>();
                for (int i = 0; i < size; i++) {
                    final NewsBean newsBean = NewsBean.parseBean(dataArray.getJSONObject(i));
                    newsList.add(newsBean);
                }

                return newsList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }


}
