/*
 * Turns per-activity lifecycle callbacks into app-level events by counting activities. existCount
 * counts activities created and not yet destroyed, and drives onAppCreate and onAppDestroy.
 * frontCount counts activities started and not yet stopped, and drives onAppResume and onAppPause.
 * The recreating flag carries a configuration change that destroys the last activity across to its
 * recreation, so neither the teardown nor a second startup runs. registerActivityLifecycle must be
 * called before the first activity is created, or the counts start wrong.
 */
package com.teldetor.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.conviva.ConvivaSessionManager;
import com.teldetor.sdk.api.HboApi;
import com.teldetor.sdk.download.DbUtils;
import com.teldetor.sdk.greendao.DownloadTaskBean;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 通过registerActivityLifecycle监听app回到 前台 ，后台
 */
public class ApplicationLifecycleRegister {
    private final static String TAG = "ApplicationLifecycle";

    private int frontCount = 0;
    private int existCount = 0;
    private boolean recreating = false;

    private void onAppCreate(Activity activity) {

        // The no-argument Handler binds to the calling thread's Looper. The download restart and
        // the Conviva setup therefore run 100 ms after the first activity's creation callback. Any
        // Conviva exception is printed and otherwise ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HboSdk.getDownloadManager().checkContinueStartDownloads(HboSdk.getContext());
                try {
                    ConvivaSessionManager.initClient(HboSdk.getContext());
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 100);
    }

    private void onAppResume(Activity activity) {

        Log.d(TAG, "onAppResume.");

        List<DownloadTaskBean> downloadTaskBeanList = DbUtils.findNeedSendContinueWatchDownloads();
        // This runs on each return to the foreground. Nothing is sent when offline or when the
        // query returns null or an empty list.
        if (NetworkUtil.isNetWorkAvailable(activity) && downloadTaskBeanList != null && downloadTaskBeanList.size() > 0) {
            ArrayList sendOnes = new ArrayList<>();
            HboApi hboApi = new HboApi();
            for (DownloadTaskBean bean : downloadTaskBeanList) {
                sendOnes.add(hboApi.startDownload(bean));
            }

            // zip subscribes to every startDownload observable and emits once each has produced an
            // item; the "success" value is discarded. An error from any of them ends the zip and
            // is only logged.
            Observable.zip(sendOnes, new Function<Object[], String>() {
                @Override
                public String apply(Object[] objects) throws Exception {
                    return "success";
                }
            }).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e(TAG, "startDownload failed.", throwable);
                }
            });
        }
    }

    private void onAppPause(Activity activity) {
    }

    private void onAppDestroy(Activity activity) {
        HboSdk.getDownloadManager().stopDownloads();
        try {
            ConvivaSessionManager.releaseClient();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public  void registerActivityLifecycle(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Example: a single activity is rotated. Its destruction drops existCount to 0
                // while isChangingConfigurations is true, so recreating is set. The recreated
                // activity then sees existCount 0 but skips onAppCreate, and it clears the flag.
                if (existCount == 0 && !recreating) {
                    onAppCreate(activity);
                }
                recreating = false;
                existCount ++;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                existCount --;
                if (existCount == 0) {
                    if (activity.isChangingConfigurations()) {
                        recreating = true;
                    } else {
                        onAppDestroy(activity);
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: when activity A opens B, B starts before A stops, so frontCount goes 1,
                // 2, 1 and no resume or pause fires.
                if (frontCount == 0) {

                    onAppResume(activity);
                }
                frontCount ++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                frontCount --;
                if (frontCount == 0) {

                    onAppPause(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
