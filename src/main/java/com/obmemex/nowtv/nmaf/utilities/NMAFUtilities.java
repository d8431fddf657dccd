/*
 * Answers device questions for the NMAF modules from the framework's base context (tablet size,
 * network roaming), reads the QA DNS init parameter, and escapes text for XML. The context-based
 * checks fall back when the framework has no context yet.
 */
package com.obmemex.nowtv.nmaf.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;

/**
 * Device helpers shared by the NMAF modules.
 */
public final class NMAFUtilities {

    /**
     * Init parameter: DNS servers the player uses instead of the system ones; honoured only in
     * non-production builds.
     */
    public static final String NMAFUInitParam_QaDns = "NMAFUInitParam_QaDns";

    private NMAFUtilities() {
    }

    public static boolean isTablet() {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        // Uses the system resources when there is no framework context; 600dp smallest width is
        // the tablet threshold, so a 411dp screen gives false.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isRoaming() {
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        // Without a context roaming cannot be checked, so false is reported.
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.isNetworkRoaming();
    }

    @Nullable
    public static String getQaDns() {
        // Production builds return null even if the parameter was passed at init.
        if (NMAFFramework.isProductionBuild()) {
            return null;
        }
        return NMAFFramework.getSharedInstance().getParameter(NMAFUInitParam_QaDns, null);
    }

    public static String escapeXMLChars(String text) {
        // Null gives an empty string rather than null, so callers can embed the result directly.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only the five XML special characters are replaced, e.g. a<b & 'c' becomes a&lt;b
            // &amp; &apos;c&apos;; every other char is copied as is.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
