/*
 * Shows short toasts centred on screen, from either a text or a string resource id; both hand the
 * toast to VdsAgent.showToast rather than calling show directly.
 */
package com.lanbevan.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 统一使用
 * 全部居中显示
 */
public class ToastUtils {
    public static void show(Context context, String msg) {
        Toast result = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        //设置居中显示
        result.setGravity(Gravity.CENTER, 0, 0);
        VdsAgent.showToast(result);
    }
    public static void show(Context context, int msg) {
        Toast result = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        //设置居中显示
        result.setGravity(Gravity.CENTER, 0, 0);
        VdsAgent.showToast(result);
    }
}
