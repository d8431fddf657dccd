// Stand-in for com.viaccessorca.voplayer.VOSurfaceView of the Viaccess-Orca player SDK, which no
// registry serves: the surface the player draws on. The player hands it the subtitle text showing
// for each subtitle source (0 = the stream's own track, 1.. = the files opened, in order), and it
// draws that text styled by the custom CSS: the rules for ".text-sub" and ".text-sub-fileid-N"
// give the colour, and the padding from the bottom (or from the top when "bottom: auto").
package com.viaccessorca.voplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class VOSurfaceView extends SurfaceView {

    private String css = "";
    private final Map<Integer, String> subtitles = new TreeMap<>();

    public VOSurfaceView(Context context) {
        super(context);
    }

    public void setSubtitleCustomCSSStyling(String css) {
        this.css = css == null ? "" : css;
        draw();
    }

    public boolean isSurfaceValid() {
        Surface surface = getHolder().getSurface();
        return surface != null && surface.isValid();
    }

    /** Sets the text showing for a subtitle source (null for none) and redraws. */
    void showSubtitle(int source, String text) {
        String old = subtitles.get(source);
        if (text == null ? old == null : text.equals(old)) {
            return;
        }
        if (text == null) {
            subtitles.remove(source);
        } else {
            subtitles.put(source, text);
        }
        draw();
    }

    void clearSubtitles() {
        if (!subtitles.isEmpty()) {
            subtitles.clear();
            draw();
        }
    }

    private void draw() {
        if (!isSurfaceValid()) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas;
        try {
            canvas = holder.lockCanvas();
        } catch (RuntimeException e) {
            return;
        }
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float density = getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Math.min(canvas.getWidth(), canvas.getHeight()) / 18f);
            paint.setShadowLayer(2, 2, 1, Color.BLACK);
            for (Map.Entry<Integer, String> entry : subtitles.entrySet()) {
                Map<String, String> style = style(entry.getKey());
                paint.setColor(color(style.get("color")));
                String[] lines = entry.getValue().split("\n");
                float lineHeight = paint.getTextSize() * 1.2f;
                boolean top = "auto".equals(style.get("bottom"));
                float y = top
                        ? px(style.get("padding-top"), density) + lineHeight
                        : canvas.getHeight() - px(style.get("padding-bottom"), density) - lineHeight * (lines.length - 1);
                for (String line : lines) {
                    canvas.drawText(line, canvas.getWidth() / 2f, y, paint);
                    y += lineHeight;
                }
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /** The declarations of the rules that apply to a source, later rules winning. */
    private Map<String, String> style(int source) {
        Map<String, String> style = new LinkedHashMap<>();
        String own = ".text-sub-fileid-" + source;
        int i = 0;
        while (true) {
            int open = css.indexOf('{', i);
            int close = open < 0 ? -1 : css.indexOf('}', open);
            if (close < 0) {
                break;
            }
            boolean applies = false;
            for (String selector : css.substring(i, open).split(",")) {
                String s = selector.trim();
                if (s.equals(".text-sub") || s.equals(own)) {
                    applies = true;
                }
            }
            if (applies) {
                for (String declaration : css.substring(open + 1, close).split(";")) {
                    int colon = declaration.indexOf(':');
                    if (colon > 0) {
                        style.put(declaration.substring(0, colon).trim(),
                                declaration.substring(colon + 1).replace("!important", "").trim());
                    }
                }
            }
            i = close + 1;
        }
        return style;
    }

    private static int color(String value) {
        if (value != null) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                // fall through to white
            }
        }
        return Color.WHITE;
    }

    private static float px(String value, float density) {
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(value.replace("px", "").trim()) * density;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
