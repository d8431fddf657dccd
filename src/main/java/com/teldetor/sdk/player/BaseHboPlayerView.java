/*
 * Plays one item at a time in an abstract video view and reports its playback to analytics
 * services. preparePlay tears down any earlier player, then builds a DefaultTrackSelector, a media
 * source chosen from the URL, and an optional Widevine session manager taken from a remote license
 * URL or a locally stored key file. It then creates the ExoPlayer with those parts and attaches
 * listeners that drive the loading view, the subclass callbacks and the ConvivaSessionManager
 * calls. The track selector is shared state. getLanguageTrack reads the tracks available to each
 * renderer from it, and the change*Track methods write selection overrides back to it. Those
 * methods dereference mTrackSelector, which is assigned only in preparePlay, so they must run
 * after it.
 */
package com.teldetor.sdk.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.conviva.api.ContentMetadata;
import com.conviva.api.player.PlayerStateManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.R;
import com.teldetor.sdk.conviva.ConvivaSessionManager;
import com.teldetor.sdk.api.HboApiDelegate;
import com.teldetor.sdk.bean.PlayBackBean;
import com.teldetor.sdk.bean.TrackBean;
import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.common.Constant;
import com.teldetor.sdk.download.DownloadTrackerImpl;
import com.teldetor.sdk.listener.OnRespListener;
import com.teldetor.sdk.utils.HboSpUtils;
import com.teldetor.sdk.utils.LogUtils;
import com.teldetor.sdk.utils.NetworkUtil;
import com.onwardsmg.onwardssdk.bean.base.UserBean;
import com.onwardsmg.onwardssdk.manager.OnwardsSdk;
import com.onwardsmg.onwardssdk.updater.PlayerUpdater;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply four package-private callbacks for state changes, track lists, the back button
 * and errors. This base class owns the player lifecycle, track selection and analytics reporting,
 * and handles clicks on its own control icons.
 */
@SuppressWarnings({"WeakerAccess", "unchecked"})
abstract class BaseHboPlayerView extends PlayerView_Edit implements View.OnClickListener {

    /**
     * A view for selecting audio and subtitle language track.
     */
    private LanguageTrackView mLanguageTrackView;

    /**
     * Represents audio renderer index.
     */
    public static final int AUDIO_RENDERER_INDEX = 1;

    /**
     * Represents video renderer index.
     */
    public static final int VIDEO_RENDERER_INDEX = 0;

    /**
     * Represents subtitle renderer index.
     */
    public static final int SUBTITLE_RENDERER_INDEX = 2;

    /**
     * The instance of exoPlayer.
     */
    private SimpleExoPlayer mPlayer;

    /**
     * The text view for displaying content title.
     */
    private TextView mTvContentTitle;

    /**
     * The text view for displaying content subtitle.
     */
    private TextView mTvContentSubTitle;

    /**
     * The image view for show subtitle list.
     */
    private ImageView mIvSubtitle;

    /**
     * The image view for back btn onclick.
     */
    private ImageView mIvBack;

    /**
     * The image view for play forward onclick.
     */
    private ImageView mIvForward;

    /**
     * The image view for play rewind onclick.
     */
    private ImageView mIvRewind;

    /**
     * The track selector.
     */
    private DefaultTrackSelector mTrackSelector;

    /**
     * The loading view.
     */
    private View mLoadingView;

    /**
     * The instance of exoPlayer event listener.
     */
    private Player.EventListener mEventListener;

    /**
     * The context.
     */
    private Context mContext;

    // Created once in the constructor and kept for the view's lifetime. Each preparePlay first
    // calls destroy on it through releasePlayer and then startReport through
    // startOnwardsSdkRecord, so every playback opens a new report cycle on the same object.
    private OnwardsSdk mOnwardsSdk;

    // Fetches the language display-name maps when tracks change. releasePlayer cancels its pending
    // requests each time a playback is torn down.
    private HboApiDelegate mHboApiDelegate;



    // Tag for the LogUtils debug output. The user agent built for license requests uses its own
    // literal string, not this constant.
    private static final String TAG = "HboSdk";

    // Passes null attributes so that views created in code go through the same setup as inflated
    // ones.
    public BaseHboPlayerView(Context context) {
        this(context, null);
    }

    public BaseHboPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The server URL is read once here, so a later change to HboSdk.getElkDomain() does not
        // reach an existing view.
        mOnwardsSdk = new OnwardsSdk.Builder()
                .setDelayTime(10 * 1000).setServerUrl(HboSdk.getElkDomain()).build();
        mHboApiDelegate = new HboApiDelegate.Builder().build();
        // initView must run before initData, because initData attaches listeners to the views that
        // initView looks up. In the other order every view field would still be null and no click
        // would be wired.
        initView();
        initData();
    }

    /**
     * Creates a widevine drm session manager without a license callback, used with a key set
     * that was stored locally.
     */
    private DrmSessionManager<FrameworkMediaCrypto> buildOfflineDrmSessionManager() {
        // No license callback is given, so keys can only come from a stored key set id, which
        // createDrmSessionManager supplies through setMode. If the device does not support
        // Widevine, the exception is printed and null is returned.
        try {
            return DefaultDrmSessionManager.newWidevineInstance(null,
                    null, null, null);
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }
        return null;
    }

    // License requests go to the given url through an HTTP data source.
    private DrmSessionManager<FrameworkMediaCrypto> buildOnlineDrmSessionManager(String url) {
        DefaultHttpDataSourceFactory httpDataSourceFactory =
                new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), "HboSdk"));
        HttpMediaDrmCallback mediaDrmCallback =
                new HttpMediaDrmCallback(url, httpDataSourceFactory);
        try {
            // On UnsupportedDrmException this method returns null, and preparePlay then builds a
            // player without DRM renderers.
            return DefaultDrmSessionManager.newWidevineInstance(mediaDrmCallback, null, null, null);
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Create drm session manager,actually only for playing encrypted content,There are two ways to
     * get the key here, one is to get the key online, and the other is to get the key which is
     * requested offline locally.
     *
     * @return Instance of DrmSessionManager.
     */
    private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(PlayBackBean data) {
        // Get certificate key
        String licenseUrl = data.getLicenseLink();
        // If it is offline playback, local file is preferred
        if (DownloadTrackerImpl.getInstance().isDownloaded(Uri.parse(data.getUrl())) &&
                (new File(Constant.getPemPath(Uri.parse(data.getUrl()))).length()!=0 && new File(Constant.getPemPath(Uri.parse(data.getUrl()))).exists())){
            // A downloaded title whose key file at getPemPath exists and is not empty uses that
            // file path in place of the license link. The path does not start with "http", so the
            // offline branch below reads the key set id from it.
            licenseUrl = Constant.getPemPath(Uri.parse(data.getUrl()));
        }
        // A null URL becomes "" so the contains() check below cannot throw.
        String contentUrl = data.getUrl() == null ? "" : data.getUrl();

        // No drm session is used for hls content
        if (contentUrl.contains(".m3u8")) {
            // HLS URLs return null before the license is looked at, so they always play without a
            // session manager, even when a license link is set.
            return null;
        }
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;

        // A null or empty license leaves drmSessionManager null, and the player is built with the
        // default renderers.
        if (!TextUtils.isEmpty(licenseUrl)) {
            // If the copyright key is an http address, the authentication server will
            // process the request to return, otherwise, it is a local path to load.
            if (licenseUrl.startsWith("http")) {
                // The "http" prefix also matches "https" links.
                drmSessionManager = buildOnlineDrmSessionManager(licenseUrl);
            } else {
                drmSessionManager = buildOfflineDrmSessionManager();
                // The cast depends on newWidevineInstance returning a DefaultDrmSessionManager.
                DefaultDrmSessionManager mDefaultDrmSessionManager =
                        (DefaultDrmSessionManager) drmSessionManager;
                // A fixed-size buffer that read() fills from the start of the key file. If the
                // read fails, the exception is printed and setMode still runs with the buffer as
                // it stands.
                byte[] offlinekKeySetId = new byte[(int) (12)];
                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(licenseUrl));
                    bis.read(offlinekKeySetId, 0, offlinekKeySetId.length);
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // MODE_PLAYBACK together with a key set id makes the manager restore the stored
                // keys instead of requesting a new license.
                mDefaultDrmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK,
                        offlinekKeySetId);
            }
        }
        return drmSessionManager;
    }

    /**
     * Gets media source.If you are not sure of the type of the input URI, you can use the type
     * parameter to specify a particular type,here we specify MPEG-DASH,HLS,SS and other formats
     * through URI.
     *
     * @return Creates media source.
     */
    private MediaSource createMediaSource(String url) {
        // All three source types share the data source factory from HboSdk.
        DataSource.Factory dataSourceFactory = HboSdk.buildDataSourceFactory();
        String contentUrl = TextUtils.isEmpty(url) ? "" : url;
        // The type is chosen by a substring anywhere in the URL, not only by its ending. For
        // example, ".../a.m3u8?x=1" goes to HLS, and a URL containing both ".m3u8" and ".mpd" goes
        // to HLS because that check comes first. An empty URL falls through to the extractor
        // source with an empty Uri.
        if (contentUrl.contains(".m3u8")) {
            // hls
            return new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(contentUrl));
        } else if (contentUrl.contains(".mpd")) {
            // mpd
            return new DashMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(contentUrl));
        } else {
            // other media,e.g weba,mp3,mp4,webm,wav and so on.
            return new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(contentUrl));
        }
    }

    /**
     * There is a need to map language to another text.
     */
    private List<TrackBean> getLanguageText(List<TrackBean> allLanguageTracks,
                                            List<LanguageMapBean> languageText) {
        // Changes the passed TrackBeans in place and returns the same list. Codes are compared
        // without regard to case, and the first matching map entry wins because of the break. For
        // example, an audio track whose code is "AUDIO_en" matches a map entry coded "audio_EN". A
        // track with no match keeps the label set in getLanguageTrack.
        for (TrackBean trackBean : allLanguageTracks) {
            for (LanguageMapBean languageMapBean : languageText) {
                if (trackBean.getCode().equalsIgnoreCase(languageMapBean.getCode())) {
                    trackBean.setLanguage(languageMapBean.getLang());
                    break;
                }
            }
        }
        return allLanguageTracks;
    }


    private void initData() {
        // findViewById returns null when the layout lacks an id, so each listener is attached only
        // if its view was found. A language picked in the track view is passed straight to the
        // matching change method.
        if (mLanguageTrackView != null) {
            mLanguageTrackView
                    .setOnTrackLangSelectListener(new LanguageTrackView.onTrackLangSelectListener() {
                        @Override
                        public void onAudioLanguageSelect(final TrackBean trackBean) {
                            changeAudioLanguageTrack(trackBean);
                        }

                        @Override
                        public void onSubtitleLanguageSelect(final TrackBean trackBean) {
                            changeSubtitleLanguageTrack(trackBean);
                        }
                    });
        }

        // All four icons route to this class's onClick, which tells them apart by view id.
        if (mIvSubtitle != null) {
            mIvSubtitle.setOnClickListener(this);
        }

        if (mIvBack != null) {
            mIvBack.setOnClickListener(this);
        }

        if (mIvForward != null) {
            mIvForward.setOnClickListener(this);
        }

        if (mIvRewind != null) {
            mIvRewind.setOnClickListener(this);
        }
    }

    /**
     * Init the views needed in the layout file.
     */
    private void initView() {
        // Any lookup may return null. initData and setTitleAndSubtitle check these fields before
        // using them.
        mTvContentTitle = findViewById(R.id.tv_content_title);
        mTvContentSubTitle = findViewById(R.id.tv_content_subTitle);
        mIvSubtitle = findViewById(R.id.iv_subtitle);
        mIvBack = findViewById(R.id.iv_back);
        mIvForward = findViewById(R.id.iv_forward);
        mIvRewind = findViewById(R.id.iv_rewind);

        // Added in code rather than through the layout, and kept hidden until the subtitle icon is
        // clicked.
        mLanguageTrackView = new LanguageTrackView(getContext());
        addView(mLanguageTrackView);
        mLanguageTrackView.setVisibility(GONE);

        // Inflated with attachToRoot false and then added explicitly. Because it is added after
        // the language view, it is drawn above it.
        mLoadingView = LayoutInflater.from(getContext())
                .inflate(R.layout.loading_layout, this, false);
        addView(mLoadingView);
    }

    /**
     * Sets event listener,here will give playback event callbacks
     */
    private void setEventListener() {
        // A new listener is built for each playback. releasePlayer removes the previous one, and
        // preparePlay attaches this one to the new player.
        mEventListener = new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups,
                                        TrackSelectionArray trackSelections) {
                LogUtils.d(TAG, "onTracksChanged");
                // The three lists are read right away, while this track change is current. The map
                // request that follows is asynchronous.
                final List<TrackBean> allVideoLanguages = getVideoLanguageTrack();
                final List<TrackBean> allAudioLanguages = getAudioLanguageTrack();
                final List<TrackBean> allSubtitleLanguages = getSubtitleLanguageTrack();

                // In the reply, key 1 holds the audio map and key 2 the subtitle map. Video labels
                // are passed on unmapped.
                mHboApiDelegate.getAudioAndSubtitleLangMapText(
                        new OnRespListener<Map<Integer, List<LanguageMapBean>>>() {
                            @Override
                            public void onSuccess(Map<Integer, List<LanguageMapBean>> data) {
                                List<LanguageMapBean> audioLangMapText =  data.get(1);
                                List<LanguageMapBean> subLanguagesText =  data.get(2);

                                List<TrackBean> newAudioLanguages = getLanguageText(allAudioLanguages, audioLangMapText);
                                List<TrackBean> newSubtitleLanguages = getLanguageText(allSubtitleLanguages, subLanguagesText);

                                if (mLanguageTrackView != null) {
                                    mLanguageTrackView.setAudioLanguages(newAudioLanguages);
                                }
                                if (mLanguageTrackView != null) {
                                    mLanguageTrackView.setSubtitleLanguages(newSubtitleLanguages);
                                }
                                onTracks(mTrackSelector, allVideoLanguages,
                                        newAudioLanguages, newSubtitleLanguages);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // The subclass is told first. The reporting call after it sits in a try block so a
                // reporting exception does not escape the player callback.
                BaseHboPlayerView.this.onPlayerError(error);
                try {
                    ConvivaSessionManager.reportError(error.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LogUtils.d(TAG, "onPlayerStateChanged:" + playWhenReady + "--" + playbackState);
                // Only the buffering and ready states toggle the loading view. Idle and ended
                // leave it as it was.
                if (playbackState == Player.STATE_BUFFERING) {
                    setLoadingVisibility(true);
                } else if (playbackState == Player.STATE_READY) {
                    setLoadingVisibility(false);
                }
                // The steps run in this order: loading view, subclass callback, the reporter's
                // notifyDataChange, then the Conviva state mapping.
                BaseHboPlayerView.this.onPlayerStateChanged(playWhenReady, playbackState);

                mOnwardsSdk.notifyDataChange();

                onConvivaPlayerStateChanged(playWhenReady, playbackState);
            }
        };
    }

    /**
     * Callbacks implemented by subclasses.
     */
    abstract void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    abstract void onTracks(TrackSelector trackSelector,
        List<TrackBean> videoTracks,List<TrackBean> audioTracks,List<TrackBean> subtitleTracks);

    abstract void onBackBtnClick();

    abstract void onPlayerError(ExoPlaybackException error);

    // Maps player states to Conviva states. Buffering becomes BUFFERING, ended and idle become
    // STOPPED, and ready becomes PLAYING or PAUSED according to playWhenReady. Any other value
    // reports nothing.
    public void onConvivaPlayerStateChanged(boolean playWhenReady, int playbackState) {

        switch (playbackState) {
            case Player.STATE_BUFFERING:
                try {
                    ConvivaSessionManager.setPlayerState2(PlayerStateManager.PlayerState.BUFFERING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Player.STATE_ENDED:
                try {
                    ConvivaSessionManager.setPlayerState2(PlayerStateManager.PlayerState.STOPPED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Player.STATE_IDLE:
                try {
                    ConvivaSessionManager.setPlayerState2(PlayerStateManager.PlayerState.STOPPED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Player.STATE_READY:
                try {
                    if (playWhenReady) {
                        ContentMetadata cm = new ContentMetadata();
                        // The duration is converted from milliseconds to whole seconds, so
                        // 5,400,000 ms becomes 5400. The metadata is sent again each time the
                        // player becomes ready with play requested, for example after every seek.
                        cm.duration = (int) (getPlayer().getContentDuration() / 1000);
                        ConvivaSessionManager.updateContentMetadata2(cm);
                        ConvivaSessionManager.setPlayerState2(PlayerStateManager.PlayerState.PLAYING);
                    } else {
                        ConvivaSessionManager.setPlayerState2(PlayerStateManager.PlayerState.PAUSED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * To change the audio language track.
     */
    public void changeAudioLanguageTrack(TrackBean trackBean) {
        // Returns without change until the selector has mapped tracks, that is, before the first
        // track selection. The pair holds the group index and track index inside renderer 1's
        // groups, as recorded by getLanguageTrack.
        MappingTrackSelector.MappedTrackInfo trackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }
        TrackGroupArray trackGroups = trackInfo.getTrackGroups(1);
        DefaultTrackSelector.ParametersBuilder parametersBuilder =
                mTrackSelector.buildUponParameters();
        Pair<Integer, Integer> pair = trackBean.getPair();
        // A new override for this renderer and group array replaces the earlier one. The selector
        // applies it when setParameters is called.
        parametersBuilder.setSelectionOverride(1, trackGroups,
                new DefaultTrackSelector.SelectionOverride(pair.first, pair.second));
        mTrackSelector.setParameters(parametersBuilder);
    }

    /**
     * To change the subtitle language track.
     */
    public void changeSubtitleLanguageTrack(TrackBean trackBean) {
        MappingTrackSelector.MappedTrackInfo trackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }
        TrackGroupArray trackGroups = trackInfo.getTrackGroups(2);
        DefaultTrackSelector.ParametersBuilder parametersBuilder =
                mTrackSelector.buildUponParameters();
        Pair<Integer, Integer> pair = trackBean.getPair();
        int groupIndex = pair.first;
        int trackIndex = pair.second;
        // A pair of (-1, -1) turns subtitles off by disabling renderer 2. Any other pair first
        // enables the renderer again, so an earlier "off" choice does not hide the newly chosen
        // track.
        if (groupIndex == -1 && trackIndex == -1) {
            parametersBuilder.setRendererDisabled(2, true);
        } else {
            parametersBuilder.setRendererDisabled(2, false);
            parametersBuilder.setSelectionOverride(2, trackGroups,
                    new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex));
        }
        mTrackSelector.setParameters(parametersBuilder);
    }

    /**
     * To change the video language track.
     */
    public void changeVideoLanguageTrack(TrackBean trackBean) {
        // Video tracks are labelled by width in getLanguageTrack, so this picks a resolution in
        // the same way the audio method picks a language.
        MappingTrackSelector.MappedTrackInfo trackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }
        TrackGroupArray trackGroups = trackInfo.getTrackGroups(0);
        DefaultTrackSelector.ParametersBuilder parametersBuilder =
                mTrackSelector.buildUponParameters();
        Pair<Integer, Integer> pair = trackBean.getPair();
        parametersBuilder.setSelectionOverride(0, trackGroups,
                new DefaultTrackSelector.SelectionOverride(pair.first, pair.second));
        mTrackSelector.setParameters(parametersBuilder);
    }

    /**
     * Seeks forward, limited to the duration.
     *
     * @param second Number of seconds to skip forward.
     */
    public void forward(int second) {
        // Does nothing when no player exists.
        if (mPlayer != null) {
            long currentPosition = mPlayer.getCurrentPosition();
            long duration = mPlayer.getDuration();
            // The target is clamped to the duration. For example, a position of 95,000 ms plus 10
            // seconds gives 105,000, which is clamped to a duration of 100,000. second * 1000 is
            // computed as an int before it is added to the long.
            currentPosition += second * 1000;
            if (currentPosition > duration) {
                currentPosition = duration;
            }
            mPlayer.seekTo(currentPosition);
            // The reported seek start is the target position in milliseconds, narrowed to an int.
            int startTime = (int) currentPosition;
            try {
                ConvivaSessionManager.setSeekStart(startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the audio language information set by the player.
     *
     * @return The list of audio language track.
     */
    public List<TrackBean> getAudioLanguageTrack() {
        return getLanguageTrack(1);
    }

    /**
     * Gets language track by type.
     *
     * @param type 0 means video, 1 means audio, and 2 means subtitle.
     * @return List of language track.
     */
    public List<TrackBean> getLanguageTrack(int type) {
        // Returns an empty list, not null, when the selector has no mapped info yet.
        List<TrackBean> trackBeans = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = mTrackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            // Walks every group and track of renderer number type and keeps only tracks whose
            // support equals FORMAT_HANDLED.
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(type);
            for (int i = 0; i < trackGroups.length; i++) {
                TrackGroup trackGroup = trackGroups.get(i);
                for (int k = 0; k < trackGroup.length; k++) {
                    // get every track info
                    if (mappedTrackInfo.getTrackSupport(type, i, k) == C.FORMAT_HANDLED) {
                        TrackBean trackBean = new TrackBean();
                        // remember the index of the track
                        trackBean.setPair(Pair.create(i, k));
                        String display;
                        // Video is labelled by width, for example "1920". Audio is labelled
                        // "AUDIO_" plus the language, for example "AUDIO_en". Subtitles keep the
                        // plain language, for example "en".
                        if (type == VIDEO_RENDERER_INDEX) {
                            int width = trackGroup.getFormat(k).width;
                            display = String.valueOf(width);
                        } else {
                            display = trackGroup.getFormat(k).language;
                            if(TextUtils.isEmpty(display)){
                                // An audio or subtitle track with no language is dropped, even
                                // though its pair was already set.
                                continue;
                            }
                            if (type == AUDIO_RENDERER_INDEX) {
                                display = "AUDIO_" + display;
                            }
                        }
                        trackBean.setCode(display);
                        trackBean.setLanguage(display);
                        boolean isDefault = false;
                        int selectionFlags = trackGroup.getFormat(k).selectionFlags;

                        if (selectionFlags == Format.SELECTION_FLAG_DEFAULT) {
                            isDefault = true;
                        }
                        trackBean.setDefault(isDefault);

                        // Only neighbouring entries with equal labels are merged, and the later
                        // one replaces the earlier one together with its pair. For example, widths
                        // 1280, 1280 and 1920 give entries for the second 1280 and for 1920. Equal
                        // labels that are not next to each other both remain.
                        if(trackBeans.size() > 0
                                && trackBeans.get(trackBeans.size() - 1).getLanguage().equals(trackBean.getLanguage())){
                            trackBeans.remove(trackBeans.size() - 1);
                        }

                        trackBeans.add(trackBean);


                    }
                }
            }
        }
        return trackBeans;
    }

    /**
     * Get subtitle language information.
     */
    public List<TrackBean> getSubtitleLanguageTrack() {
        return getLanguageTrack(2);
    }

    /**
     * Get video language information.
     */
    public List<TrackBean> getVideoLanguageTrack() {
        return getLanguageTrack(0);
    }

    public boolean isPlaying() {
        // Reflects playWhenReady rather than the playback state, so it is true while buffering
        // with play requested and false when no player exists.
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    @Override
    public void onClick(View v) {
        // The subtitle icon hides the controller before showing the language view, so the two do
        // not appear at once. Forward and rewind each step 10 seconds.
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackBtnClick();
        } else if (id == R.id.iv_subtitle) {
            hideController();
            if (mLanguageTrackView != null) {
                mLanguageTrackView.setVisibility(VISIBLE);
            }
        } else if (id == R.id.iv_forward) {
            forward(10);
        } else if (id == R.id.iv_rewind) {
            rewind(10);
        }
    }

    /**
     * Start a playback.
     *
     * @param playWhenReady If playWhenReady is true, the media will begin playback
     *                      when the source has been prepared.
     * @param data        The playBackBean.
     */
    public void preparePlay(boolean playWhenReady,PlayBackBean data) {
        // A start position of 0 means preparePlay does no initial seek.
        preparePlay(playWhenReady,data,0);
    }

    /**
     * Starts reporting playback data when the network is available.
     */
    private void startOnwardsSdkRecord(PlayBackBean data) {
        // The user is read from stored preferences under "user_bean". When none is stored, a null
        // UserBean is passed to the reporter.
        UserInfo userInfo = (UserInfo) HboSpUtils.getObject("user_bean");
        UserBean userBean;
        if (userInfo != null) {
            userBean = new UserBean();
            userBean.setSessionToken(userInfo.getSessionToken());
            userBean.setTerritory(userInfo.getTerritory());
            userBean.setUserID(userInfo.getUserID());
            userBean.setSpAccountID(userInfo.getSpAccountID());
        } else {
            userBean = null;
        }
        // Reporting starts only if the network is available at this moment. If it is not, this
        // playback gets no report.
        if (getContext() != null && NetworkUtil.isNetWorkAvailable(getContext())) {
            mOnwardsSdk.startReport(mContext, data.getContentId(), data.getType(), data.getUrl(),
                    data.isOnline(), data.isFree(), userBean, new PlayerUpdater() {
                        @Override
                        public boolean getPlayWhenReady() {
                            // These callbacks read mPlayer each time they run. After release they
                            // give STATE_IDLE and position 0, because mPlayer is then null.
                            return isPlaying();
                        }

                        @Override
                        public int getPlaybackState() {
                            if (mPlayer == null) {
                                return Player.STATE_IDLE;
                            }
                            return mPlayer.getPlaybackState();
                        }

                        @Override
                        public long getPlayerPosition() {
                            if (mPlayer == null) {
                                return 0L;
                            }
                            return mPlayer.getCurrentPosition();
                        }

                        @Override
                        public void hadDestroy(long first, long second, long third, long fourth) {
                        }
                    });
            mOnwardsSdk.setPlaybackUrl(data.getUrl());
        }
    }

    /**
     * Start a playback.
     * @param playWhenReady If playWhenReady is true, the media will begin playback
     *                      when the source has been prepared.
     * @param data The PlayBackBean
     * @param startPositionMs Start position at when the player prepares play.
     */
    public void preparePlay(boolean playWhenReady, PlayBackBean data, long startPositionMs) {
        // releasePlayer cancels pending requests, detaches the old listener, releases the old
        // player, destroys the reporter and cleans up the Conviva session. This must happen before
        // any new state is built.
        releasePlayer();
        setEventListener();
        setTitleAndSubtitle(data);
        // The selector must exist before the player is created, because both factory calls take
        // it, and before any track query.
        mTrackSelector = new DefaultTrackSelector();
        // Get media source
        MediaSource mediaSource = createMediaSource(data.getUrl());
        // Get session manager,could be used to support widevine encryption
        DrmSessionManager<FrameworkMediaCrypto> drmSessionManager =
                createDrmSessionManager(data);
        // Creates exoPlayer instance
        if (drmSessionManager == null) {
            // Without a session manager, the player uses the default renderers. With one, a
            // DefaultRenderersFactory wraps it so the renderers can decrypt Widevine content.
            mPlayer = ExoPlayerFactory.newSimpleInstance(getContext(), mTrackSelector);
        } else {
            // if the media of widevine is encrypted, the drm session manager need be set
            RenderersFactory renderersFactory = new DefaultRenderersFactory(getContext(),
                    drmSessionManager);
            mPlayer = ExoPlayerFactory.newSimpleInstance(getContext(),
                    renderersFactory, mTrackSelector);
        }

        // Attaches the new player to this view so its video and controls appear.
        setPlayer(mPlayer);
        // setEventListener always assigns mEventListener, so this block runs on every preparePlay.
        if (mEventListener != null) {
            mPlayer.addListener(mEventListener);
            mPlayer.addAnalyticsListener(new AnalyticsListener() {

                @Override
                public void onDownstreamFormatChanged(EventTime eventTime, MediaSourceEventListener.MediaLoadData mediaLoadData) {
                    if (mediaLoadData != null) {
                        Format format = mediaLoadData.trackFormat;
                        if (format != null) {
                            // Only formats whose containerMimeType contains "video" are reported,
                            // for example "video/mp4". The bitrate goes from bits to kilobits per
                            // second, so 2,500,000 becomes 2500. Casting the frame rate to int
                            // truncates it, so 29.97 becomes 29.
                            int bitrate = format.bitrate;
                            String type = format.containerMimeType;
                            if (type != null && type.contains("video")) {
                                double framerate = mediaLoadData.trackFormat.frameRate;
                                try {
                                    ConvivaSessionManager.getPlayerStateManager().setBitrateKbps(bitrate / 1000);
                                    ConvivaSessionManager.getPlayerStateManager().setRenderedFrameRate((int) framerate);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

                @Override
                public void onSeekProcessed(EventTime eventTime) {
                    try {
                        // Ends the seek that setSeekStart opened in forward, rewind,
                        // seekToPosition or the initial seek in preparePlay.
                        ConvivaSessionManager.getPlayerStateManager().setPlayerSeekEnd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    try {
                        ConvivaSessionManager.getPlayerStateManager().setVideoWidth(width);
                        ConvivaSessionManager.getPlayerStateManager().setVideoHeight(height);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Prepare play
        mPlayer.prepare(mediaSource, true, false);
        // Set whether playback starts as soon as the media is ready
        mPlayer.setPlayWhenReady(playWhenReady);

        // Zero or negative start positions skip the seek and do not report a seek start.
        if(startPositionMs > 0){
            mPlayer.seekTo(startPositionMs);
            int startTime = (int) startPositionMs;
            try {
                ConvivaSessionManager.setSeekStart(startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reporting starts after the player exists, so the PlayerUpdater callbacks read the new
        // mPlayer.
        startOnwardsSdkRecord(data);

        try {
            // The Conviva session is created last. The offline flag comes from whether the
            // download tracker holds this URL.
            ConvivaSessionManager.createSession(data, DownloadTrackerImpl.getInstance().isDownloaded(Uri.parse(data.getUrl())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases player.
     */
    void releasePlayer() {
        // Every step copes with no player, so this can run before the first preparePlay.
        // mOnwardsSdk.destroy is called each time.
        if(mHboApiDelegate != null) {
            mHboApiDelegate.cancelAllRequest();
        }
        if (mEventListener != null) {
            // Must run before mPlayer is set to null, because removeEventListener does nothing
            // when there is no player.
            removeEventListener(mEventListener);
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            // Detaches the released player from the view.
            setPlayer(null);
        }

        mOnwardsSdk.destroy();

        try {
            // Exceptions from the session cleanup are printed and do not stop the release.
            ConvivaSessionManager.cleanupSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes event listener.
     */
    public void removeEventListener(Player.EventListener listener) {
        // Does nothing when no player exists.
        if (mPlayer != null) {
            mPlayer.removeListener(listener);
        }
    }

    /**
     * Seeks backward, not before the start.
     *
     * @param seconds Number of seconds to skip back.
     */
    public void rewind(int seconds) {
        // Does nothing when no player exists.
        if (mPlayer != null) {
            long currentPosition = mPlayer.getCurrentPosition();
            // The position is clamped at the start. For example, 4,000 ms minus 10 seconds gives
            // -6,000, which becomes 0.
            currentPosition -= seconds * 1000;
            if (currentPosition < 0) {
                currentPosition = 0;
            }
            mPlayer.seekTo(currentPosition);
            int startTime = (int) currentPosition;
            try {
                ConvivaSessionManager.setSeekStart(startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Jump to specified position.
     */
    public void seekToPosition(long positionMs) {
        if (mPlayer != null) {
            // The position is not clamped here. It goes to seekTo and to the seek report as given,
            // narrowed to an int for the report.
            mPlayer.seekTo(positionMs);
            int startTime = (int) positionMs;
            try {
                ConvivaSessionManager.setSeekStart(startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets loading visibility.
     */
    public void setLoadingVisibility(boolean show) {
        // mLoadingView is created in initView during construction, so it is set before any state
        // callback can reach this.
        mLoadingView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Sets play or pause.
     */
    public void setPlay(boolean play) {
        if (mPlayer != null) {
            // Does nothing when no player exists. Otherwise the change reaches
            // onPlayerStateChanged through the event listener, which updates the subclass and the
            // analytics state.
            mPlayer.setPlayWhenReady(play);
        }
    }

    private void setTitleAndSubtitle(PlayBackBean data) {
        String title = data.getTitle();
        String subTitle = data.getSubTitle();
        if (mTvContentTitle != null) {
            // A null or empty title or subtitle is shown as "", so text from the previous item
            // does not remain.
            mTvContentTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        }
        if (mTvContentSubTitle != null) {
            mTvContentSubTitle.setText(TextUtils.isEmpty(subTitle) ? "" : subTitle);
        }
    }

}
