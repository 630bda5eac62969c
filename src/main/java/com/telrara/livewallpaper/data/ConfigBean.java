/*
 * Holds a public name/value pair for configuration entries. write builds a fixed JSON document
 * through saveToJSON and stores it as preview.config in Const.DIR.APP, creating the file first if
 * needed. The instance's own name and value are not part of what gets written.
 */
package com.telrara.livewallpaper.data;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBean {
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String name;
    public String value;

    public ConfigBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public ConfigBean() {
    }

    /**
     * 注意:此为预览文件，不要写成正式模式
     */
    public void write() {
        JSONObject ob = saveToJSON();
        String data = ob.toString();
        LogUtil.i("write", "data = " + data);
        if (data.length() > 0) {
            try {
                // Any failure in creating or writing the file is printed and swallowed, so the
                // caller cannot tell whether the file was saved.
                File configFile = new File(Const.DIR.APP, "preview.config");
                if (!configFile.exists()) {
                    configFile.createNewFile();
                }
                FileUtil.saveFileFromString(data, configFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存lwp数据到json对象中
     */
    private JSONObject saveToJSON() {

        JSONObject retJobj = null;
        try {
            JSONArray jArr = null;
            JSONObject json = null;
            retJobj = new JSONObject();

            //items
            jArr = new JSONArray();
            // The document always has a single "items" entry, {"name":"bg","value":"bg.bg"},
            // whatever this bean holds, so every call writes the same content.
            json = new JSONObject();
            json.putOpt("name", "bg");
            json.putOpt("value", "bg.bg");
            jArr.put(0, json);

            retJobj.putOpt("items", jArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJobj;
    }
}
