/*
 * Drives one playback session: it reads a PlayerItem from the launch intent, then plays either a
 * completed download from its stored configuration or streamed content. Streaming first checks the
 * network type and the mobile-data preference, then refreshes the session, checks the content out,
 * and hands the result to the base class player. Player callbacks feed back into the same chain: a
 * request for further content loads the next item and checks it out again, while closing saves the
 * resume point and finishes. Every failure funnels through finishAndShowError, which records
 * analytics, sets the error flag and returns result code 9999 with title and message extras.
 */
package axis.android.sdk.app.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProviders;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.analytics.ProductPosterParameters;
import axis.android.sdk.app.common.auth.ui.ConfirmPinDialogFragment;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.multilingual.viewmodel.LanguageViewModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.player.viewmodel.PlayerViewModel;
import axis.android.sdk.app.player.viewmodel.PlayerViewModelFactory;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.ForceUpgradeUtils;
import axis.android.sdk.app.util.SharedPreferencesUtil;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.net.NetworkDetector;
import axis.android.sdk.client.net.NetworkType;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.LanguageUtil;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.Optional;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.nmaf.NmafOtt;
import axis.android.sdk.nmaf.NmafOttCheckout;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.nmaf.NmafPlayerBaseActivity;
import axis.android.sdk.nmaf.model.NmafCheckoutDataWrapper;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.nmafutils.NmafErrorCodes;
import axis.android.sdk.nmafutils.NmafResponseCodeEnum;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemSummary;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.ui.NMAFMediaPlayerUIHelper;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class PlayerActivity extends NmafPlayerBaseActivity {

    private static final String HBO_LIVE_CONTENT_ID_PREFIX = "HBOch-";
    private static final String HBO_VOD_CONTENT_ID_PREFIX = "ch-";

    /**
     * Extra keys: the first two go on the result intent built by finishAndShowError, and
     * PLAYER_ITEM carries the PlayerItem parcelable on the launch intent.
     */
    public static final String ARG_ERROR_TITLE = "error_title";
    public static final String ARG_ERROR_MESSAGE = "error_message";
    public static final String PLAYER_ITEM = "player_item";

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Inject
    PlayerViewModelFactory playerViewModelFactory;
    @Inject
    SessionManager sessionManager;
    @Inject
    NetworkDetector networkDetector;
    @Inject
    PccwDownloadAction downloadAction;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    protected LanguageViewModel languageViewModel;

    private PlayerViewModel playerViewModel;

    private String customId;
    private String contentTitle;
    private String episodeNumber;
    private String seriesId;
    private String pin;
    private String typeEnum;
    private ContentType contentType;

    /**
     * Set once an error result has been posted, so a checkout success that arrives later finishes
     * instead of showing the player.
     */
    private boolean isError;
    /**
     * True while the player has asked for the next item, so mediaPlayerWillClose keeps the
     * activity open; startPlayback clears it again.
     */
    private boolean shouldCheckoutContent;

    /**
     * Orientation captured at creation on tablets, restored just before the activity finishes on
     * close.
     */
    private int tabletOrientation;

    private PlayerItem playerItem;

    /**
     * Kept apart from the shared disposables so stopNetworkDetection can dispose only this stream.
     */
    private Disposable networkDetectionSubscription;

    /**
     * Does nothing unless the context is an Activity, because startActivityForResult is needed;
     * the caller receives request code 10003 in its onActivityResult.
     */
    public static void createAndStartPlayerIntent(@NonNull Context context, @NonNull PlayerItem playerItem) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra(PLAYER_ITEM, playerItem);
            ((Activity) context).startActivityForResult(intent, 10003);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets keep their current orientation and remember
        // it for mediaPlayerWillClose.
        if (!UiUtils.isTabletOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            tabletOrientation = getResources().getConfiguration().orientation;
        }
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);
        ((MainApplication) getApplication()).getMainComponent().inject(this);
        // The factory comes from the injection on the line above, so that call must run before the
        // view model is created.
        playerViewModel = ViewModelProviders.of(this, playerViewModelFactory).get(PlayerViewModel.class);

        // get intent data
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.getParcelable(PLAYER_ITEM) != null) {
                playerItem = extras.getParcelable(PLAYER_ITEM);
            }
        }

        // No PlayerItem means there is nothing to play, and the method returns before any field
        // read below can meet null.
        if (playerItem == null) {
            finishLogAndShowError(getResources().getString(R.string.error_player_generic));
            return;
        }

        customId = playerItem.getCustomId();
        contentTitle = playerItem.getContentTitle();
        episodeNumber = playerItem.getEpisodeNumber();
        seriesId = playerItem.getSeriesId();
        pin = playerItem.getPin();
        typeEnum = playerItem.getTypeEnum();
        contentType = ContentType.generateFromString(playerItem.getContentType());
        AxisLogger.instance().d("Content ID: " + customId);

        // The offline path is taken only when the download is completed or renewed and a stored
        // player configuration exists; otherwise the content is streamed.
        DownloadEntity downloadEntity = downloadAction.getDownloadEntity(customId);
        NMAFBasicCheckout.NMAFCheckoutData offlineCheckoutData = downloadAction.getMediaPlayerConfiguration(customId);
        // Streaming waits for a single current-network reading; if that reading is NONE,
        // handleNetworkTypeDetected returns early and checkout never starts from here.
        if (!DownloadUtils.isCompletedOrRenewed(downloadEntity) || offlineCheckoutData == null) {
            // play non-downloaded item
            disposables.add(networkDetector
                    .getCurrentNetworkType()
                    .subscribe(type -> handleNetworkTypeDetected(type, true), AxisLogger.instance()::e));
        } else {
            // play downloaded item
            disposables.add(playerViewModel.updateMasterResumePoint()
                    .subscribe(() -> playDownloadedItem(offlineCheckoutData),
                            throwable -> playDownloadedItem(offlineCheckoutData)));
        }

        // Runs on both paths, so the bitrate cap also applies to downloaded playback.
        set4KBitrate();
    }

    private void set4KBitrate() {
        // Unless the 4K preference is on, the maximum bitrate is capped at 6,000,000.
        if (!sessionManager.getBooleanPreference("KEY_PREFERENCES_4K")) {
            setMaximumBitrate(6000_000);
        }
    }

    private void playDownloadedItem(NMAFBasicCheckout.NMAFCheckoutData nmafCheckoutData) {
        // Downloaded items get the local resume point as their bookmark, except for the one VOD
        // type excluded here, which starts without it. The caller plays the item whether the
        // master resume point update succeeds or fails.
        if (!ContentType.HBO_VOD.equals(contentType)) {
            nmafCheckoutData.setBookmark(playerViewModel.getResumePoint(customId));
        }
        showPlayerFragment(false, customId, seriesId, episodeNumber, contentTitle, nmafCheckoutData);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preference holds a string, so only the exact text "true" closes the player on
        // resume.
        if ("true".equals(SharedPreferencesUtil.getShowDeepLinkOnResume(this))) {
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PlayerActivity activity = this;
        // If a force upgrade is required, playback stops and the activity finishes with result
        // 9996; otherwise continuous network detection starts.
        ForceUpgradeUtils.forceUpgradeFromBackground(this,
                playerViewModel.getConfigActions(),
                () -> activity.updateAndFinishPlayback(),
                this::startNetworkDetection);
    }

    private void updateAndFinishPlayback() {
        NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
        NMAFMediaPlayerUIHelper.getInstance().clearData();
        setResult(9996);
        finish();
    }

    @Override
    protected void onStop() {
        // Detection is stopped before super.onStop, so network changes are not acted on while the
        // activity is in the background.
        stopNetworkDetection();
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        AxisLogger.instance().w("onTrimMemory() level:" + level);
        // Only TRIM_MEMORY_COMPLETE tears down the player and finishes; every other level is
        // logged and ignored.
        if (level != TRIM_MEMORY_RUNNING_CRITICAL && level == TRIM_MEMORY_COMPLETE) {
            stopNetworkDetection();
            NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
            NMAFMediaPlayerUIHelper.getInstance().clearData();
            finish();
        }
    }

    @Override
    public void mediaPlayerErrorDidOccur(int errorCode) {
        super.mediaPlayerErrorDidOccur(errorCode);
        progressBar.setVisibility(View.GONE);

        // The locale is reset before getString below, so the error text uses the user's chosen
        // language.
        LanguageUtil.setConfigLocale(getBaseContext(), languageViewModel.getCurrentLanguageCode());

        // error 10007 is shown as a generic player error
        finishLogAndShowError(errorCode == 10007
                ? getString(R.string.error_player_generic)
                : NmafErrorCodes.getErrorCodeName(errorCode) + " (" + errorCode + ")");
    }

    @Override
    public void mediaPlayerShouldCheckoutContent(@NonNull String contentType, @NonNull String contentId) {
        AxisLogger.instance()
                .d("shouldCheckoutContent", String.format("type: %s, id: %s", contentType, contentId));
        progressBar.setVisibility(View.VISIBLE);
        // The flag is set before the next item is requested so that a close callback arriving
        // meanwhile does not finish the activity.
        shouldCheckoutContent = true;
        getNextPlaybackItem(contentId);
    }

    @Override
    public void mediaPlayerWillClose(int position) {
        AxisLogger.instance().i("mediaPlayerWillClose()");
        // The resume point is saved under the current customId, which getNextPlaybackSuccess may
        // already have replaced with the next item's ID.
        if (!ContentType.HBO_VOD.equals(contentType)) {
            playerViewModel.updateLocalResumePoint(customId, position);
        }
        if (!shouldCheckoutContent) {
            if (!UiUtils.isTabletOrientation()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            } else {
                setRequestedOrientation(tabletOrientation);
            }
            finish();
        }
    }

    private void updateSessionAndStartPlayback() {
        // The session is refreshed before every checkout, both the first one and the ones for
        // following items.
        NmafOttId.updateSession(exception -> {
            if (exception == null) {
                AxisLogger.instance().i("Update session has no errors");
                String ottId = NmafOttId.getOttId();
                // An empty OTT ID for an authorized user means the login was lost, so the player
                // ends with NOT_LOGIN rather than trying checkout.
                if (TextUtils.isEmpty(ottId) && playerViewModel.isAuthorized()) {
                    finishLogAndShowError(NmafResponseCodeEnum.NOT_LOGIN.toString());
                } else {
                    startPlayback();
                }
            } else {
                finishLogAndShowError("Update session failed");
            }
        });
    }

    private void startPlayback() {
        // Clearing the flag means the next close finishes the activity unless the player asks for
        // more content again.
        shouldCheckoutContent = false;
        final String contentId = getContentIdFromCustomId();
        NmafOttCheckout.getUrl(contentType,
                contentId,
                pin,
                new NmafOtt.OttApiCallback<NmafCheckoutDataWrapper>() {
                    @Override
                    public void onSuccess(NmafCheckoutDataWrapper data) {
                        // An error may already have finished the activity, so a late success only
                        // calls finish again and shows nothing.
                        if (isError) {
                            finish();
                            return;
                        }
                        if (isDestroyed()) return;
                        progressBar.setVisibility(View.GONE);
                        if (data == null || data.getData() == null) {
                            finishLogAndShowError(getResources().getString(R.string.error_player_generic));
                        } else {
                            // The cast assumes the wrapper always carries the basic checkout
                            // implementation; handleCheckoutFailure relies on the same cast.
                            BasicCheckoutModels.NMAFCheckoutDataImpl nmafCheckoutData = (BasicCheckoutModels.NMAFCheckoutDataImpl) data.getData();
                            setContentTitle(contentId, nmafCheckoutData);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, NmafCheckoutDataWrapper data) {
                        handleCheckoutFailure(data);
                    }
                });
    }

    private void trackPlayerEvent(PccwEvent.Type type, String failureReason) {
        // Analytics are skipped without a PlayerItem or its summary, for example when onCreate
        // fails on a missing extra.
        if (playerItem == null) {
            return;
        }
        String pagePath = playerItem.getPagePath();
        ItemSummary itemSummary = playerItem.getItemSummary();

        if (itemSummary != null) {
            AnalyticsUtils.trackCustomEvent(PlayerActivity.this,
                    new ProductPosterParameters(itemSummary, type, playerViewModel.getPageRoute(pagePath), failureReason, playerViewModel.isAuthorized()),
                    analyticsService);
        }
    }

    private void handleCheckoutFailure(NmafCheckoutDataWrapper data) {
        progressBar.setVisibility(View.GONE);

        String title = getString(R.string.dlg_default_error_title);
        String message;
        // A detailed message needs a wrapper, its data and a checkout response; without any of
        // them only the generic checkout error is shown.
        if (data != null && data.getData() != null && ((BasicCheckoutModels.NMAFCheckoutDataImpl) data.getData()).checkoutResponse != null) {
            String code = ((BasicCheckoutModels.NMAFCheckoutDataImpl) data.getData()).checkoutResponse.responseCode;
            NmafResponseCodeEnum nrce = NmafResponseCodeEnum.fromString(code);
            if (nrce != null) {
                switch (nrce) {
                    // The dialog's confirm path stores the entered PIN and repeats checkout, while
                    // cancel finishes without posting an error result, so the method returns
                    // early.
                    case NO_PIN:
                        // missing PIN: ask the user for one and retry
                        ConfirmPinDialogFragment.newInstance((inputPin) -> {
                            pin = inputPin;
                            startPlayback();
                        }, this::finish)
                                .show(getSupportFragmentManager(), "pin_dialog_tag");
                        return;

                    case INVALID_PIN:
                        message = getResources().getString(R.string.error_invalid_pin);
                        break;

                    case GEO_CHECK_FAIL:
                        message = getResources().getString(R.string.error_geo_check_failed);
                        break;

                    case NOT_REGISTERED_DEVICE:
                        message = getResources().getString(R.string.error_not_registered_device);
                        break;

                    case EXCEED_CONCURRENT_LIMIT:
                        // Only this case replaces the default dialog title.
                        title = getString(R.string.error_title);
                        message = getResources().getString(R.string.error_exceed_concurrent_limit);
                        break;

                    case NOT_LOGIN:
                        // Authorized users get the bare NOT_LOGIN text, the same value
                        // updateSessionAndStartPlayback uses; anonymous users get the generic
                        // message with the code.
                        message = playerViewModel.isAuthorized() ? NmafResponseCodeEnum.NOT_LOGIN.toString() : getResources().getString(R.string.player_checkout_video_error) + " (" + nrce.toString() + ")";
                        break;

                    default:
                        message = getResources().getString(R.string.player_checkout_video_error) + " (" + nrce.toString() + ")";
                        break;
                }
            } else {
                // An unrecognized code is appended raw, for example the generic checkout message
                // followed by " (X1)" for code "X1".
                message = getResources().getString(R.string.player_checkout_video_error) + " (" + code + ")";
            }
        } else {
            message = getResources().getString(R.string.player_checkout_video_error);
        }

        finishLogAndShowError(title, message);
    }

    /**
     * Starts the player for the checked out content.
     *
     * @param customId        string
     * @param nmafCheckoutData NMAFCheckoutDataImpl
     */
    private void showPlayerFragment(String customId, BasicCheckoutModels.NMAFCheckoutDataImpl nmafCheckoutData) {
        // A checkout without a response is treated as a generic player error before anything is
        // tracked as a success.
        if (nmafCheckoutData.checkoutResponse == null) {
            finishLogAndShowError(getResources().getString(R.string.error_player_generic));
            return;
        }

        trackPlayerEvent(PccwEvent.Type.PLAY_PRODUCT_SUCCESS, "");

        // The first argument is true for NPVR, LIVE and the live channel type, and false for both
        // VOD types; other types show nothing and the activity stays open.
        switch (contentType) {
            case VOD:
            case HBO_VOD:
                showPlayerFragment(false, customId, seriesId, episodeNumber, contentTitle, nmafCheckoutData);
                break;
            case NPVR:
            case LIVE:
            case HBO_LIVE:
                showPlayerFragment(true, customId, seriesId, episodeNumber, contentTitle, nmafCheckoutData);
                break;
            default:
                // other content types are not played
                break;
        }
    }

    /**
     * For the live channel type, customId "X12" becomes the prefix followed by "x12"; every other
     * type uses customId unchanged.
     */
    private String getContentIdFromCustomId() {
        // HBO live channels are checked out with a channel prefix on the content ID
        return contentType == ContentType.HBO_LIVE
                ? HBO_LIVE_CONTENT_ID_PREFIX + customId.toLowerCase()
                : customId;
    }

    /**
     * The overloads differ only in how they build the logged text and the title; each logs and
     * then goes through finishAndShowError.
     */
    private void finishLogAndShowError(Throwable throwable) {
        AxisLogger.instance().e(throwable);
        finishAndShowError(throwable.getMessage());
    }

    private void finishLogAndShowError(String message) {
        AxisLogger.instance().e(message);
        finishAndShowError(message);
    }

    private void finishLogAndShowError(@StringRes int titleRes, @StringRes int messageRes) {
        AxisLogger.instance().e(getString(messageRes));
        finishAndShowError(getString(titleRes), getString(messageRes));
    }

    private void finishLogAndShowError(String title, String message) {
        AxisLogger.instance().e(message);
        finishAndShowError(title, message);
    }

    private void finishAndShowError(String message) {
        finishAndShowError(getString(R.string.dlg_default_error_title), message);
    }

    /**
     * Analytics record the message as the failure reason before the result is set, and isError
     * marks the activity so late checkout callbacks do nothing.
     */
    private void finishAndShowError(String title, String message) {
        // analytics tracking
        trackPlayerEvent(PccwEvent.Type.PLAY_PRODUCT_FAIL, message);
        // activity result
        isError = true;
        Intent intent = new Intent();
        intent.putExtra(ARG_ERROR_TITLE, title);
        intent.putExtra(ARG_ERROR_MESSAGE, message);
        setResult(9999, intent);
        finish();
    }

    /**
     * The progress bar is hidden whatever the outcome; a failure ends playback with the
     * throwable's message.
     */
    private void getNextPlaybackItem(String contentId) {
        PlayerActivity activity = this;
        disposables.add(playerViewModel
                .getNextPlaybackItem(contentId)
                .compose(AppTransformersRx2.setSingleSchedulers())
                .compose(AppTransformersRx2.singleCleanUp(() -> progressBar.setVisibility(View.GONE)))
                .subscribe(activity::getNextPlaybackSuccess, activity::finishLogAndShowError));
    }

    private void getNextPlaybackSuccess(ItemDetail nextPlaybackItemDetail) {
        // The season ID is stored as seriesId for the next item.
        seriesId = nextPlaybackItemDetail.getSeasonId();
        // A missing episode number keeps the previous one rather than clearing it.
        if (nextPlaybackItemDetail.getEpisodeNumber() != null) {
            episodeNumber = nextPlaybackItemDetail.getEpisodeNumber().toString();
        }
        contentTitle = nextPlaybackItemDetail.getTitle();
        customId = nextPlaybackItemDetail.getCustomId();
        typeEnum = nextPlaybackItemDetail.getType().toString();
        // The updated fields feed a new session refresh and checkout, just like the first play.
        updateSessionAndStartPlayback();
    }


    private void setContentTitle(String contentId, BasicCheckoutModels.NMAFCheckoutDataImpl nmafCheckoutData) {
        // Episodes need an item lookup to build their title; all other types go straight to the
        // player.
        if (typeEnum.equals(ItemSummary.TypeEnum.EPISODE.toString())) {
            getEpisodeItemDetail(customId, contentId, nmafCheckoutData);
        } else {
            showPlayerFragment(contentId, nmafCheckoutData);
        }
    }

    private void getEpisodeItemDetail(String customId, String contentId, BasicCheckoutModels.NMAFCheckoutDataImpl nmafCheckoutData) {
        // The fetched detail also replaces the PlayerItem summary, so the success event tracked in
        // showPlayerFragment describes this item.
        disposables.add(playerViewModel.getNextPlaybackItem(customId)
                .compose(AppTransformersRx2.setSingleSchedulers())
                .compose(AppTransformersRx2.singleCleanUp(() -> progressBar.setVisibility(View.GONE)))
                .subscribe(itemDetail -> {
                    playerItem.setItemSummary(itemDetail);
                    setEpisodeTitle(itemDetail, contentId, nmafCheckoutData);
                }, throwable -> {
                    // A failed lookup is only logged, and playback still starts with the existing
                    // title.
                    onError(throwable, contentId, nmafCheckoutData);
                }));
    }

    private void onError(Throwable throwable, String contentId, BasicCheckoutModels.NMAFCheckoutDataImpl nmafCheckoutData) {
        AxisLogger.instance().e(throwable.getMessage());
        showPlayerFragment(contentId, nmafCheckoutData);
    }

    private void setEpisodeTitle(ItemDetail itemDetail, String contentId, BasicCheckoutModels.NMAFCheckoutDataImpl nmafCheckoutData) {
        ItemDetail seasonItem = itemDetail.getSeason();
        if (seasonItem != null && seasonItem.getShow() != null) {
            ItemDetail showItem = seasonItem.getShow();
            // Shows with more than one available season include the season number; for example, a
            // count of 2 uses the format with the season, while a count of 1 uses the one without.
            if (showItem.getAvailableSeasonCount() > 1) {
                contentTitle = getResources().getString(R.string.player_episode_title_with_season_number,
                        showItem.getTitle(),
                        seasonItem.getSeasonNumber(),
                        itemDetail.getEpisodeNumber(),
                        itemDetail.getTitle()
                );
            } else {
                contentTitle = getResources().getString(R.string.player_episode_title_without_season_number,
                        showItem.getTitle(),
                        itemDetail.getEpisodeNumber(),
                        itemDetail.getTitle()
                );
            }
        } else {
            // Without season or show data, the episode's own title is used.
            contentTitle = itemDetail.getTitle();
        }
        showPlayerFragment(contentId, nmafCheckoutData);
    }

    public void startNetworkDetection() {
        // Unlike the single reading in onCreate, this stream reports each network change while the
        // activity is started.
        networkDetector.start();
        networkDetectionSubscription = networkDetector
                .getTypeOfNetwork()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(type -> handleNetworkTypeDetected(type, false),
                        exception -> AxisLogger.instance().e("Network.detection.error", exception.getMessage()));
        // The subscription is also added to the shared disposables, so it is cleared with the rest
        // if stopNetworkDetection never runs.
        disposables.add(networkDetectionSubscription);
    }

    private void handleNetworkTypeDetected(NetworkType networkType, boolean isCalledBeforeCheckingOut) {
        AxisLogger.instance().i("Network type=" + networkType.toString());
        // A NONE reading neither fails nor starts playback; a later reading decides.
        if (networkType == NetworkType.NONE) {
            return;
        }
        boolean streamOnDataPreference = sessionManager.getStreamOnDataPreference();
        // Mobile data without the stream-on-data preference ends playback, both before checkout
        // and during playback.
        if (networkType == NetworkType.MOBILE && !streamOnDataPreference) {
            finishLogAndShowError(R.string.player_stream_on_data_error_title,
                    R.string.player_stream_on_data_error_message);
            return;
        }
        // Readings from continuous detection only enforce the mobile-data rule and never start a
        // new checkout.
        if (!isCalledBeforeCheckingOut) {
            return;
        }
        updateSessionAndStartPlayback();
    }

    public void stopNetworkDetection() {
        // The subscription is disposed and removed from the shared container only while it is
        // still live, so repeated stops do not dispose it twice.
        Optional
                .ofNullable(networkDetectionSubscription)
                .when(disposable -> !disposable.isDisposed())
                .executeIfPresent(disposable -> {
                    disposable.dispose();
                    disposables.remove(disposable);
                })
                .always(networkDetector::stop);
    }
}
