package com.obmemex.nowtv.nmaf.ui;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.utilities.Log;
import java.util.concurrent.TimeUnit;

public class NMAFMediaPlayerUIFragment2 extends Fragment implements
		ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {
	private static final String TAG;
	private PlayerMode mode;
	private ViewGroup rootView;
	private boolean isControlShown;
	private boolean isSeekbarTouching;
	private boolean isTimeSeekbarTouching;
	private boolean isLive;
	private boolean isStartOverEnabled;
	private SeekBar sbVolume;
	private boolean playbackEnded;

	private AudioManager audioManager;
	private int debugSequence;

	private Runnable hidePanelRunnable;
	private Runnable debugMessageRunnable;

	/**
	 * Seek step in seconds for the key currently held: 0 when idle, otherwise 10 to 30.
	 */
	private int interval;

	/**
	 * Handles remote and keyboard keys. ACTION_DOWN moves focus, steps pickers, starts seeking and
	 * changes volume; ACTION_UP commits seeks and picker values and tracks the debug key sequence.
	 */
	private void onKeyEvent(KeyEvent event) {
		if (getActivity() == null) {
			return;
		}
		int keyEventCode = event.getAction();
		// Any key cancels the pending auto-hide; startPanelTimer() at the end restarts it. Paths
		// that return early skip that restart, so the panel then stays until something else calls
		// startPanelTimer().
		rootView.removeCallbacks(hidePanelRunnable);
		// False when there is no player or no current item, which disables most player-bound
		// handling below.
		boolean isMainItem = NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem() != null && NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem().getType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
		if (keyEventCode == KeyEvent.ACTION_DOWN) {
			Log.d(TAG, "key down event");
			// Focus has left the time seekbar, so any seek drag state from it no longer applies.
			if (!rootView.findViewById(R.id.v_time_seek).hasFocus()) {
				isTimeSeekbarTouching = false;
			}

			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// On TVBox, Back first closes, in order, the info view, the shown controls,
					// then the picker panel. Only when none of these applies does it leave through
					// onBackPressed().
					if (mode == PlayerMode.TVBox && !playbackEnded) {
						if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
							toggleInfoWeb(false);
							return;
						} else if (isControlShown && isMainItem) {
							applyAnimation(false, true);
							return;
						} else if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
							rootView.findViewById(R.id.picker_panel).setVisibility(View.GONE);
							return;
						}
					}
					onBackPressed();
					break;

				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					if (mode == PlayerMode.TVBox) {
						// A visible ad-skip button takes Enter before any other handling.
						if (rootView.findViewById(R.id.adSkipLayout).getVisibility() == View.VISIBLE) {
							onClick(rootView.findViewById(R.id.adSkipLayout));
						} else if (!isControlShown) {
							if (isMainItem) {
								if (rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE &&
										rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE && !playbackEnded) {
									applyAnimation(true, true);
								} else {
									if (keyUpEventHandle(event))
										return;
									View view = getActivity().getCurrentFocus();
									onClick(view);
									if (view.getId() == R.id.btn_more_close) {
										rootView.findViewById(R.id.btn_play_pause).requestFocus();
									}
								}
							}
						} else if (getActivity() != null) {
							View view = getActivity().getCurrentFocus();

							if (view == null)
								return;

							if (isMainItem) {
								if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
									// With the picker panel open, Enter marks the focused panel as
									// selected. The Up/Down branches test that selected state.
									view.setSelected(true);
								} else {
									onClick(view);
									if (view.getId() == R.id.btn_more_close) {
										rootView.findViewById(R.id.btn_play_pause).requestFocus();
									}
								}
							}
						}
					}
					break;

				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					if (!playbackEnded) {
						if (isMainItem) {
							applyAnimation(true, true);
							// Play/pause toggles on the current status. After playback has ended,
							// it triggers replay instead.
							if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Playing) {
								NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
							} else {
								NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
							}
						}
					} else {
						onClick(rootView.findViewById(R.id.btn_replay));
					}
					break;

				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					if (isMainItem) {
						if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Playing) {
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
						}
						if (!playbackEnded) {
							applyAnimation(true, true);
						}
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					if (isMainItem) {
						if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getStatusType() != NMAFMediaPlayerControllerBaseClass.StatusType.Playing) {
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
						}
						if (!playbackEnded) {
							applyAnimation(true, true);
						}
					}
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					if (mode == PlayerMode.TVBox && !isControlShown && isMainItem
									&& rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE
									&& rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE
									&& !playbackEnded) {
						applyAnimation(true, true);
						return;
					}

					// While a setting panel is selected, Up and Down step its picker instead of
					// moving focus. The choice is applied on key up through updatePicker().
					if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && isMainItem) {
						pickerUp((NumberPicker) rootView.findViewById(R.id.np_audio));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && isMainItem) {
						pickerUp((NumberPicker) rootView.findViewById(R.id.np_subtitle));
						return;
					}
					else if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && isMainItem) {
						pickerUp((NumberPicker) rootView.findViewById(R.id.np_quality));
						return;
					}

					if (keyUpEventHandle(event))
						return;

					View currentView = getActivity().getCurrentFocus();
					if (currentView == null)
						return;

					View target = null;
					// Up from the time seekbar goes to the first visible web view, in this order:
					// recommend, next episode, info. Otherwise normal focus search is used.
					if (currentView.getId() == R.id.v_time_seek) {
						if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_recommend);
						} else if (rootView.findViewById(R.id.wv_next_episode).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_next_episode);
						} else if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_info);
						} else {
							target = findFocus(currentView, View.FOCUS_UP);
						}
					} else {
						target = findFocus(currentView, View.FOCUS_UP);
					}
					if (target == null)
						return;

					target.requestFocus();
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (mode == PlayerMode.TVBox && !isControlShown && isMainItem
									&& rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE
									&& rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE && !playbackEnded) {
						applyAnimation(true, true);
						return;
					}

					if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && isMainItem) {
						pickerDown((NumberPicker) rootView.findViewById(R.id.np_audio));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && isMainItem) {
						pickerDown((NumberPicker) rootView.findViewById(R.id.np_subtitle));
						return;
					}
					else if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && isMainItem) {
						pickerDown((NumberPicker) rootView.findViewById(R.id.np_quality));
						return;
					}

					if (keyUpEventHandle(event))
						return;

					currentView = getActivity().getCurrentFocus();
					if (currentView == null)
						return;

					target = null;
					if (currentView.getId() == R.id.btn_back || currentView.getId() == R.id.btn_info || currentView.getId() == R.id.btn_more) {
						if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_recommend);
						} else if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_info);
						} else {
							target = findFocus(currentView, View.FOCUS_DOWN);
						}
					} else if (rootView.findViewById(R.id.wv_next_episode).getVisibility() == View.VISIBLE) {
						if (currentView.getParent() instanceof View && ((View) currentView.getParent()).getId() == R.id.center_cover_ui) {
							target = rootView.findViewById(R.id.wv_next_episode);
						}
					}
					else {
						target = findFocus(currentView, View.FOCUS_DOWN);
					}

					if (target == null)
						return;

					target.requestFocus();
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (keyUpEventHandle(event))
						return;

					// With the controls hidden, the first Left or Right shows them and focuses
					// v_time_seek. The same press then falls into the seek branch below.
					if (!isControlShown && isMainItem && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE) {
						applyAnimation(true, true);
						rootView.findViewById(R.id.v_time_seek).requestFocus();
					}

					if (rootView.findViewById(R.id.v_time_seek).hasFocus() && !playbackEnded && isMainItem) {

						// Live content without start-over cannot seek. The key is still consumed,
						// so focus does not move either.
						if (isLive && !isStartOverEnabled) {
							return;
						}

						isSeekbarTouching = true;
						isTimeSeekbarTouching = true;
						// Seek acceleration: starting from 0, the first three ACTION_DOWN events
						// only raise interval to 10, 20, 30. From the fourth repeat on, each one
						// moves the seekbar by 30 s (30000 ms, since progress is in milliseconds).
						// SeekBar.setProgress clamps the result to 0..max.
						if (interval >= 30) {
							int progress = ((SeekBar) rootView.findViewById(R.id.seekBar)).getProgress() - (int) TimeUnit.SECONDS.toMillis(interval);
							((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(progress);
						} else {
							interval = interval + 10;
						}
						return;
					}


					currentView = getActivity().getCurrentFocus();
					if (currentView == null)
						return;

					target = findFocus(currentView, View.FOCUS_LEFT);

					if (target == null)
						return;

					target.requestFocus();
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (keyUpEventHandle(event))
						return;

					if (!isControlShown && isMainItem && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE) {
						applyAnimation(true, true);
						rootView.findViewById(R.id.v_time_seek).requestFocus();
					}

					if (rootView.findViewById(R.id.v_time_seek).hasFocus() && !playbackEnded && isMainItem) {
						if (isLive && !isStartOverEnabled) {
							return;
						}
						isSeekbarTouching = true;
						isTimeSeekbarTouching = true;
						if (interval >= 30) {
							int progress = ((SeekBar) rootView.findViewById(R.id.seekBar)).getProgress() + (int) TimeUnit.SECONDS.toMillis(interval);
							((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(progress);
						} else {
							interval = interval + 10;
						}
						return;
					}

					currentView = getActivity().getCurrentFocus();
					if (currentView == null)
						return;

					target = findFocus(currentView, View.FOCUS_RIGHT);

					if (target == null)
						return;

					target.requestFocus();
					break;

				case KeyEvent.KEYCODE_VOLUME_UP:
					// getActivity() was already checked non-null at the top, so this effectively
					// ignores volume keys while the controls are hidden.
					if (!isControlShown && getActivity() != null)
						return;

					if(sbVolume == null)
						sbVolume = (SeekBar) rootView.findViewById(R.id.seekBar_volume);
					// In Remote mode the volume seekbar is looked up but not changed.
					if (mode == PlayerMode.Remote) {
						break;
					}

					float currentVolumePercent;
					// Example: stream volume 7 of 15 gives 46.67%, rounded to 47. Up sets the
					// seekbar to 57 (capped at 100); down sets it to 37 (floored at 0).
					currentVolumePercent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
					int volume = Math.round(currentVolumePercent);
					sbVolume.setProgress(Math.min(volume + 10, 100));
					break;

				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if (!isControlShown && getActivity() != null)
						return;

					if(sbVolume == null)
						sbVolume = (SeekBar) rootView.findViewById(R.id.seekBar_volume);
					if (mode == PlayerMode.Remote) {
						break;
					}

					currentVolumePercent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
					volume = Math.round(currentVolumePercent);
					sbVolume.setProgress(Math.max(volume - 10, 0));
					break;
			}
		}
		else if (keyEventCode == KeyEvent.ACTION_UP) {
			Log.d(TAG, "key up event");

			switch (event.getKeyCode()) {

				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					keyUpEventHandle(event);
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					// Key down only moves the picker; the value is applied here on release.
					if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_audio));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_subtitle));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_quality));
						return;
					}
					keyUpEventHandle(event);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_audio));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_subtitle));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_quality));
						return;
					}
					keyUpEventHandle(event);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// On release, keyUpEventHandle() runs first; its result is not used here.
					keyUpEventHandle(event);
					if (rootView.findViewById(R.id.v_time_seek).hasFocus()) {

						if (isLive && !isStartOverEnabled) {
							return;
						}

						rootView.findViewById(R.id.tv_seek_time).setVisibility(View.GONE);
						// Commits the seek on release with the amount built up while the key was
						// held, e.g. a single tap seeks 10 s. Then interval and both touching
						// flags are reset for the next press.
						seekBackward(interval);
						interval = 0;
						isSeekbarTouching = false;
						isTimeSeekbarTouching = false;
						return ;
					}

					// Entering L L R R R L while the picker panel is open enables the debug overlay
					if(rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
						// Only the latest delayed debugMessageRunnable stays pending; each
						// matching or failing press pushes it 1000 ms further out.
						rootView.removeCallbacks(debugMessageRunnable);
						// debugSequence must stay within 0..5 for charAt; resetting at 6 keeps it
						// there. A wrong key resets to 0 without counting as a new first 'L', so L
						// L L leaves the sequence at 0.
						if ("LLRRRL".charAt(debugSequence) == 'L') {
							debugSequence++;
						} else
							debugSequence = 0;

						if (debugSequence == 6) {
							debugSequence = 0;
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().enableDebugOverlay();
						}
						else
							rootView.postDelayed(debugMessageRunnable,1000);
					}
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					keyUpEventHandle(event);
					if (rootView.findViewById(R.id.v_time_seek).hasFocus()) {

						if (isLive && !isStartOverEnabled) {
							return;
						}

						rootView.findViewById(R.id.tv_seek_time).setVisibility(View.GONE);
						seekForward(interval);
						interval = 0;
						isSeekbarTouching = false;
						isTimeSeekbarTouching = false;
						return ;
					}
					if(rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
						rootView.removeCallbacks(debugMessageRunnable);
						if ("LLRRRL".charAt(debugSequence) == 'R') {
							debugSequence++;
						} else
							debugSequence = 0;

						if (debugSequence == 6) {
							debugSequence = 0;
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().enableDebugOverlay();
						}
						else
							rootView.postDelayed(debugMessageRunnable,1000);
					}
					break;
				default:
					break;
			}
		}

		startPanelTimer();
	}
}
