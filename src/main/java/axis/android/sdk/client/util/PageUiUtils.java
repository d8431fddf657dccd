/*
 * Helpers that size grid items and images from the screen and from resources, and that apply
 * page-entry styling to Android views. The sizing methods use UiUtils for screen size and resource
 * values, and each image ImageType supplies an aspect ratio and a scaling preference. The styling
 * methods turn a PropertyValue into text alignment, gravity or RelativeLayout rules, and a
 * ColorProperty or ThemeColor into colours and alpha. Colour parse failures and layout-param type
 * mismatches are logged instead of thrown, so a bad value leaves the view partly styled rather
 * than crashing. buildImageTypeUrl is also the URL builder behind ItemDataUtils.checkPutImage.
 */
package axis.android.sdk.client.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties.PropertyValue;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ThemeColor;

import java.util.Map;

public class PageUiUtils {

    /**
     * Log message shared by every colour setter when Color.parseColor rejects a value.
     */
    private static final String COLOR_PROPERTY_UPDATE_FAIL = "Color property update not successful";
    private static final String TAG = "PageUiUtils";

    private PageUiUtils() {

    }

    /**
     * get the width of an image from the screen height and its aspect ratio
     */
    public static int getAspectWidth(@NonNull Context context, @NonNull ImageType imageType) {
        // A scaling preference of 1 multiplies the screen height by the aspect ratio and any other
        // value divides by it. With height 1920 and ratio 0.5, preference 1 gives 960 and anything
        // else gives 3840. The cast truncates the fraction.
        int width = (int) (imageType.getScalingPreference() == 1
                ? UiUtils.getScreenHeight(context) * imageType.getAspectRatio()
                : UiUtils.getScreenHeight(context) / imageType.getAspectRatio());
        return width;
    }

    /**
     * get the height of an image from the screen width and its aspect ratio
     */
    public static int getAspectHeight(@NonNull Context context, @NonNull ImageType imageType) {
        // Same rule as getAspectWidth but starting from the screen width. Width 1080 with ratio 2
        // gives 2160 when the preference is 1, and 540 otherwise.
        int height = (int) (imageType.getScalingPreference() == 1
                ? UiUtils.getScreenWidth(context) * imageType.getAspectRatio()
                : UiUtils.getScreenWidth(context) / imageType.getAspectRatio());
        return height;
    }

    /**
     * Gets a column size suitable for a grid item from the screen width
     *
     * @param context          context
     * @param allMarginsWidth  sum of all the margins in horizontal direction
     * @param numOfGridColumns number of columns specified resource
     * @param gridItemSpacing  Grid item spcaing
     * @return Item width or column size
     */
    public static int getColumnSize(@NonNull Context context
            , int allMarginsWidth, int numOfGridColumns, int gridItemSpacing) {
        // Checked before dividing so a zero column count gets a tagged message rather than a bare
        // division error.
        if (numOfGridColumns == 0) {
            throw new ArithmeticException(TAG + " numOfGridColumns can not be 0");
        }
        int size = UiUtils.getScreenWidth(context) - allMarginsWidth;
        // Integer division drops the remainder. A screen width of 1080, margins of 40, 4 columns
        // and spacing of 10 give (1040 / 4) - 10 = 250.
        size = (size / numOfGridColumns) - gridItemSpacing;
        return size;
    }

    /**
     * Gets a column size suitable for a grid item from the screen width
     *
     * @param context          context
     * @param marginWidth      margin width resource
     * @param columnSize       number of grid columns resource
     * @param gridItemSpacing  Grid item spacing resource
     * @param numOfGridItems   number of grid items
     * @return Item width or column size
     */
    public static int getCalculatedItemWidth(@NonNull Context context
            , @DimenRes int marginWidth, @IntegerRes int columnSize
            , @DimenRes int gridItemSpacing,int numOfGridItems) {
        // Dimension resources are truncated to whole pixels before any arithmetic, so fractional
        // pixels are lost from each term.
        int allMarginWidth = (int) UiUtils.getDimensionRes(context, marginWidth);
        int numOfGridColumns = UiUtils.getIntegerRes(context, columnSize);
        int gridSpacing = (int) UiUtils.getDimensionRes(context, gridItemSpacing);
        int columnSizeNew = getColumnSize(context
                , allMarginWidth, numOfGridColumns, gridSpacing);
        // Widens the single column to span numOfGridItems columns and the gaps between them. A
        // column of 250 with spacing 10 across 2 items gives 510.
        return getItemWidth(numOfGridItems,columnSizeNew,gridSpacing);
    }

    /**
     * Gets a equally divided column size from the screen width for number of grid items specified
     *
     * @param context          context
     * @param marginWidth      margin width resource
     * @param gridItemSpacing  Grid item spacing resource
     * @param numOfGridItems   number of grid items
     * @return Item width or column size
     */
    public static int getCalculatedItemWidth(@NonNull Context context
            , @DimenRes int marginWidth, @DimenRes int gridItemSpacing, int numOfGridItems) {
        int screenWidth = UiUtils.getScreenWidth(context);
        // The margin is counted twice, once for each side. The spacing is counted twice for every
        // item, one gap on each side of it.
        int horMarginSum = ((int) UiUtils.getDimensionRes(context, marginWidth)) * 2;
        int allItemSpacing = ((int) UiUtils.getDimensionRes(context, gridItemSpacing)
                * numOfGridItems) * 2;
        // The zero check comes after the products are computed, which is harmless because only the
        // division below can fail.
        if (numOfGridItems == 0) {
            throw new ArithmeticException("gridItems should not be 0");
        }
        // A width of 1080, a margin of 16 (32 total), spacing 8 and 3 items give (1080 - 32 - 48)
        // / 3 = 333, the remainder being dropped.
        return (screenWidth - horMarginSum - allItemSpacing) / numOfGridItems;
    }

    /**
     * get the height of an image based on its width and aspect ratio
     */
    public static int getAspectHeight(@NonNull ImageType imageType, int designWidth) {
        // Rounds to the nearest pixel; a width of 320 with ratio 1.6 gives 200.
        return Math.round(designWidth / imageType.getAspectRatio());
    }

    /**
     * get the width of an image based on its height and aspect ratio
     */
    public static int getAspectWidth(@NonNull ImageType imageType, int designHeight) {
        // Rounds to the nearest pixel; a height of 200 with ratio 1.6 gives 320.
        return Math.round(designHeight * imageType.getAspectRatio());
    }

    public static void setTextAlignment(@NonNull PropertyValue alignment, @NonNull TextView textView) {
        // Start and end follow the text direction, so LEFT and RIGHT swap in right-to-left
        // layouts. Values with no case, such as TOP, fall back to start.
        switch (alignment) {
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
                break;
        }
    }

    public static void setLinearLayoutGravity(@NonNull PropertyValue alignment, @NonNull LinearLayout layout) {
        // setGravity replaces the layout's whole gravity, so horizontal and vertical values cannot
        // be combined through repeated calls. Anything without a case falls back to START.
        switch (alignment) {
            case LEFT:
                layout.setGravity(Gravity.START);
                break;
            case CENTER:
                layout.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case RIGHT:
                layout.setGravity(Gravity.END);
                break;
            case TOP:
                layout.setGravity(Gravity.TOP);
                break;
            case MIDDLE:
                layout.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case BOTTOM:
                layout.setGravity(Gravity.BOTTOM);
                break;
            default:
                layout.setGravity(Gravity.START);
                break;
        }
    }

    public static int getItemWidth(int numOfGridItems, int columnSizeNew, int gridSpacing) {
        // Spans n columns plus the n - 1 gaps between them, so 3 columns of 100 with spacing 10
        // give 320. Zero items gives -gridSpacing.
        return columnSizeNew * numOfGridItems + gridSpacing * (numOfGridItems - 1);
    }

    public static void setRelativeLayoutRules(@NonNull PropertyValue position, @NonNull View view) {
        try {
            // Works only when the parent is a RelativeLayout. Any other params type throws
            // ClassCastException, which is logged and leaves the view unchanged.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // addRule adds to the rules already on these params, so earlier rules stay in force.
            // Unknown positions align to the parent bottom.
            switch (position) {
                case LEFT:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    break;
                case CENTER:
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case RIGHT:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                    break;
                case TOP:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                case MIDDLE:
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                case BOTTOM:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                default:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, e.getMessage(), e);
        }
    }

    public static void setLinearLayoutRules(@NonNull PropertyValue position, @NonNull View view) {
        try {
            // Sets the child's layout_gravity inside a LinearLayout parent; other params types are
            // logged and ignored. Unknown positions fall back to BOTTOM.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            switch (position) {
                case LEFT:
                    layoutParams.gravity = Gravity.START;
                    break;
                case CENTER:
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case RIGHT:
                    layoutParams.gravity = Gravity.END;
                    break;
                case TOP:
                    layoutParams.gravity = Gravity.TOP;
                    break;
                case MIDDLE:
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    break;
                case BOTTOM:
                    layoutParams.gravity = Gravity.BOTTOM;
                    break;
                default:
                    layoutParams.gravity = Gravity.BOTTOM;
                    break;
            }
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, e.getMessage(), e);
        }
    }

    public static void setTextColorProperty(@NonNull TextView textView, @NonNull ColorProperty textColor) {
        // A missing colour skips the colour step, and an unparseable one is logged. In both cases
        // the opacity below is still applied.
        if (!StringUtils.isNull(textColor.getColor())) {
            try {
                textView.setTextColor(Color.parseColor(textColor.getColor()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        setOpacity(textView, textColor);

    }

    public static void setBackgroundColorProperty(@NonNull View view, @NonNull ColorProperty backgroundColor) {
        if (!StringUtils.isNull(backgroundColor.getColor())) {
            try {
                view.setBackgroundColor(Color.parseColor(backgroundColor.getColor()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        setOpacity(view, backgroundColor);
    }

    /**
     * Changes only the drawable's fill; unlike the View overload it applies no opacity.
     */
    public static void setBackgroundColorProperty(@NonNull GradientDrawable gradientDrawable, @NonNull ColorProperty backgroundColor) {
        if (!StringUtils.isNull(backgroundColor.getColor())) {
            try {
                gradientDrawable.setColor(Color.parseColor(backgroundColor.getColor()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
    }

    public static void setOpacity(@NonNull View view, @NonNull ColorProperty colorProperty) {
        if (colorProperty.getOpacity() != null) {
            // Opacity is a percentage turned into view alpha, so 50 becomes 0.5. It fades the
            // whole view, not only the text or background colour.
            view.setAlpha((float) (colorProperty.getOpacity() / 100.0));
        }
    }

    public static void setTextColorProperty(@NonNull Button button, @NonNull ColorProperty textColor) {
        if (!StringUtils.isNull(textColor.getColor())) {
            try {
                button.setTextColor(Color.parseColor(textColor.getColor()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        setOpacity(button, textColor);

    }

    public static void setTextThemeColor(@NonNull TextView textView, @NonNull ThemeColor textColor) {
        if (!StringUtils.isNull(textColor.getValue())) {
            try {
                textView.setTextColor(Color.parseColor(textColor.getValue()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        // ThemeColor opacity is passed to setAlpha as given, without the division by 100 that
        // setOpacity applies to ColorProperty values.
        if (textColor.getOpacity() != null) {
            textView.setAlpha(textColor.getOpacity());
        }

    }

    public static void setBackgroundThemeColor(@NonNull View view, @NonNull ThemeColor bgColor, boolean setOpacity) {
        if (!StringUtils.isNull(bgColor.getValue())) {
            try {
                view.setBackgroundColor(Color.parseColor(bgColor.getValue()));
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }
        // Callers pass false to keep the view's current alpha and change only the colour.
        if (setOpacity && bgColor.getOpacity() != null) {
            view.setAlpha(bgColor.getOpacity());
        }

    }

    public static void setBackgroundThemeColor(@NonNull View view, @NonNull ThemeColor bgColor) {

        setBackgroundThemeColor(view, bgColor, true);
    }

    /**
     * Creates Gradient Drawable.
     *
     * @param view              view to update the gradient drawable
     * @param color             color update.
     * @param orientationStroke preferential orientation.
     */
    public static void setGradientDrawable(@NonNull View view, @NonNull ThemeColor color,
                                           GradientDrawable.Orientation orientationStroke) {
        if (!StringUtils.isNull(color.getValue())) {
            try {
                // The gradient runs from the theme colour to fully transparent along the given
                // orientation and replaces the view's whole background. A missing or unparseable
                // colour leaves the background unchanged.
                int[] colors = {Color.parseColor(color.getValue()), Color.TRANSPARENT};
                GradientDrawable gradientDrawable =
                        new GradientDrawable(orientationStroke, colors);
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                view.setBackground(gradientDrawable);
            } catch (IllegalArgumentException e) {
                AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
            }
        }

    }

    public static void openExternalUrl(@NonNull Context context, @NonNull String def) {
        if (!URLUtil.isHttpUrl(def) && !URLUtil.isHttpsUrl(def)) {
            def = "http://" + def;
        }

        try {
            // When no activity can handle the view intent, the error is logged and nothing opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(def)));
        } catch (ActivityNotFoundException e) {
            AxisLogger.instance().e(TAG, "URL path is not valid", e);
        }
    }

    public static boolean isImageAvailable(@NonNull ImageType imageType, @Nullable Map<String, String> imageList) {
        // Checks only that the key exists, using the ImageType's string form as the key; a key
        // mapped to a null URL still counts as available.
        return imageList != null && imageList.containsKey(imageType.toString());
    }

    public static String buildImageTypeUrl(ImageType imageType, String imageUrl) {
        Image image = new Image(imageType, imageUrl);
        // Turns a raw image URL into the typed URL built by Image for that ImageType;
        // ItemDataUtils.checkPutImage calls it only with non-null URLs.
        return image.buildUri().toString();
    }

    public static String getCssAlignment(@NonNull PropertyValue alignment) {
        // The enum constant's string form is used as the CSS alignment value.
        return alignment.toString();
    }

    public static void setButtonBackground(@NonNull View view, @NonNull ColorProperty backgroundColor) {
        try {
            // The background has to be a GradientDrawable, for example one inflated from a shape
            // resource, or the cast fails and is logged.
            GradientDrawable buttonDrawable = (GradientDrawable) view.getBackground();
            // mutate gives this view its own drawable state, so recolouring does not spread to
            // other views built from the same resource.
            buttonDrawable.mutate();
            if (!StringUtils.isNull(backgroundColor.getColor())) {
                setBackgroundColorProperty(buttonDrawable, backgroundColor);
                // Unlike setBackgroundColorProperty for a View, opacity is applied here only when
                // a colour is present.
                setOpacity(view, backgroundColor);
            }
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "gradient drawable does not exist for the button", e);
        }
    }

    public static void setStrokeColorProperty(@NonNull View view, @NonNull ColorProperty strokeColor,
                                              @NonNull int defaultRes, @DimenRes int strokeWidth) {
        try {
            GradientDrawable buttonDrawable = (GradientDrawable) view.getBackground();
            buttonDrawable.mutate();
            // When no colour is set, the default colour resource's hex string is written back into
            // the caller's ColorProperty, so later reads of that object see the default.
            if (StringUtils.isNull(strokeColor.getColor())) {
                strokeColor.setColor(UiUtils.getHexFromColorResource(view.getContext(), defaultRes));
            }
            // The stroke width dimension is truncated to whole pixels. An unparseable colour
            // throws here, is logged, and leaves the stroke unchanged.
            buttonDrawable.setStroke((int) view.getContext().getResources().getDimension(strokeWidth),
                    Color.parseColor(strokeColor.getColor()));
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "gradient drawable does not exist for the button", e);
        } catch (IllegalArgumentException e) {
            AxisLogger.instance().e(TAG, COLOR_PROPERTY_UPDATE_FAIL, e);
        }
    }
}
