/*
 * Replaces the WebView's JavaScript alert, confirm and prompt dialogs with one app-styled
 * AlertDialog titled with the app name.
 */
package axis.android.sdk.app.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import axis.android.sdk.app.R;

public class CustomWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        createAlert(view, message, result);
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        createAlert(view, message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        createAlert(view, message, result);
        return true;
    }

    /**
     * Each way of closing the dialog settles result: OK confirms it, while Cancel and a dialog
     * cancel such as the back key cancel it.
     */
    private void createAlert(WebView view, String message, JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.dlg_btn_ok,
                        (dialog, which) -> result.confirm())
                .setNegativeButton(R.string.dlg_btn_cancel,
                        (dialog, which) -> result.cancel())
                .setOnCancelListener(dialog -> result.cancel())
                .create()
                .show();
    }
}
