/*
 * A list row for one downloaded title, episode or show, with title, summary, thumbnail, play
 * button, download widget and license expiry text. Each binding goes through bind first, which
 * resets the layout and remembers the entry. Then bindShow handles a show row that opens its
 * season's episodes, or bindViewModel handles a playable item with the download widget. A progress
 * subscription made in the constructor updates the remembered entry's summary, play button and
 * expiry text, and ignores show entries.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.adapter.ViewTypeEntry;
import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.downloads.viewmodel.MyDownloadsRowViewModel;
import axis.android.sdk.app.downloads.viewmodel.MyDownloadsViewModel;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.downloads.model.DownloadStatus;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

public class PlaybackMediaItemViewHolder extends MyDownloadsViewHolder {
    public static final String TAG = "PlaybackMediaItemViewHolder";

    private static final int MY_DOWNLOAD_ITEM_ROUND_RADIUS = 12;

    @BindView(R.id.item_title)
    TextView title;

    @BindView(R.id.item_summary)
    TextView itemSummary;

    @BindView(R.id.expired_information)
    TextView expiredInformation;

    @BindView(R.id.img_container)
    ImageView image;

    @BindView(R.id.play_download)
    ImageView playDownload;

    @BindView(R.id.arrow_right)
    ImageView showMore;

    @BindView(R.id.download_progress)
    DownloadCtaWidget downloadProgress;

    @BindView(R.id.row_entry_container)
    LinearLayout myDownloadsRowLayout;

    private String itemTitle;
    private final MyDownloadsRowViewModel myDownloadsRowViewModel;
    private ViewTypeEntry viewTypeEntry;
    public PlaybackMediaItemViewHolder(@NonNull View itemView,
                                       @NonNull CompositeDisposable compositeDisposable,
                                       @NonNull MyDownloadsRowViewModel myDownloadsRowViewModel) {
        super(itemView);
        this.myDownloadsRowViewModel = myDownloadsRowViewModel;
        ButterKnife.bind(this, itemView);

        // Progress is observed on the main thread because every update changes views.
        compositeDisposable.add(myDownloadsRowViewModel.getDownloadProgress().observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        downloadUiModel -> {
                            // viewTypeEntry is null until the first bind; show entries have no
                            // progress of their own.
                            if (viewTypeEntry != null && !viewTypeEntry.isShowEntry()) {
                                if (viewTypeEntry.getPlaybackMediaMeta() != null) {
                                    // Byte counts are copied into the media meta so that
                                    // getSummaryDescription, called next, reflects the latest
                                    // progress.
                                    viewTypeEntry.getPlaybackMediaMeta().setBytesRead(downloadUiModel.getBytesDownloaded());
                                    viewTypeEntry.getPlaybackMediaMeta().setFileSize(downloadUiModel.getBytesTotalSize());
                                }
                                itemSummary.setText(myDownloadsRowViewModel.getSummaryDescription(viewTypeEntry));
                                if (DownloadUtils.isCompletedOrRenewed(downloadUiModel.getState())) {
                                    playDownload.setVisibility(View.VISIBLE);
                                    playDownload.setOnClickListener(v -> myDownloadsRowViewModel.playDownload(v.getContext(), itemTitle));
                                    setExpiredInformation();
                                }

                                // Expired items lose the play button, but INVISIBLE keeps its
                                // space in the layout.
                                if (downloadUiModel.getState() != null && downloadUiModel.getState() == DownloadStatus.State.EXPIRED) {
                                    playDownload.setVisibility(View.INVISIBLE);
                                    setExpiredInformation();
                                }
                                downloadProgress.updateDownloadState();
                            }
                        }, throwable -> {
                            // In RxJava an error ends the stream, so after a logged error this row
                            // gets no more progress updates.
                            AxisLogger.instance().e(TAG, throwable);
                        }));

        myDownloadsRowViewModel.listenToProfileActionUpdates(compositeDisposable);
    }

    /**
     * Builds the label from the episode number and the entity title; both the media meta and the
     * entity must be present.
     */
    private String getEpisodeTitle(ViewTypeEntry viewTypeEntry) {
        return itemView.getContext().getResources().getString(R.string.download_episode_page_title,
                String.valueOf(viewTypeEntry.getPlaybackMediaMeta().getEpisodeNumber()), viewTypeEntry.getDownloadEntity().getTitle());
    }

    public void bind(ViewTypeEntry viewTypeEntry) {
        // Holders are recycled, so visibility and click listeners left from a previous entry are
        // cleared before the new one is applied.
        resetDownloadLayout();
        this.viewTypeEntry = viewTypeEntry;
        // itemTitle is kept because the play click handlers pass it to playDownload.
        itemTitle = viewTypeEntry.isEpisode() ? getEpisodeTitle(viewTypeEntry) : viewTypeEntry.getPlaybackMediaMeta().getTitle();
        title.setText(itemTitle);
        itemSummary.setText(myDownloadsRowViewModel.getSummaryDescription(viewTypeEntry));
        PlaybackMediaMeta mediaMeta = viewTypeEntry.getPlaybackMediaMeta();
        // The thumbnail comes from a local file path, not the network, with corners rounded by
        // MY_DOWNLOAD_ITEM_ROUND_RADIUS.
        Glide.with(itemView.getContext())
                .load(new File(mediaMeta.getMyDownloadsImageFilePath()))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(MY_DOWNLOAD_ITEM_ROUND_RADIUS)))
                .into(image);
    }

    private void resetDownloadLayout() {
        playDownload.setVisibility(View.GONE);
        downloadProgress.setVisibility(View.GONE);
        expiredInformation.setVisibility(View.GONE);
        showMore.setVisibility(View.GONE);
        myDownloadsRowLayout.setOnClickListener(null);
        showMore.setOnClickListener(null);
    }

    public void bindShow(MyDownloadsViewModel viewModel, ViewTypeEntry viewTypeEntry, String seasonTitle) {
        PlaybackMediaMeta mediaMeta = viewTypeEntry.getPlaybackMediaMeta();
        // Passes true and the season title to init. Tapping either the whole row or the arrow
        // switches to that show's season episodes.
        myDownloadsRowViewModel.init(mediaMeta, true, seasonTitle);
        showMore.setVisibility(View.VISIBLE);
        View.OnClickListener onClickListener = view -> viewModel.switchToSeasonEpisodes(mediaMeta.getCustomId(), seasonTitle);
        myDownloadsRowLayout.setOnClickListener(onClickListener);
        showMore.setOnClickListener(onClickListener);
        UiUtils.setTextWithVisibility(expiredInformation, viewTypeEntry.getExpiredInformation());
    }

    public void bindViewModel(MyDownloadsViewModel viewModel, ViewTypeEntry viewTypeEntry ) {
        final PlaybackMediaMeta mediaMeta = viewTypeEntry.getPlaybackMediaMeta();
        myDownloadsRowViewModel.init(mediaMeta, false);
        // Renewal is offered only when the row view model does not report TVOD.
        downloadProgress.setRenewable(!myDownloadsRowViewModel.isTvod());
        downloadProgress.init(viewModel.getContentActions(), myDownloadsRowViewModel, mediaMeta.getTitle());
        downloadProgress.setVisibility(View.VISIBLE);
        if (myDownloadsRowViewModel.isItemReadyToPlay()) {
            playDownload.setVisibility(View.VISIBLE);
            playDownload.setOnClickListener(v -> myDownloadsRowViewModel.playDownload(v.getContext(), itemTitle));
        }
        UiUtils.setTextWithVisibility(expiredInformation, viewTypeEntry.getExpiredInformation());
    }

    /**
     * Only ever makes the text visible; hiding it relies on resetDownloadLayout during the next
     * bind.
     */
    private void setExpiredInformation() {
        if (myDownloadsRowViewModel.isShowExpiredInformation()) {
            expiredInformation.setVisibility(View.VISIBLE);
            expiredInformation.setText(myDownloadsRowViewModel.getExpiredTime(itemView.getResources().getString(R.string.download_license_expired_in_days),
                    itemView.getResources().getString(R.string.download_license_expired_in_hours),
                    itemView.getResources().getString(R.string.download_license_expired)));
        }
    }
}
