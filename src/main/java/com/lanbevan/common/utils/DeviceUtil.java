/*
 * Builds a DeviceInfo snapshot from several sources: the secure Android ID, Build constants, the
 * app version, manifest meta-data, the telephony and connectivity services, display metrics and
 * the coordinates held in LocationUtils. Each call reads fresh values, including the current time
 * in milliseconds as a string, so every object reflects the moment it was built. Fields whose
 * source is unavailable are left null instead of causing an error.
 */
package com.lanbevan.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zentera.common.utils.VersionUtils;
import com.zentera.trytry.global.Constant;

/**
 * 收集设备信息，随每个请求放在 X-Device-Info 头里
 */
public class DeviceUtil {
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.deviceUuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.deviceName = Build.DEVICE;
        info.deviceModel = Build.MODEL;
        info.systemVersion = Build.VERSION.RELEASE;
        info.brand = Build.BRAND;
        info.machineType = Build.PRODUCT;
        info.appVersion = VersionUtils.Companion.getVersionName(context);
        info.platform = "android";
        info.systemName = "Android";
        // The result is null when the manifest has no meta-data under the CHANNEL name.
        info.channel = ManifestUtils.getMetaDataValue(context, Constant.Companion.getCHANNEL());
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Either system service may be missing, for example on a device without telephony. The
        // field then stays null.
        info.carrierName = tm == null ? null : tm.getNetworkOperatorName();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        // With no active network this stays null.
        info.networkType = network == null ? null : network.getTypeName();
        info.deviceTime = String.valueOf(System.currentTimeMillis());
        info.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        info.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        info.location = new DeviceInfo.LocationBean();
        // Reads the static fields in LocationUtils, so it gets whatever values were last stored
        // there.
        info.location.lat = LocationUtils.latitude;
        info.location.lon = LocationUtils.longitude;
        return info;
    }
}
