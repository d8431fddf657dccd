/*
 * Builds a CSS style for rendering editorial Markdown, starting from the library's Github style.
 * It layers on bundled Ubuntu font faces, body and heading sizes and colours read from app
 * resources, and a restyled blockquote with decorative before and after content. All the work
 * happens in the constructor, so the Context is used only there to resolve dimensions and colours.
 */
package axis.android.sdk.app.ui;

import android.content.Context;

import axis.android.sdk.app.R;
import axis.android.sdk.client.util.UiUtils;

import br.tiagohm.markdownview.css.styles.Github;

/**
 * Custom Markdown CSS for Editorial content using custom font faces and defined styles.
 */
public class EditorialMarkdown extends Github {
    private static final String KEY_FONT_SIZE = "font-size:";
    private static final String KEY_ITALIC = "italic";
    private static final String KEY_CONDENSED = "condensed";

    @SuppressWarnings("WeakerAccess")
    public EditorialMarkdown(Context context) {
        addFontFace("UbuntuBold", KEY_CONDENSED, KEY_ITALIC, "bold",
                "url('file:///android_asset/fonts/UbuntuBold.ttf')");
        addFontFace("UbuntuRegular", KEY_CONDENSED, KEY_ITALIC, "bold",
                "url('file:///android_asset/fonts/UbuntuRegular.ttf')");
        addFontFace("UbuntuItalic", KEY_CONDENSED, KEY_ITALIC, "bold",
                "url('file:///android_asset/fonts/UbuntuItalic.ttf')");
        // The body font size comes from a dimension resource, so it follows the app's resource
        // qualifiers.
        addRule("body", "background-color:transparent ", "margin-left:-14px",
                KEY_FONT_SIZE + " " + UiUtils.getDimensionRes(context, R.dimen.ed2_txt_size_body),
                "margin-bottom:0px", "padding:0px", "font-family:UbuntuRegular");
        addRule("h1,h2,h3", "font-weight:bold", "font-family:UbuntuBold");
        addRule("h4", "font-weight:normal");
        addRule("h1,h2,h3,h4,h5,h6", "color:white", "line-height:1.45");
        addRule("body", "color: " +
                UiUtils.getColorResource(context, R.color.ed2_body_text_color_default));
        addRule("h1", KEY_FONT_SIZE +
                UiUtils.getDimensionRes(context, R.dimen.ed2_txt_size_h1));
        addRule("h2", KEY_FONT_SIZE + UiUtils
                .getDimensionRes(context, R.dimen.ed2_txt_size_h2));
        addRule("h3", KEY_FONT_SIZE + UiUtils
                .getDimensionRes(context, R.dimen.ed2_txt_size_h3));
        addRule("li", "margin-left:-38px");
        // Drops the blockquote rule from the base style first, so only the properties below apply
        // to blockquotes.
        removeRule("blockquote");
        addRule("blockquote", "font-style: italic", "font-size:24px", "color:" +
                          UiUtils.getColorResource(context, R.color.ed2_quotes_text_color_default),
                  "position:relative", "font-family:UbuntuItalic");
        addRule("blockquote:after, blockquote:before", "font-style: normal", "opacity: 0.3",
                "z-index: -1");
        // The doubled backslash in Java leaves a single one, so CSS receives hex escapes. These
        // pseudo-elements are absolutely positioned against the relatively positioned blockquote
        // and, with opacity 0.3 and z-index -1, sit faded behind its text.
        addRule("blockquote:before", "display:block", "content: '\\275B\\275B'", "font-size:80px",
                "font-family:Georgia, serif", "left:-40px", "top:-30px", "position:absolute");
        addRule("blockquote:after", "display:block", "content: '\\275C\\275C'", "font-size:80px",
                "font-family:Georgia", "right:-25px", "bottom:-60px", "position:absolute");
    }
}
