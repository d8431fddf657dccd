/*
 * Loads bundled font files from the app assets by integer style id and caches each resulting
 * typeface in a static map. obtainTypeface checks the cache, and on a miss createTypeface picks an
 * asset path from the English or Chinese table based on the language code stored by
 * setLanguageCode. setLanguageCode empties the cache, so typefaces obtained afterwards come from
 * the table for the new language.
 */
package axis.android.sdk.app.util.typeface;

import android.content.Context;
import android.util.SparseArray;

import axis.android.sdk.common.LanguageUtil;
import axis.android.sdk.common.log.AxisLogger;

public class TypeFaceManager {
    /**
     * Style ids used by callers and by both path tables. A new style needs a case in
     * getTypefacePathEN and getTypefacePathZH, or creating it throws.
     */
    public class Typeface {
        public static final int UBUNTU_REGULAR = 0;
        public static final int UBUNTU_BOLD = 1;
        public static final int MONTSERRAT_MEDIUM = 2;
        public static final int MONTSERRAT_BOLD = 3;
        public static final int BARLOW_REGULAR = 4;
        public static final int BARLOW_MEDIUM = 5;
        public static final int BARLOW_BOLD = 6;

        private Typeface() {
        }
    }

    private static final String TAG = "TypeFaceManager";

    /**
     * Cache keyed by style id, filled lazily by obtainTypeface and emptied by setLanguageCode. The
     * 6 is only an initial capacity, and the array grows when a seventh style is stored.
     */
    private static final SparseArray<android.graphics.Typeface> typefaces = new SparseArray<>(6);
    /**
     * Set only through setLanguageCode; createTypeface reads it on every cache miss to choose the
     * path table.
     */
    private static String languageCode;

    /**
     * On a miss the typeface is created and stored, so later calls with the same style return the
     * same object until the language changes. An unknown style throws in the path lookup before
     * put, so nothing is cached for it.
     */
    public static android.graphics.Typeface obtainTypeface(Context context, int style) throws IllegalArgumentException {
        android.graphics.Typeface typeface = typefaces.get(style);
        if (typeface == null) {
            typeface = createTypeface(context, style);
            typefaces.put(style, typeface);
        }

        return typeface;
    }

    private static android.graphics.Typeface createTypeface(Context context, int style) throws IllegalArgumentException {
        String typefacePath;
        // English and Chinese codes get their own tables. Any other code falls back to the English
        // paths and logs an error rather than failing.
        if(LanguageUtil.languageCodeContainsEn(languageCode)) {
            typefacePath = getTypefacePathEN(style);
        } else if(LanguageUtil.languageCodeContainsZh(languageCode)) {
            typefacePath = getTypefacePathZH(style);
        } else {
            typefacePath = getTypefacePathEN(style);
            AxisLogger.instance().e(TAG, "Language code is not supported " + languageCode);
        }

        return android.graphics.Typeface.createFromAsset(context.getAssets(), typefacePath);
    }

    public static void setLanguageCode(String languageCode) {
        // Clearing first drops typefaces built for the old language, so the next obtainTypeface
        // rebuilds from the new table.
        typefaces.clear();
        TypeFaceManager.languageCode = languageCode;
    }

    private static String getTypefacePathEN(int style) {
        switch (style) {
            case Typeface.UBUNTU_REGULAR:
                return "fonts/UbuntuRegular.ttf";
            case Typeface.UBUNTU_BOLD:
                return "fonts/UbuntuBold.ttf";
            case Typeface.MONTSERRAT_MEDIUM:
                return "fonts/MontserratMedium.ttf";
            case Typeface.MONTSERRAT_BOLD:
                return "fonts/MontserratBold.ttf";
            case Typeface.BARLOW_REGULAR:
                return "fonts/BarlowRegular.ttf";
            case Typeface.BARLOW_MEDIUM:
                return "fonts/BarlowMedium.ttf";
            case Typeface.BARLOW_BOLD:
                return "fonts/BarlowBold.ttf";
            default:
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + style);
        }
    }

    private static String getTypefacePathZH(int style) {
        switch (style) {
            case Typeface.UBUNTU_REGULAR:
                // Ubuntu font does not support ZH, using Noto
                return "fonts/NotoSansCJKtcRegular.otf";
            case Typeface.UBUNTU_BOLD:
                // Unlike the other styles, bold Ubuntu keeps the same file as in the English
                // table.
                return "fonts/UbuntuBold.ttf";
            case Typeface.MONTSERRAT_MEDIUM:
                // Montserrat font does not support ZH, using Noto
                return "fonts/NotoSansCJKtcRegular.otf";
            case Typeface.MONTSERRAT_BOLD:
                // Montserrat font does not support ZH, using Noto
                return "fonts/NotoSansCJKtcBold.otf";
            case Typeface.BARLOW_REGULAR:
                // Barlow font does not support ZH, using Noto
                return "fonts/NotoSansCJKtcRegular.otf";
            case Typeface.BARLOW_MEDIUM:
                // Barlow font does not support ZH, using Noto
                return "fonts/NotoSansCJKtcRegular.otf";
            case Typeface.BARLOW_BOLD:
                // Barlow font does not support ZH, using Noto
                return "fonts/NotoSansCJKtcBold.otf";
            default:
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + style);
        }
    }

}
