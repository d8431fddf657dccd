/*
 * Applies ThemeColor values to Android views, drawables, progress bars, switches, the toolbar and
 * the status bar. Each color is looked up by a fixed string key such as "Component", "Text
 * Primary" or "SecondaryComponent", either in a single global map or, for page-aware screens,
 * first in a per-page map and then in the global map. The public skin methods pick keys for one
 * screen or list item and pass the results to the private varargs helpers below or to UiUtils.
 * Where a color is converted directly, Color.parseColor is used, so the stored value must be a
 * string that method accepts, such as "#RRGGBB" or "#AARRGGBB". The class holds no fields, so no
 * state is shared between calls.
 */
package axis.android.sdk.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.ui.widget.AxisPinEntryEditText;
import axis.android.sdk.app.ui.widget.FontStyleableTextView;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.service.model.ThemeColor;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;

/**
 * Static-only holder; every method takes its colors as arguments, so call order between methods
 * does not matter.
 */
public final class PccwThemingHelper {

    /**
     * Private so the class cannot be instantiated; all members are static.
     */
    private PccwThemingHelper() {

    }

    /**
     * Applies one color to each given text view through UiUtils. A null color makes the whole call
     * a no-op, and null entries in the varargs array are skipped, so callers may pass optional
     * views without checking them first.
     */
    public static void setTextThemeColors(ThemeColor themeColor, TextView... views) {
        if (themeColor != null) {
            for (TextView view : views) {
                if (view != null) {
                    UiUtils.setTextThemeColor(view, themeColor);
                }
            }
        }
    }

    /**
     * Background counterpart of setTextThemeColors, with the same rules: nothing happens for a
     * null color, and null views are skipped one by one.
     */
    private static void setBackgroundThemeColors(ThemeColor themeColor, View... views) {
        if (themeColor != null) {
            for (View view : views) {
                if (view != null) {
                    UiUtils.setBackgroundThemeColor(view, themeColor);
                }
            }
        }
    }

    /**
     * Gives each non-null view a gradient built by UiUtils from the color and the orientation;
     * every caller in this class passes BOTTOM_TOP.
     */
    private static void setGradientDrawableThemeColors(ThemeColor themeColor, GradientDrawable.Orientation orientation, View... views) {
        if (themeColor != null) {
            for (View view : views) {
                if (view != null) {
                    UiUtils.setGradientDrawable(view, themeColor, orientation);
                }
            }
        }
    }

    /**
     * Both buttons take "Text Secondary" as their text color, but their backgrounds differ: the
     * watch-free button background is tinted with that same "Text Secondary" color, the other with
     * "SecondaryComponent". Both buttons must be non-null because their backgrounds are read
     * directly.
     */
    public static void skinDrawerDefaultHeader(@NonNull Map<String, ThemeColor> themeColorMap,
                                               Button btnWatchFree, Button btnForever) {
        ThemeColor componentThemeColor = themeColorMap.get("SecondaryComponent");
        ThemeColor textLinkThemeColor = themeColorMap.get("Text Secondary");
        setTextThemeColors(textLinkThemeColor, btnWatchFree, btnForever);
        UiUtils.setDrawableThemeColorIfSafe(btnWatchFree.getBackground(), textLinkThemeColor);
        UiUtils.setDrawableThemeColorIfSafe(btnForever.getBackground(), componentThemeColor);
    }

    /**
     * Each of the two color groups is optional: the tabs follow "Text Secondary" and the status
     * bar follows "Component", and either step is skipped when its key is missing.
     */
    public static void skinToolbar(@NonNull Map<String, ThemeColor> themeColorMap, Activity
            activity, Toolbar toolbar, TabLayout mTabLayout) {
        ThemeColor textLinkThemeColor = themeColorMap.get("Text Secondary");
        ThemeColor componentThemeColor = themeColorMap.get("Component");
        if (textLinkThemeColor != null) {
            // Normal and selected tab text get the same color, so the selected tab is marked only
            // by the indicator.
            mTabLayout.setTabTextColors(Color.parseColor(textLinkThemeColor.getValue()), Color
                    .parseColor(textLinkThemeColor.getValue()));
            mTabLayout.setSelectedTabIndicatorColor(Color
                    .parseColor(textLinkThemeColor.getValue()));
        }
        if (componentThemeColor != null) {
            // The window must draw system bar backgrounds for setStatusBarColor to take effect, so
            // the flag is added first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.parseColor(componentThemeColor.getValue()));
        }
        // Looks "Component" up again instead of reusing componentThemeColor; the helper ignores a
        // null result, so a missing key leaves the toolbar and tabs unchanged.
        setBackgroundThemeColors(themeColorMap.get("Component"), toolbar, mTabLayout);
        // Also tints the search icon, so skinning the toolbar covers its icons as well.
        skinToolBarIcons(themeColorMap, activity.getResources());
    }

    /**
     * Loads the search icon drawable from resources and tints it with "Text Secondary"; no view
     * receives the drawable here.
     */
    private static void skinToolBarIcons(@NonNull Map<String, ThemeColor> themeColorMap, Resources resources) {
        ThemeColor textLinkThemeColor = themeColorMap.get("Text Secondary");
        UiUtils.setDrawableThemeColorIfSafe(resources.getDrawable(R.drawable
                .ic_search_white_24dp), textLinkThemeColor);
    }

    /**
     * Tints every item icon in the menu with "Text Secondary"; a null menu is ignored. The color
     * is fetched again on each pass of the loop, which gives the same result each time.
     */
    public static void skinMenuIcons(Menu menu, @NonNull Map<String, ThemeColor> themeColorMap) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                UiUtils.setDrawableThemeColorIfSafe(menu.getItem(i).getIcon(), themeColorMap.get("Text Secondary"));
            }
        }
    }

    /**
     * Both text views use the page-or-global "Text Primary" color and the hint view uses the
     * page-or-global "Background Primary" color; see getPageOrGlobalThemeColor for how the two
     * maps are combined.
     */
    public static void skinH10ViewHolder(@NonNull Map<String, ThemeColor> themeColorMap,
                                         @NonNull Map<String, ThemeColor> pageThemeColorMap, TextView tvController, TextView tvDetail, View bgHeroHintView) {
        ThemeColor textTitleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);

        ThemeColor backgroundThemeColor = getBackgroundThemeColor(themeColorMap, pageThemeColorMap);

        UiUtils.setTextThemeColorIfSafe(tvController, textTitleThemeColor);
        UiUtils.setTextThemeColorIfSafe(tvDetail, textTitleThemeColor);
        UiUtils.setBackgroundThemeColorIfSafe(bgHeroHintView, backgroundThemeColor);
    }

    /**
     * The season selector gets two treatments: its text takes the title color, and it also
     * receives the bottom-to-top background gradient together with gradientBottomView.
     */
    public static void skinSeasonListFragment(@NonNull Map<String, ThemeColor> themeColorMap,
                                              @NonNull Map<String, ThemeColor> pageThemeColorMap,
                                              TextView tvSelectSeason,
                                              View gradientBottomView) {
        ThemeColor textTitleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);

        setTextThemeColors(textTitleThemeColor, tvSelectSeason);

        ThemeColor backgroundThemeColor = getBackgroundThemeColor(themeColorMap, pageThemeColorMap);

        setGradientDrawableThemeColors(backgroundThemeColor, GradientDrawable.Orientation.BOTTOM_TOP,
                gradientBottomView, tvSelectSeason);
    }

    /**
     * Colors the three text views, the gradient views and the watch progress bar. pbWatch is used
     * without a null check, so it must be present whenever "SecondaryComponent" is set.
     */
    public static void skinListItemEpisodeViewHolder(@NonNull Map<String, ThemeColor> themeColorMap,
                                                     @NonNull Map<String, ThemeColor> pageThemeColorMap,
                                                     TextView tvSelectSeason,
                                                     View gradientBottomView, ProgressBar pbWatch,
                                                     TextView tvSeasonEpisode, TextView tvEpisodeName) {
        ThemeColor textTitleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);

        setTextThemeColors(textTitleThemeColor, tvSelectSeason, tvSeasonEpisode, tvEpisodeName);

        ThemeColor backgroundThemeColor = getBackgroundThemeColor(themeColorMap, pageThemeColorMap);

        setGradientDrawableThemeColors(backgroundThemeColor, GradientDrawable.Orientation.BOTTOM_TOP,
                gradientBottomView, tvSelectSeason);

        ThemeColor componentThemeColor = themeColorMap.get("SecondaryComponent");
        if (componentThemeColor != null) {
            // From API 21 the progress tint list recolors only the progress layer; older releases
            // fall back to tinting the whole progress drawable through UiUtils. skinProgressBar
            // follows the same split.
            if (Build.VERSION.SDK_INT >= 21) {
                pbWatch.setProgressTintList(ColorStateList.valueOf(Color.parseColor(componentThemeColor.getValue())));
            } else {
                UiUtils.setDrawableThemeColor(pbWatch.getProgressDrawable(), componentThemeColor);
            }
        }
    }

    /**
     * The listener reads the map on every scroll-state change rather than capturing a color now,
     * so later changes to the map's contents are picked up. addOnScrollListener adds to the
     * existing listeners, so each call registers one more listener.
     */
    public static void skinEdgeEffectRecyclerView(@NonNull Map<String, ThemeColor> themeColorMap, RecyclerView recyclerView) {
        if (themeColorMap.containsKey("Component") && recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Recolors the edge glow through EdgeEffectUtils before the default handling
                    // runs.
                    EdgeEffectUtils.setColor(recyclerView,
                            Color.parseColor(themeColorMap.get("Component").getValue()));
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    /**
     * The cast selects NestedScrollView's own listener type over the View one. Unlike the
     * RecyclerView variant, setOnScrollChangeListener replaces any earlier listener, and the color
     * is read from the map on each scroll change.
     */
    public static void skinEdgeEffectNestedScrollView(@NonNull Map<String, ThemeColor> themeColorMap, NestedScrollView nestedScrollView) {
        if (themeColorMap.containsKey("Component") && nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                    EdgeEffectUtils.setColor(v, Color.parseColor(themeColorMap.get("Component").getValue())));
        }
    }

    /**
     * Name and role follow the page-or-global "Text Primary" color, while the initials badge uses
     * only global keys: "CastInitials" for its text and "CastBackground" for its background.
     * cast_initials_tv must be non-null because its background is read directly.
     */
    public static void skinD8ListRowItemAdapter(@NonNull Map<String, ThemeColor> themeColorMap,
                                                @NonNull Map<String, ThemeColor> pageThemeColorMap, TextView tv_cast_name,
                                                TextView cast_initials_tv, TextView cast_role_tv) {

        ThemeColor textTitleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);

        setTextThemeColors(textTitleThemeColor, tv_cast_name, cast_role_tv);

        UiUtils.setTextThemeColorIfSafe(cast_initials_tv, themeColorMap.get("CastInitials"));

        UiUtils.setDrawableThemeColorIfSafe(cast_initials_tv.getBackground(),
                themeColorMap.get("CastBackground"));

    }

    /**
     * Tints the toolbar navigation icon with a fixed color resource instead of the theme map; a
     * null toolbar is ignored.
     */
    public static void setNavigationIconsDefaultColor(Context context, Toolbar toolbar) {
        if (toolbar != null) {
            Drawable navigationIcon = toolbar.getNavigationIcon();
            UiUtils.setDrawableResourceColorIfSafe(navigationIcon,
                    ContextCompat.getColor(context, R.color.navigation_icon_default_color));
        }
    }

    /**
     * Same as setNavigationIconsDefaultColor but takes the color from the map's "Text Secondary"
     * entry.
     */
    public static void setNavigationIconsFromPm(Toolbar toolbar, @NonNull Map<String, ThemeColor> themeColorMap) {
        if (toolbar != null) {
            Drawable navigationIcon = toolbar.getNavigationIcon();
            UiUtils.setDrawableThemeColorIfSafe(navigationIcon,
                    themeColorMap.get("Text Secondary"));
        }
    }

    /**
     * Returns a packed ARGB int: the parsed "Component" color when that key exists, otherwise the
     * app's colorPrimary resource.
     */
    public static int getToolBarColor(Context context, @NonNull Map<String, ThemeColor> themeColorMap) {
        if (themeColorMap.containsKey("Component")) {
            return Color.parseColor(themeColorMap.get("Component").getValue());
        } else {
            return ContextCompat.getColor(context, R.color.colorPrimary);
        }
    }

    /**
     * Page value wins, then the global value, then null. The null check is on the value, not the
     * key, so a page entry mapped to null falls back to the global map. For example, with page
     * {"Text Primary": "#FFFFFF"} and global {"Text Primary": "#000000"}, the result is the page's
     * white entry; with an empty page map it is the global black one.
     */
    private static ThemeColor getPageOrGlobalThemeColor(@NonNull Map<String, ThemeColor> themeColorMap,
                                                        @NonNull Map<String, ThemeColor> pageThemeColorMap,
                                                        String key) {
        ThemeColor pageBodyThemeColor = pageThemeColorMap.get(key);
        ThemeColor globalColor = themeColorMap.get(key);
        return pageBodyThemeColor != null ? pageBodyThemeColor : globalColor != null ?
                globalColor : null;
    }

    /**
     * Text color for page-aware screens, looked up under "Text Primary" in the page map and then
     * the global map.
     */
    public static ThemeColor getTextThemeColor(@NonNull Map<String, ThemeColor> themeColorMap,
                                               @NonNull Map<String, ThemeColor> pageThemeColorMap) {
        return getPageOrGlobalThemeColor(themeColorMap, pageThemeColorMap, "Text Primary");
    }

    /**
     * Schedule color, resolved page first and then global. Callers such as skinListItemSummary
     * supply their own fallback when it is null.
     */
    public static ThemeColor getScheduleThemeColor(@NonNull Map<String, ThemeColor> themeColorMap,
                                                   @NonNull Map<String, ThemeColor> pageThemeColorMap) {
        return getPageOrGlobalThemeColor(themeColorMap, pageThemeColorMap, "Schedule");
    }

    /**
     * Background color for page-aware screens, looked up under "Background Primary" in the page
     * map and then the global map.
     */
    public static ThemeColor getBackgroundThemeColor(@NonNull Map<String, ThemeColor> themeColorMap,
                                                     @NonNull Map<String, ThemeColor> pageThemeColorMap) {
        return getPageOrGlobalThemeColor(themeColorMap, pageThemeColorMap, "Background Primary");
    }

    /**
     * The "Link" color is taken only from the page map and only when hasLink is true; there is no
     * global "Link" lookup. Otherwise the order is page "Text Primary", then global "Text
     * Primary". Tests use containsKey, so a key present with a null value returns null and stops
     * the search.
     */
    private static ThemeColor getLinkOrTextThemeColor(@NonNull Map<String, ThemeColor> themeColorMap, @NonNull
            Map<String,
            ThemeColor> pageThemeColorMap, boolean
                                                              hasLink) {
        if (pageThemeColorMap.containsKey("Link") && hasLink) {
            return pageThemeColorMap.get("Link");
        } else if (pageThemeColorMap.containsKey("Text Primary")) {
            return pageThemeColorMap.get("Text Primary");

        } else if (themeColorMap.containsKey("Text Primary")) {
            return themeColorMap.get("Text Primary");
        }
        return null;
    }

    /**
     * Genre color, chosen from two different keys: page "Link" if that key exists, otherwise
     * global "Component".
     */
    public static ThemeColor getGenreThemeColor(@NonNull Map<String, ThemeColor> themeColorMap, @NonNull Map<String,
            ThemeColor> pageThemeColorMap) {
        return getColorByType(themeColorMap, pageThemeColorMap, "Link", "Component");
    }

    /**
     * Title color: page "Text Primary" if that key exists, otherwise global "Header".
     */
    public static ThemeColor getTitleColor(@NonNull Map<String, ThemeColor> themeColorMap, @NonNull Map<String, ThemeColor> pageThemeColorMap) {
        return getColorByType(themeColorMap, pageThemeColorMap, "Text Primary", "Header");
    }

    /**
     * Unlike getPageOrGlobalThemeColor, each map is searched under its own key, and the checks use
     * containsKey. For example, a page map holding "Link" mapped to null returns null without
     * consulting the global map.
     */
    private static ThemeColor getColorByType(@NonNull Map<String, ThemeColor> themeColorMap, @NonNull Map<String, ThemeColor> pageThemeColorMap, String pageThemeKey, String
            globalThemeKey) {
        if (pageThemeColorMap.containsKey(pageThemeKey)) {
            return pageThemeColorMap.get(pageThemeKey);
        } else if (themeColorMap.containsKey(globalThemeKey)) {
            return themeColorMap.get(globalThemeKey);
        }
        return null;
    }

    /**
     * The outline resource must be a shape drawable, because it is cast to GradientDrawable. The
     * background is set only when a color is given, otherwise the text view is left as is.
     */
    public static void setTableRowStrokeDrawable(Resources resources, ThemeColor tableRowThemeColor, TextView aTextView) {
        GradientDrawable gd = (GradientDrawable) resources.getDrawable(R.drawable.bg_view_square_outline);
        if (tableRowThemeColor != null) {
            // setStroke takes its width in pixels, so the border is one physical pixel wide on
            // every screen density.
            gd.setStroke(1, Color.parseColor(tableRowThemeColor.getValue()));
            aTextView.setBackground(gd);
        }
    }

    /**
     * Count text uses the plain text color; the genre title and the next arrow use the
     * link-or-text choice, so with hasLink true and a page "Link" entry both become link-colored.
     */
    public static void skinListEntryViewHolder(@NonNull Map<String, ThemeColor> themeColorMap,
                                               @NonNull Map<String, ThemeColor> pageThemeColorMap, TextView tvGenreTitle,
                                               TextView tvTitleCount, ImageView ivItemNext, boolean hasLink) {

        UiUtils.setTextThemeColorIfSafe(tvTitleCount, getTextThemeColor(themeColorMap, pageThemeColorMap));
        UiUtils.setTextThemeColorIfSafe(tvGenreTitle, getLinkOrTextThemeColor(themeColorMap, pageThemeColorMap, hasLink));

        if (ivItemNext != null) {
            ThemeColor itemNextThemeColor = getLinkOrTextThemeColor(themeColorMap, pageThemeColorMap, hasLink);
            // mutate() gives this view its own drawable state, so the tint does not reach other
            // views that share the same background resource. ivItemNext must have a background.
            UiUtils.setDrawableThemeColorIfSafe(ivItemNext.getBackground().mutate(), itemNextThemeColor);
        }
    }

    /**
     * Returns a packed ARGB int for the drawer: the parsed "Background Secondary" color, or the
     * drawer_background_color resource when the key is absent.
     */
    public static int getDrawerBackground(@NonNull Context context, @NonNull Map<String, ThemeColor> themeColorMap) {
        if (themeColorMap.containsKey("Background Secondary")) {
            return Color.parseColor(themeColorMap.get("Background Secondary").getValue());
        } else {
            return ContextCompat.getColor(context, R.color.drawer_background_color);
        }
    }

    /**
     * Returns the global "Text Secondary" entry, or null when that key is absent.
     */
    public static ThemeColor getDrawerHeaderTextColor(@NonNull Map<String, ThemeColor> themeColorMap) {
        if (themeColorMap.containsKey("Text Secondary")) {
            return themeColorMap.get("Text Secondary");
        }
        return null;
    }

    /**
     * Returns the global "Text Tertiary" entry, or null when that key is absent.
     */
    public static ThemeColor getDrawerSubTextColor(@NonNull Map<String, ThemeColor> themeColorMap) {
        if (themeColorMap.containsKey("Text Tertiary")) {
            return themeColorMap.get("Text Tertiary");
        }
        return null;
    }

    /**
     * The subscription label gets a "SecondaryComponent" background and, like the title, "Text
     * Secondary" text. tv_package_subscription must be non-null because its background is read
     * directly.
     */
    public static void skinDrawerAccountHeader(@NonNull Map<String, ThemeColor> themeColorMap,
                                               TextView tv_package_title,
                                               TextView tv_package_subscription) {
        ThemeColor componentThemeColor = themeColorMap.get("SecondaryComponent");
        ThemeColor textSecondaryThemeColor = themeColorMap.get("Text Secondary");

        UiUtils.setDrawableThemeColorIfSafe(tv_package_subscription.getBackground(), componentThemeColor);
        setTextThemeColors(textSecondaryThemeColor, tv_package_title, tv_package_subscription);
    }

    /**
     * Uses the resolved text color as the view's background color, not as a text color. Nothing
     * changes when neither map has "Text Primary".
     */
    public static void skinDhHeroMetaData(@NonNull Map<String, ThemeColor> themeColorMap, @NonNull Map<String, ThemeColor> pageThemeColorMap, View viewMetaData) {
        ThemeColor titleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);
        if (titleThemeColor != null) {
            viewMetaData.setBackgroundColor(
                    Color.parseColor(titleThemeColor.getValue()));
        }
    }

    /**
     * All three text views share the resolved text color; view v gets the bottom-to-top gradient
     * built from the resolved background color.
     */
    public static void skinLhViewHolder(@NonNull Map<String, ThemeColor> themeColorMap,
                                        @NonNull Map<String, ThemeColor> pageThemeColorMap,
                                        TextView tvHeadTitle, TextView tvTitle, TextView
                                                tvDescription, View v) {

        ThemeColor textTitleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);

        ThemeColor backgroundThemeColor = getBackgroundThemeColor(themeColorMap, pageThemeColorMap);
        setTextThemeColors(textTitleThemeColor, tvHeadTitle, tvTitle, tvDescription);
        setGradientDrawableThemeColors(backgroundThemeColor, GradientDrawable.Orientation.BOTTOM_TOP, v);
    }

    /**
     * The same resolved background color feeds both the fade view's gradient and the main
     * content's solid background, so the fade blends into the content.
     */
    public static void skinListDetailFragment(@NonNull Map<String, ThemeColor> themeColorMap,
                                              @NonNull Map<String, ThemeColor> pageThemeColorMap,
                                              View gradientBottomViewView,
                                              View vMainContent) {

        ThemeColor backgroundThemeColor = getBackgroundThemeColor(themeColorMap, pageThemeColorMap);

        setGradientDrawableThemeColors(backgroundThemeColor,
                GradientDrawable.Orientation.BOTTOM_TOP, gradientBottomViewView);
        UiUtils.setBackgroundThemeColorIfSafe(vMainContent, backgroundThemeColor);
    }

    /**
     * Uses the global map only, with no page override. The heading text is colored with
     * "Component" rather than a text key, and the results line uses "Text Primary".
     */
    public static void skinRecentSearchLayout(@NonNull Map<String, ThemeColor> themeColorMap,
                                              RelativeLayout rlRecentSearchContainer,
                                              TextView tvRecentSearch, TextView tvMyLibraryResult) {
        ThemeColor bodyOneThemeColor = themeColorMap.get("Background Primary");
        ThemeColor titleThemeColor = themeColorMap.get("Text Primary");
        ThemeColor componentThemeColor = themeColorMap.get("Component");

        UiUtils.setBackgroundThemeColorIfSafe(rlRecentSearchContainer, bodyOneThemeColor);
        UiUtils.setTextThemeColorIfSafe(tvRecentSearch, componentThemeColor);
        UiUtils.setTextThemeColorIfSafe(tvMyLibraryResult, titleThemeColor);

    }

    /**
     * Badge text uses "Text Secondary" and its background uses "SecondaryComponent"; a null badge
     * is skipped for both steps.
     */
    public static void skinHeroCarouselBadge(@NonNull Map<String, ThemeColor> themeColorMap, TextView tvBadge) {
        ThemeColor textLinkThemeColor = themeColorMap.get("Text Secondary");
        ThemeColor componentThemeColor = themeColorMap.get("SecondaryComponent");

        setTextThemeColors(textLinkThemeColor, tvBadge);
        if (tvBadge != null) {
            UiUtils.setDrawableThemeColorIfSafe(tvBadge.getBackground(), componentThemeColor);
        }
    }

    /**
     * Schedule text falls back to the title color when no "Schedule" entry exists in either map.
     * The expiry label gets a "SecondaryComponent" background with "Text Secondary" text. The
     * season number uses "SecondaryComponent" as a text color, and the progress bar is handled by
     * skinProgressBar, which skips a null bar.
     */
    public static void skinListItemSummary(@NonNull Map<String, ThemeColor> themeColorMap, @NonNull Map<String, ThemeColor> pageThemeColorMap,
                                           TextView title,
                                           TextView schedule,
                                           TextView itemSummaryExpireDays,
                                           ProgressBar itemSummaryPb,
                                           TextView seasonNo) {

        ThemeColor textTitleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);
        setTextThemeColors(textTitleThemeColor, title);

        ThemeColor scheduleThemeColor = getScheduleThemeColor(themeColorMap, pageThemeColorMap);
        if (scheduleThemeColor != null) {
            setTextThemeColors(scheduleThemeColor, schedule);
        } else {
            setTextThemeColors(textTitleThemeColor, schedule);
        }
        if (itemSummaryExpireDays != null) {
            ThemeColor componentThemeColor = themeColorMap.get("SecondaryComponent");
            UiUtils.setDrawableThemeColorIfSafe(itemSummaryExpireDays.getBackground(), componentThemeColor);
        }
        ThemeColor textLinkThemeColor = themeColorMap.get("Text Secondary");
        UiUtils.setTextThemeColorIfSafe(itemSummaryExpireDays, textLinkThemeColor);
        skinProgressBar(themeColorMap, itemSummaryPb);
        if (seasonNo != null) {
            ThemeColor componentThemeColor = themeColorMap.get("SecondaryComponent");
            UiUtils.setTextThemeColorIfSafe(seasonNo, componentThemeColor);
        }
    }

    /**
     * Colors only the queue description, with the page-or-global "Text Primary" color.
     */
    public static void skinDownloadItemSummary(@NonNull Map<String, ThemeColor> themeColorMap, @NonNull Map<String, ThemeColor> pageThemeColorMap,
                                               TextView tvDownloadQueueDesc
                                               ) {

        ThemeColor textTitleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);
        setTextThemeColors(textTitleThemeColor, tvDownloadQueueDesc);

    }

    /**
     * SRC_IN keeps the image's alpha but replaces its color, so the play glyph becomes a solid
     * "Component" color. ibPlayDialog must be non-null when "Component" is set.
     */
    public static void setD2PlayButton(@NonNull Map<String, ThemeColor> themeColorMap, ImageButton ibPlayDialog) {
        ThemeColor componentThemeColor = themeColorMap.get("Component");
        if (componentThemeColor != null)
            ibPlayDialog.setColorFilter(Color.parseColor(componentThemeColor.getValue()), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Heading uses "Text Primary"; the subscribe button uses "Component" for both its background
     * and its text. The button is optional.
     */
    public static void skinA1ViewHolder(@NonNull Map<String, ThemeColor> themeColorMap, TextView fragmentProfileHeading, Button subscribePlanBtn) {
        ThemeColor profileHeadingColor = themeColorMap.get("Text Primary");
        ThemeColor subscribeButtonColor = themeColorMap.get("Component");

        setTextThemeColors(profileHeadingColor, fragmentProfileHeading);

        if (subscribePlanBtn != null) {
            UiUtils.setDrawableThemeColorIfSafe(subscribePlanBtn.getBackground(), subscribeButtonColor);
            setTextThemeColors(subscribeButtonColor, subscribePlanBtn);
        }
    }

    /**
     * Three colors are used: "Text Primary" for the list heading and mobile, "AccountBackground"
     * as the text color for the info title, email and age, and "Component" for the subscribe
     * button's background and text.
     */
    public static void skinA101ViewHolder(@NonNull Map<String, ThemeColor> themeColorMap,
                                          TextView fragmentProfileMyList,
                                          TextView profileInfoTitle,
                                          TextView profileAge,
                                          TextView profileEmail,
                                          TextView profileMobile,
                                          Button subscribePlanBtn) {
        ThemeColor bodyColor = themeColorMap.get("Text Primary");
        ThemeColor titleColor = themeColorMap.get("Component");
        ThemeColor textColor = themeColorMap.get("AccountBackground");

        setTextThemeColors(bodyColor, fragmentProfileMyList, profileMobile);
        setTextThemeColors(textColor, profileInfoTitle, profileEmail, profileAge);
        if (subscribePlanBtn != null) {
            UiUtils.setDrawableThemeColorIfSafe(subscribePlanBtn.getBackground(), titleColor);
            setTextThemeColors(titleColor, subscribePlanBtn);
        }
    }

    /**
     * Does nothing without an "AccountBackground" entry. colorSecondary is a packed ARGB int used
     * for the unchecked state, and thumbWidth is a stroke width in pixels.
     */
    public static void skinSwitchA6ViewHolder(@NonNull Map<String, ThemeColor> themeColorMap,
                                              int colorSecondary,
                                              int thumbWidth,
                                              SwitchCompat... switchViews) {
        ThemeColor themeColorPrimary = themeColorMap.get("AccountBackground");

        if (themeColorPrimary == null) return;

        // ColorStateList picks the first entry whose states all match; the minus sign means "not
        // checked", so these two entries cover every switch state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked} // unchecked
        };

        int[] trackColors = new int[]{
                Color.parseColor(themeColorPrimary.getValue()),
                colorSecondary
        };

        for (SwitchCompat switchView : switchViews) {
            if (switchView != null) {
                Drawable trackDrawable = switchView.getTrackDrawable();
                DrawableCompat.setTintList(trackDrawable, new
                        ColorStateList(states, trackColors));
                // Requires the thumb to be a StateListDrawable whose first child is the checked
                // shape and whose second is the unchecked shape, both GradientDrawables. The
                // strokes are set on the children held by its constant state, without calling
                // mutate().
                DrawableContainer.DrawableContainerState thumbDrawableState =
                        (DrawableContainer.DrawableContainerState) ((StateListDrawable)
                                switchView.getThumbDrawable()).getConstantState();
                if (thumbDrawableState != null && thumbDrawableState.getChildren() != null) {
                    Drawable[] thumbDrawable = thumbDrawableState.getChildren();
                    GradientDrawable checkedThumb = (GradientDrawable) thumbDrawable[0];
                    GradientDrawable uncheckedThumb = (GradientDrawable) thumbDrawable[1];
                    checkedThumb.setStroke(thumbWidth, Color.parseColor(themeColorPrimary.getValue()));
                    uncheckedThumb.setStroke(thumbWidth, colorSecondary);
                }
            }
        }
    }

    /**
     * Tints five action icons (bookmark, share, reminder, trailer, download) with one color,
     * loaded through Context.getDrawable; none of them is attached to a view here.
     */
    public static void setSecondaryActionDrawablesThemeColors(Context context, ThemeColor
            themeColor) {
        UiUtils.setDrawableThemeColorIfSafe(context.getDrawable(R.drawable
                .ic_bookmark_default), themeColor);
        UiUtils.setDrawableThemeColorIfSafe(context.getDrawable(R.drawable.ic_share_default),
                themeColor);
        UiUtils.setDrawableThemeColorIfSafe(context.getDrawable(R.drawable.ic_reminder),
                themeColor);
        UiUtils.setDrawableThemeColorIfSafe(context.getDrawable(R.drawable
                .ic_trailer_default), themeColor);
        UiUtils.setDrawableThemeColorIfSafe(context.getDrawable(R.drawable
                .ic_download_default), themeColor);
    }

    /**
     * Tints the bar with "SecondaryComponent". Nothing happens when either the color or the bar is
     * null.
     */
    public static void skinProgressBar(@NonNull Map<String, ThemeColor> themeColorMap, ProgressBar progressBar) {
        ThemeColor progressBarColor = themeColorMap.get("SecondaryComponent");
        if (progressBarColor != null && progressBar != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(progressBarColor.getValue())));
            } else {
                UiUtils.setDrawableThemeColor(progressBar.getProgressDrawable(), progressBarColor);
            }
        }
    }

    /**
     * The plan button text and the bullet icon follow the page-or-global text color, while both
     * spinners use global "Component". The two progress bars must be non-null because their
     * indeterminate drawables are read directly.
     */
    public static void skinCsViewHolder(@NonNull Map<String, ThemeColor> themeColorMap, @NonNull Map<String, ThemeColor> pageThemeColorMap, Button btnPlan,
                                        ProgressBar pbCategoriesSkinning, Drawable bulletIcon, ProgressBar pbSkinning) {
        ThemeColor textTitleThemeColor = getTextThemeColor(themeColorMap, pageThemeColorMap);

        setTextThemeColors(textTitleThemeColor, btnPlan);
        UiUtils.setDrawableThemeColorIfSafe(bulletIcon, textTitleThemeColor);
        UiUtils.setDrawableThemeColorIfSafe(pbCategoriesSkinning.getIndeterminateDrawable(), themeColorMap.get("Component"));
        UiUtils.setDrawableThemeColorIfSafe(pbSkinning.getIndeterminateDrawable(), themeColorMap.get("Component"));
    }

    /**
     * Player title text takes "Component" when that key is set.
     */
    public static void skinDhHeroViewHolder(@NonNull Map<String, ThemeColor> themeColorMap, TextView playerTitle) {
        ThemeColor componentThemeColor = themeColorMap.get("Component");
        if (componentThemeColor != null) {
            setTextThemeColors(componentThemeColor, playerTitle);
        }
    }

    /**
     * Both score views use "Component"; the player title uses "AccountBackground" as its text
     * color. Each group is skipped on its own when its key is missing.
     */
    public static void skinDhSportEventItem(@NonNull Map<String, ThemeColor> themeColorMap, TextView tvScocetA, TextView tvScocetB, TextView playerTitle) {
        ThemeColor componentThemeColor = themeColorMap.get("Component");
        ThemeColor accountBackgroundThemeColor = themeColorMap.get("AccountBackground");
        if (componentThemeColor != null) {
            setTextThemeColors(componentThemeColor, tvScocetA, tvScocetB);
        }
        if (accountBackgroundThemeColor != null) {
            setTextThemeColors(accountBackgroundThemeColor, playerTitle);
        }
    }

    /**
     * Unlike most methods here, this one reads "Component" and "Text Primary" without checks, so
     * both keys must map to non-null, parseable colors, and every view argument must be non-null.
     */
    public static void skinPinDialog(@NonNull Map<String, ThemeColor> themeColorMap, FontStyleableTextView tvPinTitle, FontStyleableTextView errorMessage, FontStyleableTextView forgotPin,
                                     AxisPinEntryEditText axisPinEntryEditText, ProgressBar progressbar, Button btnCancel, Button btnOk) {
        UiUtils.setDrawableThemeColorIfSafe(progressbar.getIndeterminateDrawable(), themeColorMap.get("Component"));
        setTextThemeColors(themeColorMap.get("Text Primary"), tvPinTitle, errorMessage, forgotPin);

        // Order matters: the first matching entry wins. A view that is both selected and focused
        // matches the selected entry and gets "Component". The last two entries, focused and not
        // focused, together match any remaining state, so every other state gets "Text Primary".
        int[][] states = {
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_active},
                new int[]{android.R.attr.state_focused},
                new int[]{-android.R.attr.state_focused},
        };

        int[] colors = {
                Color.parseColor(themeColorMap.get("Component").getValue()),
                Color.parseColor(themeColorMap.get("Text Primary").getValue()),
                Color.parseColor(themeColorMap.get("Text Primary").getValue()),
                Color.parseColor(themeColorMap.get("Text Primary").getValue())
        };

        ColorStateList myList = new ColorStateList(states, colors);
        axisPinEntryEditText.setColorStates(myList);

        // Cancel text switches with the enabled state: "Component" when enabled, "Text Primary"
        // when disabled. The OK button keeps a fixed "Component" color.
        int[][] buttonStates = {
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };

        int[] buttonColors = {
                Color.parseColor(themeColorMap.get("Component").getValue()),
                Color.parseColor(themeColorMap.get("Text Primary").getValue())
        };
        ColorStateList buttonColorStates = new ColorStateList(buttonStates, buttonColors);
        btnCancel.setTextColor(buttonColorStates);
        btnOk.setTextColor(Color.parseColor(themeColorMap.get("Component")
                .getValue()));
    }

    /**
     * Cancel is optional, but msgOk must be non-null and "Component" must map to a parseable
     * color.
     */
    public static void skinErrorDialog(@NonNull Map<String, ThemeColor> themeColorMap, Button btnCancel, Button msgOk) {
        if (btnCancel != null) {
            btnCancel.setTextColor(Color.parseColor(themeColorMap.get("Component").getValue()));
        }
        msgOk.setTextColor(Color.parseColor(themeColorMap.get("Component").getValue()));
    }

    /**
     * Global-only version of the cast row skinning: name in "Text Primary", initials in
     * "CastInitials" on a "CastBackground" background. tvInitials must be non-null.
     */
    public static void skinPeopleListRowItemAdapter(@NonNull Map<String, ThemeColor> themeColorMap, TextView tv_cast_name, TextView tvInitials) {
        setTextThemeColors(themeColorMap.get("Text Primary"), tv_cast_name);

        UiUtils.setTextThemeColorIfSafe(tvInitials,
                themeColorMap.get("CastInitials"));

        UiUtils.setDrawableThemeColorIfSafe(tvInitials.getBackground(),
                themeColorMap.get("CastBackground"));
    }

    /**
     * Title texts are colored first, from "Text Primary". Everything else needs "Component": the
     * spinner tint, and the stroke and text color of each non-null outlined button. The progress
     * bar must be non-null when that key exists.
     */
    public static void skinMyListPage(Map<String, ThemeColor> themeColorMap,
                                      ProgressBar progressBar,
                                      TextView titlePage,
                                      TextView titleDescription,
                                      Button... storkedButton) {
        setTextThemeColors(themeColorMap.get("Text Primary"), titlePage, titleDescription);

        ThemeColor buttonThemeColor = themeColorMap.get("Component");

        if (buttonThemeColor != null) {
            UiUtils.setDrawableThemeColorIfSafe(progressBar.getIndeterminateDrawable(), themeColorMap.get("Component"));
            for (Button button : storkedButton) {
                if (button != null) {
                    // Each button background must be a GradientDrawable. mutate() detaches it from
                    // the shared resource state before the stroke changes, so buttons sharing the
                    // same shape resource do not affect one another.
                    GradientDrawable drawable = (GradientDrawable) button.getBackground();
                    drawable.mutate();
                    // getDimension returns pixels as a float, and the cast truncates it; for
                    // example 2.75 becomes a 2-pixel stroke.
                    drawable.setStroke((int) button.getContext().getResources().getDimension(R.dimen.ed5_btn_stoke_width),
                            Color.parseColor(buttonThemeColor.getValue()));
                    setTextThemeColors(buttonThemeColor, button);
                }
            }
        }
    }

    /**
     * All lookups are global. The subtitle uses "Schedule" with no fallback, so it stays unchanged
     * when that key is absent. The expiry label gets a "SecondaryComponent" background with "Text
     * Secondary" text, and tvExpire must be non-null. Both progress bars go through
     * skinProgressBar.
     */
    public static void skinMyListViewHolder(@NonNull Map<String, ThemeColor> themeColorMap,
                                            TextView textTitle,
                                            TextView textSubTitle,
                                            TextView tvExpire,
                                            TextView tvNumber,
                                            ProgressBar pbWaterMark,
                                            ProgressBar pbLeft) {
        ThemeColor titleColor = themeColorMap.get("Text Primary");
        setTextThemeColors(titleColor, textTitle);

        skinProgressBar(themeColorMap, pbWaterMark);
        skinProgressBar(themeColorMap, pbLeft);

        ThemeColor subtitleColor = themeColorMap.get("Schedule");
        setTextThemeColors(subtitleColor, textSubTitle);

        ThemeColor expiredBackgroundThemeColor = themeColorMap.get("SecondaryComponent");
        UiUtils.setDrawableThemeColorIfSafe(tvExpire.getBackground(), expiredBackgroundThemeColor);

        ThemeColor expiredTextThemeColor = themeColorMap.get("Text Secondary");
        UiUtils.setTextThemeColorIfSafe(tvExpire, expiredTextThemeColor);

        ThemeColor numberTextThemeColor = themeColorMap.get("SecondaryComponent");
        setTextThemeColors(numberTextThemeColor, tvNumber);
    }

    /**
     * Colors the expiry date text with "SecondaryComponent" when that key exists.
     */
    public static void setExpiredDate(@NonNull Map<String, ThemeColor> themeColorMap, TextView tvExpiredDate) {
        ThemeColor expiredDateThemeColor = themeColorMap.get("SecondaryComponent");
        if (expiredDateThemeColor != null) {
            setTextThemeColors(expiredDateThemeColor, tvExpiredDate);
        }
    }

    /**
     * Same color choices as skinA1ViewHolder: "Text Primary" for the title, and "Component" for
     * the optional button's background and text.
     */
    public static void skinAccountFragment(@NonNull Map<String, ThemeColor> themeColorMap, TextView accountPageTitle, Button subscribeButton) {
        ThemeColor accountTitleColor = themeColorMap.get("Text Primary");
        ThemeColor subscribeButtonColor = themeColorMap.get("Component");
        setTextThemeColors(accountTitleColor, accountPageTitle);
        if (subscribeButton != null) {
            UiUtils.setDrawableThemeColorIfSafe(subscribeButton.getBackground(), subscribeButtonColor);
            setTextThemeColors(subscribeButtonColor, subscribeButton);
        }
    }

    /**
     * The plan button has a "Component" background with "Text Secondary" text; the cancel button
     * uses "Component" for both its background and its text. Either button may be null.
     */
    public static void skinSubscriptionDialog(@NonNull Map<String, ThemeColor> themeColorMap, TextView subscribeTitle, TextView productDescription, TextView productPrice, Button subscribePlanBtn, Button cancelButton) {
        ThemeColor titleThemeColor = themeColorMap.get("Text Primary");
        ThemeColor bodyTwoThemeColor = themeColorMap.get("Text Secondary");
        ThemeColor componentThemeColor = themeColorMap.get("Component");

        setTextThemeColors(titleThemeColor, subscribeTitle, productDescription, productPrice);

        if (subscribePlanBtn != null) {
            UiUtils.setDrawableThemeColorIfSafe(subscribePlanBtn.getBackground(), componentThemeColor);
            setTextThemeColors(bodyTwoThemeColor, subscribePlanBtn);
        }

        if (cancelButton != null) {
            UiUtils.setDrawableThemeColorIfSafe(cancelButton.getBackground(), componentThemeColor);
            setTextThemeColors(componentThemeColor, cancelButton);
        }
    }

    /**
     * One color, "Background Primary", drives the tab text, the indicator, the status bar and the
     * backgrounds of three views. When that key is missing the method does nothing, including the
     * toolbar icon tint.
     */
    public static void skinOnPopulateMainActivity(@NonNull Map<String, ThemeColor> themeColorMap, Activity activity, View gradientBottomView, Toolbar toolbar, TabLayout mTabLayout) {
        ThemeColor componentThemeColor = themeColorMap.get("Background Primary");
        if (componentThemeColor != null) {
            mTabLayout.setTabTextColors(Color.parseColor(componentThemeColor.getValue()), Color
                    .parseColor(componentThemeColor.getValue()));
            mTabLayout.setSelectedTabIndicatorColor(Color
                    .parseColor(componentThemeColor.getValue()));
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.parseColor(componentThemeColor.getValue()));

            setBackgroundThemeColors(componentThemeColor, gradientBottomView, toolbar, mTabLayout);
            skinToolBarIcons(themeColorMap, activity.getResources());
        }
    }

    /**
     * Text sizes are applied last, in raw pixels, to both the expiry label and the title. tvExpire
     * is optional: its background tint is skipped when null, and the other steps ignore a null
     * view.
     */
    public static void skinMyListMenu(@NonNull Map<String, ThemeColor> themeColorMap, TextView textTitle, TextView tvExpire, ProgressBar pbLeft, float textSize) {
        ThemeColor titleColor = themeColorMap.get("Text Primary");
        setTextThemeColors(titleColor, textTitle);

        if (tvExpire != null) {
            ThemeColor expiredBackgroundThemeColor = themeColorMap.get("SecondaryComponent");
            UiUtils.setDrawableThemeColorIfSafe(tvExpire.getBackground(), expiredBackgroundThemeColor);
        }
        ThemeColor expiredTextThemeColor = themeColorMap.get("Text Secondary");
        UiUtils.setTextThemeColorIfSafe(tvExpire, expiredTextThemeColor);
        skinProgressBar(themeColorMap, pbLeft);
        setTextSize(textSize, tvExpire, textTitle);
    }

    /**
     * COMPLEX_UNIT_PX means textSize is not scaled by density or font settings; for example 36f
     * gives 36 physical pixels on every device. Null views are skipped.
     */
    private static void setTextSize(float textSize, TextView... views) {
        for (TextView textView : views) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }
}
