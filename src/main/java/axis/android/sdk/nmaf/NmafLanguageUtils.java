/*
 * Forwards a language code to the NMAF shared language utility, without any checks or conversion.
 */
package axis.android.sdk.nmaf;

import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;

public final class NmafLanguageUtils {

    private static final String TAG = NmafLanguageUtils.class.getSimpleName();

    private NmafLanguageUtils() {
    }

    public static void setNmafLanguage(String languageCode) {
        NMAFLanguageUtils.getSharedInstance().setLanguage(languageCode);
    }
}
