/*
 * Resolves a deep link passed in the launching intent and reports the outcome to the caller as a
 * result code plus extras, then finishes. onCreate injects dependencies, reads the path and hands
 * it to DeepLinkHelper, which answers through the DeepLinkCallback methods here. Each callback
 * maps to one RESULT_ code, and several clear the deep-link URL stored in shared preferences
 * first. Subscriptions the helper makes go into the disposables field, which onDestroy disposes.
 */
package axis.android.sdk.app.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.deeplink.DeepLinkHelper;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.ui.dialogs.ErrorPageFragment;
import axis.android.sdk.app.util.SharedPreferencesUtil;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;

import butterknife.ButterKnife;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class DeepLinkActivity extends AppCompatActivity implements DeepLinkHelper.DeepLinkCallback {

    /**
     * Intent extra key holding the deep-link string that onCreate reads and parses as a Uri.
     */
    public static final String KEY_DEEPLINK_PATH = "deep_link_path";
    public static final String RESULT_DEEPLINK_PATH = "result_deeplink_path";
    public static final String RESULT_DEEPLINK_PLAYER_ITEM = "result_deeplink_player_item";
    /**
     * Result codes the caller switches on. The payment, web and code results all carry their
     * string under RESULT_DEEPLINK_PATH, so the code alone tells them apart.
     */
    public static final int RESULT_GENERIC_DEEPLINK_CODE = 100;
    public static final int RESULT_START_PLAYBACK = 102;
    public static final int RESULT_OPEN_SIGN_PAGE = 103;
    public static final int RESULT_OPEN_PAYMENT_FLOW = 104;
    public static final int RESULT_OPEN_WEB_URL = 105;
    public static final int RESULT_OPEN_CODE_PAGE = 106;

    private static final String ERROR_PAGE_FRAGMENT_TAG = "error page fragment";

    @Inject
    protected NmafEntitlementsService nmafEntitlementsService;

    @Inject
    ContentActions contentActions;

    protected CompositeDisposable disposables;
    private String deepLinkPath;
    private DeepLinkHelper deepLinkHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink);
        // Must exist before initDeepLinkHelper, which hands it to the helper. Injection must also
        // happen first, because the helper receives the injected services.
        disposables = new CompositeDisposable();
        ((MainApplication) getApplication()).getMainComponent().inject(this);
        ButterKnife.bind(this);

        deepLinkPath = getIntent().getStringExtra(KEY_DEEPLINK_PATH);

        initDeepLinkHelper();
    }

    private void initDeepLinkHelper() {
        deepLinkHelper = new DeepLinkHelper(Uri.parse(deepLinkPath), nmafEntitlementsService, contentActions, disposables);
        deepLinkHelper.setDeepLinkCallback(this);
        deepLinkHelper.analyseDeepLinkUrl();
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void handleGenericDeepLinkPage(String path) {
        SharedPreferencesUtil.clearDeepLinkUrl(this);
        Intent startIntent = new Intent();
        startIntent.putExtra(RESULT_DEEPLINK_PATH, path);
        setResult(RESULT_GENERIC_DEEPLINK_CODE, startIntent);
        finish();
    }

    @Override
    public void deepLinkPageNotFound() {
        SharedPreferencesUtil.clearDeepLinkUrl(this);
        // The activity stays open while the error page shows. Its back-to-home action finishes
        // without setResult, so the caller sees RESULT_CANCELED.
        ErrorPageFragment
                .newInstance()
                .setBackToHomeAction(this::finish)
                .show(getSupportFragmentManager(), ERROR_PAGE_FRAGMENT_TAG);
    }

    @Override
    public void clearDeepLinkUrlFromSharedPreferences() {
        SharedPreferencesUtil.clearDeepLinkUrl(this);
    }

    @Override
    public void closeDeepLink(boolean isGenericUrl) {
        if (isGenericUrl) {
            SharedPreferencesUtil.clearDeepLinkUrl(this);
        }
        finish();
    }

    @Override
    public void startPlayback(PlayerItem model) {
        SharedPreferencesUtil.clearDeepLinkUrl(this);
        Intent returnIntent = new Intent();
        Bundle returnBundle = new Bundle();
        returnBundle.putParcelable(RESULT_DEEPLINK_PLAYER_ITEM, model);
        returnIntent.putExtras(returnBundle);
        setResult(RESULT_START_PLAYBACK, returnIntent);
        finish();
    }

    @Override
    public void openSignPage() {
        setResult(RESULT_OPEN_SIGN_PAGE);
        finish();
    }

    @Override
    public void openPaymentFlowPage(String path) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RESULT_DEEPLINK_PATH, path);
        setResult(RESULT_OPEN_PAYMENT_FLOW, returnIntent);
        finish();
    }

    @Override
    public void openWebUrl(String url) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RESULT_DEEPLINK_PATH, url);
        setResult(RESULT_OPEN_WEB_URL, returnIntent);
        finish();
    }

    @Override
    public void openCodeUrl(String path) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RESULT_DEEPLINK_PATH, path);
        setResult(RESULT_OPEN_CODE_PAGE, returnIntent);
        finish();
    }
}
