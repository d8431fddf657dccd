/*
 * One test posts three requests on the RxEventBus singleton while MainActivity is current. After
 * each post, app.settle() runs before the result is checked. The PIN dialog must appear under
 * "pin_dialog_tag" and be removed by the dismiss event. The storage-limit error dialog must appear
 * under "main_error_dialog", and the test dismisses it by hand. The payment URL must open
 * WebViewActivity, which loads it. Each dialog is closed before the next request, so the later
 * lookups and dialogTexts() only see the newest one.
 */
package axis.android.sdk.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.common.auth.ui.ConfirmPinDialogFragment;
import axis.android.sdk.app.webview.WebViewActivity;
import axis.android.sdk.client.rx.RxEventBus;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PIN dialog, the insufficient-space dialog and the payment flow page that rows ask MainActivity for through the event bus. */
@RunWith(RobolectricTestRunner.class)
public class EventBusDialogsTest {

    @Test
    public void busRequestsShowThePinDialogTheStorageDialogAndThePaymentPage() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // Held as a FragmentActivity because each check looks at its support fragment manager.
        FragmentActivity main = (FragmentActivity) app.current();

        // as PccwDownloadAction asks for the PIN before a download
        RxEventBus.getInstance().postShowPinDialogEvent(new Pair<>((Consumer<String>) pin -> { }, (Action) () -> { }));
        // Lets the bus event reach the activity and the fragment transaction complete before the
        // tag lookup.
        app.settle();
        DialogFragment pinDialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("pin_dialog_tag");
        // Checks both the fragment's type and that its dialog is actually showing.
        assertTrue(pinDialog instanceof ConfirmPinDialogFragment && pinDialog.getDialog().isShowing());
        RxEventBus.getInstance().postDismissPinDialogEvent();
        app.settle();
        // A null lookup means the dismiss event removed the fragment, not just hid its dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("pin_dialog_tag"));

        // as PccwDownloadAction reports a full disk
        RxEventBus.getInstance().postInsufficientDialog();
        app.settle();
        // The first text of the open dialog is its title.
        assertEquals(main.getString(R.string.dlg_title_download_storage_limit), AppDriver.dialogTexts().get(0));
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("main_error_dialog")).dismiss();
        // Settled so the dismissed dialog is gone before the payment step changes the current
        // activity.
        app.settle();

        // as an unentitled item's download button opens the checkout
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "accountweb/choose-plan";
        RxEventBus.getInstance().postOpenPaymentFlowPage(url);
        app.settle();
        // The page opens in its own activity, so app.current() changes from MainActivity.
        assertTrue(app.current() instanceof WebViewActivity);
        assertEquals(url, shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
