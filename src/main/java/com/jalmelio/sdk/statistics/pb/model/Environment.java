/*
 * Captures device and app attributes once, when the object is constructed, and converts them into
 * a ReportProto.EnvInfo message. The constructor fills every field through collectInfo using fresh
 * AppInfo and DeviceInfo instances. getPbEnvInfo then copies each field into a new message,
 * turning null into an empty string.
 */
package com.jalmelio.sdk.statistics.pb.model;

import android.os.Build;

import com.jalmelio.sdk.statistics.AppInfo;
import com.jalmelio.sdk.statistics.DeviceInfo;
import com.jalmelio.sdk.statistics.StatisticsConfig;
import com.jalmelio.sdk.statistics.pb.ReportProto;

public class Environment {

    private String model;
    private String imei;
    private String androidid;
    private String mac;
    private String display;
    private String install;

    private String manufacturer;
    private String androidsdk;
    private String locale;
    private String rominfo;

    public Environment() {
        collectInfo(new AppInfo(), new DeviceInfo());
    }

    /**
     * Maps null to "" so no message field is left null, and passes any other value through
     * unchanged.
     */
    private String clean(String value) {
        return value == null ? "" : value;
    }

    /**
     * Overwrites all ten fields, so calling it again refreshes the snapshot that the next
     * getPbEnvInfo call sends.
     */
    public void collectInfo(AppInfo appInfo, DeviceInfo deviceInfo) {
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        // Concatenating with "" turns the int into text (19 becomes "19") and can never yield
        // null.
        androidsdk = "" + Build.VERSION.SDK_INT;
        // Concatenating with "" also makes this field non-null, whatever getFirstIntoLauncher
        // returns.
        install = "" + appInfo.getFirstIntoLauncher();
        imei = deviceInfo.getImei();
        androidid = deviceInfo.getAndroidId();
        mac = deviceInfo.getMacAddress();
        display = deviceInfo.getDisplayInfo();
        locale = deviceInfo.getSystemLocale();
        rominfo = StatisticsConfig.getCustomRom();
    }

    public ReportProto.EnvInfo getPbEnvInfo() {
        ReportProto.EnvInfo pbEnvInfo = new ReportProto.EnvInfo();

        pbEnvInfo.model = clean(model);
        pbEnvInfo.imei = clean(imei);
        pbEnvInfo.androidid = clean(androidid);
        pbEnvInfo.mac = clean(mac);
        pbEnvInfo.display = clean(display);
        pbEnvInfo.install = clean(install);

        pbEnvInfo.manufacturer = clean(manufacturer);
        pbEnvInfo.androidsdk = clean(androidsdk);
        pbEnvInfo.locale = clean(locale);
        pbEnvInfo.rominfo = clean(rominfo);

        return pbEnvInfo;
    }
}
