/*
 * Static helpers that read package info, assets, manifest meta-data and the running task list
 * through the shared activity field, and queue work onto the shared handler. Both static fields
 * must be assigned before any method here is called. Each query method catches failures and
 * returns the value it started with (0 or an empty string) instead of throwing.
 */
package com.fs.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import java.io.InputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class AppUtil {

    /**
     * Every method here uses this for package, resource and system-service access, so callers must
     * set it first.
     */
    public static Cocos2dxActivity activity;
    /**
     * postRunnable and callJs post to this handler, so their work runs later on the thread of its
     * looper, never inside the caller.
     */
    public static Handler handler;

    public static int getVersionCode() {
        // Stays 0 when the package lookup throws, so a failed lookup and a real version code of 0
        // look the same to callers.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    public static String readAsset(String filename) {
        String content = "";
        try (InputStream inputStream = activity.getResources().getAssets().open(filename)) {
            // The buffer is sized from available() and filled by one read before being decoded as
            // UTF-8. Any exception leaves the empty string.
            byte[] buff = new byte[inputStream.available()];
            inputStream.read(buff);
            content = new String(buff, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static void postRunnable(Runnable runnable) {
        Runnable safeRunnable = new RunnableTask(runnable);
        handler.post(safeRunnable);
    }


    public static void callJs(String method, String content) {
        // The method name and payload travel together in a JsCallback, so the script call happens
        // when the handler runs the posted task.
        JsCallback jsCallback = new JsCallback(method, content);
        handler.post(new JsCallTask(jsCallback));
    }

    public static String getTopActivityName() {
    	String topActivityClassName = "";
    	try {
    		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    	    // Asks for at most one task, the most recent one, and returns its top activity's class
    	    // name. Any exception leaves the empty string.
    	    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
    	    if (runningTaskInfos != null) {
                ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                topActivityClassName = topActivity.getClassName();
            }
    	} catch (Exception e) {}
        return topActivityClassName;
    }
    
    public static String getMetaData(String key) {
    	String value = "";
    	try {
    		// Reads the manifest meta-data bundle. If the lookup throws, the empty string is
    		// returned, while a key that is not in the bundle gives null from getString.
    		ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
    		Bundle bundle = appInfo.metaData;
    		value = bundle.getString(key);
    	} catch (Exception e) {}
        return value;
    }
}
