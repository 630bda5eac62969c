/*
 * Wraps LitePal queries on ResourceBean rows, matching the uuid column against a bean's _id. The
 * String overloads build a temporary bean whose _id is the given name and delegate to the bean
 * versions. Exceptions and errors are caught and printed, and the method then returns false or 0.
 */
package com.jaldanex.live.util;

import com.jaldanex.live.model.ResourceBean;

import java.util.List;

import org.litepal.LitePal;

public class DBUtil {

    /**
     * 数据表里是否存在该项
     */
    public static boolean hasItem(ResourceBean parm) {
        boolean flag = false;
        try {
            // If no ResourceBean rows exist, returns false without running the uuid query.
            if (!LitePal.isExist(ResourceBean.class)) {
                return flag;
            }
            List<ResourceBean> findList =
                    LitePal.where("uuid = ?", parm.get_id()).find(ResourceBean.class);
            if (findList != null && findList.size() > 0) {
                flag = true;
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error el) {
            el.printStackTrace();
        }
        return false;
    }

    public static boolean hasItem(String videoName) {
        ResourceBean temObj = new ResourceBean();
        temObj.set_id(videoName);
        temObj.setPrimary_id(videoName.hashCode());
        return hasItem(temObj);
    }

    /**
     * 删除 某项
     */
    public static int deleteItem(ResourceBean parm) {
        int deleteNum = 0;
        try {
            //数据表有的情况才删除
            if (!LitePal.isExist(ResourceBean.class)) {
                return deleteNum;
            }
            // deleteAll returns the number of rows removed, so every row sharing the uuid goes and
            // the count can exceed 1.
            deleteNum = LitePal.deleteAll(ResourceBean.class,
                    "uuid = ?", parm.get_id());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
        return deleteNum;
    }

    public static int deleteItem(String videoName){
        try {
            ResourceBean temObj = new ResourceBean();
            temObj.set_id(videoName);
            temObj.setPrimary_id(videoName.hashCode());
            // For example, deleteItem("a.mp4") removes the rows whose uuid is "a.mp4".
            return deleteItem(temObj);
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e2){
            e2.printStackTrace();
        }
        return 0;
    }
}
