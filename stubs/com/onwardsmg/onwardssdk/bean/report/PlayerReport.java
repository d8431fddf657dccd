// Stand-in for com.onwardsmg.onwardssdk.bean.report.PlayerReport of the partner's Onwards reporting
// SDK, which no registry serves: one player report, sent as a JSON body. The context only supplies
// the app and device the report comes from; it is not kept, so the report stays serialisable.
package com.onwardsmg.onwardssdk.bean.report;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.onwardsmg.onwardssdk.bean.base.PlayerBean;
import com.onwardsmg.onwardssdk.bean.base.UserBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerReport {
    private PlayerBean playerBean;
    private UserBean userBean;
    private String timeUTC;
    private String appPackage;
    private String appVersion;
    private String deviceModel;
    private String osVersion;

    public PlayerReport(Context context) {
        if (context != null) {
            appPackage = context.getPackageName();
            try {
                appVersion = context.getPackageManager().getPackageInfo(appPackage, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = null;
            }
        }
        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        osVersion = "Android " + Build.VERSION.RELEASE;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeUTC = format.format(new Date());
    }

    public void setPlayerBean(PlayerBean playerBean) {
        this.playerBean = playerBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public void setTimeUTC(String timeUTC) {
        this.timeUTC = timeUTC;
    }
}
