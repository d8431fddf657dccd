/*
 * Wraps a list entry view model for lists tied to the signed-in user. The list id and list state
 * come from ListEntryViewModel, while authorization, profile name, items and entitlements come
 * from AccountViewModel. The row counts as valid only while the account is authorized, and
 * entitlement refreshes report back through a caller-supplied Action.
 */
package axis.android.sdk.app.templates.pageentry.account.viewmodel;

import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.model.ItemList;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class UserEntryViewModel {
    private final AccountViewModel accountViewModel;
    private final ListEntryViewModel listEntryViewModel;

    public UserEntryViewModel(ListEntryViewModel listEntryViewModel, AccountViewModel accountViewModel) {
        this.accountViewModel = accountViewModel;
        this.listEntryViewModel = listEntryViewModel;
    }

    public boolean isAuthorized() {
        return accountViewModel.isAuthorized();
    }

    public String getProfileName() {
        // The stored profile user name is returned in title case.
        return StringUtils.toTitleCase(accountViewModel.getProfileUserName());
    }

    public boolean isRowEntryValid() {
        // Validity follows authorization alone.
        return isAuthorized();
    }

    public Observable<ItemList> getUserRelatedItemList(ListParams listParams) {
        // Fetches items through the account, using the id of the wrapped list entry.
        return accountViewModel.getUserRelatedItemList(getListId(), listParams);
    }

    public String getListId() {
        return listEntryViewModel.getListId();
    }

    public ListEntryViewModel getListEntryViewModel() {
        return listEntryViewModel;
    }

    public void updateItemList(ItemList itemList) {
        listEntryViewModel.updateItemList(itemList);
    }

    public int getActualListSize() {
        return listEntryViewModel.getActualListSize();
    }

    public PublishSubject<ProfileModel.Action> getProfileUpdates() {
        return accountViewModel.getProfileUpdates();
    }

    /**
     * Update entitlements from api, call passed callback
     *
     * @param actionWrapper, initiate callback call
     * @return subscription of api call which allows unsubscribe when object being disappearing.
     */
    public Disposable updateEntitlementsLists(final Action actionWrapper) {
        // The callback runs on each emitted entitlement and on most errors. Only an error whose
        // message is NOT_LOGIN skips it and sends the session to login instead. Errors are logged
        // first in both cases, and a null message takes the else branch because equals is called
        // on the literal.
        return accountViewModel.updateEntitlementsLists().subscribe(entitlement -> actionWrapper.call(),
                throwable -> {
                    AxisLogger.instance().e(throwable);
                    if ("NOT_LOGIN".equals(throwable.getMessage())) {
                        accountViewModel.getAccountActions().sessionInvalidToLogin();
                    } else {
                        actionWrapper.call();
                    }
                }
        );
    }

    public PublishSubject<NmafEntitlement> getPublicEntitlements(){
        return accountViewModel.getPublicEntitlements();
    }

    public void refreshEntitlements(boolean force){
        accountViewModel.refreshEntitlements(force);
    }

    public AccountViewModel getAccountViewModel() {
        return accountViewModel;
    }
}
