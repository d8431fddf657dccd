/*
 * Builds a panel with an audio list and a subtitle list, each backed by its own
 * LanguageTrackAdapter, plus a close button that hides the panel. Taps in either list go to one
 * external listener, through separate audio and subtitle callbacks; the row index is dropped.
 * Subtitle lists get an extra "Off" entry added at the front.
 */
package com.teldetor.sdk.player;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldetor.sdk.R;
import com.teldetor.sdk.bean.TrackBean;

import java.util.ArrayList;
import java.util.List;

public class LanguageTrackView extends FrameLayout {

    private Button mBtnClose;
    private RecyclerView mRvAudio,mRvSubtitle;

    private List<TrackBean> mAudioTrackBeans;
    private List<TrackBean> mSubtitleTrackBeans;
    private LanguageTrackAdapter mSubtitleLangAdapter;
    private LanguageTrackAdapter mAudioLangAdapter;
    private onTrackLangSelectListener mOnTrackLangSelectListener;

    public interface onTrackLangSelectListener{
        void onAudioLanguageSelect(TrackBean trackBean);
        void onSubtitleLanguageSelect(TrackBean trackBean);
    }


    public LanguageTrackView(@NonNull Context context) {
        super(context);

        // The order matters: initData needs the RecyclerViews that initView finds, and initEvent
        // needs the adapters that initData creates.
        initView(context);
        initData();
        initEvent();
    }



    private void onCloseClick(View v){
        // The panel is hidden rather than removed, so it can be shown again with its lists intact.
        setVisibility(View.GONE);
    }

    private void notifyAudioSelected(int position, TrackBean trackBean){
        if (mOnTrackLangSelectListener != null){
            mOnTrackLangSelectListener.onAudioLanguageSelect(trackBean);
        }
    }

    private void notifySubtitleSelected(int position, TrackBean trackBean){
        if (mOnTrackLangSelectListener != null){
            mOnTrackLangSelectListener.onSubtitleLanguageSelect(trackBean);
        }
    }

    private void initData(){
        // Renderer index 1 makes the audio list start with its last track highlighted. Index 2
        // leaves the subtitle list on row 0, which setSubtitleLanguages fills with the "Off"
        // entry.
        mAudioLangAdapter = new LanguageTrackAdapter(1);
        mSubtitleLangAdapter = new LanguageTrackAdapter(2);

        mRvAudio.setAdapter(mAudioLangAdapter);
        mRvSubtitle.setAdapter(mSubtitleLangAdapter);
    }

    private void initEvent(){
        mBtnClose.setOnClickListener(v -> onCloseClick(v));

        mAudioLangAdapter.setTrackLanguageListener((position, trackBean) -> notifyAudioSelected(position,trackBean));

        mSubtitleLangAdapter.setTrackLanguageListener((position, trackBean) -> notifySubtitleSelected(position,trackBean));
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_language_selector,this);

        mBtnClose = findViewById(R.id.btn_close);

        mRvAudio = findViewById(R.id.rv_audio);
        mRvSubtitle = findViewById(R.id.rv_subtitles);

        mRvAudio.setLayoutManager(new LinearLayoutManager(context));
        mRvSubtitle.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setAudioLanguages(List<TrackBean> trackBeans){
        mAudioTrackBeans = trackBeans;
        mAudioLangAdapter.setTrackLanguages(mAudioTrackBeans);
    }

    public void setOnTrackLangSelectListener(onTrackLangSelectListener listener){
        mOnTrackLangSelectListener = listener;
    }

    public void setSubtitleLanguages(List<TrackBean> trackBeans){
        // The "Off" entry carries the pair (-1, -1) and sits at index 0. A new list is built on
        // each call, so the caller's list is never changed. Example: two tracks passed in give
        // three rows.
        TrackBean offTrack = new TrackBean(Pair.create(-1,-1),"Off");
        mSubtitleTrackBeans = new ArrayList<>();
        mSubtitleTrackBeans.add(offTrack);
        mSubtitleTrackBeans.addAll(trackBeans);

        mSubtitleLangAdapter.setTrackLanguages(mSubtitleTrackBeans);
    }
}
