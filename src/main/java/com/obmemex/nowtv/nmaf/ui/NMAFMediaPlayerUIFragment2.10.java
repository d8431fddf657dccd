package com.obmemex.nowtv.nmaf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.obmemex.nowtv.nmaf.APICallback;
import com.obmemex.nowtv.nmaf.CastVideoProvider;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import java.util.ArrayList;
import java.util.Date;

/**
 * Player UI fragment that animates the control panels and hands playback over to a Cast receiver
 * through RemoteMediaClient.
 */
public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {

	private final static String TAG = NMAFMediaPlayerUIFragment2.class.getSimpleName();

	private ViewGroup rootView;
	/**
	 * id of video
	 */
	private String productId;

	private String title;
	private boolean delayRecommend;
	private boolean resumeRecommend;
	private RemoteMediaClient remoteMediaClient;
	private boolean isLive;
	private long castBookmark;
	private Runnable hidePanelRunnable;
	private boolean isControlShown;
	private Cast.Listener castListener;
	private boolean controlAnimationPlaying;
	private RemoteMediaClient.ProgressListener rmcProgressListener;
	private Handler proxyTermiateHandler;
	private boolean isCasting;
	private boolean isStartOverEnabled;
	private PlayerMode mode;
	private boolean shouldCastWhenSubtitleReady;
	private boolean isSubtitleReady;
	private boolean pickerPanelWillShown;
	private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem[] subtitleConfigItems;
	private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTrackInfos;
	/**
	 * override server config
	 */
	private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem currentSubtitle;
	/**
	 * override server config
	 */
	private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo currentTrack;
	private boolean subtitleNotShown;
	private boolean playbackEnded;

	/**
	 * Slides the upper and bottom bars and fades the center controls in or out. It does nothing
	 * while there is no player or current item, while the picker panel is visible, or while a
	 * previous panel animation is still running.
	 */
	private void applyAnimation(boolean willShown, boolean willShowCenter) {
		Log.d("Panel", willShown + "  " + willShowCenter);
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
			return;
		}
		if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
			return;
		}
		if (controlAnimationPlaying) {
			return;
		}
		// In remote mode the panels are never hidden, unless the picker panel is about to be
		// shown.
		if (mode == PlayerMode.Remote && !willShown && !pickerPanelWillShown) {
			return;
		}
		final View upperLayout = rootView.findViewById(R.id.upperControlLayout);
		final View bottomLayout = rootView.findViewById(R.id.bottomControlLayout);
		final View centerLayout = rootView.findViewById(R.id.center_cover_ui);
		AnimatorSet animatorSet = new AnimatorSet();
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem() == null) {
			return;
		}

		boolean isMainItem = getCurrentItemType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
		Log.d("current Item type", getCurrentItemType().name());

		if (willShown) {
			if (upperLayout != null && upperLayout.getVisibility() != View.VISIBLE) {
				animatorSet.play(ViewAnimationHelper.move(upperLayout, 500, -upperLayout.getHeight(), 0, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationEnd(animation);
						upperLayout.bringToFront();
					}
				}));
			}
			if (bottomLayout != null && bottomLayout.getVisibility() != View.VISIBLE && isMainItem) {
				animatorSet.play(ViewAnimationHelper.move(bottomLayout, 500, bottomLayout.getHeight(), 0, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationEnd(animation);
						bottomLayout.bringToFront();
					}
				}));
			}
			if (centerLayout != null && willShowCenter && centerLayout.getVisibility() != View.VISIBLE && !playbackEnded && isMainItem) {
				Log.d("Panel", "Center");
				rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
				animatorSet.play(ViewAnimationHelper.fadeIn(centerLayout, 500l, null));
			}

			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					controlAnimationPlaying = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					controlAnimationPlaying = false;
					isControlShown = true;
					// Key events are dispatched while the controls are shown, and always in TVBox
					// mode.
					NMAFMediaPlayerUIHelper.getInstance().willDispatchKeyEvent = (mode == PlayerMode.TVBox || isControlShown);
					if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
						return;
					}
					// While secondary (VAST) content plays, the hide timer is cancelled and the
					// controls are forced hidden. A visible recommendation view is hidden and
					// flagged in resumeRecommend so it can be restored later.
					if (isPrimaryContentPlaying()) {
						startPanelTimer();
					} else { // VAST content playing => hide left and right buttons at center
						Log.d(NMAFBasicCheckout.LOGTAG, "VastBegin, hide center and bottom");
						rootView.removeCallbacks(hidePanelRunnable);
						rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE); // hide left and right buttons at center
						rootView.findViewById(R.id.bottomControlLayout).setVisibility(View.GONE); // hide bottom bar
						rootView.findViewById(R.id.tv_player_title).setVisibility(View.GONE);
						rootView.findViewById(R.id.btn_more).setVisibility(View.GONE);
						rootView.findViewById(R.id.btn_info).setVisibility(View.GONE);
						rootView.findViewById(R.id.upperControlLayout).setClickable(false);
						if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
							resumeRecommend = true;
							rootView.findViewById(R.id.v_recommend).setVisibility(View.GONE);
						}
					}
					// A pending recommendation is shown once, after the animation, and the flag is
					// then cleared.
					if (delayRecommend) {
						Log.d("Recommend", "after hidden");
						delayShowRecommend();
						delayRecommend = false;
					}
				}
			});
			animatorSet.start();

		} else {//hide
			if (upperLayout != null && upperLayout.getVisibility() == View.VISIBLE) {
				animatorSet.play(ViewAnimationHelper.move(upperLayout, 500, 0, -upperLayout.getHeight(), new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						upperLayout.setVisibility(View.GONE);
					}
				}));
			}
			// The bottom bar and center controls are hidden only while the primary content plays;
			// otherwise they stay as they are.
			if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE && isPrimaryContentPlaying()) {
				animatorSet.play(ViewAnimationHelper.move(bottomLayout, 500, 0, bottomLayout.getHeight(), new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						bottomLayout.setVisibility(View.GONE);
					}
				}));
			}
			if (centerLayout != null && centerLayout.getVisibility() == View.VISIBLE && willShowCenter && !playbackEnded && isPrimaryContentPlaying()) {
				animatorSet.play(ViewAnimationHelper.fadeOut(centerLayout, 500, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						centerLayout.setVisibility(View.GONE);
					}
				}));
			}
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					controlAnimationPlaying = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Cancels the pending auto-hide so it cannot run again once the panels are
					// hidden.
					rootView.removeCallbacks(hidePanelRunnable);
					isControlShown = false;
					controlAnimationPlaying = false;
					NMAFMediaPlayerUIHelper.getInstance().willDispatchKeyEvent = (mode == PlayerMode.TVBox || isControlShown);
					if (delayRecommend) {
						Log.d("Recommend", "after hidden");
						delayShowRecommend();
						delayRecommend = false;
					}
				}
			});
			animatorSet.start();
		}

		// The focus request runs right away, not when the animation ends.
		if (mode == PlayerMode.TVBox && willShown) {
			rootView.findViewById(R.id.btn_play_pause).requestFocus();
		}

	}

	/**
	 * A null date or an epoch time of 0 or less gives an empty string.
	 */
	private String getLiveTime(Date date) {
		if (date == null) {
			return "";
		}
		if (date.getTime() <= 0) {
			return "";
		}
		return Utils.dateToString(date, "hh:mm a");
	}

	/**
	 * Hands the current Main item over to the Cast session, starting at the derived bookmark.
	 */
	private void castToChrome() {

		if (getActivity() == null) {
			return;
		}
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
			return;
		}
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem() == null) {
			return;
		}

		// With no subtitle config yet, the cast is deferred. The mode switches to Remote and
		// shouldCastWhenSubtitleReady marks the cast as pending.
		if (Utils.isArrayEmpty(subtitleConfigItems) && !isSubtitleReady) {
			setMode(PlayerMode.Remote);// set remote mode
			shouldCastWhenSubtitleReady = true;
			return;
		}
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem().getType() != NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
			return;
		}

		CastSession castSession = CastContext.getSharedInstance(getActivity().getApplicationContext()).getSessionManager().getCurrentCastSession();
		if (castSession == null || !castSession.isConnected()) {
			Log.w(TAG, "testChromecast(): not connected to a cast device");
			return;
		}

		// The cast listener is attached before the RemoteMediaClient check, so it stays registered
		// even when that check returns early.
		castSession.addCastListener(castListener);
		if (getRemoteMediaClient() == null) {
			Log.w(TAG, "testChromecast(): null RemoteMediaClient");
			return;
		}
		NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
		// The local player is paused and detached from its listener before the remote checkout
		// starts.
		NMAFMediaPlayerUIHelper.getInstance().setPlayerListener(null);
		final BasicCheckoutModels.GetVideoURLBaseOutputModel data = NMAFMediaPlayerUIHelper.getInstance().getResponseData();

		// Start position in milliseconds. A saved castBookmark of 90 becomes 90000; otherwise the
		// local position is used as is; otherwise data.bookmark times 1000.
		final long bookmark_final;

		if (castBookmark > 0) {
			bookmark_final = castBookmark * 1000;
		} else if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition() != 0) {
			bookmark_final = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition();
		} else {
			bookmark_final = data.bookmark * 1000;
		}
		final long duration = getDuration();

		Log.d(TAG, "castbookmark: " + castBookmark * 1000);
		Log.d(TAG, "currentPos: " + NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition());
		Log.d(TAG, "data.bookmark: " + data.bookmark * 1000);

		// The bookmark and duration must be read before this call, because they come from the
		// player that is cleared here.
		NMAFMediaPlayerUIHelper.getInstance().clearPlayer();
		NMAFMediaPlayerUIHelper.getInstance().castCheckout(true, productId, proxyTermiateHandler, new APICallback<Integer>() {
			@Override
			public void completion(boolean isCancelled, boolean hasError, Integer resultCode) {
				// A non-zero result code goes to onError even when the fragment is detached.
				if (resultCode.intValue() != 0) {
					onError(resultCode);
					return;
				}
				if (isDetached()) {
					return;
				}

				final BasicCheckoutModels.GetVideoURLBaseOutputModel data = NMAFMediaPlayerUIHelper.getInstance().getResponseData();

				rootView.removeCallbacks(hidePanelRunnable);
				if (getRemoteMediaClient() != null) {
					// Remote progress is reported every 1000 ms.
					remoteMediaClient.addProgressListener(rmcProgressListener, 1000);
				}

				// After playback has ended, the remote player starts at the full duration.
				long bookmark = playbackEnded ? duration : bookmark_final;
				if (bookmark > 0) {
					Log.d(TAG, "bookmark: " + bookmark);
					// With start-over enabled the bookmark is passed negated, e.g. 90000 becomes
					// -90000.
					remotePlayerLoadVideo(productId, title, new String[]{data.asset.hls.adaptive[0]}, isStartOverEnabled ? -1 * bookmark : bookmark, data.drmToken, ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutType.name(), ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse.isWatermark);
					castBookmark = bookmark;
				} else { // cast slate: the first url goes to the end of the queue
					Log.d(TAG, "Try cast slate");

					// The URLs are rotated, e.g. [a, b, c] becomes [b, c, a]. A single URL stays
					// [a], and an empty list loads nothing.
					if (data.asset.hls.adaptive.length > 0) {
						String[] urls = new String[data.asset.hls.adaptive.length];
						if (data.asset.hls.adaptive.length > 1) {
							System.arraycopy(data.asset.hls.adaptive, 1, urls, 0, data.asset.hls.adaptive.length - 1);
						}
						urls[urls.length - 1] = data.asset.hls.adaptive[0];
						remotePlayerLoadVideo(productId, title, urls, 0, data.drmToken, ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutType.name(), ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse.isWatermark);
					}

				}

			}
		});
	}

	/**
	 * Builds the subtitle, audio and bitrate tracks, marks the active ones, and queues the URLs on
	 * the receiver.
	 */
	private void remotePlayerLoadVideo(String videoId, String videoTitle, String[] urls, long bookmark, String drmToken, String checkoutType, boolean isWatermark) {

		Log.d("remotePlayerLoadVideo", "bookmark:" + bookmark);
		ArrayList<MediaTrack> tracks = new ArrayList<>();
		ArrayList<Long> activeTracks = new ArrayList<>();
		String appLang = NMAFLanguageUtils.getSharedInstance().getLanguage();
		if (!Utils.isArrayEmpty(subtitleConfigItems)) {
			NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem subtitle = null;
			// When subtitles are switched off, subtitle stays null and the OFF placeholder is
			// selected.
			if (!subtitleNotShown) {
				subtitle = currentSubtitle;
				if (subtitle == null) {
					subtitle = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitle();
				}
			}
			Log.d(NMAFBasicCheckout.LOGTAG, "currentSubtitle: " + currentSubtitle + ", getSubtitle(): " + currentSubtitle);
			// The loop runs to length inclusive because id 0 is the OFF placeholder. Config item k
			// gets id k + 1, e.g. 3 items give ids 0 to 3.
			for (int i = 0; i <= subtitleConfigItems.length; i++) {
				MediaTrack track;
				if (i == 0) { // add place holder for subtitle "OFF" option
					track = CastVideoProvider.buildTrack(0L, "text", "subtitle", tryGetString(R.string.subtitle_off), "", tryGetString(R.string.subtitle_off), tryGetString(R.string.subtitle_off));
				} else {
					track = CastVideoProvider.buildTrack(i, "text", "subtitle", subtitleConfigItems[i - 1].url, "", subtitleConfigItems[i - 1].en, subtitleConfigItems[i - 1].code);
				}
				tracks.add(track);
				if (i == 0 && subtitle == null) { // select subtitle "OFF" option
					activeTracks.add(track.getId());
				} else if (i > 0 && subtitle != null && subtitleConfigItems[i - 1].code.equals(subtitle.code)) {
					activeTracks.add(track.getId());
				}
			}
		}
		// Audio ids run from 0 to length - 1. An audio track is active only if currentTrack is set
		// and its code matches; otherwise no audio track is selected.
		NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audios = audioTrackInfos;
		if (!Utils.isArrayEmpty(audios)) {
			for (int i = 0; i < audios.length; i++) {
				MediaTrack track = CastVideoProvider.buildTrack(i, "audio", null, audios[i].code, "application/x-mpegurl", audios[i].displayName, audios[i].code);
				tracks.add(track);
				if (currentTrack != null && audios[i].code.equals(currentTrack.code)) {
					activeTracks.add(track.getId());
				}
			}
		}
		// CUSTOM BITRATE DATA - start
		MediaTrack bitrateHigh = CastVideoProvider.buildTrack(0L, "bitrate", null, NMAFMediaPlayerUIHelper.getHighBitrate()+"", "", tryGetString(R.string.high), appLang);
		MediaTrack bitrateMedium = CastVideoProvider.buildTrack(1L, "bitrate", null, "960000", "", tryGetString(R.string.medium), appLang);
		tracks.add(bitrateHigh);
		tracks.add(bitrateMedium);
		// CUSTOM BITRATE DATA - end
		long[] selectedTrackId = new long[activeTracks.size()];
		for (int i = 0; i < activeTracks.size(); i++) {
			selectedTrackId[i] = activeTracks.get(i);
		}

		// Without a RemoteMediaClient the UI falls back to local mode before any listener is
		// added.
		if (getRemoteMediaClient() == null) {
			setMode(PlayerMode.Local);
			return;
		}
		remoteMediaClient.addListener(this);

		// start at the first item when there is no bookmark, otherwise at the last one
		remoteMediaClient.queueLoad(
				CastVideoProvider.buildMediaQueueItems(
						videoId,
						videoTitle,
						urls,
						"",
						0,
						bookmark,
						tracks,
						drmToken,
						!playbackEnded,
						selectedTrackId,
						checkoutType,
						isWatermark,
						isLive),
				bookmark == 0 ? 0 : urls.length - 1, 0, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
			// On success the UI switches to remote mode and shows the controls. Any other failure
			// returns to local mode, except status 2103, which leaves the mode unchanged.
			@Override
			public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
				Log.i(TAG, "onResult: " + mediaChannelResult.getStatus());
				if (mediaChannelResult.getStatus().isSuccess()) {
					isCasting = true;
					setMode(PlayerMode.Remote);
					applyAnimation(true, true);
				} else if (mediaChannelResult.getStatus().getStatusCode() != 2103) {
					setMode(PlayerMode.Local);
				}
			}
		});
	}

}
