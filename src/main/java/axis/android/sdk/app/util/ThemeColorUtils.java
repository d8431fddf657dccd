/*
 * Builds maps from color names to ThemeColor and paints view trees with them. Maps come from app
 * config themes or from a page; for item pages the item's type chooses which theme levels to read,
 * and episode and season maps are filled in from their parent season or show only for keys they
 * lack. getThemeColorMap is the one place where standard colors are stored under the constants
 * below, with any custom colors added after them under their own names. The paint methods take
 * such a map and walk a view tree, tinting backgrounds, buttons and text views.
 */
package axis.android.sdk.app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.util.ThemeUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.Theme;
import axis.android.sdk.service.model.ThemeColor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ThemeColorUtils {

    /**
     * Keys used by getThemeColorMap for standard colors; a custom color with the same name, added
     * later, replaces the entry.
     */
    public static final String COLOR_BACKGROUND_PRIMARY = "Background Primary";
    public static final String COLOR_BACKGROUND_SECONDARY = "Background Secondary";

    public static final String COLOR_TEXT_PRIMARY = "Text Primary";
    public static final String COLOR_TEXT_SECONDARY = "Text Secondary";

    public static final String COLOR_TEXT_TERTIARY = "Text Tertiary";

    public static final String COLOR_HEADER = "Header";
    public static final String COLOR_COMPONENT = "Component";
    public static final String COLOR_COMPONENT_SECONDARY = "SecondaryComponent";
    public static final String COLOR_LINK = "Link";
    public static final String COLOR_DISABLED = "Disabled";
    public static final String COLOR_ACCOUNT_BACKGROUND = "AccountBackground";
    public static final String COLOR_CAST_BACKGROUND = "CastBackground";
    public static final String COLOR_CAST_INITIALS = "CastInitials";
    public static final String COLOR_SCHEDULE = "Schedule";


    private ThemeColorUtils() {
        // to prevent init of this utility class
    }

    /**
     * Each link of the config chain is checked, so any missing level yields an empty map, never
     * null.
     */
    public static Map<String, ThemeColor> getGlobalThemeColorMap(ConfigActions configActions) {
        Map<String, ThemeColor> globalThemeColors = new HashMap<>();

        if (configActions!=null && configActions.getConfigModel()!=null && configActions.getConfigModel().getAppConfig()!=null && configActions.getConfigModel().getAppConfig().getDisplay()!=null && configActions.getConfigModel().getAppConfig().getDisplay().getThemes()!=null) {
            List<Theme> globalThemes = configActions.getConfigModel().getAppConfig().getDisplay().getThemes();
            getThemeColorMap(globalThemes, globalThemeColors);
        }
        return globalThemeColors;
    }

    /**
     * Stores only a non-null color, so an absent theme color leaves any existing entry under key
     * untouched.
     */
    private static void setPrimaryColor(List<Theme> themes, Map<String, ThemeColor> themeColorMap,
                                        Theme.TypeEnum type, String key) {
        ThemeColor themeColor = ThemeUtils.getPrimaryColor(themes, type);
        if (themeColor != null)
            themeColorMap.put(key, themeColor);
    }

    private static void setSecondaryColor(List<Theme> themes, Map<String, ThemeColor> themeColorMap,
                                          Theme.TypeEnum type, String key) {
        ThemeColor themeColor = ThemeUtils.getSecondaryColor(themes, type);
        if (themeColor != null)
            themeColorMap.put(key, themeColor);
    }

    private static void setTertiaryColor(List<Theme> themes, Map<String, ThemeColor> themeColorMap,
                                         Theme.TypeEnum type, String key) {
        ThemeColor themeColor = ThemeUtils.getTertiaryColor(themes, type);
        if (themeColor != null)
            themeColorMap.put(key, themeColor);
    }

    /**
     * Custom colors are keyed by their own name; if two share a name, the later one in the list
     * wins.
     */
    private static void setCustomColors(List<Theme> themes, Map<String, ThemeColor> themeColorMap) {
        List<ThemeColor> themeColors = ThemeUtils.getCustomThemeColors(themes);
        if (themeColors != null) {
            for (int i = 0; i < themeColors.size(); i++) {
                themeColorMap.put(themeColors.get(i).getName(), themeColors.get(i));
            }
        }
    }

    /**
     * The background goes on target itself, but text color only on its direct children, not deeper
     * ones. Button extends TextView, so child buttons also get the text color. With no primary
     * text color, the children are left as they are.
     */
    public static void setLayoutTreeColours(Map<String, ThemeColor> colorMap, ViewGroup target) {
        final ThemeColor backgroundColor = colorMap.get(COLOR_BACKGROUND_PRIMARY);
        final ThemeColor textColor = colorMap.get(COLOR_TEXT_PRIMARY);

        UiUtils.setBackgroundThemeColorIfSafe(target, backgroundColor);

        if (textColor != null) {
            // apply text color to the direct children
            for (int i = 0; i < target.getChildCount(); i++) {
                View child = target.getChildAt(i);
                if (child instanceof TextView) {
                    UiUtils.setTextThemeColor((TextView) child, textColor);
                }
            }
        }
    }

    /**
     * Entry point for a plain View: a ViewGroup goes to the overload below, and any other view is
     * only logged.
     */
    public static void setChildColorsRecursively(Map<String, ThemeColor> colorMap,
                                                 Map<String, ThemeColor> configColorMap, View v) {
        if (v instanceof ViewGroup) {
            setChildColorsRecursively(colorMap, configColorMap, (ViewGroup)v);
        } else {
            String exceptionMsg = "View is not a ViewGroup";
            AxisLogger.instance().e(exceptionMsg);
        }
    }

    /**
     * Visits children from last to first, recursing into nested groups. Button is tested before
     * TextView because a Button is also a TextView and would otherwise take the text branch. An
     * enabled button is tinted with Component and a disabled one with Disabled, and its text takes
     * Text Secondary.
     */
    public static void setChildColorsRecursively(Map<String, ThemeColor> colorMap,
                                                 Map<String, ThemeColor> configColorMap, ViewGroup target) {
        // apply layout color recursively
        for (int i = target.getChildCount() - 1; i >= 0; i--) {
            View child = target.getChildAt(i);
            if (child instanceof ViewGroup) {
                setChildColorsRecursively(colorMap, configColorMap, (ViewGroup) child);
            } else if (child instanceof Button) {
                Button button = (Button) child;
                UiUtils.setDrawableThemeColorIfSafe(button.getBackground(), button.isEnabled() ?
                        colorMap.get(COLOR_COMPONENT) : colorMap.get(COLOR_DISABLED));
                UiUtils.setTextThemeColorIfSafe(button, colorMap.get(COLOR_TEXT_SECONDARY));
            } else if (child instanceof TextView) {
                // A TextView whose tag equals the tag_no_color_change string is left alone;
                // otherwise PccwThemingHelper chooses its color from both maps.
                if (null == child.getTag() || !child.getTag().equals(child.getResources().getString(R.string.tag_no_color_change)))
                    UiUtils.setTextThemeColorIfSafe((TextView) child, PccwThemingHelper.getTextThemeColor(colorMap, configColorMap));
            }
        }
    }

    /**
     * Same dispatch as setChildColorsRecursively(View), but only the page color map is used.
     */
    public static void setChildColorsA6ViewHolder(Map<String, ThemeColor> colorMap, View v){
        if (v instanceof ViewGroup) {
            setChildColorsA6ViewHolder(colorMap, (ViewGroup)v);
        } else {
            String exceptionMsg = "View is not a ViewGroup";
            AxisLogger.instance().e(exceptionMsg);
        }
    }

    /**
     * Differs from setChildColorsRecursively in two ways. Buttons take Component for both
     * background and text, whatever their enabled state. Text views take Text Primary directly.
     */
    public static void setChildColorsA6ViewHolder(Map<String, ThemeColor> colorMap, ViewGroup target) {

        // apply layout color recursively
        for (int i = target.getChildCount() - 1; i >= 0; i--) {
            View child = target.getChildAt(i);
            if (child instanceof ViewGroup) {
                setChildColorsA6ViewHolder(colorMap, (ViewGroup) child);
            } else if (child instanceof Button) {
                Button button = (Button) child;
                UiUtils.setDrawableThemeColorIfSafe(button.getBackground(),
                       colorMap.get(COLOR_COMPONENT));
                UiUtils.setTextThemeColorIfSafe(button,
                        colorMap.get(COLOR_COMPONENT));
            } else if (child instanceof TextView) {
                if (null == child.getTag() || !child.getTag().equals(child.getResources().getString(R.string.tag_no_color_change)))
                    UiUtils.setTextThemeColorIfSafe((TextView) child,
                            colorMap.get(COLOR_TEXT_PRIMARY));
            }
        }
    }


    /**
     * Null page gives an empty map. A page item with a type is handled by that type; a type with
     * no case here returns the empty map. A page with no item or no item type falls back to the
     * page's own themes.
     */
    public static Map<String, ThemeColor> getPageThemeColor(Page page) {
        Map<String, ThemeColor> pageThemes = new HashMap<>();

        if (page != null) {
            if (page.getItem() != null && page.getItem().getType() != null) {
                ItemDetail pageItem = page.getItem();
                switch (pageItem.getType()) {
                    case MOVIE:
                        pageThemes = getPageItemThemeList(pageItem, pageThemes);
                        break;
                    case SHOW:
                        pageThemes = getShowThemeList(pageItem);
                        break;
                    case SEASON:
                        pageThemes = getSeasonThemeList(pageItem);
                        break;
                    case EPISODE:
                        pageThemes = getEpisodeThemeList(pageItem);
                        break;
                    case PROGRAM:
                        pageThemes = getPageItemThemeList(pageItem, pageThemes);
                        break;
                }
            } else {
                pageThemes = getPageThemeList(page, pageThemes);
            }
        }
        return pageThemes;
    }

    /**
     * Nearest level wins: the episode's own colors are kept, then season colors and after that
     * show colors fill only the keys still missing. Because setMergedMap does nothing to an empty
     * target, the season and show are merged in only when the episode supplied at least one color.
     */
    private static Map<String, ThemeColor> getEpisodeThemeList(ItemDetail pageItem) {
        Map<String, ThemeColor> pageItemThemes = new HashMap<>();
        Map<String, ThemeColor> seasonThemes = new HashMap<>();
        Map<String, ThemeColor> showThemes = new HashMap<>();

        if (pageItem.getThemes() != null)
            pageItemThemes = getPageItemThemeList(pageItem, pageItemThemes);

        if (pageItem.getSeason() != null && pageItem.getSeason().getThemes() != null)
            setMergedMap(pageItemThemes, getThemeColorMap(pageItem.getSeason().getThemes(), seasonThemes));

        if (pageItem.getSeason() != null && pageItem.getSeason().getShow() != null && pageItem.getSeason().getShow().getThemes() != null)
            setMergedMap(pageItemThemes, getThemeColorMap(pageItem.getSeason().getShow().getThemes(), showThemes));

        return pageItemThemes;
    }

    /**
     * When the season has no colors of its own, the show's map is returned in full. Otherwise show
     * colors only fill the keys the season lacks.
     */
    private static Map<String, ThemeColor> getSeasonThemeList(ItemDetail pageItem) {
        Map<String, ThemeColor> seasonThemes = new HashMap<>();
        Map<String, ThemeColor> showThemes = new HashMap<>();

        seasonThemes = getPageItemThemeList(pageItem, seasonThemes);

        if (seasonThemes.isEmpty()) {
            if (pageItem.getShow() != null && pageItem.getShow().getThemes() != null)
                return getThemeColorMap(pageItem.getShow().getThemes(), showThemes);
        } else {
            if (pageItem.getShow() != null && pageItem.getShow().getThemes() != null)
                setMergedMap(seasonThemes, getThemeColorMap(pageItem.getShow().getThemes(), showThemes));
        }
        return seasonThemes;
    }

    /**
     * Falls back to the empty map when the item has no show or the show has no themes.
     */
    private static Map<String, ThemeColor> getShowThemeList(ItemDetail pageItem) {
        Map<String, ThemeColor> showThemes = new HashMap<>();

        if (pageItem.getShow() != null && pageItem.getShow().getThemes() != null)
            return getThemeColorMap(pageItem.getShow().getThemes(), showThemes);

        return showThemes;
    }

    /**
     * Fills and returns the caller's map in place; when the item has no themes the map comes back
     * unchanged.
     */
    private static Map<String, ThemeColor> getPageItemThemeList(ItemDetail pageItem, @NonNull Map<String, ThemeColor> pageThemes) {
        if (pageItem.getThemes() != null)
            return getThemeColorMap(pageItem.getThemes(), pageThemes);

        return pageThemes;
    }

    /**
     * page.getThemes() may be null; getThemeColorMap then returns pageThemes unchanged.
     */
    private static Map<String, ThemeColor> getPageThemeList(Page page, Map<String, ThemeColor> pageThemes) {
        return getThemeColorMap(page.getThemes(), pageThemes);
    }

    /**
     * Writes into pageThemes and returns that same instance, unchanged for a null or empty list.
     * Custom colors are set last, so one named like a standard key overrides it.
     */
    private static Map<String, ThemeColor> getThemeColorMap(List<Theme> themes, Map<String, ThemeColor> pageThemes) {
        if (themes != null && !themes.isEmpty()) {
            setPrimaryColor(themes, pageThemes, Theme.TypeEnum.BACKGROUND, COLOR_BACKGROUND_PRIMARY);
            setPrimaryColor(themes, pageThemes, Theme.TypeEnum.TEXT, COLOR_TEXT_PRIMARY);
            setSecondaryColor(themes, pageThemes, Theme.TypeEnum.BACKGROUND, COLOR_BACKGROUND_SECONDARY);
            setSecondaryColor(themes, pageThemes, Theme.TypeEnum.TEXT, COLOR_TEXT_SECONDARY);
            setTertiaryColor(themes, pageThemes, Theme.TypeEnum.TEXT, COLOR_TEXT_TERTIARY);
            setCustomColors(themes, pageThemes);
        }
        return pageThemes;
    }

    /**
     * Adds an entry from detailPageTheme only where its key is missing, so existing entries win.
     * Example: watchTheme {Text Primary: A} and detailPageTheme {Text Primary: B, Link: C} become
     * {Text Primary: A, Link: C}. The method does nothing if either map is null or empty.
     */
    private static void setMergedMap(Map<String, ThemeColor> watchTheme, Map<String, ThemeColor> detailPageTheme) {
        if (watchTheme != null && !watchTheme.isEmpty() && detailPageTheme != null && !detailPageTheme.isEmpty()) {
            for (String key : detailPageTheme.keySet()) {
                if (!watchTheme.containsKey(key)) {
                    watchTheme.put(key, detailPageTheme.get(key));
                }
            }
        }
    }

}
