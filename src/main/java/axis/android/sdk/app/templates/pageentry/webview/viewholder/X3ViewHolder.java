/*
 * Extends the web row for live chat. On a live chat page, populate first fetches a live chat URL
 * from the view model, stores it, and only then sets up dimensions. Once a live chat URI can be
 * built from that URL, the title row is hidden, the web view is sized to the full screen and that
 * URI is loaded; otherwise the parent's link path runs. The web view client loads any URL reported
 * for the "livechat" tag and collapses the app bar of the hosting CategoryFragment. A failed fetch
 * shows an error dialog and logs the error.
 */
package axis.android.sdk.app.templates.pageentry.webview.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.LayoutRes;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.app.templates.pageentry.webview.viewmodel.WebEntryViewModel;
import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.app.webview.CustomWebViewClient;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;

public class X3ViewHolder extends X2ViewHolder {

    private static final String LIVE_CHAT_ERROR_DIALOG_TAG = "live_chat_error_dialog";

    /**
     * Height given to the app bar's layout params when live chat is detected, which collapses the
     * bar.
     */
    private static final int LIVE_CHAT_APPBAR_HEIGHT = 0;

    public X3ViewHolder(View view, WebEntryViewModel webEntryViewModel, @LayoutRes int rowResourceId) {
        super(view, webEntryViewModel, rowResourceId);
    }

    @Override
    protected void getWebViewDimens() {
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = webEntryViewModel.getWidth();
        if(webEntryViewModel.isLiveChatPage()) {
            layoutParams.height = webEntryViewModel.getHeight();
        }
    }

    @Override
    public void populate() {
        UiUtils.setTextWithVisibility(txtRowTitle, webEntryViewModel.getRowTitle());
        UiUtils.setTextWithVisibility(txtRowTagLine, webEntryViewModel.getRowCustomTagLine());
        if (webEntryViewModel.isLiveChatPage()) {
            // The subscription is kept in compositeDisposable. The response must be stored before
            // setupWebViewDimens, because that method builds the live chat URI from it.
            compositeDisposable.add(webEntryViewModel.getNmafLiveChatUrl().subscribe(liveChatUrl -> {
                        webEntryViewModel.setLiveChatUrlResponse(liveChatUrl);
                        setupWebViewDimens();
                    }
                    , e -> onLiveChatError(e)));
        } else {
            setupWebViewDimens();
        }
    }

    @Override
    protected void setupWebViewSettings() {
        CustomWebViewClient customWebViewClient = new CustomWebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
            }
        };
        webView.setWebViewClient(customWebViewClient);
        // onLiveChatDetected is registered for the "livechat" tag and always returns true.
        customWebViewClient.addTag("livechat", (this::onLiveChatDetected));
        extraWebViewSettings();
    }

    @Override
    protected void setupWebViewDimens() {
        // The URI is non-empty only after a URL response has been stored and encoded into the
        // entry link.
        if (!StringUtils.isNullOrEmpty(webEntryViewModel.getLiveChatUri())) {
            rowLayout.setVisibility(View.GONE);
            webEntryViewModel.initLiveChatDimensions(itemView.getContext());
            webView.loadUrl(webEntryViewModel.getLiveChatUri());
            getLiveChatWebViewDimens();
            webEntryViewModel.setLoaded(true);
        } else {
            super.setupWebViewDimens();
        }
    }

    private void getLiveChatWebViewDimens() {
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = webEntryViewModel.getWidth();
        layoutParams.height = webEntryViewModel.getHeight();
    }

    /**
     * Assumes pageFragment is a CategoryFragment, since the cast throws otherwise. The web view
     * then requests a new layout after the app bar height change.
     */
    private Boolean onLiveChatDetected(String liveChatUrl) {
        webView.loadUrl(liveChatUrl);
        ((CategoryFragment) pageFragment).getAppbar().getLayoutParams().height = LIVE_CHAT_APPBAR_HEIGHT;
        webView.requestLayout();
        return true;
    }

    private void onLiveChatError(Throwable throwable) {
        ErrorDialogFragment.newInstance(new MessageDialogUiModel(itemView.getResources().getString(R.string.dlg_btn_try_again),
                itemView.getResources().getString(R.string.dlg_title_unknown_error),
                itemView.getResources().getString(R.string.dlg_btn_ok))).show(pageFragment.getFragmentManager(),
                LIVE_CHAT_ERROR_DIALOG_TAG);
        AxisLogger.instance().e(throwable);
    }
}
