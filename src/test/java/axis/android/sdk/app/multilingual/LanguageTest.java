/*
 * Opens the drawer, taps the "English" row and checks the selector dialog's texts. It then picks
 * the second choice and polls until the tabs carry the Chinese labels. It then checks that the
 * session's language code is "zh-TW". Last, once loading ends, it looks up the drawer row again
 * under its new label.
 */
package axis.android.sdk.app.multilingual;

import static axis.android.sdk.app.AppDriver.tabs;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.drawer.DrawerTest;
import axis.android.sdk.client.app.AxisApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's language entry opens the language selector; the app reloads its config in the language picked. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void pickedLanguageReloadsTheConfigInThatLanguage() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        DrawerTest.row(DrawerTest.openDrawer(app), "English").performClick();
        app.settle();

        DialogFragment selector = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("language");
        // The dialog's texts in order are the title, the two languages and the cancel button.
        assertEquals(List.of(app.current().getString(R.string.dlg_title_language_selector), "English", "中文",
                app.current().getString(R.string.dlg_btn_cancel)), AppDriver.dialogTexts());
        ListView choices = ((AlertDialog) selector.getDialog()).getListView();
        // Position 1 is "中文", going by the list just checked.
        choices.performItemClick(choices.getChildAt(1), 1, choices.getItemIdAtPosition(1));

        // The reload runs asynchronously, so each poll settles and then compares all four tab
        // labels in order.
        Await.until(() -> {
            app.settle();
            return tabs(app).equals(List.of("主頁", "電影", "電視", "體育"));
        });
        assertEquals("zh-TW", ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent()
                .getSessionManager().getLanguageCode());
        app.awaitLoaded();
        // The row is looked up by its new label; the result is not used.
        DrawerTest.row(DrawerTest.openDrawer(app), "中文");
    }
}
