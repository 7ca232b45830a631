/*
 * Device block of an ad request, with each identifier present both raw and as an MD5 field, plus
 * connection type, carrier and OS as ints.
 */
package com.jalmelio.wallpaper.part.home.bean;

/**
 * description：请求广告时使用的基础数据模型
 */
public class WubaAdRequestBean {

    public Device device;

    public static class Device {
        public String device_id;
        public String deviceid_md5;
        public String mac_md5;
        public String mac;
        public String android_id_md5;
        public String android_id;
        public int connection_type;
        public int carrier;
        public int os;
    }
}
