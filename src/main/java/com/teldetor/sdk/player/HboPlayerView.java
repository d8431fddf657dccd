/*
 * Drives the partner player on top of BaseHboPlayerView. playContent first looks in the database
 * for a completed download and plays it from its saved position; otherwise it chains episode
 * detail, then the parental check when saved settings exist, then the playback URL, each success
 * calling the next step and each failure going to onAPIError. playLive builds its bean straight
 * from the channel response. Every path ends in play, which records the bean, resets the started
 * flag, may show the advisory slate and prepares the base player. release saves an offline
 * position, cancels requests and queued tasks, and tears the player down.
 */
package com.teldetor.sdk.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.R;
import com.teldetor.sdk.bean.PlayBackBean;
import com.teldetor.sdk.bean.TrackBean;
import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.LiveResp;
import com.teldetor.sdk.bean.response.ParentalControlResp;
import com.teldetor.sdk.bean.response.PlaybackUrlBean;
import com.teldetor.sdk.download.DbUtils;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.api.HboApiDelegate;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.utils.HboSpUtils;
import com.teldetor.sdk.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The partner player. playContent plays a title, from its download when there is a completed one,
 * and otherwise online after the parental control check; playLive plays a live channel. The app
 * follows playback through its {@link HboPlayViewCallback}.
 */
public class HboPlayerView extends BaseHboPlayerView {
    private static final String TAG = "HboPlayerView";
    /**
     * The slate stays up for 5000 ms, five seconds, before the delayed hideSlate removes it.
     */
    private static final long SLATE_DURATION_MS = 5000L;

    /**
     * What the app hears from the player; every method but onNeedPin does nothing unless overridden.
     */
    public static class HboPlayViewCallback {
        /**
         * Filled in by setHboPlayViewCallback; the default onNeedPin takes its dialog context from
         * it.
         */
        private HboPlayerView mPlayerView;

        public void onBackBtnClick() {
        }

        /**
         * The title is above the user's parental control level: by default the PIN is asked over
         * the player and handed to the PIN callback, which starts playback when it is right; a
         * wrong one is refused and may be entered again.
         */
        public void onNeedPin(ContentBean bean, ParentalControlResp parentalControl, final PINCallback pinCallback) {
            final EditText pin = new EditText(mPlayerView.getContext());
            // Numeric password input, so the PIN is masked as it is typed.
            pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            final AlertDialog dialog = new AlertDialog.Builder(mPlayerView.getContext()).setTitle(R.string.teldetor_enter_pin)
                    .setView(pin).setPositiveButton(android.R.string.ok, null).show();
            // The OK listener is replaced after show(), so a click no longer dismisses the dialog
            // by itself; it closes only when the PIN callback accepts.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (pinCallback.onPinEntered(pin.getText().toString())) {
                    dialog.dismiss();
                } else {
                    pin.setText("");
                    pin.setError(mPlayerView.getContext().getString(R.string.error_invalid_pin));
                }
            });
        }

        /**
         * Whether the advisory slate of the title is shown over the start of playback.
         */
        public boolean isShowSlate(PlayBackBean bean) {
            // Off by default; play consults this before each playback.
            return false;
        }

        /**
         * Playback of the title has become ready for the first time.
         */
        public void onStartPlay(PlayBackBean playBackBean) {
        }

        /**
         * Forwarded on every state change, before the view's own first-ready check.
         */
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        /**
         * A partner API call that playback needs has failed.
         */
        public void onAPIError(Throwable throwable) {
        }

        public void onPlayerError(ExoPlaybackException exception) {
        }
    }

    public interface PINCallback {
        /**
         * @return whether the PIN was right; playback starts when it is
         */
        boolean onPinEntered(String pin);
    }

    /**
     * Main-looper handler: it posts the slate onto the UI thread and times its removal, and
     * release clears everything queued on it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One delegate per view; release cancels all of its outstanding requests.
     */
    private final HboApiDelegate mApiDelegate = new HboApiDelegate.Builder().build();
    /**
     * Never null: it starts as a do-nothing callback, and setHboPlayViewCallback swaps in a fresh
     * default when given null.
     */
    private HboPlayViewCallback mCallback = new HboPlayViewCallback();
    /**
     * The bean being played: set by play, cleared by release, and read by the state handler and by
     * release's offline save.
     */
    private PlayBackBean mPlayBackBean;
    /**
     * Whether onStartPlay has fired for the current bean; play resets it so each new title reports
     * its first ready state once.
     */
    private boolean mStarted;
    /**
     * The slate image while it is shown, otherwise null.
     */
    private ImageView mSlateView;

    public HboPlayerView(Context context) {
        this(context, null);
    }

    public HboPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHboPlayViewCallback(HboPlayViewCallback callback) {
        // The callback is bound to this view so that its default PIN dialog has a context.
        mCallback = callback == null ? new HboPlayViewCallback() : callback;
        mCallback.mPlayerView = this;
    }

    /**
     * Plays a title by its content id.
     */
    public void playContent(final String contentId) {
        // A completed download wins over the network: it plays from its saved continue-watch time,
        // and no API call or parental check is made.
        DownloadTaskBean downloaded = DbUtils.findCompleteTasksByContentId(contentId);
        if (downloaded != null) {
            play(toPlayBackBean(downloaded), downloaded.getLastContinueWatchTime());
            return;
        }
        // Credentials are read once and captured, so every call in the chain uses the same values.
        final String sessionToken = getSessionToken();
        final String channelPartnerId = getChannelPartnerId();
        mApiDelegate.getEpisodeDetail(contentId, sessionToken, channelPartnerId, "0", "en",
                new OnRespListener<ContentBean>() {
                    @Override
                    public void onSuccess(ContentBean contentBean) {
                        // The detail response starts the chain: parental check, then playback URL.
                        checkParentalControl(contentBean, sessionToken, channelPartnerId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG, "content detail failed: " + e.getMessage());
                        // Each step in the chain reports its own failure here and stops; nothing
                        // is played.
                        mCallback.onAPIError(e);
                    }
                });
    }

    /**
     * Plays a live channel.
     */
    public void playLive(final String channelId, String sessionToken, String channelPartnerId, String lang) {
        // Live needs no detail or parental step, because the channel response already carries the
        // stream and license URLs.
        mApiDelegate.getLiveByChannelId(sessionToken, channelPartnerId, lang, channelId,
                new OnRespListener<LiveResp.ResultsBean>() {
                    @Override
                    public void onSuccess(LiveResp.ResultsBean live) {
                        PlayBackBean bean = new PlayBackBean();
                        // The channel id doubles as the content id.
                        bean.setContentId(channelId);
                        bean.setTitle(live.getTitle());
                        bean.setThumbnail(live.getThumbnail());
                        bean.setUrl(live.getUrl());
                        bean.setLicenseLink(live.getLicenseUrl());
                        bean.setType("live");
                        bean.setHboLive(true);
                        play(bean, 0L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG, "live channel failed: " + e.getMessage());
                        mCallback.onAPIError(e);
                    }
                });
    }

    /**
     * Saves the position of a downloaded title, then stops everything this view started; it can be
     * called with nothing playing.
     */
    public void release() {
        // Where a download was left offline is sent when the app next comes back online.
        DownloadTaskBean downloaded = mPlayBackBean == null || mPlayBackBean.isOnline() || getPlayer() == null
                ? null : DbUtils.findCompleteTasksByContentId(mPlayBackBean.getContentId());
        // Null means online playback, nothing played, no player, or no completed task for the id,
        // and then nothing is saved.
        if (downloaded != null) {
            // The position is read here, before releasePlayer below takes the player away.
            downloaded.setLastContinueWatchTime(getPlayer().getCurrentPosition());
            // The flag marks the saved position as still to be sent.
            downloaded.setNeedSendContinueWatch(true);
            DbUtils.updateDownloadTask(downloaded);
        }
        mApiDelegate.cancelAllRequest();
        // Drops queued slate posts and the timed hide, so neither runs after release.
        mMainHandler.removeCallbacksAndMessages(null);
        hideSlate();
        releasePlayer();
        // Cleared last, so a second release saves nothing and later state changes report no start.
        mPlayBackBean = null;
    }

    private void checkParentalControl(final ContentBean contentBean, final String sessionToken,
                                      final String channelPartnerId) {
        // Null when no settings are saved or they can no longer be deserialised; the check is then
        // skipped and the URL is requested directly.
        final ParentalControlResp parentalControl = (ParentalControlResp) HboSpUtils.getObject("parental_controls");
        if (parentalControl == null) {
            requestPlaybackUrl(contentBean, sessionToken, channelPartnerId);
            return;
        }
        // The delegate weighs the title's rating against the saved settings and answers whether a
        // PIN is needed.
        mApiDelegate.isNeedParentalControl(contentBean.getRating(), parentalControl, new OnRespListener<Boolean>() {
            @Override
            public void onSuccess(Boolean needPin) {
                if (!needPin) {
                    requestPlaybackUrl(contentBean, sessionToken, channelPartnerId);
                    return;
                }
                mCallback.onNeedPin(contentBean, parentalControl, new PINCallback() {
                    @Override
                    public boolean onPinEntered(String pin) {
                        String correctPin = parentalControl.getParentalControlPIN();
                        // Exact string comparison with the saved PIN: for example a saved 1234
                        // accepts 1234 but not 01234.
                        boolean right = !TextUtils.isEmpty(pin) && pin.equals(correctPin);
                        if (right) {
                            // A right PIN starts the URL request before returning true, so the
                            // request is under way before the dialog closes.
                            requestPlaybackUrl(contentBean, sessionToken, channelPartnerId);
                        }
                        return right;
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG, "parental control failed: " + e.getMessage());
                mCallback.onAPIError(e);
            }
        });
    }

    private void requestPlaybackUrl(final ContentBean contentBean, String sessionToken, String channelPartnerId) {
        // The bean is built from both responses: descriptive fields from the content detail, and
        // the stream, backup and license URLs and advisory image from the playback response.
        mApiDelegate.getPlaybackUrl(sessionToken, channelPartnerId, "0", contentBean.getContentId(),
                new OnRespListener<PlaybackUrlBean>() {
                    @Override
                    public void onSuccess(PlaybackUrlBean playbackUrl) {
                        PlayBackBean bean = new PlayBackBean();
                        bean.setContentId(contentBean.getContentId());
                        bean.setType(contentBean.getContentType());
                        bean.setSeriesId(contentBean.getTvseriesId());
                        bean.setSeason(contentBean.getSeasonNumber());
                        bean.setEpisodeNumber(contentBean.getEpisodeNumber());
                        // English title from the metadata; null metadata leaves the title null.
                        bean.setTitle(contentBean.getMetadata() == null ? null : contentBean.getMetadata().getTitle("ENG"));
                        bean.setGenre(contentBean.getGenre());
                        bean.setRating(contentBean.getRating());
                        bean.setThumbnail(contentBean.getThumbnail());
                        // Online playback starts at 0 with the duration from the detail.
                        bean.setPositionAndDuration(0L, contentBean.getDuration());
                        bean.setUrl(playbackUrl.getPlaybackURL());
                        bean.setBackupUrl(playbackUrl.getBackupURL());
                        // Only the Widevine license is used; with no license block the link stays
                        // null.
                        bean.setLicenseLink(playbackUrl.getLicenseURLs() == null ? null : playbackUrl.getLicenseURLs().getWidevine());
                        bean.setAdvisoryImage(playbackUrl.getAdvisoryThemeUrl());
                        // Content type promo marks the title as a trailer.
                        bean.setTrailer("promo".equals(contentBean.getContentType()));
                        play(bean, 0L);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG, "playback url failed: " + e.getMessage());
                        mCallback.onAPIError(e);
                    }
                });
    }

    /**
     * Copies a downloaded task into a play bean; setOnline(false) is what later lets release save
     * its position.
     */
    private PlayBackBean toPlayBackBean(DownloadTaskBean taskBean) {
        PlayBackBean bean = new PlayBackBean();
        bean.setContentId(taskBean.getContentId());
        bean.setType(taskBean.getContentType());
        bean.setSeriesId(taskBean.getSeriesContentId());
        bean.setSeason(taskBean.getSeasonNumber());
        bean.setEpisodeNumber(taskBean.getEpisodeNumber());
        bean.setTitle(taskBean.getEpisodeTitle("ENG"));
        bean.setGenre(taskBean.getGenre());
        bean.setRating(taskBean.getRating());
        bean.setThumbnail(taskBean.getThumbnail());
        // The position comes from the saved continue-watch time, the same value playContent passes
        // as the start position.
        bean.setPositionAndDuration(taskBean.getLastContinueWatchTime(), taskBean.getDuration());
        bean.setUrl(taskBean.getUrl());
        bean.setLicenseLink(taskBean.getLicenseLink());
        bean.setAdvisoryImage(taskBean.getAdvisoryImage());
        bean.setOnline(false);
        return bean;
    }

    /**
     * Common end of every playback path; the bean is recorded before preparing, so state changes
     * can report it.
     */
    private void play(PlayBackBean bean, long startPositionMs) {
        mPlayBackBean = bean;
        mStarted = false;
        if (mCallback.isShowSlate(bean)) {
            // The slate is fetched on its own thread while the player prepares, so it may appear
            // after playback has begun.
            showSlate(bean.getAdvisoryImage());
        }
        preparePlay(true, bean, startPositionMs);
    }

    /**
     * Shows the advisory image over the player for a few seconds.
     */
    private void showSlate(final String imageUrl) {
        // With no image URL there is no slate.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Network reads cannot run on the Android main thread, so the image is fetched here and
        // only the view work is posted back.
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // disconnect runs whether or not the read worked; try-with-resources closes
                    // the stream first.
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "slate failed: " + e.getMessage());
                // A failed fetch is reported from this slate thread like an API error, and
                // playback carries on without a slate.
                mCallback.onAPIError(e);
            }
            final Bitmap slate = bitmap;
            // decodeStream gives null for data that is not an image, which also skips the slate.
            if (slate != null) {
                mMainHandler.post(() -> {
                    // Removes any slate still shown from an earlier title, so two never stack.
                    hideSlate();
                    mSlateView = new ImageView(getContext());
                    mSlateView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mSlateView.setImageBitmap(slate);
                    addView(mSlateView);
                    // The timed hide is queued on the same handler, so release's
                    // removeCallbacksAndMessages cancels it.
                    mMainHandler.postDelayed(this::hideSlate, SLATE_DURATION_MS);
                });
            }
        }, "PartnerSlate").start();
    }

    private void hideSlate() {
        // Does nothing when no slate is up, so both release and the timer may call it.
        if (mSlateView != null) {
            removeView(mSlateView);
            mSlateView = null;
        }
    }

    private static String getSessionToken() {
        // The SDK's in-memory token wins; otherwise the saved user's token is used, and null when
        // neither exists.
        if (!TextUtils.isEmpty(HboSdk.mSessionToken)) {
            return HboSdk.mSessionToken;
        }
        UserInfo userInfo = (UserInfo) HboSpUtils.getObject("user_bean");
        return userInfo == null ? null : userInfo.getSessionToken();
    }

    private static String getChannelPartnerId() {
        // Same order as getSessionToken: the SDK's static id first, then the saved user's id.
        if (!TextUtils.isEmpty(HboSdk.mChannelPartnerID)) {
            return HboSdk.mChannelPartnerID;
        }
        UserInfo userInfo = (UserInfo) HboSpUtils.getObject("user_bean");
        return userInfo == null ? null : userInfo.getChannelPartnerID();
    }

    @Override
    void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        mCallback.onPlayerStateChanged(playWhenReady, playbackState);
        // onStartPlay fires once per play: on the first STATE_READY after play resets mStarted,
        // not on later returns to ready. After release the null bean blocks it.
        if (playbackState == Player.STATE_READY && !mStarted && mPlayBackBean != null) {
            mStarted = true;
            mCallback.onStartPlay(mPlayBackBean);
        }
    }

    @Override
    void onTracks(TrackSelector trackSelector, List<TrackBean> videoTracks, List<TrackBean> audioTracks,
                  List<TrackBean> subtitleTracks) {
        // The tracks are only logged; none is selected here.
        LogUtils.d(TAG, "tracks: " + audioTracks.size() + " audio, " + subtitleTracks.size() + " subtitle");
    }

    @Override
    void onBackBtnClick() {
        // Forwarded unchanged to the app.
        mCallback.onBackBtnClick();
    }

    @Override
    void onPlayerError(ExoPlaybackException error) {
        LogUtils.d(TAG, "player error: " + error.getMessage());
        // Logged first, then handed to the app.
        mCallback.onPlayerError(error);
    }
}
