package axis.android.sdk.app.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.app.util.SharedPreferencesUtil;

import com.zenvoto.Zenvoto;

/**
 * Receives deep links, stores them in shared preferences and hands over to
 * {@link MainActivity}, either by starting it or by flagging the link to be
 * shown when the running app resumes.
 */
public class StartDeepLinkActivity extends FragmentActivity {

    public static final String SHOW_DEEPLINK_ON_RESUME = "show_deeplink_on_resume";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Push message opens are tracked before any link handling, including for payment
        // redirects.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("msg_click", false)) {
            Zenvoto.getPush().trackMessageOpen(getIntent());
        }

        Uri deepLink = getIntent().getData();
        // Payment redirect links stop here: they are neither stored nor passed to MainActivity.
        if(deepLink != null && deepLink.toString().contains(DeepLinkHelper.PAYMENT_DEEP_LINK_PATH)) {
            finish();
            return;
        }

        //Memorize deep link data in shared preferences if present
        if (deepLink != null) {
            // Saved before the branch below, so MainActivity can read the link whether it is
            // started now or resumed later.
            SharedPreferencesUtil.saveDeepLinkUrl(this, deepLink.toString());
        }

        // If the app is in the background and MainActivity still exists, only a flag is set so it
        // picks up the link on resume. Otherwise MainActivity is started with CLEAR_TOP, and the
        // flag is reset so a stale flag cannot replay the link.
        if (((MainApplication) getApplication()).isInBackground()
                && !((MainApplication) getApplication()).isMainActivityFinished()) {
            SharedPreferencesUtil.showDeepLinkOnResume(this);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            SharedPreferencesUtil.resetShowDeepLinkOnResume(this);
        }

        // Finishes in every branch.
        finish();
    }
}
