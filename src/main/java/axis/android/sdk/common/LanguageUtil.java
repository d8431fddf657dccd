/*
 * Maps language codes to the two supported languages and applies a chosen locale to the app's
 * resources. setConfigLocale stores the locale in static state that getConfigLocale later returns.
 * Unsupported or malformed codes are reported through AxisLogger, so it must be initialised before
 * they occur.
 */
package axis.android.sdk.common;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import axis.android.sdk.common.log.AxisLogger;

import java.util.Locale;

/**
 * Language util class.
 */
public final class LanguageUtil {

    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_ZH = "zh";

    /**
     * Set only by setConfigLocale; stays null until a well-formed code has been applied.
     */
    private static Locale locale;

    private LanguageUtil() {

    }

    /**
     * The English check runs first, so a code containing both substrings, such as "zh-en", yields
     * "en"; a code with neither, such as "fr-FR", is logged and also falls back to "en".
     */
    public static String getLanguageFromLanguageCodePccw(@NonNull String languageCode) {
        String language = LANGUAGE_EN;
        if (languageCodeContainsEn(languageCode)) {
            language = LANGUAGE_EN;
        } else if (languageCodeContainsZh(languageCode)) {
            language = LANGUAGE_ZH;
        } else {
            AxisLogger.instance().e("Language code is not supported " + languageCode);
        }
        return language;
    }

    public static boolean languageCodeContainsEn(String languageCode) {
        return languageCode != null && languageCode.contains(LANGUAGE_EN);
    }

    public static boolean languageCodeContainsZh(String languageCode) {
        return languageCode != null && languageCode.contains(LANGUAGE_ZH);
    }

    public static void setConfigLocale(@NonNull Context context, @NonNull String localeCode) {
        // Only the first two dash parts are used, so "zh-HK" gives language zh and country HK,
        // while a bare "zh" is logged and changes nothing.
        String[] locStr = localeCode.split("-");
        if (locStr.length > 1) {
            String language = locStr[0];
            String country = locStr[1];
            locale = new Locale(language, country);
            Locale.setDefault(locale);
            Configuration conf = new Configuration();
            conf.setLocale(locale);
            context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
            context.getApplicationContext().getResources().updateConfiguration(conf, context.getApplicationContext().getResources().getDisplayMetrics());
        } else {
            AxisLogger.instance().e("Language code is not in correct format.");
        }
    }

    public static Locale getConfigLocale(){
        if(locale == null) return Locale.getDefault();
        return locale;
    }
}
