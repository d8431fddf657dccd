// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// names a track from its format: resolution and bitrate for video, language, channels and
// bitrate for audio, language for text. (The library's own string resources are not part of
// this build, so the words are the library's English ones.)
package com.google.android.exoplayer2.ui;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

/**
 * Builds a display name from the format's fields by track kind, falling back to the label and then
 * to a fixed word.
 */
public class DefaultTrackNameProvider implements TrackNameProvider {

    private final Resources resources;

    public DefaultTrackNameProvider(Resources resources) {
        this.resources = resources;
    }

    @Override
    public String getTrackName(Format format) {
        String trackName;
        String mime = format.sampleMimeType != null ? format.sampleMimeType : format.containerMimeType;
        // The kind comes only from the MIME prefix; the library also infers it from the codecs,
        // the dimensions or the channel count and sample rate.
        if (mime != null && mime.startsWith("video/")) {
            trackName = joinWithSeparator(buildResolutionString(format), buildBitrateString(format));
        } else if (mime != null && mime.startsWith("audio/")) {
            trackName = joinWithSeparator(buildLanguageString(format),
                    buildAudioChannelString(format), buildBitrateString(format));
        } else {
            trackName = buildLanguageString(format);
        }
        if (trackName.length() == 0 && !TextUtils.isEmpty(format.label)) {
            trackName = format.label;
        }
        return trackName.length() == 0 ? "Unknown" : trackName;
    }

    private String buildResolutionString(Format format) {
        return format.width == Format.NO_VALUE || format.height == Format.NO_VALUE
                ? "" : format.width + " \u00D7 " + format.height;
    }

    private String buildBitrateString(Format format) {
        return format.bitrate == Format.NO_VALUE
                ? "" : String.format(Locale.US, "%.2f Mbps", format.bitrate / 1000000f);
    }

    private String buildAudioChannelString(Format format) {
        int channelCount = format.channelCount;
        if (channelCount == Format.NO_VALUE || channelCount < 1) {
            return "";
        }
        switch (channelCount) {
            case 1:
                return "Mono";
            case 2:
                return "Stereo";
            case 6:
            case 7:
                return "Surround 5.1";
            case 8:
                return "Surround 7.1";
            default:
                return "Surround";
        }
    }

    private String buildLanguageString(Format format) {
        String language = format.language;
        return TextUtils.isEmpty(language) || "und".equals(language)
                ? "" : buildLocale(language).getDisplayLanguage();
    }

    private Locale buildLocale(String language) {
        return Locale.forLanguageTag(language);
    }

    private String joinWithSeparator(String... items) {
        String itemList = "";
        for (String item : items) {
            if (item.length() > 0) {
                if (TextUtils.isEmpty(itemList)) {
                    itemList = item;
                } else {
                    itemList = itemList + ", " + item;
                }
            }
        }
        return itemList;
    }
}
