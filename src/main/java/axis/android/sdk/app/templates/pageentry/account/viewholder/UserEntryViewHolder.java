package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.account.viewmodel.UserEntryViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.Pagination;

import io.reactivex.disposables.Disposable;

/**
 * Row of a list that belongs to the signed-in profile (bookmarks, continue watching, watched,
 * rated, rentals). The row exists only for a signed-in user; its first page is loaded from the
 * profile's list and the row stays hidden while that list is empty. Profile changes reload it.
 * <p>
 * U1 to U4 templates
 */
public class UserEntryViewHolder extends ListEntryViewHolder {
    private static final String TAG = "UserEntryViewHolder";
    private static final int FIRST_PAGE = 1;
    private static final int DEFAULT_PAGE_SIZE = 12;

    protected final UserEntryViewModel userEntryViewModel;
    private Disposable userListDisposable;
    private Disposable profileUpdatesDisposable;

    public UserEntryViewHolder(View itemView, @NonNull UserEntryViewModel userEntryViewModel, @LayoutRes int rowResourceId) {
        super(itemView, userEntryViewModel.getListEntryViewModel(), rowResourceId);
        this.userEntryViewModel = userEntryViewModel;
        // Registered here rather than in the super constructor, because validity comes from the
        // user entry view model.
        registerViewItems();
    }

    @Override
    protected boolean isPreRegister() {
        return false;
    }

    @Override
    protected boolean validateRowEntry() {
        return userEntryViewModel.isRowEntryValid();
    }

    @Override
    public void registerViewItems() {
        super.registerViewItems();
        if (validateRowEntry()) {
            // Hidden until the profile's list has arrived.
            listEntryContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void prePopulate() {
        if (!validateRowEntry()) {
            return;
        }
        loadUserList();
        subscribeToProfileUpdates();
    }

    private void loadUserList() {
        // Rentals depend on the entitlements, so those are brought up to date first.
        if (listEntryViewModel.isMyRentalItems()) {
            compositeDisposable.add(userEntryViewModel.updateEntitlementsLists(this::requestUserList));
        } else {
            requestUserList();
        }
    }

    private void requestUserList() {
        if (userListDisposable != null) {
            userListDisposable.dispose();
        }
        userListDisposable = userEntryViewModel.getUserRelatedItemList(getUserListParams())
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(this::onUserListLoaded, throwable -> AxisLogger.instance().e(TAG, throwable));
        compositeDisposable.add(userListDisposable);
    }

    private ListParams getUserListParams() {
        Pagination paging = listEntryViewModel.getPaging();
        int pageSize = paging != null && paging.getSize() != null ? paging.getSize() : DEFAULT_PAGE_SIZE;
        return listEntryViewModel.getDefaultListParams(FIRST_PAGE, pageSize);
    }

    protected void onUserListLoaded(ItemList itemList) {
        userEntryViewModel.updateItemList(itemList);
        // A reloaded list always gets a new adapter.
        listEntryItemAdapter = null;
        populate();
        listEntryContainer.setVisibility(userEntryViewModel.getActualListSize() > 0 ? View.VISIBLE : View.GONE);
    }

    private void subscribeToProfileUpdates() {
        if (profileUpdatesDisposable != null) {
            profileUpdatesDisposable.dispose();
        }
        profileUpdatesDisposable = userEntryViewModel.getProfileUpdates()
                .subscribe(this::onProfileUpdate, AxisLogger.instance()::e);
        compositeDisposable.add(profileUpdatesDisposable);
    }

    protected void onProfileUpdate(ProfileModel.Action action) {
        switch (action) {
            case BOOKMARK_ADD:
            case BOOKMARK_REMOVE:
            case RATED:
            case CURRENT_PROFILE_UPDATED:
            case WATCHED:
            case SUCCESSFUL_PAYMENT:
            case SVOD_SUCCESSFUL_PAYMENT:
            case TVOD_START_WATCHING:
                loadUserList();
                break;
            default:
                break;
        }
    }

    @Override
    public void unbind() {
        if (userListDisposable != null) {
            userListDisposable.dispose();
        }
        if (profileUpdatesDisposable != null) {
            profileUpdatesDisposable.dispose();
        }
    }
}
