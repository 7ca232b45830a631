/*
 * Builds the addresses of the wallpaper, video, avatar, search and promotion endpoints as strings,
 * and assembles the JSON body of an ad request. Each URL method starts from a fixed base address.
 * Where it needs arguments, it appends them as query parameters through OkHttp's HttpUrl builder,
 * which percent-encodes them and keeps them in the order they are added. Many methods take an
 * isVideo flag that picks between a video path and a wallpaper path of the same shape. The methods
 * keep no state between calls, so they can be called in any order.
 */
package com.jalmelio.wallpaper.api;

import android.content.Context;

import com.google.gson.Gson;
import com.jalmelio.wallpaper.part.home.bean.WubaAdRequestBean;
import com.jalmelio.wallpaper.support.device.AppInfo;
import com.jalmelio.wallpaper.support.device.NetworkUtil;
import com.jalmelio.wallpaper.permission.FileNameUtil;

import app.deviceinfo.DeviceInfo;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ApiUrls {

    /**
    * 搜索联想词
    */
    public static String suggestUrl = "https://api.example/v3/json.php?do=Search.Suggest";

    public static String getIconUrl() {
        return "http://staging.backend.example/58/icon4";
    }

    //=========== 头像列表 ===========

    /**
     * 用户头像分类（无网络请求）
     */
    public static String getAvatarCategoryUrl() {
        String url = "https://backend.example/production-android-magic-api/wp/v1/avatar/getListOfCate";
        return url;
    }

    public static String getAvatarRecommendUrl() {
        String url = "https://backend.example/production-android-magic-api/wp/v1/avatar/getListRecommend";
        return url;
    }

    public static String getAvatarListInCateUrl(String id, int page) {
        String url = "https://backend.example/production-android-magic-api/wp/v1/avatar/getListInCate";
        // HttpUrl.parse returns null for a string that is not a valid http or https URL, so the
        // base must stay well-formed or newBuilder throws a NullPointerException. With id "12" and
        // page 3 the result ends in getListInCate?cateId=12&page=3.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("cateId", id)
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();
    }

    //=========== 视频列表 ===========

    /**
     * 视频分类
     */
    public static String getVideoCategoryUrl(Context context) {
        String url = "https://backend.example/production-android-magic-api/v4/api.php?do=VideoUGC.Category.GetList";

        // Parsing and rebuilding adds no parameters, so the result is the base address in OkHttp's
        // normalized form.
        HttpUrl builder = HttpUrl.parse(url)
                .newBuilder()
                .build();

        return builder.toString();
    }

    /**
     * 视频列表（视频分类别下的视频列表）
     */
    public static String getVideoUgcListUrl(Context context, String id, int page) {
        String url = "https://backend.example/production-android-magic-api/v4/api.php?do=VideoUGC.Category.ShowList";
        // The base already carries a do= query, so the added parameters follow it: id "7" and page
        // 1 give api.php?do=VideoUGC.Category.ShowList&id=7&page=1.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("id", id)
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();
    }

    /*视频/图片列表：一级分类*/
    public static String getCategoryUrl1(boolean isVideo) {
        // true selects the video path and false the wallpaper path; the two addresses differ only
        // in that segment.
        return isVideo ? "https://backend.example/production-android-magic-api/wp/v1/video/getListOfCate1" :
                "https://backend.example/production-android-magic-api/wp/v1/wallpaper/getListOfCate1";
    }

    /*视频列表：二级分类*/
    public static String getCategoryUrl2(boolean isVideo, String id) {
        String url = isVideo ? "https://backend.example/production-android-magic-api/wp/v1/video/getListOfCate2" :
                "https://backend.example/production-android-magic-api/wp/v1/wallpaper/getListOfCate2";
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("id", id);
        return httpUrlBuilder.build().toString();
    }

    /*视频列表：二级分类下的视频列表*/
    public static String getListInCate2Url(boolean isVideo, String id, int page) {
        String url = isVideo ? "https://backend.example/production-android-magic-api/wp/v1/video/getListInCate2" :
                "https://backend.example/production-android-magic-api/wp/v1/wallpaper/getListInCate2";
        // type is always "hot" here, whichever path isVideo selects, and page is sent as its
        // decimal text.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("id", id)
                .addQueryParameter("type", "hot")
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();
    }

    /*视频列表：最新*/
    public static String getVideoNewestUrl(int page) {
        String url = "https://backend.example/production-android-magic-api/wp/v1/video/getListNewest";
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();
    }

    /*视频列表：专题*/
    public static String getVideoTopicUrl(int page) {
        String url = "https://backend.example/production-android-magic-api/wp/v1/video/getListOfTopic";
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();
    }

    /*视频列表：专题-列表*/
    public static String getTopicListUrl(String id, int page, boolean isVideo) {
        String url = isVideo ? "https://backend.example/production-android-magic-api/wp/v1/video/getListInTopic" :
                "https://backend.example/production-android-magic-api/wp/v1/wallpaper/getListInTopic";
        // Query parameters appear in the order they are added, so page comes before id, e.g.
        // getListInTopic?page=2&id=5.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("page", page + "")
                .addQueryParameter("id", id);
        return httpUrlBuilder.build().toString();
    }

    //=========== 图片列表 ===========

    /*图片列表：最新*/
    public static String getWallpaperNewestUrl(int page) {
        String url = "https://backend.example/production-android-magic-api/wp/v1/wallpaper/getListNewest";
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();
    }

    /*图片列表：专题*/
    public static String getWallpaperTopicUrl(int page) {
        String url = "https://backend.example/production-android-magic-api/wp/v1/wallpaper/getListOfTopic";
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();
    }

    /*图片列表：热门分类*/
    public static String getWallpaperHotCategoryUrl(String id, Context context, int page) {
        String url = "https://backend.example/production-android-magic-api/v4/api.php?do=Wallpaper.Category.ShowList";
        // Uses the same do= style base as the video list, and this wallpaper list is also fixed to
        // the "hot" type; the context argument does not change the result.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url)
                .newBuilder()
                .addQueryParameter("id", id)
                .addQueryParameter("type", "hot")
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();

    }

    /*图片列表：搜索词*/
    public static String getWallpaperSearchUrl(String s, Context context, int page) {
        String url = "https://backend.example/production-android-magic-api/v4/api.php?do=Wallpaper.Search.ShowList";
        // addQueryParameter percent-encodes the keyword, so a search for "sea view" is sent as
        // keyword=sea%20view and characters such as & cannot split the query.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url).
                newBuilder()
                .addQueryParameter("keyword", s)
                .addQueryParameter("page", page + "");
        return httpUrlBuilder.build().toString();

    }

    /*图片/视频搜索*/
    public static String getSearchUrl(String s, int page, boolean isVideo) {
        String url = isVideo ? "https://backend.example/production-android-magic-api/wp/v1/video/search" :
                "https://backend.example/production-android-magic-api/wp/v1/wallpaper/search";
        // Sends the same page and keyword parameters as the wallpaper search, but against the
        // video or wallpaper search path that isVideo chooses.
        HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url).newBuilder()
                .addQueryParameter("page", page + "")
                .addQueryParameter("keyword", s);
        return httpUrlBuilder.build().toString();
    }

    public static final class PromoteUrls {
        public static String getPromoteUrl() {
            return "http://promote.example/wallpaper/api/wftab-promotev2";
        }
    }


    /**
     * Fills a WubaAdRequestBean device record from the device identifiers, carrier and connection
     * type. It then serializes the bean with Gson and wraps the JSON in an OkHttp body for the
     * caller to send.
     */
    public static RequestBody buildAdRequestBody(Context context) {

        WubaAdRequestBean requestBean = new WubaAdRequestBean();
        requestBean.device = new WubaAdRequestBean.Device();
        String imei = AppInfo.getDeviceId(context);
        requestBean.device.device_id = imei;
        // Each identifier is sent twice: once as read, and once as its MD5 digest from
        // FileNameUtil.md5 converted to upper case.
        requestBean.device.deviceid_md5 = FileNameUtil.md5(imei).toUpperCase();
        String androidId = DeviceInfo.getAndroidId(context);
        requestBean.device.android_id = androidId;
        requestBean.device.android_id_md5 = FileNameUtil.md5(androidId).toUpperCase();
        String mac = DeviceInfo.getFallbackId(context);
        requestBean.device.mac = mac;
        requestBean.device.mac_md5 = FileNameUtil.md5(mac).toUpperCase();
        requestBean.device.os = 2;

        int carrier = NetworkUtil.getCarrierType(context);
        // Carrier codes of zero or below are sent as 0, so a lookup result of -1 becomes 0.
        requestBean.device.carrier = carrier > 0 ? carrier : 0;

        int connection_type = NetworkUtil.getNetworkType2(context);
        // Only connection types 1 to 5 pass through; anything else, such as 0, -1 or 6, is sent as
        // 0.
        requestBean.device.connection_type = connection_type >= 1 && connection_type < 6 ? connection_type : 0;

        Gson gson = new Gson();
        // Gson writes the bean's fields, including the nested device object, into one JSON string.
        String json = gson.toJson(requestBean);

        // The media type has no charset, so OkHttp encodes the string as UTF-8 and sends the
        // content type application/json; charset=utf-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        return body;
    }
}
