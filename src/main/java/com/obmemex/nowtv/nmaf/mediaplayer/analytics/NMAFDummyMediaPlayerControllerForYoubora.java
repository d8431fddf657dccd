/*
 * Wraps an existing media player object, a Youbora player adapter class and an optional ads
 * adapter class as a media player controller, so analytics code can ask it which adapter classes
 * to build for that player. Only the two constructors that take classes and a player do any work.
 * Each constructor that would build a real player view throws UnsupportedOperationException, and
 * the two suggest methods return the stored classes unchanged.
 */
package com.obmemex.nowtv.nmaf.mediaplayer.analytics;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;

import java.util.List;

public class NMAFDummyMediaPlayerControllerForYoubora extends NMAFMediaPlayerControllerBaseClass implements NMAFBaseModule.MediaPlayerControllerYouboraInterface {
    /**
     * Adapter class returned by suggestYouboraPluginClass, set from the constructor argument.
     */
    private Class youboraClass;
    /**
     * Stays null when the three-argument constructor is used, so suggestYouboraAdPluginClass then
     * returns null.
     */
    private Class youboraAdsClass;

    @SuppressWarnings("unused")
    protected NMAFDummyMediaPlayerControllerForYoubora() {
        throw new UnsupportedOperationException();
    }

    /**
     * Stores the player and checkout data in the fields inherited from the base controller and
     * keeps no ads adapter class.
     */
    public NMAFDummyMediaPlayerControllerForYoubora(@NonNull Class youboraClass, @NonNull Object mediaPlayer, @Nullable BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData) {
        this.mediaPlayer = mediaPlayer;
        this.youboraClass = youboraClass;
        this.youboraAdsClass = null;
        this.mCheckoutData = checkoutData;
    }

    public NMAFDummyMediaPlayerControllerForYoubora(@NonNull Class youboraClass, @Nullable Class youboraAdsClass, @NonNull Object mediaPlayer, @Nullable BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData) {
        this.mediaPlayer = mediaPlayer;
        this.youboraClass = youboraClass;
        this.youboraAdsClass = youboraAdsClass;
        this.mCheckoutData = checkoutData;
    }

    /**
     * Building a real playback view is not supported here, so this constructor and the two below
     * always throw.
     */
    public NMAFDummyMediaPlayerControllerForYoubora(Activity activity, FrameLayout containView, NMAFBasicCheckout.NMAFCheckoutData checkoutData, boolean canSkip, NMAFMediaPlayerStatusListener observer) throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    public NMAFDummyMediaPlayerControllerForYoubora(Activity activity, FrameLayout containView, List<PlaylistItem> playlistItems, NMAFMediaPlayerStatusListener observer) throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    public NMAFDummyMediaPlayerControllerForYoubora(Activity activity, FrameLayout containView, String []playURL, NMAFMediaPlayerStatusListener observer) throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Class suggestYouboraPluginClass() {
        return youboraClass;
    }

    @Override
    public Class suggestYouboraAdPluginClass() {
        return youboraAdsClass;
    }
}
