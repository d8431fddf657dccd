// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// a track selector that first maps each track group to the renderer of its track type.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Maps each track group to a renderer by the type of its first format's MIME type, stores that
 * mapping, then lets the subclass select tracks from it.
 */
public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTrackTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        /** Every track mapped to a renderer is of the renderer's type and is handled by it. */
        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            TrackGroup group = rendererTrackGroups[rendererIndex].get(groupIndex);
            return trackIndex >= 0 && trackIndex < group.length ? C.FORMAT_HANDLED : 0;
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    @Override
    public final TrackSelectionArray selectTracks(int[] rendererTrackTypes, TrackGroupArray trackGroups) {
        List<List<TrackGroup>> mapped = new ArrayList<>();
        for (int i = 0; i < rendererTrackTypes.length; i++) {
            mapped.add(new ArrayList<TrackGroup>());
        }
        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            int type = group.length == 0 ? C.TRACK_TYPE_UNKNOWN : trackTypeOf(group.getFormat(0));
            // A group joins only the first renderer of its type, and a group of no renderer's type
            // is dropped; the library instead weighs each renderer's format support and keeps
            // unplaced groups as unmapped track groups.
            for (int r = 0; r < rendererTrackTypes.length; r++) {
                if (rendererTrackTypes[r] == type) {
                    mapped.get(r).add(group);
                    break;
                }
            }
        }
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererTrackTypes.length];
        for (int r = 0; r < rendererTrackTypes.length; r++) {
            rendererTrackGroups[r] = new TrackGroupArray(mapped.get(r).toArray(new TrackGroup[0]));
        }
        MappedTrackInfo info = new MappedTrackInfo(rendererTrackTypes.clone(), rendererTrackGroups);
        currentMappedTrackInfo = info;
        return new TrackSelectionArray(selectTracks(info));
    }

    protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo);

    static int trackTypeOf(Format format) {
        String mime = format.sampleMimeType != null ? format.sampleMimeType : format.containerMimeType;
        if (mime == null) {
            return C.TRACK_TYPE_UNKNOWN;
        }
        mime = mime.toLowerCase(Locale.US);
        if (mime.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        } else if (mime.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        } else if (mime.startsWith("text/") || mime.equals("application/ttml+xml")
                || mime.equals("application/x-subrip") || mime.equals("application/x-mp4-vtt")
                || mime.equals("application/cea-608") || mime.equals("application/x-quicktime-tx3g")) {
            return C.TRACK_TYPE_TEXT;
        } else if (mime.equals("application/id3") || mime.equals("application/x-emsg")
                || mime.equals("application/x-scte35")) {
            return C.TRACK_TYPE_METADATA;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }
}
