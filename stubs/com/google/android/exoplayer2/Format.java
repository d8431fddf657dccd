// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the description of one track of a media.
package com.google.android.exoplayer2;

/**
 * Unlike ExoPlayer's Format, this stub does not override equals or hashCode, so two formats with
 * equal fields are still different objects. It also lacks fields of the library class such as
 * sampleRate, initializationData and drmInitData.
 */
public final class Format {

    public static final int NO_VALUE = -1;
    public static final int SELECTION_FLAG_DEFAULT = 1;

    public final String id;
    public final String containerMimeType;
    public final String sampleMimeType;
    public final String codecs;
    public final int bitrate;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int channelCount;
    public final int selectionFlags;
    public final String language;
    public final String label;

    private Format(String id, String label, String containerMimeType, String sampleMimeType,
                   String codecs, int bitrate, int width, int height, float frameRate,
                   int channelCount, int selectionFlags, String language) {
        this.id = id;
        this.label = label;
        this.containerMimeType = containerMimeType;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.channelCount = channelCount;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public static Format createVideoContainerFormat(String id, String label, String containerMimeType,
            String sampleMimeType, String codecs, int bitrate, int width, int height, float frameRate,
            int selectionFlags) {
        return new Format(id, label, containerMimeType, sampleMimeType, codecs, bitrate, width,
                height, frameRate, NO_VALUE, selectionFlags, null);
    }

    public static Format createAudioContainerFormat(String id, String label, String containerMimeType,
            String sampleMimeType, String codecs, int bitrate, int channelCount, int selectionFlags,
            String language) {
        return new Format(id, label, containerMimeType, sampleMimeType, codecs, bitrate, NO_VALUE,
                NO_VALUE, NO_VALUE, channelCount, selectionFlags, language);
    }

    public static Format createTextContainerFormat(String id, String label, String containerMimeType,
            String sampleMimeType, String codecs, int bitrate, int selectionFlags, String language) {
        return new Format(id, label, containerMimeType, sampleMimeType, codecs, bitrate, NO_VALUE,
                NO_VALUE, NO_VALUE, NO_VALUE, selectionFlags, language);
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + label + ", " + containerMimeType + ", " + sampleMimeType
                + ", " + codecs + ", " + bitrate + ", " + language + ", [" + width + ", " + height
                + ", " + frameRate + "], [" + channelCount + "])";
    }
}
