/*
 * A variant of the web row that skips margin, padding and property setup, and installs only the
 * web view client and settings. populate goes straight to sizing and loading, without setting the
 * title, the tag line or container visibility. The web view spans the screen width and takes the
 * view model's height.
 */
package axis.android.sdk.app.templates.pageentry.webview.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import axis.android.sdk.app.templates.pageentry.webview.viewmodel.WebEntryViewModel;
import axis.android.sdk.client.util.UiUtils;

/**
 * A view holder for page entry webview Xh1
 */

public class Xh1ViewHolder extends X2ViewHolder {

    public Xh1ViewHolder(View view, WebEntryViewModel webEntryViewModel, @LayoutRes int rowResourceId) {
        super(view, webEntryViewModel, rowResourceId);
    }

    @Override
    protected void setupLayout() {
        setupWebViewSettings();
    }

    @Override
    public void populate() {
        setupWebViewDimens();
    }

    @Override
    protected void getWebViewDimens() {
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = UiUtils.getScreenWidth(itemView.getContext());
        layoutParams.height = webEntryViewModel.getHeight();
    }
}
