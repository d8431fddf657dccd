package axis.android.sdk.app.util;

import android.view.View;
import android.widget.EdgeEffect;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * Tints the over-scroll glow of a scrolling view. The glows are private fields of the views, so
 * they are reached by reflection; a view without them keeps its default glow.
 */
public final class EdgeEffectUtils {

    private static final String[] RECYCLER_VIEW_EDGES = {"mTopGlow", "mBottomGlow", "mLeftGlow", "mRightGlow"};
    private static final String[] NESTED_SCROLL_VIEW_EDGES = {"mEdgeGlowTop", "mEdgeGlowBottom"};

    private EdgeEffectUtils() {
    }

    public static void setColor(View view, int color) {
        if (view instanceof RecyclerView) {
            setEdgeColor(RecyclerView.class, view, RECYCLER_VIEW_EDGES, color);
        } else if (view instanceof NestedScrollView) {
            setEdgeColor(NestedScrollView.class, view, NESTED_SCROLL_VIEW_EDGES, color);
        }
    }

    private static void setEdgeColor(Class<?> viewClass, View view, String[] fieldNames, int color) {
        for (String fieldName : fieldNames) {
            try {
                Field field = viewClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object edgeEffect = field.get(view);
                if (edgeEffect instanceof EdgeEffect) {
                    ((EdgeEffect) edgeEffect).setColor(color);
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // this view version keeps the glow under another name
            }
        }
    }
}
