/*
 * Shows a category page whose content is a web page entry. It adds a WebView below the page's list
 * and binds it to the first X3 entry on the page. The WebView is created in setupLayout when
 * online, or in onPopulate if it was not created yet, and each populate builds a new
 * WebViewManager around it. For live-chat entries the chat URL is fetched first and the page loads
 * only after it arrives; a failure shows an error dialog instead. onDestroy releases the WebView.
 */
package axis.android.sdk.app.templates.page.webview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.CustomEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.webview.viewmodel.WebEntryViewModel;
import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.client.page.PageEntryUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class WebViewPageFragment extends CategoryFragment {

    private static final String LIVE_CHAT_ERROR_DIALOG_TAG = "live_chat_error_dialog";
    private WebView webView;
    private WebViewManager webViewManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApplication) axisApp).getMainComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        // Destroying the WebView frees its native resources, and clearing the field drops the
        // reference to the destroyed view before the superclass tears down.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        if (webViewManager != null) {
            webViewManager = null;
        }

        super.onDestroy();
    }

    @Override
    protected void setupLayout(View view) {
        super.setupLayout(view);

        // The list's padding is removed so no extra space is added around the content above the
        // WebView.
        listView.setPadding(0, 0, 0, 0);

        // When offline no WebView is created. onPopulate creates it once online, so it never binds
        // a view that was not made.
        if (pageViewModel.isOnline()) {
            createWebView();
        }
    }

    @Override
    protected void onPopulate(Page page) {
        super.onPopulate(page);

        if (pageViewModel.isOnline()) {
            // Covers the case where setupLayout ran offline and made no WebView. An existing
            // WebView is reused, so repeated populates never add a second one.
            if (webView == null) {
                createWebView();
            }
            // createWebView leaves the field null when the fragment has no context, and binding is
            // then skipped.
            if (webView != null) {
                bindWebView(page);
            }
        }
    }

    private void createWebView() {
        Context context = getContext();

        if (context != null) {
            // Create WebView and add it in the Views hierarchy
            webView = new WebView(context);
            // View.generateViewId gives an id that does not clash with resource ids, so the view
            // can be found and referenced by layout rules.
            webView.setId(View.generateViewId());

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // BELOW only takes effect if content_layout is a RelativeLayout and the list view has
            // an id.
            lp.addRule(RelativeLayout.BELOW, listView.getId());

            ViewGroup contentLayout = ((ViewGroup) rootView.findViewById(R.id.content_layout));
            contentLayout.addView(webView, lp);
        } else {
            AxisLogger.instance().e("Fragment " + this + " not attached to a context.");
        }
    }

    private void bindWebView(Page page) {
        // Only the first available entry with the X3 template drives the WebView; other entries on
        // the page are ignored here.
        PageEntry pageEntry = PageEntryUtils.getFirstAvailablePageEntry(page, PageEntryTemplate.X3.toString());

        if (pageEntry != null) {
            // A new factory and view model are made on every bind, so each populate reconfigures
            // the same WebView from the current page.
            CustomEntryVmFactory customEntryVmFactory = new CustomEntryVmFactory(contentActions);

            WebEntryViewModel webEntryViewModel = customEntryVmFactory.getWebViewEntryVm(page, pageEntry);

            webViewManager = new WebViewManager(webView, webEntryViewModel);

            if (webViewManager.isLiveChatPage()) {
                // The subscription is added to disposables so it can be disposed with the
                // fragment's other subscriptions. Loading waits for the chat URL, and if the fetch
                // fails the page is never loaded.
                disposables.add(webViewManager.getNmafLiveChatUrl()
                        .subscribe(
                                nmafUrl -> {
                            // The chat URL is handed to the view model before loadWebView, which
                            // reads the link from the view model.
                            webViewManager.setLiveChatUrlResponse(nmafUrl);
                            webViewManager.loadWebView();
                                },
                                this::onLiveChatError
                        )
                );
            } else {
                webViewManager.loadWebView();
            }
        } else {
            AxisLogger.instance().e("PageEntry is null so WebView could not be loaded properly");
        }
    }

    private void onLiveChatError(Throwable throwable) {
        // Builds a generic error dialog from the try-again, unknown-error title and OK strings,
        // shows it under a fixed tag, then logs the throwable.
        ErrorDialogFragment.newInstance(
                new MessageDialogUiModel(webView.getResources().getString(R.string.dlg_btn_try_again),
                        webView.getResources().getString(R.string.dlg_title_unknown_error),
                        webView.getResources().getString(R.string.dlg_btn_ok)))
                .show(getFragmentManager(), LIVE_CHAT_ERROR_DIALOG_TAG);

        AxisLogger.instance().e(throwable);
    }
}
