package com.fenlerio.sunflower.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟工具类
 * 
 */
public class UmUtils {
    /**
     * 方法MobclickAgent.onEvent 用来统计应用内各个功能的使用情况
     * 
     * @param context 当前宿主进程的ApplicationContext上下文
     * @param eventId 为当前统计的事件ID
     */
    public static void onEvent(Context context, String eventId) {
        // Each method forwards unchanged to MobclickAgent. No null or empty checks are done here.
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 方法MobclickAgent.onEvent 用来统计应用内各个功能的使用情况
     * 
     * @param activity 当前Activity
     * @param eventId 为当前统计的事件ID
     */
    public static void onEvent(Activity activity, String eventId) {
        MobclickAgent.onEvent(activity, eventId);
    }

    /**
     * 方法MobclickAgent.onEvent(Context context, String eventId, Map <String,String> map)
     * 可以用来统计应用内各种参数的使用次数。
     * 
     * @param context 当前宿主进程的ApplicationContext上下文
     * @param eventId 为当前统计的事件ID
     * @param attributes 为Map<String,String>参数类型，封装了多个属性名称和属性值
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        // Each attribute key and value is recorded with the event, so counts can be split by
        // value.
        MobclickAgent.onEvent(context, eventId, attributes);
    }

    /**
     * 统计页面使用情况，需要同时调用MobclickAgent.onPause(), MobclickAgent.onResume()方法。
     * @param context
     */
    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * 统计页面使用情况，与onResume配合调用
     * @param context
     */
    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * 方法用来统计应用的页面跳转，有利于分析功能的使用和操作路径等等
     * @param pageName
     */
    public static void onPageStart(String pageName) {
        // Each onPageStart needs an onPageEnd with the same pageName to close that page's record.
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 方法用来统计应用的页面跳转，有利于分析功能的使用和操作路径等等
     * @param pageName
     */
    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * 设置为测试模式
     * @param debugMode true打开，false 关闭
     */
    public static void setDebugMode(boolean debugMode) {
        MobclickAgent.setDebugMode(debugMode);
    }

    /**
     * 统计页面的使用时长
     * @param track true打开，false 关闭
     */
    public static void openActivityDurationTrack(boolean track) {
        MobclickAgent.openActivityDurationTrack(track);
    }

    /**
     * 计算事件时长
     * @param context
     * @param event 为当前统计的事件ID
     */
    public static void onEventBegin(FragmentActivity context, String event) {
        // Pair this with onEventEnd using the same event ID so that one duration is measured
        // between the two calls.
        MobclickAgent.onEventBegin(context, event);
    }

    /**
     * 计算事件时长
     * @param context
     * @param event 为当前统计的事件ID
     */
    public static void onEventEnd(FragmentActivity context, String event) {
        MobclickAgent.onEventEnd(context, event);
    }
}
