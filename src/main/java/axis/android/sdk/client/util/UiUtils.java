/*
 * Static Android UI helpers: converting dp and layout heights to pixels, deriving grid item widths
 * and image sizes from the screen size, mapping alignment values to gravity or layout rules,
 * applying hex colors and opacity from ColorProperty and ThemeColor to views, drawables and button
 * backgrounds, and handling the keyboard, status bar, system UI, URLs and accessibility text. The
 * screen-size readers feed the aspect and grid calculations, and getColumnSize and getItemWidth
 * combine inside getCalculatedItemWidth. Color setters generally parse first and then apply
 * opacity as a separate step. Hex parse failures in the color setters are caught as
 * IllegalArgumentException and logged instead of propagating. The class keeps no mutable state.
 */
package axis.android.sdk.client.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ThemeColor;

import com.obmemex.nowtv.nmaf.utilities.NMAFUtilities;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unused", "TryFinallyCanBeTryWithResources", "WeakerAccess"})
public class UiUtils {
    // Baseline density: at 160 dpi one dp equals one pixel, so the ratio densityDpi / 160 is the
    // dp-to-pixel scale.
    public static final float DENSITY_DEFAULT = 160f;
    private static final String TAG = UiUtils.class.getSimpleName();
    private static final String COLOR_PROPERTY_UPDATE_FAIL = "Color property update not successful";
    // Optional leading minus and spaces, a number that may carry decimal parts, then a run of
    // letters as the unit; group 1 holds the number and group 3 the unit, and trailing whitespace
    // is allowed. The minus sign sits outside group 1, so "-8dp" yields 8.
    private static final Pattern REGEX_ROW_HEIGHT_FROM_DIMENSION =
            Pattern.compile("^\\-?\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*");

    // Private constructor keeps the class static-only.
    private UiUtils() {
    }

    // Scales by densityDpi / 160 rather than the float density field; for example 10 dp at 480 dpi
    // gives 10 * 3 = 30 pixels.
    public static float pixelsFromDp(Context context, float dp) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / DENSITY_DEFAULT);
    }

    // Reads the default display's size in pixels, which follows the current rotation, and returns
    // the x part; the context must provide the window service.
    public static int getScreenWidth(Context activityContext) {
        Display display = ((WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    // Same as getScreenWidth but returns the y part of the display size.
    public static int getScreenHeight(Context activityContext) {
        Display display = ((WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    // The raw android:layout_height string must be present and must match the whole pattern, so
    // values like "match_parent", "wrap_content" or a resource reference fall to 0. The unit in
    // group 3 is not consulted: "48dp", "48sp" and "48px" all become pixelsFromDp(48), e.g. 144 at
    // 480 dpi.
    public static float getHeightFromAttributes(Context context, AttributeSet attrs) {
        String heightAttribute = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
        Matcher m = REGEX_ROW_HEIGHT_FROM_DIMENSION.matcher(heightAttribute);
        if (m.matches()) {
            return pixelsFromDp(context, Float.valueOf(m.group(1)));
        } else {
            return 0;
        }
    }

    // Scales from the screen height: preference 1 multiplies by the aspect ratio, any other value
    // divides, and the cast truncates. With height 1920 and ratio 1.5, preference 1 gives 2880 and
    // otherwise 1280.
    public static int getAspectWidth(Context context, ImageType type) {
        return (int) (type.getScalingPreference() == 1
                ? getScreenHeight(context) * type.getAspectRatio()
                : getScreenHeight(context) / type.getAspectRatio());
    }

    // Mirror of getAspectWidth using the screen width: width 1080 and ratio 1.5 give 1620 for
    // preference 1 and 720 otherwise.
    public static int getAspectHeight(Context context, ImageType type) {
        return (int) (type.getScalingPreference() == 1
                ? getScreenWidth(context) * type.getAspectRatio()
                : getScreenWidth(context) / type.getAspectRatio());
    }

    public static float getDimensionRes(@NonNull Context context, @DimenRes int id) {
        return context.getResources().getDimension(id);
    }

    public static int getIntegerRes(@NonNull Context context, @IntegerRes int id) {
        return context.getResources().getInteger(id);
    }

    public static String getStringRes(@NonNull Context c, @StringRes int stringResId) {
        return c.getResources().getString(stringResId);
    }

    public static String getStringRes(@NonNull Context c, @StringRes int stringResId, Object... formatArgs) {
        return c.getResources().getString(stringResId, formatArgs);
    }

    // Splits the screen width minus the outer margin evenly and then takes off the per-item
    // margin; integer division truncates. Example: width 1080, xMargin 40, 4 columns, yMargin 10
    // gives 1040 / 4 = 260, minus 10 = 250. Zero columns is rejected up front with a descriptive
    // ArithmeticException.
    public static int getColumnSize(Context context, int xMargin, int columns, int yMargin) {
        if (columns == 0) {
            throw new ArithmeticException(TAG + " numOfGridColumns can not be 0");
        }
        return (getScreenWidth(context) - xMargin) / columns - yMargin;
    }

    // Resolves both margins (truncated to int) and the column count from resources, then widens
    // one column to the requested span. Continuing the getColumnSize example, span 2 gives 250 * 2
    // + 10 = 510.
    public static int getCalculatedItemWidth(Context context,
                                             @DimenRes int xMarginResId,
                                             @IntegerRes int columnsResId,
                                             @DimenRes int yMarginResId,
                                             int spanSize) {
        int xMargin = (int) UiUtils.getDimensionRes(context, xMarginResId);
        int columns = UiUtils.getIntegerRes(context, columnsResId);
        int yMargin = (int) UiUtils.getDimensionRes(context, yMarginResId);
        return getItemWidth(spanSize, getColumnSize(context, xMargin, columns, yMargin), yMargin);
    }

    // Subtracts the outer margin on both sides and the item margin twice per item, then divides.
    // Example: width 1080, outer 16, item 4, 3 items gives total 1048, gaps 24, and (1048 - 24) /
    // 3 = 341. The zero check runs before the only division, so multiplying by zero earlier cannot
    // fail.
    public static int getCalculatedItemWidth(Context context, @DimenRes int xMarginResId, @DimenRes int yMarginResId, int numOfGridItems) {
        int totalMinusMargin = getScreenWidth(context)
                - (int) UiUtils.getDimensionRes(context, xMarginResId) * 2;
        int marginBetweenItems = (int) UiUtils.getDimensionRes(context, yMarginResId) * 2 * numOfGridItems;
        if (numOfGridItems == 0) {
            throw new ArithmeticException("gridItems should not be 0");
        }
        int width = (totalMinusMargin - marginBetweenItems) / numOfGridItems;
        return width;
    }

    // Uses smallestScreenWidthDp, so the answer does not change when the device rotates.
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletOrientation() {
        return NMAFUtilities.isTablet();
    }

    // The float cast avoids integer division before rounding: width 1000 with ratio 1.5 gives
    // 666.67, rounded to 667.
    public static int getAspectHeight(ImageType imageType, int containerWidth) {
        return Math.round((float) containerWidth / imageType.getAspectRatio());
    }

    // Height times ratio, rounded: 400 with ratio 1.5 gives 600.
    public static int getAspectWidth(ImageType imageType, int containerHeight) {
        return Math.round((float) containerHeight * imageType.getAspectRatio());
    }

    // LEFT and RIGHT map to text start and end so the alignment mirrors in right-to-left layouts;
    // any other value, including the vertical ones, falls back to start.
    public static void setTextAlignment(@NonNull PageEntryProperties.PropertyValue alignmentValue, @NonNull TextView textView) {
        switch (alignmentValue) {
            case LEFT:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                break;
            case CENTER:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
            case RIGHT:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                break;
            default:
                textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
    }


    // setGravity replaces the layout's gravity, so each call overrides the previous one rather
    // than combining a horizontal and a vertical value.
    public static void setLinearLayoutGravity(@NonNull PageEntryProperties.PropertyValue position, @NonNull LinearLayout linearLayout) {
        switch (position) {
            case LEFT:
                linearLayout.setGravity(Gravity.START);
                break;
            case CENTER:
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case RIGHT:
                linearLayout.setGravity(Gravity.END);
                break;
            case TOP:
                linearLayout.setGravity(Gravity.TOP);
                break;
            case MIDDLE:
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case BOTTOM:
                linearLayout.setGravity(Gravity.BOTTOM);
                break;
            default:
                linearLayout.setGravity(Gravity.START);
        }
    }

    // Rules are added to the view's existing RelativeLayout params, so they accumulate: calling
    // with TOP and then BOTTOM leaves both anchors set. A view whose params are not
    // RelativeLayout.LayoutParams only produces a logged ClassCastException.
    public static void setRelativeLayoutRules(@NonNull PageEntryProperties.PropertyValue rules, @NonNull View view) {
        try {
            RelativeLayout.LayoutParams lp;
            lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            switch (rules) {
                case LEFT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                    break;
                case CENTER:
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case RIGHT:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                    break;
                case TOP:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case MIDDLE:
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case BOTTOM:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                default:  //default to bottom
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, e);
        }
    }

    // Sets the child's own layout gravity inside a LinearLayout parent; unlike the RelativeLayout
    // rules a later call replaces the earlier value. Wrong params types are logged, not thrown.
    public static void setLinearLayoutRules(@NonNull PageEntryProperties.PropertyValue rules, @NonNull View view) {
        try {
            LinearLayout.LayoutParams lp;
            lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            switch (rules) {
                case LEFT:
                    lp.gravity = Gravity.START;
                    break;
                case CENTER:
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case RIGHT:
                    lp.gravity = Gravity.END;
                    break;
                case TOP:
                    lp.gravity = Gravity.TOP;
                    break;
                case MIDDLE:
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    break;
                case BOTTOM:
                    lp.gravity = Gravity.BOTTOM;
                    break;
                default:  //default to bottom
                    lp.gravity = Gravity.BOTTOM;
            }
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, e);
        }
    }

    // Only this TextView overload expands short hex colors; the Button and background setters pass
    // the string straight to Color.parseColor.
    public static void setTextColorProperty(@NonNull TextView textView, @NonNull ColorProperty colorProperty) {
        if (!StringUtils.isNull(colorProperty.getColor())) {
            try {
                String hexColor = colorProperty.getColor();

                // Expand a short color such as "#FFF" to "#FFFFFF"
                if (hexColor.length() == 4 && hexColor.startsWith("#")) {
                    // Each single digit is doubled, so "#F80" becomes r "F", g "8", b "0" and then
                    // "#FF8800".
                    String r = hexColor.substring(1, 2);
                    String g = hexColor.substring(2, 3);
                    String b = hexColor.substring(3);
                    hexColor = "#" + r + r + g + g + b + b;
                }
                textView.setTextColor(Color.parseColor(hexColor));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        // Opacity is applied even when the color was missing or failed to parse.
        setOpacity(textView, colorProperty);
    }

    // Three-digit colors are not expanded here, so Color.parseColor rejects them and the failure
    // is only logged; opacity still goes to the whole view.
    public static void setBackgroundColorProperty(@NonNull View view, @NonNull ColorProperty colorProperty) {
        if (!StringUtils.isNull(colorProperty.getColor())) {
            try {
                view.setBackgroundColor(Color.parseColor(colorProperty.getColor()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        setOpacity(view, colorProperty);
    }

    // Integer.toHexString prints the ARGB int in lowercase without leading zeros; opaque red
    // 0xFFFF0000 becomes "#ffff0000", while a color whose alpha is below 0x10 yields fewer than
    // eight digits.
    public static String getHexFromColorResource(@NonNull Context c, @ColorRes int colorId) {
        return MessageFormat.format("#{0}", Integer.toHexString(ContextCompat.getColor(c, colorId)));
    }

    public static String getColorResource(@NonNull Context c, @ColorRes int colorId) {
        // Relies on the eight-digit form: substring(3) drops "#" and the two alpha digits, so
        // "#ffff0000" becomes "ff0000" and then "#ff0000".
        return MessageFormat.format("#{0}", getHexFromColorResource(c, colorId).substring(3)); //remove the alpha channel
    }

    // Sets only the drawable's fill color; opacity is not touched here, so callers apply
    // setOpacity to the owning view themselves.
    public static void setBackgroundColorProperty(@NonNull GradientDrawable gradientDrawable, @NonNull ColorProperty colorProperty) {
        if (!StringUtils.isNull(colorProperty.getColor())) {
            try {
                gradientDrawable.setColor(Color.parseColor(colorProperty.getColor()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
    }

    // ColorProperty opacity is a percentage: 75 becomes alpha 0.75; null leaves the current alpha
    // unchanged.
    public static void setOpacity(@NonNull View view, @NonNull ColorProperty colorProperty) {
        if (colorProperty.getOpacity() != null) {
            view.setAlpha((float) (colorProperty.getOpacity() / 100.0));
        }
    }

    // Button extends TextView, so a Button-typed argument binds to this more specific overload,
    // which does not expand short hex colors.
    public static void setTextColorProperty(@NonNull Button button, @NonNull ColorProperty colorProperty) {
        if (!StringUtils.isNull(colorProperty.getColor())) {
            try {
                button.setTextColor(Color.parseColor(colorProperty.getColor()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        setOpacity(button, colorProperty);
    }

    // ThemeColor opacity is passed to setAlpha unchanged, so it is on the 0 to 1 scale, unlike
    // ColorProperty opacity which is divided by 100.
    public static void setTextThemeColor(@NonNull TextView textView, @NonNull ThemeColor themeColor) {
        if (!StringUtils.isNull(themeColor.getValue())) {
            try {
                textView.setTextColor(Color.parseColor(themeColor.getValue()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        if (themeColor.getOpacity() != null) {
            textView.setAlpha((float) (themeColor.getOpacity()));
        }
    }

    // Silently does nothing when either argument is null.
    public static void setTextThemeColorIfSafe(@Nullable TextView view, @Nullable ThemeColor themeColor) {
        if (view != null && themeColor != null) {
            setTextThemeColor(view, themeColor);
        }
    }

    // With overrideOpacity false only the background color changes and the view's alpha is left as
    // it was.
    public static void setBackgroundThemeColor(@NonNull View view,
                                               @NonNull ThemeColor themeColor,
                                               boolean overrideOpacity) {
        if (!StringUtils.isNull(themeColor.getValue())) {
            try {
                view.setBackgroundColor(Color.parseColor(themeColor.getValue()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        if (overrideOpacity && themeColor.getOpacity() != null) {
            view.setAlpha((float) (themeColor.getOpacity()));
        }
    }

    // Defaults to also applying the theme opacity to the view alpha.
    public static void setBackgroundThemeColor(@NonNull View view, @NonNull ThemeColor themeColor) {
        setBackgroundThemeColor(view, themeColor, true);
    }

    // Null view or theme color is skipped without logging.
    public static void setBackgroundThemeColorIfSafe(@Nullable View view, @Nullable ThemeColor themeColor) {
        if (view != null && themeColor != null) {
            setBackgroundThemeColor(view, themeColor);
        }
    }

    // SRC_IN keeps the drawable's own alpha shape and replaces its colors with the parsed theme
    // color, which is how monochrome icons get tinted.
    public static void setDrawableThemeColor(@NonNull Drawable drawable, @NonNull ThemeColor themeColor) {
        if (!StringUtils.isNull(themeColor.getValue())) {
            try {
                drawable.setColorFilter(Color.parseColor(themeColor.getValue()), PorterDuff.Mode.SRC_IN);
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
    }

    // The color is passed straight to setColorFilter, so it must already be a resolved ARGB int,
    // not a color resource id.
    public static void setDrawableResourceColor(Drawable drawable, int color) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    // Null drawable or theme color is skipped.
    public static void setDrawableThemeColorIfSafe(@Nullable Drawable drawable, @Nullable ThemeColor themeColor) {
        if (drawable != null && themeColor != null) {
            setDrawableThemeColor(drawable, themeColor);
        }
    }

    // Only the drawable is null-checked; the color int has no empty value to test.
    public static void setDrawableResourceColorIfSafe(@Nullable Drawable drawable, int color) {
        if (drawable != null) {
            setDrawableResourceColor(drawable, color);
        }
    }

    // Builds a fresh rectangle that fades from the theme color to transparent along the given
    // orientation, e.g. TOP_BOTTOM gives an opaque top fading out at the bottom, and replaces the
    // view's background on every call.
    @SuppressWarnings("deprecation")
    public static void setGradientDrawable(@NonNull View view,
                                    @NonNull ThemeColor themeColor,
                                    GradientDrawable.Orientation orientation) {
        if (!StringUtils.isNull(themeColor.getValue())) {
            try {
                int startColor = Color.parseColor(themeColor.getValue());
                int[] gradientColors = new int[] {startColor, Color.TRANSPARENT};
                GradientDrawable gradientDrawable = new GradientDrawable(orientation, gradientColors);
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                view.setBackground(gradientDrawable);
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
    }

    // Null view or theme color is skipped; the orientation is passed through unchecked.
    public static void setGradientDrawableIfSafe(@Nullable View view, @Nullable ThemeColor themeColor, GradientDrawable.Orientation orientation) {
        if (view != null && themeColor != null) {
            setGradientDrawable(view, themeColor, orientation);
        }
    }

    // addRule(rule, 0) clears a rule, while addRule(rule) sets it with the TRUE anchor value.
    // Unlike setRelativeLayoutRules, a view without RelativeLayout params throws
    // ClassCastException here.
    public static void setRelativeLayoutRule(int rule, @NonNull View view, boolean remove) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (remove) {
            layoutParams.addRule(rule, 0);
        } else {
            layoutParams.addRule(rule);
        }
    }

    public static void checkTextViewLineCount(@NonNull TextView textView,
                                              int maxLines,
                                              Action1<Boolean> callback) {
        // Posting defers the check until after pending layout, when getLineCount reflects wrapped
        // text; read immediately it can still be 0. The callback fires only with true and only
        // when the limit is exceeded, never with false, and a null callback is tolerated.
        textView.post(() -> {
            if (textView.getLineCount() > maxLines && callback != null) {
                callback.call(true);
            }
        });
    }

    // Null views are ignored so callers can pass optional views directly.
    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    // When StringUtils.isNull rejects the text the view becomes GONE, and its previous text stays
    // in place.
    public static void setTextWithVisibility(@NonNull TextView textView, String text) {
        if (!StringUtils.isNull(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void setTextWithVisibility(@NonNull TextView textView, String text, boolean animate) {
        if (animate) {
            if (!StringUtils.isNull(text)) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                // Alpha is reset to 0 before every fade, so even an already visible view fades in
                // again over 200 ms; setListener(null) clears any listener left on the view's
                // shared animator by earlier animations. Hiding is never animated.
                textView.setAlpha(0f);
                textView.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .setListener(null);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            setTextWithVisibility(textView, text);
        }
    }

    // Hiding needs a window token from the focused view, so nothing happens when no view has focus
    // or the input method is not active.
    public static void hideSoftKeyboard(@NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(@NonNull Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            // toggleSoftInput toggles rather than shows, so calling this while the keyboard is
            // already up can close it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    // Clears the status bar background in three version bands; on KitKat both the translucent flag
    // and the layout flags are applied, and from Lollipop the translucent flag is removed again.
    public static void setStatusBarTransparent(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        // From KitKat on, content is laid out behind the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is not set, so the flag
        // is cleared before the color is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    // setFlags with the same value and mask sets the bit; clearFlags removes it. Both go through
    // Window's own flag methods rather than setWindowFlag.
    public static void setTranslucentStatusBar(boolean on, @NonNull Activity activity) {
        if (on) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // Read-modify-write on the window attributes: with flags 0b0101 and bits 0b0100, turning off
    // gives 0b0001 and turning on leaves 0b0101. setAttributes pushes the changed params back to
    // the window.
    public static void setWindowFlag(@NonNull Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // Joins the content and the resolved string with a single space; content "Play" and resource
    // text "button" give "Play button" when isContentFirst is true and "button Play" otherwise.
    // MessageFormat renders a null content as "null".
    public static void setContentDescription(boolean isContentFirst, @NonNull View view,
                                             @StringRes int attributeId, String content) {
        String contentDescription;
        if (isContentFirst) {
            contentDescription = MessageFormat.format("{0} {1}", content, getStringRes(view.getContext(), attributeId));
        } else {
            contentDescription = MessageFormat.format("{0} {1}", getStringRes(view.getContext(), attributeId), content);
        }
        view.setContentDescription(contentDescription);
    }

    public static void openExternalUrl(@NonNull Context context, @NonNull String url) {
        String correctedUrl = url;
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            correctedUrl = "http://" + url;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(correctedUrl));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AxisLogger.instance().e(TAG, "URL path is not valid", e);
        }
    }

    // Images are keyed by the ImageType's toString; a null map gives false, and only key presence
    // is checked, not the value.
    public static boolean isImageAvailable(@NonNull ImageType imageType, Map<String, String> images) {
        return images != null && images.containsKey(imageType.toString());
    }

    // Returns position.toString(), which for an enum is the constant name unless the enum
    // overrides it.
    public static String getCssAlignment(PageEntryProperties.PropertyValue position) {
        return position.toString();
    }

    // Places the drawable above the text at its intrinsic size and clears the start, end and
    // bottom compound drawables by passing null.
    public static void updateTextViewWithDrawable(@NonNull Context context, @DrawableRes int drawableResId,
                                                  @StringRes int btnText, @NonNull TextView buttonView) {
        buttonView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, drawableResId), null, null);
        buttonView.setText(getStringRes(context, btnText));
    }

    // The background must be a GradientDrawable; mutate gives this view its own drawable state so
    // recoloring does not affect other views loaded from the same resource. Opacity is applied
    // only when a color is present, unlike setBackgroundColorProperty for views.
    public static void setButtonBackground(@NonNull View buttonView, @NonNull ColorProperty backgroundColor) {
        try {
            GradientDrawable buttonDrawable = (GradientDrawable) buttonView.getBackground();
            buttonDrawable.mutate();
            if (!StringUtils.isNull(backgroundColor.getColor())) {
                UiUtils.setBackgroundColorProperty(buttonDrawable, backgroundColor);
                UiUtils.setOpacity(buttonView, backgroundColor);
            }
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "gradient drawable does not exist for the button", e);
        }
    }

    public static void setStrokeColorProperty(@NonNull View buttonView,
                                          @NonNull ColorProperty backgroundColor,
                                          @NonNull @ColorRes int colorId, @DimenRes int dimenId) {
        try {
            GradientDrawable buttonDrawable = (GradientDrawable) buttonView.getBackground();
            buttonDrawable.mutate();
            // A missing color is filled from the color resource and written back into the passed
            // ColorProperty, so later reads of that object see the default. The "#AARRGGBB" string
            // it gets is accepted by Color.parseColor.
            if (StringUtils.isNull(backgroundColor.getColor())) {
                backgroundColor.setColor(getHexFromColorResource(buttonView.getContext(), colorId));
            }
            // Stroke width comes from the dimension resource, truncated to whole pixels.
            buttonDrawable.setStroke((int) buttonView.getContext().getResources().getDimension(dimenId), Color.parseColor(backgroundColor.getColor()));
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "gradient drawable does not exist for the button", e);
        } catch (IllegalArgumentException e) {
            AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public static void setButtonSolidColorProperty(@NonNull View buttonView, @NonNull ColorProperty backgroundColor, @NonNull @ColorRes int colorId) {
        try {
            GradientDrawable buttonDrawable = (GradientDrawable) buttonView.getBackground();
            buttonDrawable.mutate();
            // Same fallback as setStrokeColorProperty: the resource color is stored into the
            // caller's ColorProperty before use, so the fill is always attempted and the opacity,
            // if any, goes to the view.
            if (StringUtils.isNull(backgroundColor.getColor())) {
                backgroundColor.setColor(getHexFromColorResource(buttonView.getContext(), colorId));
            }
            UiUtils.setBackgroundColorProperty(buttonDrawable, backgroundColor);
            UiUtils.setOpacity(buttonView, backgroundColor);
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "gradient drawable does not exist for the button", e);
        }
    }

    // Language code of the default locale, such as "en".
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the locale tag in the form language-country.
     * Below API 21 the tag is built by hand instead of using Locale.toLanguageTag().
     */
    public static String getLanguageTag(@NonNull Locale locale) {
        // toLanguageTag can also include script, variant and extension parts beyond language and
        // country.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return locale.toLanguageTag();
        } else if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        } else {
            return locale.getLanguage() + "-" + locale.getCountry();
        }
    }

    // x and y must be raw screen coordinates. The drawing rect starts at the view's scroll offset
    // and is shifted by its screen position; an unscrolled 50x40 view at (100, 200) covers
    // 100..150 by 200..240, so (120, 210) hits, while Rect.contains excludes the right and bottom
    // edges, so x = 150 misses.
    public static boolean wasTouchInView(View view, int x, int y) {
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(rect);
        view.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        return rect.contains(x, y);
    }

    // Hides the status and navigation bars in sticky immersive mode, where a swipe shows them only
    // temporarily; the layout flags keep content from resizing when they appear.
    public static void hideSystemUi(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }

    public static boolean isValidEmail(String email) {
        // The null check comes first so the matcher never receives a null string.
        return !StringUtils.isNull(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // The quantity only selects the plural form; it is not inserted into the text unless it is
    // also passed among formatArgs.
    public static String getQuantityStringRes(@NonNull Context c, @PluralsRes int pluralsResId, int quantity, Object... formatArgs) {
        return c.getResources().getQuantityString(pluralsResId, quantity, formatArgs);
    }

    // A null menu item is ignored.
    public static void setMenuItemTitle(MenuItem item, @StringRes int titleResId) {
        if (item != null) {
            item.setTitle(titleResId);
        }
    }

    // A span covers spanSize columns plus the spanSize - 1 gaps between them: column 250, margin
    // 10, span 3 gives 750 + 20 = 770, and span 1 returns the column size unchanged.
    public static int getItemWidth(int spanSize, int columnSize, int yMargin) {
        return (columnSize * spanSize) + (yMargin * (spanSize - 1));
    }
}
