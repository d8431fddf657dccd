package com.obmemex.nowtv.nmaf.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Receives the broadcasts of the download services (and connectivity changes) and hands them to
 * the stream downloader: the class named by the receiver's "downloader_class" meta-data in the
 * manifest, else NMAFStreamDownloader, through its static onReceiveBroadcast(Context, Intent).
 */
public class NMAFStreamDownloaderBroascastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Class downloadClass = NMAFStreamDownloader.class;
        try {
            ActivityInfo ai = context.getPackageManager().getReceiverInfo(
                    new ComponentName(context, NMAFStreamDownloaderBroascastReceiver.class),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.containsKey("downloader_class")) {
                downloadClass = Class.forName(ai.metaData.getString("downloader_class")).asSubclass(NMAFStreamDownloader.class);
            }
        } catch (PackageManager.NameNotFoundException | ClassCastException | ClassNotFoundException e) {
            // Fall back to the default downloader class
        }
        try {
            Method method = downloadClass.getMethod("onReceiveBroadcast", Context.class, Intent.class);
            method.invoke(null, context, intent);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
