/*
 * Displays a titled horizontal rail of downloads that hides itself when the view model reports the
 * row as invalid. Row setup binds views, applies theme colours and text, and sets visibility; list
 * setup installs a horizontal layout manager. bindPageEntry then creates the rail adapter and
 * subscribes to download updates, each of which refreshes the adapter and re-checks visibility;
 * unbind drops that subscription.
 */
package axis.android.sdk.app.pccw.downloads.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.pccw.downloads.adapter.DownloadRailAdapter;
import axis.android.sdk.app.pccw.downloads.viewmodel.DownloadListEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.util.UiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.disposables.Disposable;

public class DownloadListEntryViewHolder extends BaseListEntryViewHolder {
    /**
     * Number of rail items the horizontal layout manager prefetches when this nested list first
     * comes into view.
     */
    private static final int INITIAL_PREFETCH_COUNT = 6;
    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;
    @BindView(R.id.txt_row_custom_tag_line)
    TextView txtCustomTagLine;
    @BindView(R.id.img_row_caret)
    ImageView imgRowCaret;
    @BindView(R.id.list_entry_container)
    ViewGroup listEntryContainer;

    /**
     * Kept separately so unbind can remove just this subscription from the shared composite.
     */
    private Disposable downloadUpdateDisposable;

    private DownloadRailAdapter downloadRailAdapter;
    private DownloadListEntryViewModel downloadListEntryViewModel;

    public DownloadListEntryViewHolder(@NonNull View itemView, int resourceId, @NonNull DownloadListEntryViewModel viewModel) {
        super(itemView, resourceId);

        downloadListEntryViewModel = viewModel;
        setupLayout();
    }

    @OnClick({R.id.img_row_caret, R.id.txt_row_title})
    void onClick() {
        downloadListEntryViewModel.goToDownloadPage();
    }

    @Override
    protected boolean validateRowEntry() {
        return downloadListEntryViewModel.isRowEntryValid();
    }

    @Override
    protected void setupRowLayout() {
        addView(rowResourceId);
        // Binding follows addView so the required row views can be found in itemView; the lookups
        // throw otherwise.
        ButterKnife.bind(this, itemView);
        setUiVisibility(validateRowEntry());
        PccwThemingHelper.skinListEntryViewHolder(
                downloadListEntryViewModel.getGlobalThemeColorMap(), downloadListEntryViewModel.getPageThemeColorMap(), txtRowTitle, txtCustomTagLine, imgRowCaret, true);
        setupCustomProperties();
    }

    private void setupCustomProperties() {
        UiUtils.setTextWithVisibility(txtCustomTagLine, downloadListEntryViewModel.getRowCustomTagLine(), false);
        UiUtils.setTextWithVisibility(txtRowTitle, downloadListEntryViewModel.getRowTitle(), false);
    }

    @Override
    protected void setupListView() {
        listEntryView = (RecyclerView) itemView.findViewById(R.id.list_view_horizontal);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                itemView.getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
        );

        layoutManager.setInitialPrefetchItemCount(INITIAL_PREFETCH_COUNT);

        listEntryView.setLayoutManager(layoutManager);
        PccwThemingHelper.skinEdgeEffectRecyclerView(downloadListEntryViewModel.getGlobalThemeColorMap(), listEntryView);
    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        // The subscription is made before the adapter exists; an update arriving in between only
        // changes visibility.
        bindDownloadUpdate();
        populatePage();
    }

    private void bindDownloadUpdate() {
        downloadUpdateDisposable = downloadListEntryViewModel.downloadUpdate()
                .subscribe(downloadEntity -> updateUi());
        compositeDisposable.add(downloadUpdateDisposable);
    }

    private void updateUi() {
        setUiVisibility(validateRowEntry());
    }

    private void setUiVisibility(boolean visible) {
        // Skipped while no adapter exists, as before the first bindPageEntry; the container's
        // visibility is still applied.
        if (downloadRailAdapter != null) {
            downloadRailAdapter.updateData();
        }

        listEntryContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void populatePage() {
        // init runs before the view model builds the list item config, and a fresh adapter
        // replaces any earlier one on every bind.
        downloadListEntryViewModel.init();
        downloadRailAdapter = new DownloadRailAdapter(
                pageFragment,
                downloadListEntryViewModel.generateListItemConfigHelper(pageFragment.getContext()),
                downloadListEntryViewModel
        );
        listEntryView.setAdapter(downloadRailAdapter);
    }

    @Override
    public void unbind() {
        if(downloadUpdateDisposable != null) {
            // CompositeDisposable.remove also disposes the subscription, so no further updates
            // reach this holder.
            compositeDisposable.remove(downloadUpdateDisposable);
        }
    }
}
