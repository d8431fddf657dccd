package com.obmemex.nowtv.nmaf.ui;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.ott.NMAFOTTID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

public class NMAFMediaPlayerUIFragment2 extends Fragment implements
		ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener,
		ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {
	private static final String TAG;
	private ViewGroup rootView;
	private TextView tv_npid;
	private boolean isControlShown;
	private boolean isSeekbarTouching;
	private boolean pickerPanelWillShown;
	private boolean isTimeSeekbarTouching;
	// The animation during show/hide is still running
	private boolean controlAnimationPlaying;
	private boolean willShowMiniPlayer;
	private boolean isLive;
	private boolean isStartOverEnabled;
	private boolean isInfoShown;
	// Specify the value for full show of info webpage
	private int infoWebUpScale;
	private boolean isSeeking;
	// If the playback reach finish
	private boolean playbackEnded;
	private boolean isModeInitial;
	int toSeek;
	private String title;
	private String productId;
	private String seriesId;

	/**
	 * Cast Modules
	 */
	private SessionManagerListener mSessionManagerListener;
	private SessionManager mSessionManager;
	private long castBookmark;
	private boolean castRestarting;
	private boolean isChromecastEnabled;
	private boolean isCasting;
	private PlayerMode mode;

	private Runnable hidePanelRunnable;

	private GestureDetector detector;
	private Runnable seekToRunnable;
	private WebViewClient webViewClient;
	private AudioManager audioManager;
	private Runnable debugMessageRunnable;
	private int debugSequence;
	private int maxBitrate;
	private View.OnClickListener localPlayerClickListener;
	private View.OnClickListener remotePlayerClickListener;

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		// Force to landscape
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		rootView = (ViewGroup) inflater.inflate(R.layout.mediaplayer, container, false);

		/**
		 * Initialize basic UI
		 */
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);

		SeekBar seekbar = (SeekBar) rootView.findViewById(R.id.seekBar);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// && binds tighter than ||, so this reads (!fromUser && !isTimeSeekbarTouching) ||
				// (isLive && !isStartOverEnabled). On live streams without start-over, even user
				// drags land here and never seek.
				if (!fromUser && !isTimeSeekbarTouching
						|| isLive && !isStartOverEnabled) {
					/**
					 * UI refresh or update
					 */
					if (!isControlShown || mode == PlayerMode.Remote
							|| isSeekbarTouching) {
						return;
					}

					// Hide the seek time label and schedule hiding the panel
					rootView.findViewById(R.id.tv_seek_time).setVisibility(
							View.GONE);
					rootView.postDelayed(hidePanelRunnable, 5000);
				} else {
					// User dragging operation, here is for progressbar ui
					// update.
					/**
					 * Set new play back position.
					 */
					Log.d(TAG, "play seekkbar dragged");
					rootView.removeCallbacks(hidePanelRunnable);
					toSeek = progress;

					// Debounce: each drag event cancels the pending seek, so only a position held
					// for 500 ms is sought to.
					seekBar.removeCallbacks(seekToRunnable);
					seekBar.postDelayed(seekToRunnable, 500);

					isSeeking = true;
					final TextView timeView = (TextView) rootView
							.findViewById(R.id.tv_seek_time);
					final double percent = (double) progress / seekBar.getMax();
					timeView.setText(Utils.milliSecondToMinute(progress));
					final int offset = seekBar.getThumbOffset();
					int seekBarWidth = seekBar.getWidth();
					final int timesize = timeView.getWidth();
					final int sbleft[] = new int[2];
					DisplayMetrics dm = getResources().getDisplayMetrics();
					seekBar.getLocationOnScreen(sbleft);
					// Inset the track by two thumb offsets on the left and four in total. Example:
					// bar at x=100, width 1000, thumb offset 10, label width 80, progress 50%
					// gives 120 - 40 + 0.5 * 960 = 560.
					sbleft[0] += offset * 2;
					seekBarWidth -= offset * 4;
					final int finalLeftMargin = (int) (sbleft[0] - timesize / 2f + percent
							* seekBarWidth);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) timeView
							.getLayoutParams();
					// The label sits 32dp above the bottom on "tv" devices and 64dp elsewhere. At
					// density 2 that is 64px or 128px.
					params.bottomMargin = (int) (("tv".equals(NMAFUUID.getDeviceType())?32f:64f) * dm.density);
					params.leftMargin = finalLeftMargin;
					timeView.setLayoutParams(params);
					timeView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekbarTouching = true;
				isTimeSeekbarTouching = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
                // Both touch flags are cleared so that later progress updates are treated as UI
                // refreshes again.
                isSeekbarTouching = false;
                isTimeSeekbarTouching = false;
				rootView.findViewById(R.id.tv_seek_time).setVisibility(
						View.GONE);
				// Restart the auto-hide timer once the drag ends.
				NMAFMediaPlayerUIFragment2.this.startPanelTimer();
			}
		});

		tv_npid = (TextView) rootView.findViewById(R.id.tv_npid);
		tv_npid.setShadowLayer(1, 0, 0,
				ContextCompat.getColor(getActivity(), R.color.black));

		String ottid = NMAFOTTID.getSharedInstance().getOttId();
		// Shown only for ids of at least 12 characters, as "E" followed by characters 6 to 11.
		if (!TextUtils.isEmpty(ottid) && ottid.length() >= 12) {
			ottid = "E" + ottid.substring(6, 12);
			tv_npid.setText(ottid);
		}

		rootView.findViewById(R.id.picker_panel).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Log.i(NMAFBasicCheckout.LOGTAG, "onTouch: " + event);
						final String debugSequenceTarget = "LLRRRL";
						if (event.getAction() == MotionEvent.ACTION_UP) {
							DisplayMetrics displaymetrics = getActivity()
									.getResources().getDisplayMetrics();
							// Take the larger dimension because the activity is forced to
							// landscape, whatever the metrics report.
							final int screenWidth = Math.max(
									displaymetrics.widthPixels,
									displaymetrics.heightPixels);
							rootView.removeCallbacks(debugMessageRunnable);
							// Hidden gesture: taps in the left 20% (L) or right 80%+ (R) of the
							// longer screen side must follow "LLRRRL". Any other tap restarts the
							// sequence.
							if (event.getX() / screenWidth <= 0.2
									&& debugSequenceTarget
											.charAt(debugSequence) == 'L') {
								debugSequence++;
							} else if (event.getX() / screenWidth >= 0.8
									&& debugSequenceTarget
											.charAt(debugSequence) == 'R') {
								debugSequence++;
							} else {
								debugSequence = 0;
							}

							// Resetting here keeps charAt(debugSequence) within the six-character
							// target on the next tap.
							if (debugSequence == debugSequenceTarget.length()) {
								debugSequence = 0;
								NMAFMediaPlayerUIHelper.getInstance().getPlayer().enableDebugOverlay();
							} else {
								rootView.postDelayed(debugMessageRunnable,
										1000);
							}
						}
						// Returning false leaves the touch for the panel's own children.
						return false;
					}
				});

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		if (getActivity() != null) {

			// Listeners must exist before initMode() and before mSessionManagerListener is
			// registered below.
			initializeListener();
			isModeInitial = initMode();
			// Without checkout data this returns early, so cast, gestures, audio and the fragment
			// arguments are all left unset.
			if (!isModeInitial)
				return;

			// The cast framework is not queried on TV boxes.
			if (mode != PlayerMode.TVBox) {
				try {
					mSessionManager = CastContext
							.getSharedInstance(
									getActivity().getApplicationContext())
							.getSessionManager();
					mSessionManager.addSessionManagerListener(mSessionManagerListener);
				} catch (RuntimeException e) {
					Log.w(TAG,
							"Google Cast Framework not available in this device.");
					isChromecastEnabled = false;
				}
			}
			// Screen height minus the bar height, e.g. 1080 - 96 = 984px.
			infoWebUpScale = Utils.getScreenSize(getActivity()).y
					- getResources()
							.getDimensionPixelOffset(R.dimen.bar_height);
			// Initialize touch support
			detector = new GestureDetector(getActivity(),
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							// While an ad rather than the primary content plays, a tap opens its
							// VAST click-through, if any, in an external viewer.
							if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null
									&& !isPrimaryContentPlaying()) {
								String clickThrough = NMAFMediaPlayerUIHelper
										.getInstance().getPlayer().getMediaPlayer()
										.vastClickThrough();
								if (!TextUtils.isEmpty(clickThrough)) {
									Intent gotoWebviewIntent = new Intent(
											android.content.Intent.ACTION_VIEW);
									gotoWebviewIntent.setData(Uri
											.parse(clickThrough));
									startActivity(gotoWebviewIntent);
								}
							}
							// In remote mode the local control panel is never toggled by taps.
							if (mode == PlayerMode.Remote) {
								return true;
							}

							// Ignore taps while the info page or the end of playback is shown,
							// or while no primary content is playing
							if (isInfoShown || playbackEnded
									|| !isPrimaryContentPlaying()) {
								return true;
							}

							if (isControlShown) {
								applyAnimation(false, true);
							} else if (rootView.findViewById(R.id.v_info)
									.getVisibility() != View.VISIBLE
									&& rootView.findViewById(R.id.picker_panel)
											.getVisibility() != View.VISIBLE) {
								applyAnimation(true, true);
							}
							return true;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
								return true;
							}

							// Double tap toggles the scaling mode between Fit and Stretch.
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().setScalingMode(
									NMAFMediaPlayerUIHelper.getInstance()
											.getPlayer().getScalingMode() == NMAFMediaPlayerControllerBaseClass.ScalingMode.Fit
											? NMAFMediaPlayerControllerBaseClass.ScalingMode.Stretch
											: NMAFMediaPlayerControllerBaseClass.ScalingMode.Fit);
							return true;
						}

					});
			audioManager = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
		}

		if (getArguments() != null) {
			isLive = getArguments().getBoolean("player_is_live",
					false);
			title = getArguments().getString("player_title", "");
			productId = getArguments().getString("player_product_id",
					"");
			seriesId = getArguments().getString("player_series_id", "");
			maxBitrate = getArguments().getInt("player_max_bitrate", 0);
		}
		NMAFMediaPlayerUIHelper.getInstance().getResponseData();
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		final int id = v.getId();

		// Clicks are dropped while the show/hide animation runs.
		if (controlAnimationPlaying) {
			return;
		}

		if (v.getId() == R.id.btn_back) {
			// onBackPressed() is only called while the fragment is attached.
			if (isAdded()) {
				onBackPressed();
			}
		} else if (id == R.id.btn_minimize) {
			if (getActivity() instanceof NMAFPlayerBaseActivity) {
				// Set before the fragment is popped, so the mini player is requested instead of a
				// full close.
				willShowMiniPlayer = true;
				minimizePlayer();
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} else if (id == R.id.btn_more) {
				try {
					initPanel();
				} catch (Exception e) {
				}

				// The flag is true only for the duration of hideControlPanel().
				pickerPanelWillShown = true;
				hideControlPanel();

				// At playback end the recommend view is disabled while the picker covers it.
				// Closing the picker re-enables it.
				if (playbackEnded) {
					Utils.disableView(rootView.findViewById(R.id.v_recommend));
				}
				rootView.findViewById(R.id.picker_panel).setVisibility(View.VISIBLE);
				pickerPanelWillShown = false;

				View settingPanel = rootView.findViewById(R.id.setting_panel_quality);
				if (settingPanel != null) {
					settingPanel.requestFocus();
				}
		} else if (id == R.id.btn_info) {
			if (v.isSelected()) {
				toggleInfoWeb(false);
			} else {
				toggleInfoWeb(true);
			}
		} else if (id == R.id.v_info) {
			if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
				toggleInfoWeb(false);
			}
		} else if (id == R.id.btn_more_close) {
			if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
				rootView.findViewById(R.id.picker_panel)
						.setVisibility(View.GONE);
				pickerPanelWillShown = false;

				View focusedView = rootView.getFocusedChild();
				if (focusedView != null) {
					focusedView.clearFocus();
				}

				if (playbackEnded) {
					applyAnimation(true, false);
					Utils.enableView(rootView.findViewById(R.id.v_recommend));
					rootView.findViewById(R.id.wv_recommend).requestFocus();
				} else if (rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE
						&& rootView.findViewById(R.id.picker_panel)
								.getVisibility() != View.VISIBLE) {
					applyAnimation(true, true);
				}
			}
		} else if (mode == PlayerMode.Remote) {
			remotePlayerClickListener.onClick(v);
		} else {
			localPlayerClickListener.onClick(v);
		}
	}

	private boolean initMode() {
		NMAFBasicCheckout.NMAFCheckoutData co = NMAFMediaPlayerUIHelper.getInstance()
				.getCheckoutData();

		// Without checkout data and response data the player cannot start
		if (co == null || NMAFMediaPlayerUIHelper.getInstance().getResponseData() == null) {
			onError(10007);
			return false;
		}

		// Priority: a TV UI mode wins over casting, then a connected cast session, otherwise
		// local.
		mode = PlayerMode.Local;
		UiModeManager manager = (UiModeManager) getActivity()
				.getSystemService(Context.UI_MODE_SERVICE);
		if (manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			mode = PlayerMode.TVBox;
			return true;
		}

		// Casting needs server support and is not available for local checkout
		isChromecastEnabled = NMAFMediaPlayerUIHelper.getInstance().getResponseData().isChromeCast
				&& isChromecastEnabled && mode != PlayerMode.TVBox
				&& !isLocalCheckout();

		if (isChromecastEnabled && isCastConnected()) {
			mode = PlayerMode.Remote;
		}
		Log.d(TAG, "initMode " + mode);
		return true;
	}

	/**
	 * Switch the player between remote (cast) and local playback and update
	 * the UI accordingly.
	 * 
	 * @param mode
	 */

	private void setMode(final PlayerMode mode) {
		Log.d(TAG, "setMode " + mode);
		// Compare before assigning, because this.mode is overwritten next.
		boolean sameMode = mode == this.mode;
		this.mode = mode;

		if (this.mode == PlayerMode.Remote) {
			rootView.findViewById(R.id.v_volume).setVisibility(View.GONE);
			rootView.findViewById(R.id.v_brightness).setVisibility(View.GONE);
			rootView.findViewById(R.id.playerControlLayout)
					.setBackgroundColor(Color.BLACK);
			// Remote mode keeps the panel up, so the auto-hide is cancelled.
			rootView.removeCallbacks(hidePanelRunnable);

			// Skipped while a cast restart is in progress, or if the recommend view is already
			// visible.
			if (playbackEnded && !castRestarting
					&& rootView.findViewById(R.id.v_recommend).getVisibility() != View.VISIBLE) {
				Log.d(TAG, "Ensure show recommend at playback end");
				((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(((SeekBar) rootView
						.findViewById(R.id.seekBar)).getMax());
				Utils.enableView(rootView.findViewById(R.id.btn_replay));
				rootView.findViewById(R.id.tv_current_time).setVisibility(View.GONE);

				Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
				((WebView) rootView.findViewById(R.id.wv_next_episode))
						.loadUrl("about:blank");

				/**
				 * Navigate recommend urls
				 */
				WebView recommend = (WebView) rootView
						.findViewById(R.id.wv_recommend);
				recommend.setBackgroundColor(Color.TRANSPARENT);
				recommend.getSettings().setJavaScriptEnabled(true);
				recommend.setWebViewClient(webViewClient);
				recommend
						.loadUrl(Utils.translateLink(
								this.mode,
								"[overlay]/product/player-upnext.html?productId=%s&deviceType=%s&lang=%s",
								productId));
				rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
				Utils.enableView(rootView.findViewById(R.id.v_recommend));
				rootView.findViewById(R.id.wv_recommend).requestFocus();
			}
		} else {
			// Cleared even when the mode did not change.
			isCasting = false;

			if (sameMode) {
				return;
			}
			Log.d(TAG, "setMode to " + mode + ", cast bookmark: "
					+ castBookmark + " playback ended " + playbackEnded);
			// The bookmark is updated before the local player is created or the proxy is stopped.
			updateCastBookmark();

			// Create a local player unless a cast proxy is still attached
			if (NMAFMediaPlayerUIHelper.castControlProxy == null) {
				createPlayer(true);
			} else {
				NMAFMediaPlayerUIHelper.getInstance().stopCastProxy();
				BasicCheckoutModels.GetVideoURLBaseOutputModel rd = NMAFMediaPlayerUIHelper
						.getInstance().getResponseData();
				// Stopping the proxy leaves the existing player, so the start-over controls are
				// rebuilt from its duration.
				if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && rd != null && rd.isStartOver) {
					setupStartOverUI(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getDuration(), isChromecastEnabled);
				}
			}
		}
	}

}
