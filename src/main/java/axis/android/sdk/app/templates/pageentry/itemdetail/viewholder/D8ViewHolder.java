/*
 * Shows one horizontally scrolling row of credits for an item detail page, driven by a
 * CreditsListEntryViewModel. Construction registers the row layout only when the view model
 * reports a valid entry, and each later step repeats that check, so an invalid entry leaves this
 * holder without views or an adapter. Binding to a fragment populates the row: the adapter is
 * created on the first bind, then a subscription to the view model's refresh-rows stream redraws
 * the row when its page is refreshed. retainViewHolderState reattaches the adapter and must come
 * after populate.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.itemdetail.adapter.D8ListRowItemAdapter;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.CreditsListEntryViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.UiUtils;

import io.reactivex.disposables.Disposable;

public class D8ViewHolder extends BaseListEntryViewHolder implements PageEntrySetup<CreditsListEntryViewModel> {
    private final CreditsListEntryViewModel creditsListEntryViewModel;
    /**
     * Layout for each credit item, handed to the adapter when populate first creates it.
     */
    private final int listItemRes;
    private TextView rowListTitle;
    /**
     * Null until populate creates it on the first bind; retainViewHolderState throws while it is
     * null.
     */
    private D8ListRowItemAdapter listRowItemAdapter;
    /**
     * Latest refresh subscription, kept so that a new subscription can dispose the previous one
     * first.
     */
    private Disposable refreshRowsDisposable;

    public D8ViewHolder(View itemView,
                        CreditsListEntryViewModel creditsListEntryViewModel,
                        @LayoutRes int rowResourceId, @LayoutRes int listItemRes) {
        super(itemView, rowResourceId);
        this.creditsListEntryViewModel = creditsListEntryViewModel;
        this.listItemRes = listItemRes;
        // Runs after both fields are set because validateRowEntry reads the view model; with an
        // invalid entry this holder adds no layout and looks up none of its views.
        registerViewItems();
    }

    @Override
    protected void setupRowLayout() {
        rowListTitle = itemView.findViewById(R.id.txt_row_title);

        // Called again from the refresh subscription, so a refreshed page's text colour is
        // reapplied to the title.
        UiUtils.setTextThemeColorIfSafe(rowListTitle, creditsListEntryViewModel.getTextThemeColor());
    }

    @Override
    protected void setupListView() {
        listEntryView = itemView.findViewById(R.id.list_view_horizontal);
        // Fixed size means adapter changes such as notifyDataSetChanged cannot resize the
        // RecyclerView itself; nested scrolling is off so this horizontal row does not hand scroll
        // to an enclosing scroller.
        listEntryView.setHasFixedSize(true);
        listEntryView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        // The prefetch count comes from an integer resource, so it can differ per device
        // configuration.
        layoutManager.setInitialPrefetchItemCount(itemView.getResources().getInteger(R.integer.initial_prefetch_count));
        listEntryView.setLayoutManager(layoutManager);

        PccwThemingHelper.skinEdgeEffectRecyclerView(creditsListEntryViewModel.getGlobalThemeColors(), listEntryView);

        // The container is made visible only for a valid entry; otherwise it keeps the visibility
        // the layout declares.
        if (creditsListEntryViewModel.isRowEntryValid()) {
            LinearLayout listEntryContainer = itemView.findViewById(R.id.list_entry_container);
            listEntryContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean validateRowEntry() {
        return creditsListEntryViewModel.isRowEntryValid();
    }

    @Override
    public void initialise(CreditsListEntryViewModel viewModel) {

    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        populate();
    }

    @Override
    public void retainViewHolderState() {
        if (validateRowEntry()) {
            // Only satisfied after populate has run for a valid entry; calling earlier throws.
            if (listEntryView == null || listRowItemAdapter == null) {
                throw new IllegalStateException("RecyclerView or View adapter can not be null");
            }
            // The layout manager's state is captured before the adapter is reattached and restored
            // after, so the row keeps its scroll position across the reattach.
            Parcelable orientationState = listEntryView.getLayoutManager().onSaveInstanceState();
            listEntryView.setAdapter(listRowItemAdapter);
            listEntryView.getLayoutManager().onRestoreInstanceState(orientationState);
        }
    }

    @Override
    public void registerViewItems() {
        if (validateRowEntry()) {
            addView(rowResourceId);
            setupLayout();
        }
    }

    @Override
    public void populate() {
        if (validateRowEntry()) {
            // The adapter and the refresh subscription are created on the first bind only; later
            // binds reuse them and just reset the title.
            if (listEntryView.getAdapter() == null) {
                listRowItemAdapter = new D8ListRowItemAdapter(creditsListEntryViewModel, listItemRes);
                listEntryView.setAdapter(listRowItemAdapter);
                subscribeToRefreshRowsUpdates();
            }
            UiUtils.setTextWithVisibility(rowListTitle, creditsListEntryViewModel.getRowTitle(), true);
        }
    }

    @Override
    public void unbind() {

    }

    private void subscribeToRefreshRowsUpdates() {
        if (listRowItemAdapter != null) {
            // Disposing the previous subscription keeps a single one active, so one page refresh
            // cannot notify the adapter twice.
            if (refreshRowsDisposable != null) {
                refreshRowsDisposable.dispose();
            }
            refreshRowsDisposable = creditsListEntryViewModel.getRefreshRowsAction()
                    .compose(AppTransformersRx2.setSchedulers())
                    .subscribe(pageId -> {
                        // Events carry a page id; only events for this view model's page redraw
                        // the row, after the view model is marked as refreshed.
                        if (pageId.equals(creditsListEntryViewModel.getPage().getId())) {
                            creditsListEntryViewModel.setRefreshedPage();
                            setupRowLayout();
                            listRowItemAdapter.notifyDataSetChanged();
                        }
                    });
            // Added to the base holder's composite so it shares the lifetime of that holder's
            // other subscriptions.
            compositeDisposable.add(refreshRowsDisposable);
        }
    }
}
