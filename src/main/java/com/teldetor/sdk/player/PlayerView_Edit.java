package com.teldetor.sdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.teldetor.sdk.R;

/**
 * The SDK's player view: the video frame, kept at the set resize mode, with the SDK's controls
 * (title, subtitle, back, language, forward and rewind) over it.
 */
public class PlayerView_Edit extends FrameLayout {
    private final AspectRatioFrameLayout mContentFrame;
    private final View mController;
    private SimpleExoPlayer mPlayer;

    public PlayerView_Edit(Context context) {
        this(context, null);
    }

    public PlayerView_Edit(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.teldetor_player_view, this);
        mContentFrame = findViewById(R.id.teldetor_content_frame);
        mController = findViewById(R.id.teldetor_controller);
    }

    /**
     * The player shown in this view; null detaches the current one.
     */
    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setResizeMode(int resizeMode) {
        mContentFrame.setResizeMode(resizeMode);
    }

    public void showController() {
        mController.setVisibility(VISIBLE);
    }

    public void hideController() {
        mController.setVisibility(GONE);
    }
}
