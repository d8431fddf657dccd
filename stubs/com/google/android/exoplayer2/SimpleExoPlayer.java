// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the player. It decodes and renders nothing: prepare() loads the media source off the main
// thread (for HLS/DASH/SS this fetches the manifest over HTTP, which gives the duration and the
// tracks), then the player runs a playback clock on its looper and moves through
// STATE_BUFFERING -> STATE_READY -> STATE_ENDED, calling its listeners as ExoPlayer does
// (state changes, tracks, errors, seeks, downstream format and video size).
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Unlike ExoPlayer, which moves its position by what its renderers play, this stub runs a
 * wall-clock position anchored in positionMs and clockBaseRealtimeMs, reaches ENDED by a timer,
 * and never stalls in BUFFERING once the media source has loaded.
 */
public class SimpleExoPlayer implements Player {

    private final Handler handler;
    private final int[] rendererTrackTypes;
    private final TrackSelector trackSelector;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    /** Raised by each prepare and by release, so results of an older load are dropped. */
    private int loadGeneration;
    private MediaInfo mediaInfo;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray trackSelections;

    /** The playback position at clockBaseRealtimeMs; the clock runs while READY and playing. */
    private long positionMs;
    private long clockBaseRealtimeMs;
    private boolean seekPending;

    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            anchorClock();
            positionMs = mediaInfo.durationMs;
            setPlaybackState(STATE_ENDED);
        }
    };

    private final Runnable seekDone = new Runnable() {
        @Override
        public void run() {
            if (playbackState == STATE_BUFFERING && mediaInfo != null) {
                reportDownstreamFormats();
                setPlaybackState(STATE_READY);
            }
        }
    };

    SimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
        this.rendererTrackTypes = renderersFactory instanceof DefaultRenderersFactory
                ? ((DefaultRenderersFactory) renderersFactory).rendererTrackTypes()
                : new DefaultRenderersFactory(context).rendererTrackTypes();
        this.trackSelector = trackSelector;
        this.trackSelections = new TrackSelectionArray(new TrackSelection[rendererTrackTypes.length]);
        trackSelector.init(new TrackSelector.InvalidationListener() {
            @Override
            public void onTrackSelectionsInvalidated() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && mediaInfo != null) {
                            selectTracks(false);
                        }
                    }
                });
            }
        });
    }

    // ---- listeners

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    // ---- playback

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        final int generation = ++loadGeneration;
        handler.removeCallbacks(endOfMedia);
        handler.removeCallbacks(seekDone);
        anchorClock();
        if (resetPosition) {
            positionMs = 0;
            seekPending = false;
        }
        if (resetState) {
            mediaInfo = null;
            if (trackGroups.length > 0) {
                trackGroups = TrackGroupArray.EMPTY;
                trackSelections = new TrackSelectionArray(new TrackSelection[rendererTrackTypes.length]);
                for (EventListener listener : listeners) {
                    listener.onTracksChanged(trackGroups, trackSelections);
                }
            }
        }
        mediaInfo = null;
        setPlaybackState(STATE_BUFFERING);
        final MediaSource source = mediaSource;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MediaInfo info = source.load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == loadGeneration && !released) {
                                onSourceLoaded(info);
                            }
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == loadGeneration && !released) {
                                onSourceError(e instanceof IOException
                                        ? ExoPlaybackException.createForSource((IOException) e)
                                        : ExoPlaybackException.createForUnexpected((RuntimeException) e));
                            }
                        }
                    });
                }
            }
        }, "ExoPlayer:SourceLoader");
        loader.setDaemon(true);
        loader.start();
    }

    private void onSourceLoaded(MediaInfo info) {
        mediaInfo = info;
        trackGroups = info.firstPeriodTrackGroups();
        selectTracks(true);
        positionMs = clampToDuration(positionMs);
        clockBaseRealtimeMs = SystemClock.elapsedRealtime();
        if (seekPending) {
            seekPending = false;
            notifySeekProcessed();
        }
        reportDownstreamFormats();
        reportVideoSize();
        setPlaybackState(STATE_READY);
    }

    private void onSourceError(ExoPlaybackException error) {
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        anchorClock();
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        anchorClock();
        this.playWhenReady = playWhenReady;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        scheduleEndOfMedia();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long seekPositionMs) {
        if (released) {
            return;
        }
        anchorClock();
        if (mediaInfo == null) {
            // Not prepared yet: the seek is processed once the media is loaded.
            positionMs = Math.max(0, seekPositionMs);
            seekPending = playbackState == STATE_BUFFERING;
            return;
        }
        positionMs = clampToDuration(seekPositionMs);
        handler.removeCallbacks(seekDone);
        if (playbackState == STATE_READY || playbackState == STATE_ENDED
                || playbackState == STATE_BUFFERING) {
            setPlaybackState(STATE_BUFFERING);
            // Only AnalyticsListeners hear of the seek here; ExoPlayer also calls
            // EventListener.onSeekProcessed and onPositionDiscontinuity, which this stub's
            // EventListener does not declare.
            notifySeekProcessed();
            // The seek completes on the next handler turn with no loading, so BUFFERING lasts one
            // message; in ExoPlayer it lasts until media at the new position is buffered.
            handler.post(seekDone);
        } else {
            notifySeekProcessed();
        }
    }

    @Override
    public void release() {
        released = true;
        loadGeneration++;
        anchorClock();
        handler.removeCallbacksAndMessages(null);
        trackSelector.init(null);
        playbackState = STATE_IDLE;
        mediaInfo = null;
        listeners.clear();
        analyticsListeners.clear();
    }

    // ---- position

    @Override
    public long getDuration() {
        return mediaInfo == null ? C.TIME_UNSET : mediaInfo.durationMs;
    }

    @Override
    public long getContentDuration() {
        return getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (!isClockRunning()) {
            return positionMs;
        }
        // Elapsed realtime since the anchor is added one to one, with no playback speed or
        // rendering to slow it, unlike ExoPlayer's media clock.
        long position = positionMs + (SystemClock.elapsedRealtime() - clockBaseRealtimeMs);
        return mediaInfo != null && !mediaInfo.isLive ? clampToDuration(position) : position;
    }

    private boolean isClockRunning() {
        return playbackState == STATE_READY && playWhenReady && !released;
    }

    private void anchorClock() {
        positionMs = getCurrentPosition();
        clockBaseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private long clampToDuration(long position) {
        long duration = getDuration();
        if (duration != C.TIME_UNSET && mediaInfo != null && !mediaInfo.isLive) {
            position = Math.min(position, duration);
        }
        return Math.max(0, position);
    }

    private void scheduleEndOfMedia() {
        handler.removeCallbacks(endOfMedia);
        if (isClockRunning() && mediaInfo != null && !mediaInfo.isLive
                && mediaInfo.durationMs != C.TIME_UNSET) {
            // ENDED comes from a timer set to the remaining duration, not from renderers reporting
            // the end of their streams as in ExoPlayer.
            handler.postDelayed(endOfMedia, Math.max(0, mediaInfo.durationMs - positionMs));
        }
    }

    private void setPlaybackState(int state) {
        anchorClock();
        if (playbackState != state) {
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
        scheduleEndOfMedia();
    }

    // ---- tracks

    @Override
    public int getRendererCount() {
        return rendererTrackTypes.length;
    }

    @Override
    public int getRendererType(int index) {
        return rendererTrackTypes[index];
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    private void selectTracks(boolean newTrackGroups) {
        TrackSelectionArray selections = trackSelector.selectTracks(rendererTrackTypes, trackGroups);
        if (!newTrackGroups && sameSelections(trackSelections, selections)) {
            return;
        }
        trackSelections = selections;
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, trackSelections);
        }
        if (!newTrackGroups && playbackState == STATE_READY) {
            reportDownstreamFormats();
            reportVideoSize();
        }
    }

    private static boolean sameSelections(TrackSelectionArray a, TrackSelectionArray b) {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            TrackSelection x = a.get(i);
            TrackSelection y = b.get(i);
            if (x == null || y == null) {
                if (x != y) {
                    return false;
                }
            } else if (x.getTrackGroup() != y.getTrackGroup()
                    || x.getSelectedIndexInTrackGroup() != y.getSelectedIndexInTrackGroup()) {
                return false;
            }
        }
        return true;
    }

    private Format selectedFormat(int trackType) {
        for (int i = 0; i < rendererTrackTypes.length; i++) {
            if (rendererTrackTypes[i] == trackType && trackSelections.get(i) != null) {
                return trackSelections.get(i).getSelectedFormat();
            }
        }
        return null;
    }

    // ---- analytics

    private AnalyticsListener.EventTime eventTime() {
        long position = getCurrentPosition();
        // Event and current positions are the same value here, and the timeline, window and period
        // fields of ExoPlayer's EventTime are absent.
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), position, position);
    }

    private void reportDownstreamFormats() {
        int[] types = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};
        for (int type : types) {
            Format format = selectedFormat(type);
            if (format == null) {
                continue;
            }
            long position = getCurrentPosition();
            MediaSourceEventListener.MediaLoadData data =
                    new MediaSourceEventListener.MediaLoadData(type, format, position, C.TIME_UNSET);
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDownstreamFormatChanged(eventTime(), data);
            }
        }
    }

    private void reportVideoSize() {
        Format format = selectedFormat(C.TRACK_TYPE_VIDEO);
        if (format == null || format.width <= 0 || format.height <= 0) {
            return;
        }
        for (AnalyticsListener listener : analyticsListeners) {
            // Rotation 0 and pixel aspect ratio 1 are fixed here, whereas ExoPlayer reports the
            // video's own unapplied rotation and pixel width-height ratio.
            listener.onVideoSizeChanged(eventTime(), format.width, format.height, 0, 1f);
        }
    }

    private void notifySeekProcessed() {
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onSeekProcessed(eventTime());
        }
    }
}
