package com.teldetor.sdk;

import android.app.Application;
import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.teldetor.sdk.common.Constant;
import com.teldetor.sdk.download.DownloadDataSourceFactory;
import com.teldetor.sdk.download.DownloadManager;
import com.teldetor.sdk.greendao.DaoMaster;
import com.teldetor.sdk.greendao.DaoSession;
import com.teldetor.sdk.utils.ApplicationLifecycleRegister;

/**
 * Entry point of the partner SDK. {@link #init} must run once, from the Application, before any
 * other part of the SDK is used: it takes the server base URL, from which the partner backend
 * ({@code <base>partner/}) and the player report host ({@code <base>partnerreport/}) are made.
 */
public class HboSdk {
    private static final String DB_NAME = "partner_sdk.db";

    /**
     * Session state of the logged-in partner user, set by the login call.
     */
    public static String mChannelPartnerID;
    public static String cpCustomerID;
    public static String mMultiProfileId;
    public static String mSessionToken;

    private static Context sContext;
    private static String sServerBaseUrl;
    private static String sBackendDomain;
    private static String sElkDomain;
    private static DaoSession sDaoSession;
    private static DownloadManager sDownloadManager;

    /**
     * @param serverBaseUrl the base URL of the server, ending in "/"
     */
    public static synchronized void init(Application application, String serverBaseUrl) {
        if (sContext != null) {
            return;
        }
        sContext = application.getApplicationContext();
        sServerBaseUrl = serverBaseUrl.endsWith("/") ? serverBaseUrl : serverBaseUrl + "/";
        sBackendDomain = sServerBaseUrl + "partner/";
        sElkDomain = sServerBaseUrl + "partnerreport/";
        new ApplicationLifecycleRegister().registerActivityLifecycle(application);
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getBackendDomain() {
        return sBackendDomain;
    }

    public static String getElkDomain() {
        return sElkDomain;
    }

    /**
     * The server base URL given to {@link #init}.
     */
    public static String getServerBaseUrl() {
        return sServerBaseUrl;
    }

    public static synchronized DaoSession getDaoSession() {
        if (sDaoSession == null) {
            sDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(sContext, DB_NAME).getWritableDb()).newSession();
        }
        return sDaoSession;
    }

    public static synchronized DownloadManager getDownloadManager() {
        if (sDownloadManager == null) {
            sDownloadManager = new DownloadManager(buildHttpDataSourceFactory(), Constant.getExoDownloadDirectory());
        }
        return sDownloadManager;
    }

    /**
     * Media reads: what has been downloaded is read from the device, the rest from the network.
     */
    public static DataSource.Factory buildDataSourceFactory() {
        return new DownloadDataSourceFactory(buildHttpDataSourceFactory(), Constant.getExoDownloadDirectory());
    }

    public static DataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(sContext, "HboSdk"));
    }
}
