// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the default track selector: selection overrides and disabled renderers per renderer, a
// video bitrate cap; otherwise the best video track under the cap, the default (else first)
// audio track and the default text track.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;
        public final int length;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = Arrays.copyOf(tracks, tracks.length);
            this.length = tracks.length;
            Arrays.sort(this.tracks);
        }
    }

    public static final class Parameters {
        final int maxVideoBitrate;
        final boolean forceHighestSupportedBitrate;
        final SparseBooleanArray rendererDisabledFlags;
        final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        Parameters(int maxVideoBitrate, boolean forceHighestSupportedBitrate,
                   SparseBooleanArray rendererDisabledFlags,
                   SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides) {
            this.maxVideoBitrate = maxVideoBitrate;
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            this.rendererDisabledFlags = rendererDisabledFlags;
            this.selectionOverrides = selectionOverrides;
        }

        SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides == null ? null : overrides.get(groups);
        }
    }

    public static final class ParametersBuilder {
        private int maxVideoBitrate;
        private boolean forceHighestSupportedBitrate;
        private final SparseBooleanArray rendererDisabledFlags;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        ParametersBuilder(Parameters initial) {
            maxVideoBitrate = initial.maxVideoBitrate;
            forceHighestSupportedBitrate = initial.forceHighestSupportedBitrate;
            rendererDisabledFlags = initial.rendererDisabledFlags.clone();
            selectionOverrides = new SparseArray<>();
            for (int i = 0; i < initial.selectionOverrides.size(); i++) {
                selectionOverrides.put(initial.selectionOverrides.keyAt(i),
                        new HashMap<>(initial.selectionOverrides.valueAt(i)));
            }
        }

        public ParametersBuilder setMaxVideoBitrate(int maxVideoBitrate) {
            this.maxVideoBitrate = maxVideoBitrate;
            return this;
        }

        public ParametersBuilder setForceHighestSupportedBitrate(boolean forceHighestSupportedBitrate) {
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            if (disabled) {
                rendererDisabledFlags.put(rendererIndex, true);
            } else {
                rendererDisabledFlags.delete(rendererIndex);
            }
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                                                      SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public Parameters build() {
            SparseArray<Map<TrackGroupArray, SelectionOverride>> overrides = new SparseArray<>();
            for (int i = 0; i < selectionOverrides.size(); i++) {
                overrides.put(selectionOverrides.keyAt(i), new HashMap<>(selectionOverrides.valueAt(i)));
            }
            return new Parameters(maxVideoBitrate, forceHighestSupportedBitrate,
                    rendererDisabledFlags.clone(), overrides);
        }
    }

    private volatile Parameters parameters = new Parameters(Integer.MAX_VALUE, false,
            new SparseBooleanArray(), new SparseArray<Map<TrackGroupArray, SelectionOverride>>());

    public DefaultTrackSelector() {
    }

    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder(parameters);
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        parameters = parametersBuilder.build();
        invalidate();
    }

    @Override
    protected TrackSelection[] selectTracks(MappedTrackInfo info) {
        Parameters params = parameters;
        TrackSelection[] selections = new TrackSelection[info.getRendererCount()];
        for (int r = 0; r < selections.length; r++) {
            if (params.rendererDisabledFlags.get(r)) {
                continue;
            }
            TrackGroupArray groups = info.getTrackGroups(r);
            SelectionOverride override = params.getSelectionOverride(r, groups);
            if (override != null) {
                if (override.groupIndex >= 0 && override.groupIndex < groups.length
                        && override.length > 0) {
                    TrackGroup group = groups.get(override.groupIndex);
                    // Only the first overridden track (the lowest index, since the constructor
                    // sorts them) is used, as a fixed selection; ExoPlayer builds an adaptive
                    // selection when an override lists more than one track.
                    int track = override.tracks[0];
                    if (track >= 0 && track < group.length) {
                        selections[r] = new FixedTrackSelection(group, track);
                    }
                }
                continue;
            }
            // No renderer format support is checked in this stub, so a track can be chosen that
            // the renderer cannot play, whereas ExoPlayer's selector only picks tracks the
            // renderer reports as supported.
            switch (info.getRendererType(r)) {
                case C.TRACK_TYPE_VIDEO:
                    selections[r] = selectVideoTrack(groups, params);
                    break;
                case C.TRACK_TYPE_AUDIO:
                    selections[r] = selectByFlags(groups, true);
                    break;
                case C.TRACK_TYPE_TEXT:
                    selections[r] = selectByFlags(groups, false);
                    break;
                default:
                    break;
            }
        }
        return selections;
    }

    /** The track with the highest bitrate within the cap (the lowest one if none is). */
    private static TrackSelection selectVideoTrack(TrackGroupArray groups, Parameters params) {
        // This stub always returns one fixed track, whereas ExoPlayer's selector can return an
        // adaptive selection over all the qualifying video tracks.
        TrackGroup bestGroup = null;
        int bestTrack = -1;
        int bestBitrate = -1;
        TrackGroup lowestGroup = null;
        int lowestTrack = -1;
        int lowestBitrate = Integer.MAX_VALUE;
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int t = 0; t < group.length; t++) {
                int bitrate = Math.max(group.getFormat(t).bitrate, 0);
                boolean withinCap = params.forceHighestSupportedBitrate || bitrate <= params.maxVideoBitrate;
                if (withinCap && bitrate > bestBitrate) {
                    bestGroup = group;
                    bestTrack = t;
                    bestBitrate = bitrate;
                }
                if (bitrate < lowestBitrate) {
                    lowestGroup = group;
                    lowestTrack = t;
                    lowestBitrate = bitrate;
                }
            }
        }
        if (bestGroup != null) {
            return new FixedTrackSelection(bestGroup, bestTrack);
        }
        return lowestGroup == null ? null : new FixedTrackSelection(lowestGroup, lowestTrack);
    }

    /**
     * The track flagged default; for audio the first track when none is (text stays off).
     */
    private static TrackSelection selectByFlags(TrackGroupArray groups, boolean fallBackToFirst) {
        // Only the default flag is looked at in this stub, whereas ExoPlayer also weighs the
        // preferred language and, for text, the forced flag.
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int t = 0; t < group.length; t++) {
                Format format = group.getFormat(t);
                if ((format.selectionFlags & Format.SELECTION_FLAG_DEFAULT) != 0) {
                    return new FixedTrackSelection(group, t);
                }
            }
        }
        if (fallBackToFirst && groups.length > 0 && groups.get(0).length > 0) {
            return new FixedTrackSelection(groups.get(0), 0);
        }
        return null;
    }
}
