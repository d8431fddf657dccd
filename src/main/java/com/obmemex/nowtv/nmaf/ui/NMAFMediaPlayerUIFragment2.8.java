package com.obmemex.nowtv.nmaf.ui;

import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {

    private static final String TAG;

    private int currentBitrate;
    private int previousSubtitleIndex;
    private int previousQualityIndex;
    private int previousAudioIndex;
    private int defaultBrightness;

    private int tempSubtitleId;
    private int tempAudioId;
    private int tempQualityId;

    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem currentSubtitle;
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem[] subtitleConfigItems;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTrackInfos;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo currentTrack;


    private List<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality> qualityTracks;
    private final int[] quality_arr;

    private PlayerMode mode;
    private boolean subtitleNotShown;
    private boolean subtitleReloading;


    private View.OnFocusChangeListener pickOnFocusChangeListener;

    private ViewGroup rootView;

    private void setDefaultBrightness() {

        // A negative value means brightness has not been initialised yet. Once it is set, later
        // calls keep the user's value.
        if (defaultBrightness >= 0) {
            return;
        }

        SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.seekBar_brightness);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

        // This default is used when auto brightness is on or the setting is missing, which gives a
        // window brightness of 0.6.
        defaultBrightness = 40;

        try {
            if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                int brightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                // This maps the 0-255 system value to a percent, then shifts it down by 20 because
                // the seek bar covers only 0-80. For example, a system value of 128 gives 50, then
                // 30, and the window brightness becomes (30 + 20) / 100 = 0.5.
                defaultBrightness = (int) (brightness / 255f * 100);
                defaultBrightness -= 20;
                if (defaultBrightness < 0) {
                    defaultBrightness = 0;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Seek bar progress p corresponds to window brightness (p + 20) / 100, so the window never
        // drops below 0.2.
        lp.screenBrightness = (defaultBrightness + 20) / 100F;

        getActivity().getWindow().setAttributes(lp);

        seekBar.setMax(80);
        seekBar.setProgress(defaultBrightness);
    }


    private RemoteMediaClient remoteMediaClient;

    private void initCurrentTrackFromCastback() {

        // -1 means nothing is pending. Each pending id is cleared only once its array exists, so
        // it is applied on a later call if the tracks are not loaded yet.
        if (tempSubtitleId != -1) {

            // The subtitle id is 1-based, and 0 means off. Id n selects subtitleConfigItems[n -
            // 1], and an id past the end is dropped without any change.
            if (tempSubtitleId == 0) {
                currentSubtitle = null;
                tempSubtitleId = -1;
            } else if (subtitleConfigItems != null) {
                if (subtitleConfigItems.length > tempSubtitleId - 1) {
                    currentSubtitle = subtitleConfigItems[tempSubtitleId - 1];
                }
                tempSubtitleId = -1;
            }
        }

        if (tempAudioId != -1) {

            if (audioTrackInfos != null) {

                // The audio id is a 0-based index into audioTrackInfos.
                if (audioTrackInfos.length > tempAudioId) {
                    currentTrack = audioTrackInfos[tempAudioId];
                }

                tempAudioId = -1;
            }
        }

        if (tempQualityId != -1) {

            // Quality 0 means the high bitrate. Any other value means the fixed 960000. This is
            // cleared on every call.
            if (tempQualityId == 0) {
                currentBitrate = NMAFMediaPlayerUIHelper.getHighBitrate();
            } else {
                currentBitrate = 960000;
            }

            tempQualityId = -1;
        }
    }


    private void initPanel() {

        Log.d(TAG, "initPanel()");

        TextView tv;

        tv = (TextView) rootView.findViewById(R.id.tv_audio);
        tv.setText(tryGetString(R.string.title_audio));
        tv = (TextView) rootView.findViewById(R.id.tv_subtitle);
        tv.setText(tryGetString(R.string.title_subtitle));
        tv = (TextView) rootView.findViewById(R.id.tv_quality);
        tv.setText(tryGetString(R.string.title_quality));

        Utils.enableView(rootView.findViewById(R.id.btn_more_close));
        rootView.findViewById(R.id.btn_more_close).setOnClickListener(this);

        if (mode == PlayerMode.Remote) {
            initCurrentTrackFromCastback();
        }

        // The audio picker is shown only when there is more than one track to choose from.
        if (!Utils.isArrayEmpty(audioTrackInfos) && audioTrackInfos.length > 1) {

            Utils.enableView(rootView.findViewById(R.id.setting_panel_audio));
            rootView.findViewById(R.id.setting_panel_audio).setOnFocusChangeListener(pickOnFocusChangeListener);

            int audioTrackIndex = -1;
            String[] ary_audio = new String[0];

            if (!Utils.isArrayEmpty(audioTrackInfos)) {

                ary_audio = new String[audioTrackInfos.length];

                for (int i = 0; i < ary_audio.length; i++) {
                    String audioText = tryGetString(R.string.title_audio);
                    // Labels are numbered from 1 by position, not by track code.
                    ary_audio[i] = audioText + " " + (i + 1);

                    // The current track is matched by code. If nothing matches, the first entry is
                    // selected.
                    if (currentTrack != null && currentTrack.code.equals(audioTrackInfos[i].code)) {
                        audioTrackIndex = i;
                    }
                }
            }

            NumberPicker audio = (NumberPicker) rootView.findViewById(R.id.np_audio);
            audio.setWrapSelectorWheel(false);

            if (mode == PlayerMode.TVBox) {
                audio.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(audio, 0);
            audio.setDisplayedValues(ary_audio);
            audio.setMaxValue(ary_audio.length - 1);
            if (audioTrackIndex == -1) {
                audio.setValue(0);

            } else {
                audio.setValue(audioTrackIndex);
            }

            PickerListener audioPickerListener = new PickerListener() {
                @Override
                public void update(NumberPicker numberPicker) {

                    // This is called from both the scroll and value-change callbacks. Comparing
                    // with previousAudioIndex applies each choice only once, and changes are
                    // applied only while btn_more is visible.
                    if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE
                            && numberPicker.getMaxValue() > 0
                            && numberPicker.getValue() != previousAudioIndex) {
                        previousAudioIndex = numberPicker.getValue();
                        currentTrack = audioTrackInfos[previousAudioIndex];

                        if (isCastConnected() && mode == PlayerMode.Remote && getRemoteMediaClient() != null) {
                            // cast audio track ids start at 0
                            long trackId = 0;
                            trackId += previousAudioIndex;
                            remoteMediaClient.setActiveMediaTracks(new long[]{trackId});
                        } else {
                            NMAFMediaPlayerUIHelper.getInstance().getPlayer().setAudioTrack(currentTrack);
                        }
                    }
                }
            };

            audio.setOnScrollListener(audioPickerListener);
            audio.setOnValueChangedListener(audioPickerListener);
            // The listener is also stored as the tag so it can be fetched from the picker itself.
            audio.setTag(audioPickerListener);

            // This is seeded after the initial setValue so that showing the panel does not count
            // as a user change.
            previousAudioIndex = audio.getValue();
        } else {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_audio));
        }

        if (!Utils.isArrayEmpty(subtitleConfigItems) && subtitleConfigItems.length > 0) {

            Utils.enableView(rootView.findViewById(R.id.setting_panel_subtitle));

            rootView.findViewById(R.id.setting_panel_subtitle).setOnFocusChangeListener(pickOnFocusChangeListener);

            NumberPicker subtitle = (NumberPicker) rootView.findViewById(R.id.np_subtitle);
            subtitle.setWrapSelectorWheel(false);

            if (mode == PlayerMode.TVBox) {
                subtitle.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(subtitle, 0);
            String[] ary_subtitle = new String[0];
            int subtitleIndex = -1;

            // If subtitles were turned off, the picker does not fall back to the player's current
            // subtitle.
            NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem subtitleItem = subtitleNotShown ? null : currentSubtitle;

            if (!subtitleNotShown && subtitleItem == null) {
                subtitleItem = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitle();
            }

            if (subtitleItem == null) {
                subtitleIndex = ary_subtitle.length - 1;
            } else if (!Utils.isArrayEmpty(subtitleConfigItems)) {

                String strLang = NMAFLanguageUtils.getSharedInstance().getLanguage();

                // There is one entry per subtitle plus a final "off" entry, so the last index
                // always means no subtitle.
                ary_subtitle = new String[subtitleConfigItems.length + 1];

                for (int i = 0; i < ary_subtitle.length - 1; i++) {
                    // Labels use the zh text for any language code starting with "zh", and en
                    // otherwise.
                    if (strLang != null && strLang.startsWith("zh")) {
                        ary_subtitle[i] = subtitleConfigItems[i].zh;
                    } else {
                        ary_subtitle[i] = subtitleConfigItems[i].en;
                    }

                    if (subtitleConfigItems[i].code.equals(subtitleItem.code)) {
                        subtitleIndex = i;
                    }
                }
                ary_subtitle[ary_subtitle.length - 1] = tryGetString(R.string.subtitle_off);
            }

            if (ary_subtitle.length > 0) {
                subtitle.setDisplayedValues(ary_subtitle);
                subtitle.setMaxValue(ary_subtitle.length - 1);
                if (subtitleIndex == -1) {
                    subtitle.setValue(0);
                } else {
                    subtitle.setValue(subtitleIndex);
                }
            } else {
                Log.d(NMAFBasicCheckout.LOGTAG, "ary_subtitle.length " + ary_subtitle.length);
            }

            PickerListener subtitlePickerListener = new PickerListener() {
                @Override
                public void update(NumberPicker numberPicker) {
                    if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE) {
                        if (numberPicker.getValue() != previousSubtitleIndex) {
                            previousSubtitleIndex = numberPicker.getValue();

                            if (numberPicker.getMaxValue() > 0) {
                                // the last entry turns subtitles off
                                if (previousSubtitleIndex == numberPicker.getMaxValue()) {
                                    currentSubtitle = null;
                                    subtitleNotShown = true;
                                    if (isCastConnected() && mode == PlayerMode.Remote && getRemoteMediaClient() != null) {
                                        // cast track id 100 means no subtitle
                                        remoteMediaClient.setActiveMediaTracks(new long[]{100L});
                                    } else {
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().setSubtitle(null);
                                    }
                                } else {
                                    // This marks that a new subtitle was requested.
                                    subtitleReloading = true;
                                    subtitleNotShown = false;
                                    currentSubtitle = subtitleConfigItems[previousSubtitleIndex];

                                    if (isCastConnected() && mode == PlayerMode.Remote && getRemoteMediaClient() != null) {

                                        // cast subtitle track ids start at 101
                                        long trackId = 100;
                                        // For example, picker index 0 becomes cast track id 101.
                                        trackId += previousSubtitleIndex + 1;

                                        remoteMediaClient.setActiveMediaTracks(new long[]{trackId});
                                    } else {
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().setSubtitle(currentSubtitle);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            subtitle.setOnScrollListener(subtitlePickerListener);
            subtitle.setOnValueChangedListener(subtitlePickerListener);
            subtitle.setTag(subtitlePickerListener);


            // This is seeded after setValue so that the first callback only fires on a real
            // change.
            previousSubtitleIndex = subtitle.getValue();
        } else {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_subtitle));
        }

        // Quality selection is turned off for local checkout.
        if (isLocalCheckout()) {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_quality));
        } else {
            Utils.enableView(rootView.findViewById(R.id.setting_panel_quality));

            rootView.findViewById(R.id.setting_panel_quality).setOnFocusChangeListener(pickOnFocusChangeListener);

            int quality_index = 0;
            NumberPicker quality_np = (NumberPicker) rootView.findViewById(R.id.np_quality);
            quality_np.setWrapSelectorWheel(false);

            if (mode == PlayerMode.TVBox) {
                quality_np.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(quality_np, 0);

            ArrayList<String> arrayList = new ArrayList<>();

            if (qualityTracks == null) {
                qualityTracks = new ArrayList<>();
            } else {
                qualityTracks.clear();
            }

            if (isCastConnected() && mode == PlayerMode.Remote) {

                // These two entries line up with the cast track ids in the listener below:
                // position 0 sends 200 and position 1 sends 201.
                arrayList.add(String.format("%s(%s)", tryGetString(R.string.high), tryGetString(R.string.auto)));
                arrayList.add(tryGetString(R.string.medium));
            } else {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {

                    NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality q = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getQuality();
                    List<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality> qualities = Arrays.asList(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getQualities());

                    arrayList.add(tryGetString(R.string.auto));
                    // Index 0 is Auto on both lists, so picker position i always maps to
                    // qualityTracks.get(i). The quality listener passes this null entry when Auto
                    // is picked.
                    qualityTracks.add(null);

                    if (!Utils.isEmptyArray(qualities) && qualities.size() > 1) {

                        // Arrays.asList writes through to its array, so this sort also reorders
                        // the array returned by getQualities(). The filter below depends on
                        // descending order.
                        Collections.sort(qualities, new Comparator<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality>() {
                            @Override
                            public int compare(NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality t1, NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality t2) {
                                return Long.compare(t2.bitrate, t1.bitrate);
                            }
                        });

                        int qualityInterval = 3;
                        int qualityTotal = Math.min(qualities.size(), qualityInterval) + 1;
                        double[] intervalTracks = new double[qualityInterval];

                        // keep at most one track per bitrate band (>= 6M, >= 2.4M, >= 1.2M), highest first
                        lp:
                        for (int i = 0; i < qualities.size(); i++) {
                            NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality quality = qualities.get(i);

                            // qualityTracks already holds the Auto placeholder, so the limit is
                            // the number of bands plus one.
                            if (qualityTracks.size() > qualityTotal) {
                                break;
                            }

                            // Exactly 1,200,000 also stops here: if even the highest track is at
                            // or below 1.2M, only the Auto entry is offered.
                            if (i == 0 && quality.bitrate <= 1200000) {
                                break;
                            }

                            if (intervalTracks[intervalTracks.length - 1] > 0) {
                                break;
                            }

                            boolean conflict = false;
                            int inIndex = 0;

                            for (int j = 0; j < intervalTracks.length; j++) {

                                if (intervalTracks[j] > 0) {

                                    if (quality.bitrate >= 6000000) {
                                        if (intervalTracks[j] >= 6000000) {
                                            conflict = true;
                                            break;
                                        }
                                    } else if (quality.bitrate >= 2400000) {
                                        if (intervalTracks[j] >= 6000000) {
                                            continue;
                                        } else if (intervalTracks[j] >= 2400000) {
                                            conflict = true;
                                            break;
                                        }
                                    } else if (quality.bitrate >= 1200000) {
                                        if (intervalTracks[j] >= 2400000) {
                                            continue;
                                        } else if (intervalTracks[j] >= 1200000) {
                                            conflict = true;
                                            break;
                                        }
                                    } else {
                                        if (intervalTracks[j] >= 1200000) {
                                            continue;
                                        } else {
                                            break lp;
                                        }
                                    }
                                } else if (intervalTracks[j] == 0) {
                                    inIndex = j;
                                    break;
                                }
                            }

                            if (!conflict) {
                                qualityTracks.add(quality);
                                intervalTracks[inIndex] = quality.bitrate;
                            }
                        }

                        for (int i = 1; i < qualityTracks.size(); i++) {
                            NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality quality = qualityTracks.get(i);
                            if (qualityTracks.get(i) != null) {

                                Log.d("qualityTracks", " qualityTracks " + i + ":" + quality.bitrate);

                                // A fixed track is preselected only when the player is not in ABR
                                // and its bitrate matches the current quality. Otherwise the
                                // picker stays on Auto.
                                if (!NMAFMediaPlayerUIHelper.getInstance().getPlayer().isABR() && q != null && quality.bitrate == q.bitrate) {
                                    quality_index = i;
                                }

                                if (quality.height > 0) {
                                    arrayList.add(quality.height + getQualityAppend(quality.height));
                                } else {
                                    // quality_arr is indexed by picker position, here 1 to 3, so
                                    // it needs at least four entries.
                                    arrayList.add(tryGetString(quality_arr[i]));
                                }
                            }
                        }
                    }
                }
            }

            if (arrayList.size() == 0) {
                quality_np.setVisibility(View.GONE);
            } else {
                quality_np.setVisibility(View.VISIBLE);
                // Setting the value to the minimum first keeps it inside range while the labels
                // are swapped for a list that may be shorter than the previous one.
                quality_np.setValue(-1);
                quality_np.setDisplayedValues(arrayList.toArray(new String[0]));
                quality_np.setMaxValue(arrayList.size() - 1);

                if (isCastConnected() && mode == PlayerMode.Remote) {
                    // When casting, the last selection is kept across panel rebuilds, and -1 falls
                    // back to entry 0, High(Auto).
                    if (previousQualityIndex == -1) {
                        previousQualityIndex = 0;
                    }
                    quality_np.setValue(previousQualityIndex);
                } else {
                    quality_np.setValue(quality_index);
                }

                PickerListener qualityPickerListener = new PickerListener() {
                    @Override
                    public void update(NumberPicker numberPicker) {
                        // Unlike the audio and subtitle pickers, this listener has no check for a
                        // changed value, so every scroll or value callback reapplies the quality.
                        if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE) {
                            previousQualityIndex = numberPicker.getValue();
                            if (isCastConnected() && mode == PlayerMode.Remote) {
                                if (getRemoteMediaClient() != null) {
                                    // cast quality track ids: 200 auto, 201 fixed
                                    if (numberPicker.getValue() == 0) {
                                        remoteMediaClient.setActiveMediaTracks(new long[]{200L});
                                    } else {
                                        remoteMediaClient.setActiveMediaTracks(new long[]{201L});
                                    }
                                }
                            } else {
                                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {

                                    if (numberPicker.getMaxValue() > 0) {
                                        // The picker's first child is its input text. It is made
                                        // visible and set to 16dp on every change.
                                        View v = numberPicker.getChildAt(0);
                                        if (v instanceof EditText) {
                                            v.setVisibility(View.VISIBLE);
                                            ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                                        }
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().setQuality(qualityTracks.get(previousQualityIndex));
                                    }
                                }
                            }
                        }
                    }
                };
                quality_np.setOnScrollListener(qualityPickerListener);
                quality_np.setOnValueChangedListener(qualityPickerListener);
                quality_np.setTag(qualityPickerListener);
            }
        }
    }



}
