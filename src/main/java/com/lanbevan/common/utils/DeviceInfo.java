/*
 * Plain holder for device, app, network and location details; every field is public and left
 * unset, so strings start null, ints 0 and location null until filled in.
 */
package com.lanbevan.common.utils;

/**
 * 封装设备信息
 */
public class DeviceInfo {
    /**
     * 设备ID号(手机唯一标示)
     */
    public String deviceUuid;
    /**
     * 设备名称
     */
    public String deviceName;
    /**
     * 设备型号
     */
    public String deviceModel;
    /**
     * 手机系统版本
     */
    public String systemVersion;

    /**
     * 手机制造商名称
     */
    public String brand;
    /**
     * 机型代号
     */
    public String machineType;
    /**
     * 当前app 版本
     */
    public String appVersion;
    /**
     * 平台来源
     */
    public String platform;
    /**
     * app渠道号
     */
    public String channel;
    /**
     * 网络运营商名称
     */
    public String carrierName;
    /**
     * IMEI
     */
    public String imei;
    /**
     * IMSI
     */
    public String IMSI;
    /**
     * 用户手机号码
     */
    public String phoneNum;
    /**
     * 网络类型
     */
    public String networkType;
    /**
     * 手机操作系统
     */
    public String systemName;
    /**
     * MAC地址
     */
    public String macAddr;
    /**
     * 设备IP地址
     */
    public String ipAddr;
    /**
     * 设备时间
     */
    public String deviceTime;

    /**
     * 设备屏幕宽度
     */
    public int screenWidth;
    /**
     * 设备屏幕高度
     */
    public int screenHeight;

    /**
     * Stays null unless assigned; a LocationBean's coordinates default to 0.0 until set.
     */
    public LocationBean location;

    public static class LocationBean{
        public double lon;
        public double lat;

    }

}
