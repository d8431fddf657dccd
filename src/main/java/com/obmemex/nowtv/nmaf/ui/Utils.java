package com.obmemex.nowtv.nmaf.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.NumberPicker;

import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * View and formatting helpers shared by the player fragments.
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * Hides the view and stops it taking clicks or focus.
     */
    public static void disableView(View view) {
        if (view == null)
            return;
        view.setVisibility(View.GONE);
        view.setEnabled(false);
    }

    /**
     * Shows the view and lets it take clicks and focus again.
     */
    public static void enableView(View view) {
        if (view == null)
            return;
        view.setEnabled(true);
        view.setVisibility(View.VISIBLE);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Formats a time in milliseconds as HH:mm:ss, e.g. 3723000 gives "01:02:03".
     */
    public static String milliSecondToMinute(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Fills an overlay page template (product id, device type, language, in this order) and
     * expands its url patterns, e.g. "[overlay]".
     */
    public static String translateLink(PlayerMode mode, String template, String productId) {
        String deviceType = mode == PlayerMode.TVBox ? "TV" : "mobile";
        String lang = "en";
        if (NMAFLanguageUtils.getSharedInstance() != null)
            lang = NMAFLanguageUtils.getSharedInstance().getLanguage();
        return NMAFNetworking.getSharedInstance().translatePattern(
                String.format(template, productId, deviceType, lang), null);
    }

    /**
     * @return the parsed date, or null when the text does not match the pattern
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null)
            return null;
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            Log.e(TAG, "stringToDate: " + text, e);
            return null;
        }
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static boolean isArrayEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isArrayEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyArray(List<?> list) {
        return isArrayEmpty(list);
    }

    /**
     * Recolours the two selection dividers of a NumberPicker (0 hides them).
     */
    public static void setPickerDividerColor(NumberPicker picker, int color) {
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            Log.w(TAG, "setPickerDividerColor: " + e);
        }
    }

    /**
     * Reads a string resource in the given language instead of the device's.
     */
    public static String getStringByLocal(Context context, int resId, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }
}
