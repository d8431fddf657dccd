/*
 * Shows the account's profiles as a grid under a row title. The constructor inflates the row and
 * sets up the RecyclerView. bindPageEntry fills the grid and subscribes to account updates. When a
 * profile is added, changed or deleted, populate runs again and replaces the adapter and layout
 * manager with new ones built from the view model's current profile models. Taps on any tile go to
 * A4ViewModel.onItemClick.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.account.adapter.ProfileListItemAdapter;
import axis.android.sdk.app.templates.pageentry.account.model.ProfileUiModel;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.A4ViewModel;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.AccountEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;

/**
 * ViewHolder which shows the list of profiles (A4)
 */
public class A4ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<AccountEntryViewModel> {
    private final A4ViewModel a4ViewModel;
    @LayoutRes
    private final int rowResourceId;

    private TextView txtRowTitle;
    private RecyclerView profileList;

    public A4ViewHolder(final View view, final A4ViewModel a4ViewModel,
                        @LayoutRes int rowResourceId) {
        super(view);
        this.rowResourceId = rowResourceId;
        this.a4ViewModel = a4ViewModel;
        registerViewItems();
    }

    public void registerViewItems() {
        addView(rowResourceId);
        this.txtRowTitle = (TextView) itemView.findViewById(R.id.txt_row_title);
        setupListView();
    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        populate();
        // The subscription is held in the base class's compositeDisposable, and errors go to
        // AxisLogger. Each call to bindPageEntry adds one more subscription.
        compositeDisposable.add(a4ViewModel.getAccountUpdates()
                .subscribe(accountActionConsumer -> handleAccountUpdates(accountActionConsumer),
                        AxisLogger.instance()::e));
    }

    public void populate() {
        UiUtils.setTextWithVisibility(txtRowTitle, a4ViewModel.getRowTitle());

        // A fresh adapter is built on each call, holding the list that getProfileUiModels returns
        // at that moment. The adapter shows that list's last entry as the create tile.
        ProfileListItemAdapter profileListItemAdapter = new ProfileListItemAdapter(a4ViewModel.getProfileUiModels(),
                R.layout.create_new_profile_item,
                R.layout.profile_list_item,
                profileUiModel -> onClickEvent(profileUiModel));
        profileList.setAdapter(profileListItemAdapter);
        // The column count comes from the profile_num_columns integer resource, so it can differ
        // by device configuration.
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(),
                UiUtils.getIntegerRes(itemView.getContext(),R.integer.profile_num_columns));
        profileList.setLayoutManager(layoutManager);
    }

    private void handleAccountUpdates(AccountModel.Action accountAction) {
        // Any other account action is ignored, because only these three change the profile list.
        if (accountAction == AccountModel.Action.PROFILE_ADDED
                || accountAction == AccountModel.Action.PROFILE_MODIFIED
                || accountAction == AccountModel.Action.PROFILE_DELETED) {
            this.populate();
        }
    }


    /**
     * Setup the Profile List items
     */
    private void setupListView() {
        this.profileList = (RecyclerView) itemView.findViewById(R.id.rcv_profiles);
        // Fixed size tells RecyclerView that adapter changes do not resize the view itself. With
        // nested scrolling off, the grid moves with the surrounding page instead of scrolling on
        // its own.
        profileList.setHasFixedSize(true);
        profileList.setNestedScrollingEnabled(false);
    }

    private void onClickEvent(ProfileUiModel profileUiModel) {
       // Forwards the tapped model, whether a create or an edit tile, to the view model unchanged.
       a4ViewModel.onItemClick(profileUiModel);
    }

    @Override
    public void initialise(final AccountEntryViewModel viewModel) {
    }

    @Override
    public void unbind() {

    }
}
