/*
 * View holder for an editorial row that renders markdown text in a MarkdownView under an optional
 * title and tag line. At construction it inflates the views and builds a CSS stylesheet from
 * global theme colors, text alignment and link color. It also attaches a WebViewClient that
 * handles every link tap itself. Taps go either to live chat through the view model, to an in-app
 * page change, or to an external browser. The markdown loads only once per view model, because a
 * loaded flag on the view model is checked on bind.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed2ViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ThemeColor;

import br.tiagohm.markdownview.MarkdownView;
import br.tiagohm.markdownview.css.InternalStyleSheet;

public class Ed2ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<Ed2ViewModel> {
    private static final String TAG = Ed2ViewHolder.class.getSimpleName();

    /**
     * Meta-data key whose value is the host treated as an in-app deep link in
     * changePageWithExternal.
     */
    private static final String DEEP_LINK_HOST_META_DATA = "deep_link_host";
    /**
     * Opacity used when the "Text Primary" theme color has none.
     */
    private static final double DEFAULT_OPACITY_COLOR = 100.0;

    private final int rowResourceId;
    private final Ed2ViewModel ed2ViewModel;

    private TextView txtRowTitle;
    private TextView txtRowTagLine;
    private MarkdownView markdownView;

    public Ed2ViewHolder(View itemView, Ed2ViewModel ed2ViewModel, @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
        this.ed2ViewModel = ed2ViewModel;

        // Unlike Ed1, initialise is never called; setup is done entirely through
        // registerViewItems.
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        addView(rowResourceId);
        setupLayout();
        setupCustomProperties();
    }

	private void setupLayout() {
        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
        txtRowTagLine = itemView.findViewById(R.id.txt_row_custom_tag_line);
        markdownView = itemView.findViewById(R.id.markdown_view);
        // A transparent background lets the row's own background show through the web content.
        markdownView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.transparent));
        PccwThemingHelper.setTextThemeColors(ed2ViewModel.getTitleColor(), txtRowTitle, txtRowTagLine);
	}

    @Override
    public void unbind() {

    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        // The loaded flag lives on the view model, so rebinding the same model skips reloading the
        // markdown, while a model that has not loaded yet is always populated.
        if (!ed2ViewModel.isLoaded())
            populate();
    }

    @Override
    public void populate() {
        UiUtils.setTextWithVisibility(txtRowTitle, ed2ViewModel.getRowTitle());
        UiUtils.setTextWithVisibility(txtRowTagLine, ed2ViewModel.getCustomTagLine());
        markdownView.loadMarkdown(ed2ViewModel.getMarkDownContent(ed2ViewModel.getText()));

        if(TextUtils.isEmpty(ed2ViewModel.getRowTitle())) {
            // With no title, the caret is made INVISIBLE rather than GONE, so it still keeps its
            // space.
            itemView.findViewById(R.id.img_row_caret).setVisibility(View.INVISIBLE);
        }

        ed2ViewModel.setLoaded(true);
    }

    @Override
    public void initialise(Ed2ViewModel ed2ViewModel) {

    }

    protected void setupCustomProperties() {
        // Rules are added to the sheet from the view model and the sheet is attached before any
        // markdown loads, so the first render already uses them.
        InternalStyleSheet internalStyleSheet = ed2ViewModel.getCssReference(itemView.getContext());

        ColorProperty textColorProperty = getTextColorProperty();
        // When no text color resolves, no color rules are added and the sheet's own colors apply.
        // Headings get the color and a line height but no opacity.
        if (!StringUtils.isNull(textColorProperty.getColor())) {
            internalStyleSheet.addRule("body", "color:" + textColorProperty.getColor(), "opacity:" + textColorProperty.getOpacity());
            internalStyleSheet.addRule("blockquote", "color:" + textColorProperty.getColor(), "opacity:" + textColorProperty.getOpacity());
            internalStyleSheet.addRule("h1,h2,h3,h4,h5,h6", "color:" + textColorProperty.getColor(), "line-height:1.45");
        }

        internalStyleSheet.addRule("body", "text-align:" + UiUtils.getCssAlignment(ed2ViewModel.getTextHorizontalAlignment()), "list-style-position:inside");
        setLinkColor(internalStyleSheet);

        internalStyleSheet.addRule("");
        internalStyleSheet.endMedia();
        markdownView.addStyleSheet(internalStyleSheet);
        // Every link tap with a URL is handled here and returns true, so the WebView never
        // navigates itself. A live chat URL returns whatever the view model's navigation returns.
        // A request without a URL falls back to the default behaviour.
        markdownView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    String url = request.getUrl().toString();
                    if (ed2ViewModel.shouldNavigateToLiveChat(url))
                        return ed2ViewModel.navigateToLiveChat(request.getUrl());
                    else
                        changePageWithExternal(view.getContext(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    private ColorProperty getTextColorProperty() {
        // The "Text Primary" entry of the global theme map wins over the view model's default.
        // Only when that entry is missing is the white_one color resource used.
        ThemeColor themeColor = ed2ViewModel.getGlobalThemeColorMap().get("Text Primary");
        ColorProperty textColorProperty;
        if(themeColor != null) {
            double opacity;
            Float themeColorOpacity = themeColor.getOpacity();
            if(themeColorOpacity != null) {
                // A theme opacity present is converted through getColor; a missing one becomes
                // 100.0.
                opacity = getColor(themeColorOpacity);
            } else {
                opacity = DEFAULT_OPACITY_COLOR;
            }

            textColorProperty = new ColorProperty(themeColor.getValue(), opacity);
        } else {
            textColorProperty = ed2ViewModel.getTextColorProperty(itemView.getContext(), R.color.white_one);
        }
        return textColorProperty;
    }

    private void setLinkColor(InternalStyleSheet internalStyleSheet) {
        // Without a "SecondaryComponent" theme color, links keep the stylesheet's default color.
        ThemeColor linkColor = ed2ViewModel.getGlobalThemeColorMap().get("SecondaryComponent");
        if(linkColor != null) {
            internalStyleSheet.addRule("a", "color: " + linkColor.getValue());
        }
    }

    /**
     * Converts through the decimal string so the float's short form is kept. For example, 0.8f
     * becomes 0.8 instead of the widened 0.800000011920929.
     */
    private double getColor(float color) {
        return Double.parseDouble(String.valueOf(color));
    }

    private void changePageWithExternal(Context context, String url) {
        // A null URL is logged and ignored.
        if (StringUtils.isNull(url)) {
            AxisLogger.instance().e(TAG, "Page path is empty so skipping page actions");
            return;
        }

        String path = ed2ViewModel.getPath(url);

        // A path that is a web URL is checked against the deep link host. Example: a URL whose
        // authority equals that host changes page in-app to the URL's path, while any other host
        // opens externally. A path that is not a web URL is used directly as an in-app page.
        if (Patterns.WEB_URL.matcher(path).matches()) {
            Uri uri = Uri.parse(url);
            String deepLinkHost = ed2ViewModel.getMetadata(context, DEEP_LINK_HOST_META_DATA);

            // isEmpty is checked first, so a missing meta-data value never matches and those URLs
            // open externally.
            if (!TextUtils.isEmpty(deepLinkHost) && deepLinkHost.equals(uri.getAuthority())) {
                ed2ViewModel.changePage(uri.getPath(), false);
            } else {
                UiUtils.openExternalUrl(context, path);
            }
        } else {
            ed2ViewModel.changePage(path, false);
        }
    }
}
