/*
 * Shows one list of tracks as clickable language rows and keeps one row highlighted. The owner
 * feeds rows through setTrackLanguages and registers a listener. A tap on a row that is not
 * already highlighted moves the highlight, redraws the rows and then reports that row's index and
 * TrackBean. For renderer index 1, the first list fed in starts with its last row highlighted;
 * otherwise row 0 starts highlighted.
 */
package com.teldetor.sdk.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldetor.sdk.R;
import com.teldetor.sdk.bean.TrackBean;

import java.util.List;

public class LanguageTrackAdapter extends RecyclerView.Adapter<LanguageTrackAdapter.LanguageTrackViewHolder> {
    private List<TrackBean> mTrackBeanList;
    private OnTrackLangClickListener mOnTrackLangClickListener;
    private int mRendererIndex;

    private boolean isFirstTime = true;
    /**
     * Index of the highlighted row. It becomes -1 when a renderer-1 adapter's first list is empty,
     * so no row is highlighted.
     */
    private int mSelectPosition = 0;

    public interface OnTrackLangClickListener{
        void onTrackLanguageClick(int position, TrackBean trackBean);
    }

    public LanguageTrackAdapter(int rendererIndex){
        this.mRendererIndex = rendererIndex;
    }

    private void selectTrackItem(int position, TrackBean trackBean, View view){
        // A tap on the row that is already highlighted is ignored, so the listener is not told
        // twice about the same choice.
        if (mSelectPosition == position){
            return;
        }
        mSelectPosition = position;
        // A full refresh recolours both the old and the new highlighted rows.
        notifyDataSetChanged();

        if (mOnTrackLangClickListener != null){
            mOnTrackLangClickListener.onTrackLanguageClick(position,trackBean);
        }
    }

    @Override
    public int getItemCount() {
        return mTrackBeanList == null ? 0 : mTrackBeanList.size();
    }

    public void setTrackLanguageListener(OnTrackLangClickListener listener){
        mOnTrackLangClickListener = listener;
    }



    public void setTrackLanguages(List<TrackBean> trackBeans){

        // Only the first list given to a renderer-1 adapter moves the highlight; later lists keep
        // the current index. Example: three tracks give index 2.
        if (isFirstTime && mRendererIndex == 1){
            mSelectPosition = trackBeans.size() - 1;
            isFirstTime = false;
        }
        mTrackBeanList = trackBeans;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull LanguageTrackViewHolder holder, int position) {
        TrackBean trackBean = mTrackBeanList.get(position);
        holder.mTvTrackLanguage.setText(trackBean.getLanguage());

        if (position == mSelectPosition){
            holder.mTvTrackLanguage.setTextColor(holder.mTvTrackLanguage.getResources().getColor(R.color.colorWhite));
        }else{
            holder.mTvTrackLanguage.setTextColor(holder.mTvTrackLanguage.getResources().getColor(R.color.colorGray2));
        }

        holder.mTvTrackLanguage.setOnClickListener(v -> selectTrackItem(position, trackBean, v));
    }

    @NonNull
    @Override
    public LanguageTrackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageTrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_track_language,parent,false));
    }



    class LanguageTrackViewHolder extends RecyclerView.ViewHolder{
        TextView mTvTrackLanguage;
        LanguageTrackViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTrackLanguage = itemView.findViewById(R.id.tv_track_language);
        }
    }
}
