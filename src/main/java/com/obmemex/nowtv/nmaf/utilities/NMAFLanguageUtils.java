package com.obmemex.nowtv.nmaf.utilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;

import java.util.Locale;

/**
 * Framework module holding the content language of the NMAF calls as a two-letter code ("en",
 * "zh", ...). It starts from the device locale and is kept in shared preferences once set.
 */
public class NMAFLanguageUtils extends NMAFBaseModule {

    private static final String PREF_LANGUAGE = "language";

    private String language;

    @Nullable
    public static NMAFLanguageUtils getSharedInstance() {
        return (NMAFLanguageUtils) NMAFFramework.getModuleInstance(NMAFLanguageUtils.class);
    }

    /**
     * Also right after a snapshot restore, when the module was made without _frameworkInitialize.
     */
    @NonNull
    public String getLanguage() {
        if (language == null) {
            Context context = NMAFFramework.getSharedInstance().getBaseContext();
            String stored = context == null ? null
                    : context.getSharedPreferences(NMAFLanguageUtils.class.getName(), Context.MODE_PRIVATE).getString(PREF_LANGUAGE, null);
            language = stored != null ? stored : toLanguage(Locale.getDefault().getLanguage());
        }
        return language;
    }

    /**
     * Takes a language code or a language tag such as "en-US" or "zh_TW".
     */
    public void setLanguage(@NonNull String languageCode) {
        language = toLanguage(languageCode);
        Context context = NMAFFramework.getSharedInstance().getBaseContext();
        if (context != null) {
            context.getSharedPreferences(NMAFLanguageUtils.class.getName(), Context.MODE_PRIVATE).edit().putString(PREF_LANGUAGE, language).apply();
        }
    }

    private static String toLanguage(String languageCode) {
        String code = languageCode.split("[-_]")[0].toLowerCase(Locale.ENGLISH);
        return code.length() > 0 ? code : "en";
    }
}
