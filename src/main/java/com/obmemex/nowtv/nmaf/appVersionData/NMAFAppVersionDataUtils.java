package com.obmemex.nowtv.nmaf.appVersionData;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;

import java.util.Locale;

/**
 * Framework module describing the hosting app: app id (init parameter NMAFAVDUInitParam_AppId),
 * region (NMAFAVDUInitParam_Region), mode ("prod" for production builds, else the build type in
 * lower case) and the app version name.
 */
public class NMAFAppVersionDataUtils extends NMAFBaseModule {

    public static final String NMAFAVDUInitParam_AppId = "NMAFAVDUInitParam_AppId";
    public static final String NMAFAVDUInitParam_Region = "NMAFAVDUInitParam_Region";

    private final NMAFAppInfo appInfo = new NMAFAppInfo();

    @Nullable
    public static NMAFAppVersionDataUtils getSharedInstance() {
        return (NMAFAppVersionDataUtils) NMAFFramework.getModuleInstance(NMAFAppVersionDataUtils.class);
    }

    /**
     * Also filled on first use right after a snapshot restore, when the module was made without
     * _frameworkInitialize.
     */
    @NonNull
    public NMAFAppInfo getAppInfo() {
        if (appInfo.mode == null) {
            NMAFFramework framework = NMAFFramework.getSharedInstance();
            appInfo.appId = framework.getAppId();
            appInfo.region = framework.getParameter(NMAFAVDUInitParam_Region, null);
            NMAFFramework.BuildType buildType = framework.getBuildType();
            appInfo.mode = buildType == NMAFFramework.BuildType.Production ? "prod" : buildType.name().toLowerCase(Locale.ENGLISH);
        }
        return appInfo;
    }

    /**
     * The version name of the app, or "" when it cannot be read.
     */
    @NonNull
    public String getVersion(@Nullable Context context) {
        if (context == null) {
            return "";
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
