/*
 * Shows a page entry as a row with a title, a tag line and a web view, sized from the shared view
 * model. The constructor adds the row layout and looks up its views. It then stores margin and row
 * padding in the view model, applies alignment and vertical spacing when entry properties exist,
 * and installs the web view client and settings. Binding calls populate only while the view model
 * is not marked loaded; populate loads the link and sets that flag, and unbind clears it so the
 * next bind loads again. A load error hides the whole row container, and a finished page shows the
 * web view.
 */
package axis.android.sdk.app.templates.pageentry.webview.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.webview.viewmodel.WebEntryViewModel;
import axis.android.sdk.client.util.UiUtils;

public class X2ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<WebEntryViewModel> {

    /**
     * Layout added to the item by registerViewItems; it is assigned before that call because the
     * constructor runs it at once.
     */
    private final int rowResourceId;

    protected TextView txtRowTitle;
    protected TextView txtRowTagLine;
    protected WebView webView;
    protected View rowEntryContainer;
    protected View rowLayout;

    protected final WebEntryViewModel webEntryViewModel;

    public X2ViewHolder(View view, WebEntryViewModel webEntryViewModel, @LayoutRes int rowResourceId) {
        super(view);
        this.webEntryViewModel = webEntryViewModel;
        this.rowResourceId = rowResourceId;
        // Views are looked up first because setupLayout reads webView, rowLayout and
        // rowEntryContainer.
        registerViewItems();
        setupLayout();
    }

    @Override
    public void initialise(WebEntryViewModel pageEntryVm) {
    }

    private void setupCustomProperties() {
        UiUtils.setLinearLayoutRules(webEntryViewModel.getContentHorizontalAlignment(), webView);
        handleVerticalSpacing();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupLayout() {
        // Padding is stored before setupCustomProperties so handleVerticalSpacing can read it back
        // through getRowPadding.
        webEntryViewModel.setContentMargin((int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.margin_grid_offset));
        webEntryViewModel.setRowPadding((int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.padding_default_row_entry));
        // Without entry properties, alignment and vertical spacing stay as the layout defines
        // them.
        if (webEntryViewModel.getPageEntryProperties() != null) {
            setupCustomProperties();
        }
        setupWebViewSettings();
    }

    @Override
    public void registerViewItems() {
        addView(rowResourceId);
        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
        txtRowTagLine = itemView.findViewById(R.id.txt_row_custom_tag_line);
        webView = itemView.findViewById(R.id.web_view);
        rowLayout = itemView.findViewById(R.id.row_layout);
        rowEntryContainer = itemView.findViewById(R.id.row_entry_container);

    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        // The loaded flag keeps a rebind of the same entry from loading the page again.
        if (!webEntryViewModel.isLoaded()) {
            populate();
        }
    }

    @Override
    public void populate() {
        // Made visible again because onReceivedError may have hidden the container on an earlier
        // load.
        rowEntryContainer.setVisibility(View.VISIBLE);
        UiUtils.setTextWithVisibility(txtRowTitle, webEntryViewModel.getRowTitle());
        UiUtils.setTextWithVisibility(txtRowTagLine, webEntryViewModel.getRowCustomTagLine());
        setupWebViewDimens();
    }

    protected void setupWebViewSettings() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                rowEntryContainer.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
            }
        });
        extraWebViewSettings();
    }

    protected void extraWebViewSettings() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        // An initial scale of 1, together with wide viewport and overview mode, lets the page open
        // zoomed out to fit the view width.
        webView.setInitialScale(1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pinch zoom stays available while the next line hides the on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
    }

    protected void setupWebViewDimens() {
        webEntryViewModel.initDimensions(itemView.getContext());
        // A null link leaves the loaded flag false and hides the web view, so a later bind tries
        // again.
        if (webEntryViewModel.getLink() != null) {
            webView.loadUrl(webEntryViewModel.getLink());
            getWebViewDimens();
            webEntryViewModel.setLoaded(true);

        } else {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the view model's width and height into the web view's existing layout params object.
     */
    protected void getWebViewDimens(){
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = webEntryViewModel.getWidth();
        layoutParams.height = webEntryViewModel.getHeight();
    }

    @Override
    public void unbind() {
        webEntryViewModel.setLoaded(false);
    }

    private void handleVerticalSpacing() {
        // IGNORE_TOP hides the title row and keeps only bottom padding. IGNORE_BOTTOM keeps only
        // the row padding on top. IGNORE_BOTH hides the title row without setting padding. Any
        // other value pads both top and bottom.
        switch (webEntryViewModel.getContentVerticalSpacing()) {
            case IGNORE_TOP:
                rowLayout.setVisibility(View.GONE);
                rowEntryContainer.setPadding(0, 0, 0, (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.padding_bottom_default_iframe));
                break;
            case IGNORE_BOTTOM:
                rowEntryContainer.setPadding(0, webEntryViewModel.getRowPadding(), 0, 0);
                break;
            case IGNORE_BOTH:
                rowLayout.setVisibility(View.GONE);
                break;
            default:
                rowEntryContainer.setPadding(0, webEntryViewModel.getRowPadding(), 0, (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.padding_bottom_default_iframe));
                break;
        }
    }
}
