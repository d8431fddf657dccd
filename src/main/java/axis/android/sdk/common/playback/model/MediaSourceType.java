package axis.android.sdk.common.playback.model;

/**
 * Where the media of a {@link PlaybackMediaMeta} is played from.
 */
public enum MediaSourceType {
    FILE
}
