// Stand-in for br.tiagohm.markdownview.MarkdownView of the MarkdownView library
// (com.github.tiagohm.MarkdownView), which no registry here serves: a WebView that renders
// markdown to HTML (with the served commonmark library) and shows it styled by the style sheets
// added to it.
package br.tiagohm.markdownview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

import java.util.ArrayList;
import java.util.List;

import br.tiagohm.markdownview.css.InternalStyleSheet;

public class MarkdownView extends WebView {

    private final List<InternalStyleSheet> styleSheets = new ArrayList<>();
    private final Parser parser = Parser.builder().build();
    private final HtmlRenderer renderer = HtmlRenderer.builder().build();

    public MarkdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The style sheet applies to the markdown loaded after it was added. */
    public void addStyleSheet(InternalStyleSheet styleSheet) {
        if (styleSheet != null && !styleSheets.contains(styleSheet)) {
            styleSheets.add(styleSheet);
        }
    }

    public void loadMarkdown(String text) {
        String body = renderer.render(parser.parse(text == null ? "" : text));
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
        for (InternalStyleSheet styleSheet : styleSheets) {
            html.append("<style type=\"text/css\">\n").append(styleSheet).append("</style>");
        }
        html.append("</head><body>").append(body).append("</body></html>");
        loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "UTF-8", null);
    }
}
