/*
 * Builds request addresses for the wallpaper screens by joining base addresses from Const.URL with
 * query fragments. getWallpaperUrl picks a list, search, category or album address from a type
 * code, and addUrlSkip appends paging to any such address. getResUrl and getResCenterUrl build
 * paged resource queries. The ring address comes from the remote config map, with a built-in
 * fallback, and the remaining getters return fixed account and recommendation endpoints. No state
 * is kept, and every method is static.
 */
package com.telrara.livewallpaper;

import android.text.TextUtils;
import android.util.Log;

import com.quarivik.dict.ConfigMapLoader;

public class UrlUtil {

    public static final int TYPE_ORDER_NEW = 0; // 动态壁纸最新
    public static final int TYPE_ORDER_TOP_MONTH = 1; // 动态壁纸最热月榜
    public static final int TYPE_ORDER_TOP_ALL = 2; // 动态壁纸最热全部
    public static final int TYPE_BY_SEARCH_KEYWORD = 3; // 动态壁纸根据关键字高级搜索
    public static final int TYPE_BY_SEARCH_LABEL = 4; // 动态壁纸根据标签搜索
    public static final int TYPE_BY_CATEGORY_ORDER_NEW = 5; // 动态壁纸根据专辑排序 最新
    public static final int TYPE_BY_CATEGORY_ORDER_HOT = 6; // 动态壁纸根据专辑排序 最热
    public static final int TYPE_BY_ALBUM = 7; // 根据专辑ID
    public static final int TYPE_BY_WALLPAPER_ID = 8; // 根据动态壁纸ID
    public static final int TYPE_BY_FAVOR = 9; // 动态壁纸收藏
    public static final int TYPE_BY_SEARCH_DIY = 10; // 手机壁纸高级搜索
    public static final int TYPE_BY_DIY = 11; // 手机壁纸DIY页面
    public static final int TYPE_BY_RECO = 12; // 壁纸推荐
    public static final int TYPE_UNKNOW = -1; // 动态壁纸未知

    /**
     * Maps a TYPE_ constant to an address and reads only the parameter that the chosen type needs.
     * For example, TYPE_BY_ALBUM with albumId "12" gives ALBUM_DETAIL + "id=12&first=1" and
     * ignores the keyword, category and wallpaper arguments. Types with no case, such as
     * TYPE_BY_FAVOR, TYPE_BY_DIY, TYPE_BY_RECO and TYPE_UNKNOW, fall to default and return the
     * empty string rather than null.
     */
    public static String getWallpaperUrl(int type, String keyword, String categoryId, String wallpaperId,
                                         String albumId) {
        String url = "";
        switch (type) {
            case TYPE_ORDER_NEW:
                // 动态壁纸最新
                url = Const.URL.LWP_DATA_LIST_URL;
                break;
            case TYPE_ORDER_TOP_MONTH:
                // 动态壁纸应用最热 月榜
                url = Const.URL.LWP_DATA_LIST_URL + "&top=month";
                break;
            case TYPE_ORDER_TOP_ALL:
                // 动态壁纸应用最热 最热
                url = Const.URL.LWP_DATA_LIST_URL + "&order=rank";
                break;
            case TYPE_BY_WALLPAPER_ID:
                // 根据壁纸ID
                url = Const.URL.LWP_DATA_LIST_URL + "id=" + wallpaperId;
                break;
            case TYPE_BY_SEARCH_KEYWORD:
                // 根据关键字搜索
                url = Const.URL.SEARCH_URL + "v=v2" + "&type=img" + "&keyword=" + keyword;
                break;
            case TYPE_BY_SEARCH_LABEL:
                // 根据标签搜索
                url = Const.URL.SEARCH_URL + "type=img" + "&keyword=" + keyword;
                break;
            case TYPE_BY_CATEGORY_ORDER_NEW:
                // 专辑最新
                url = Const.URL.CATE_LIST_URL
                        + "id=" + categoryId;
                break;
            case TYPE_BY_CATEGORY_ORDER_HOT:
                // 专辑最热
                url = Const.URL.CATE_LIST_URL
                        + "id=" + categoryId
                        + "&order=rank";
                break;
            case TYPE_BY_ALBUM:
                // 专辑详情
                url = Const.URL.ALBUM_DETAIL
                        + "id=" + albumId
                        + "&first=1";
                break;
            case TYPE_BY_SEARCH_DIY:
                // 手机壁纸高级搜索
                url = Const.URL.DIY_SEARCH_URL + "v=v2" + "&type=img" + "&keyword=" + keyword;
                break;
            default:
                break;
        }
        return url;
    }

    public static String getDiyRingUrl() {

        // A non-empty diy_ring_url from the remote config map wins. A missing or empty entry falls
        // back to the built-in address, and the log line records which source was used.
        String ringUrl = ConfigMapLoader.getInstance().getResponseMap().get("diy_ring_url");
        if (TextUtils.isEmpty(ringUrl)) {
            ringUrl = "http://ring.example:88/MjAwMDIzMTdfYmEzMTVhNjU2MGI1NmRlMQ==";
            Log.i("logger", "彩铃本地配置地址:" + ringUrl);
        } else {
            Log.i("logger", "彩铃远程配置地址:" + ringUrl);
        }
        return ringUrl;
    }

    /**
     * The subtype 全部 (all) means no subtype filter, so the subtype parameter is left out. For
     * example, type 2, subtype 全部, skip 0 and limit 20 give DIY_RES_URL +
     * "type=2&skip=0&limit=20". subType must not be null, since equals is called on it.
     */
    public static String getResUrl(int type, String subType, int skip, int limit) {
        if (subType.equals("全部")) {
            return Const.URL.DIY_RES_URL + "type=" + type + "&skip=" + skip + "&limit=" + limit;
        } else {
            return Const.URL.DIY_RES_URL + "type=" + type + "&subtype=" + subType + "&skip=" + skip + "&limit=" + limit;
        }
    }

    /**
     * Follows the same rule as getResUrl, including the 全部 case and the non-null subType, but
     * against the resource-center base address.
     */
    public static String getResCenterUrl(int type, String subType, int skip, int limit) {
        if (subType.equals("全部")) {
            return Const.URL.DIY_RES_CENTER_URL + "type=" + type + "&skip=" + skip + "&limit=" + limit;
        } else {
            return Const.URL.DIY_RES_CENTER_URL + "type=" + type + "&subtype=" + subType + "&skip=" + skip + "&limit=" + limit;
        }
    }

    /**
     * Chooses the separator from the last character. An address ending in "?" gets "skip=…"
     * directly, and any other address gets "&skip=…", so "…/list?" with skip 20 and limit 10
     * becomes "…/list?skip=20&limit=10". url must be non-null and non-empty, since
     * substring(length - 1) throws on an empty string.
     */
    public static String addUrlSkip(String url, int skip, int limit) {
        String urlSub = url.substring(url.length() - 1);
        if (urlSub.equals("?")) {
            return url + "skip=" + skip + "&limit=" + limit;
        }
        return url + "&skip=" + skip + "&limit=" + limit;
    }

    /**
     * Each of the account getters below returns a constant address and takes no parameters.
     */
    public static String getUserCheckBindPhone() {
        return "https://accounts.example/v2/user/tel/info";
    }

    public static String getUserRemove() {
        return "https://accounts.example/v2/user/remove";
    }

    public static String getUserBindSendMsg() {
        return "https://accounts.example/v2/user/tel/sendcode";
    }

    public static String getUserBindPhone() {
        return "https://accounts.example/v2/user/tel/bind";
    }

    public static String getUserUnBindPhone() {
        return "https://accounts.example/v2/user/tel/unbind";
    }

    public static String getHomeAdFloat() {
        return "http://images.example/v1/recommend/home/float";
    }


}
