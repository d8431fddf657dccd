package com.obmemex.nowtv.nmaf.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.obmemex.nowtv.nmaf.CastVideoProvider;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import java.util.ArrayList;

public class NMAFMediaPlayerUIFragment2 extends Fragment implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener,
        ViewTreeObserver.OnWindowFocusChangeListener,
        RemoteMediaClient.Listener {
    private static final String TAG;
    private SessionManager mSessionManager;
    private boolean playbackEnded;
    private RemoteMediaClient remoteMediaClient;
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem[] subtitleConfigItems;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTrackInfos;
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem currentSubtitle;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo currentTrack;
    private boolean isCasting;

    /**
     * Builds the cast track list (subtitles, audio, bitrate) and the MediaInfo, then loads it on
     * the remote client starting at bookmark. If there is no remote client, or the load fails, the
     * player falls back to local mode.
     */
    private void remotePlayerLoadVideo(String url, String title, String desc, String thumbnail, long bookmark, String subtitleUrl, boolean idEncrypted) {
        Log.d("remotePlayerLoadVideo", "bookmark:" + bookmark);
        ArrayList<MediaTrack> mediaTracks = new ArrayList<>();
        ArrayList<Long> activeTrackIds = new ArrayList<>();

        String userLanguage = NMAFLanguageUtils.getSharedInstance().getLanguage();

        // subtitle; index 0 is the "off" track, the rest map to subtitleConfigItems[i - 1]
        if (!Utils.isArrayEmpty(subtitleConfigItems)) {
            // Uses <= because the extra "off" track at index 0 makes length + 1 tracks. For
            // example, 3 config items give ids 0 to 3.
            for (int i = 0; i <= subtitleConfigItems.length; i++) {
                MediaTrack track;
                if (i == 0) {
                    track = CastVideoProvider.buildTrack(
                            0L,
                            "text",
                            "subtitle",
                            tryGetString(R.string.subtitle_off),
                            "",
                            tryGetString(R.string.subtitle_off),
                            tryGetString(R.string.subtitle_off)
                    );
                } else {
                    track = CastVideoProvider.buildTrack(
                            i,
                            "text",
                            "subtitle",
                            subtitleConfigItems[i - 1].url,
                            "",
                            subtitleConfigItems[i - 1].code,
                            subtitleConfigItems[i - 1].code
                    );
                }

                mediaTracks.add(track);

                // current activated subtitle
                if (i == 0 && currentSubtitle == null) {
                    activeTrackIds.add(track.getId());
                } else if (i > 0 && currentSubtitle != null) {
                    // Matching is by code, so items sharing the selected code all become active.
                    if (subtitleConfigItems[i - 1].code.equals(currentSubtitle.code)) {
                        activeTrackIds.add(track.getId());
                    }
                }
            }
        }

        // audio
        if (!Utils.isArrayEmpty(audioTrackInfos)) {
            // Audio ids are the array indices, starting at 0.
            for (int i = 0; i < audioTrackInfos.length; i++) {
                MediaTrack track = CastVideoProvider.buildTrack(
                        i,
                        "audio",
                        null,
                        audioTrackInfos[i].code,
                        "application/x-mpegurl",
                        audioTrackInfos[i].displayName,
                        audioTrackInfos[i].code
                );

                mediaTracks.add(track);

                // current activated audio track
                if (currentTrack != null) {
                    if (audioTrackInfos[i].code.equals(currentTrack.code)) {
                        activeTrackIds.add(track.getId());
                    }
                }
            }
        }

        // bitrate
        MediaTrack highBitrate = CastVideoProvider.buildTrack(0L, "bitrate", null, "" + NMAFMediaPlayerUIHelper.getHighBitrate(), "", tryGetString(R.string.high), userLanguage);
        // Only the high bitrate comes from the helper. The medium option is fixed at 960000.
        MediaTrack mediumBitrate = CastVideoProvider.buildTrack(1L, "bitrate", null, "960000", "", tryGetString(R.string.medium), userLanguage);
        mediaTracks.add(highBitrate);
        mediaTracks.add(mediumBitrate);

        MediaInfo mediaInfo = CastVideoProvider.buildMediaInfo(
                url,
                title,
                desc,
                thumbnail,
                getCurrentItemType().name(),
                "",
                0L,
                bookmark,
                mediaTracks,
                subtitleUrl,
                idEncrypted
        );

        // MediaLoadOptions takes a primitive long[], so the boxed list is copied here.
        long[] tracks = new long[activeTrackIds.size()];
        for (int i = 0; i < activeTrackIds.size(); i++) {
            tracks[i] = activeTrackIds.get(i);
        }

        // Without a remote client there is nothing to cast to, so playback stays local.
        if (getRemoteMediaClient() == null) {
            setMode(PlayerMode.Local);
        } else {
            // The listener is added before load so status updates for this load reach the
            // fragment.
            remoteMediaClient.addListener(this);
            PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteMediaClient.load(
                    mediaInfo,
                    new MediaLoadOptions.Builder()
                            .setActiveTrackIds(tracks)
                            .setPlayPosition(bookmark)
                            .setAutoplay(!playbackEnded)
                            .build()
            );

            result.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    Log.i(TAG, "onResult: " + mediaChannelResult.getStatus());
                    if (mediaChannelResult.getStatus().isSuccess()) {
                        // isCasting is set only on a successful load. A failed load leaves it
                        // unchanged and returns to local mode.
                        isCasting = true;
                        setMode(PlayerMode.Remote);
                        applyAnimation(true, true);
                    } else {
                        setMode(PlayerMode.Local);
                    }

                }
            });
        }
    }

    private boolean isCastConnected() {
        // The checks run in order, so a null manager or session short-circuits before isConnected
        // is called.
        return mSessionManager != null && mSessionManager.getCurrentCastSession() != null && mSessionManager.getCurrentCastSession().isConnected();
    }

}
