package axis.android.sdk.client.util;

import androidx.annotation.Nullable;

import axis.android.sdk.service.model.Theme;
import axis.android.sdk.service.model.ThemeColor;

import java.util.List;

/**
 * Reads colours out of a page's (or the app's) themes. Each theme of type Background or Text
 * holds colours named "Primary", "Secondary" and "Tertiary"; the Custom theme holds colours under
 * names of their own.
 */
public final class ThemeUtils {

    private static final String PRIMARY = "Primary";
    private static final String SECONDARY = "Secondary";
    private static final String TERTIARY = "Tertiary";

    private ThemeUtils() {
    }

    @Nullable
    public static ThemeColor getPrimaryColor(@Nullable List<Theme> themes, Theme.TypeEnum type) {
        return getColor(themes, type, PRIMARY);
    }

    @Nullable
    public static ThemeColor getSecondaryColor(@Nullable List<Theme> themes, Theme.TypeEnum type) {
        return getColor(themes, type, SECONDARY);
    }

    @Nullable
    public static ThemeColor getTertiaryColor(@Nullable List<Theme> themes, Theme.TypeEnum type) {
        return getColor(themes, type, TERTIARY);
    }

    /**
     * The colours of the Custom theme; null when there is none.
     */
    @Nullable
    public static List<ThemeColor> getCustomThemeColors(@Nullable List<Theme> themes) {
        Theme theme = getTheme(themes, Theme.TypeEnum.CUSTOM);
        return theme != null ? theme.getColors() : null;
    }

    @Nullable
    private static ThemeColor getColor(@Nullable List<Theme> themes, Theme.TypeEnum type, String name) {
        Theme theme = getTheme(themes, type);
        if (theme != null && theme.getColors() != null) {
            for (ThemeColor themeColor : theme.getColors()) {
                if (themeColor != null && name.equalsIgnoreCase(themeColor.getName())) {
                    return themeColor;
                }
            }
        }
        return null;
    }

    @Nullable
    private static Theme getTheme(@Nullable List<Theme> themes, Theme.TypeEnum type) {
        if (themes != null) {
            for (Theme theme : themes) {
                if (theme != null && theme.getType() == type) {
                    return theme;
                }
            }
        }
        return null;
    }
}
