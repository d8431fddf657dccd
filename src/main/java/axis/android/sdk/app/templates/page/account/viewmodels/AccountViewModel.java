/*
 * Gathers account, profile, config and entitlement calls behind one view model for the account
 * page, using action objects taken from the ContentActions passed in. List requests enter through
 * getUserRelatedItemList, which turns a list id into a ListItemType, and resolveItemList, which
 * routes each type to a profile list, the library list or an empty stream. Sign-out calls pauseAll
 * on the download action before asking the account actions to sign out. The entitlement methods
 * pass straight through to the entitlements service held by ContentActions.
 */
package axis.android.sdk.app.templates.page.account.viewmodels;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ProfileSummary;
import axis.android.sdk.service.model.ThemeColor;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Map;

public class AccountViewModel {
    private final ContentActions contentActions;
    private final AccountActions accountActions;
    private final ProfileActions profileActions;
    private final ConfigActions configActions;
    private final PccwActions pccwActions;
    private final PccwDownloadAction pccwDownloadAction;

    public AccountViewModel(@NonNull ContentActions contentActions, @NonNull PccwDownloadAction pccwDownloadAction) {
        this.contentActions = contentActions;
        // The account, config and library actions are read from contentActions once here, so every
        // later call uses these same objects rather than asking contentActions again.
        accountActions = contentActions.getAccountActions();
        // profileActions comes from the account actions, so accountActions must be assigned before
        // this line.
        profileActions = this.accountActions.getProfileActions();
        configActions = contentActions.getConfigActions();
        pccwActions = contentActions.getPccwActions();
        this.pccwDownloadAction = pccwDownloadAction;
    }

    public void init() {
    }

    /**
     * Indicates whether the user is authorized or not.
     *
     * @return true if user is authorized, otherwise false.
     */
    public boolean isAuthorized() {
        return accountActions.isAuthorized();
    }

    public Observable<ItemList> getUserRelatedItemList(@NonNull String listId, @NonNull ListParams listParams) {
        // A null type means the id matched no ListItemType. The caller then gets an error
        // Observable instead of a thrown exception: for example, the id "foo" emits an
        // IllegalStateException whose message ends with ": foo".
        ListItemType listItemType = ListItemType.fromString(listId);

        if (listItemType != null) {
            return resolveItemList(listItemType, listParams);
        }
        return Observable.error(new IllegalStateException(String.format("User entry related list Id is not valid : %s", listId)));
    }

    public PublishSubject<AccountModel.Action> getAccountUpdates() {
        return getAccountModel().getUpdateAction();
    }

    public PublishSubject<ProfileModel.Action> getProfileUpdates() {
        return getProfileModel().getUpdateAction();
    }

    public String getPrimaryProfileId() {
        return getAccountModel().getPrimaryProfileId();
    }

    public List<ProfileSummary> getProfiles() {
        return getAccountModel().getProfiles();
    }

    protected AccountModel getAccountModel() {
        return accountActions.getAccountModel();
    }

    protected ProfileModel getProfileModel() {
        return profileActions.getProfileModel();
    }

    /**
     * Each supported type maps to one loader. Types outside the listed cases are logged and give
     * an empty Observable, which completes without emitting any list.
     */
    public Observable<ItemList> resolveItemList(ListItemType listItemType, ListParams listParams) {
        switch (listItemType) {
            case CONTINUE_WATCHING:
                return loadContinueWatchingList(listParams);
            case BOOKMARKS:
                return loadBookmarksList(listParams);
            case WATCHED:
                return loadWatchedList(listParams);
            case RATED:
                return loadRatingsList(listParams);
            case LIBRARY:
                return loadLibraryList(listParams);
            case ENTITLEMENTS:
                return loadEntitlementList(listParams);
            case DOWNLOADS:
                return loadDownloadList();
            default:
                AxisLogger.instance().e(listItemType + " : List item type is not supported");
                return Observable.empty();
        }
    }

    public String getProfileUserName() {
        // A missing profile model sends null to toTitleCase rather than failing here.
        return StringUtils.toTitleCase(
                getProfileModel() != null ? getProfileModel().getProfileName() : null);
    }

    public boolean isPinEnabled() {
        return getAccountModel().isPinEnabled();
    }

    public Observable<ItemList> loadBookmarksList(ListParams listParams) {
        return profileActions.getBookmarksListRx2(listParams);
    }

    public Observable<ItemList> loadContinueWatchingList(ListParams listParams) {
        return profileActions.getContinueWatchingListRx2(listParams);
    }

    public Observable<ItemList> loadWatchedList(ListParams listParams) {
        return profileActions.getWatchedListRx2(listParams);
    }

    public Observable<ItemList> loadRatingsList(ListParams listParams) {
        return profileActions.getRatingsListRx2(listParams);
    }

    public Observable<ItemList> loadLibraryList(ListParams listParams) {
        // The library list comes from pccwActions, not from the profile actions used by the other
        // lists.
        return pccwActions.getLibraryListRx2(listParams);
    }

    /**
     * Downloads list is not implemented.
     *
     * @return always null
     */
    private Observable<ItemList> loadDownloadList() {
        return null;
    }

    public Observable<ItemList> loadEntitlementList(ListParams listParams) {
        // intentionally provides no items
        return Observable.empty();
    }

    public Completable signOut() {
        // Sign-out starts only after pauseAll completes, so an error from pauseAll skips sign-out
        // entirely. The sign-out Completable is subscribed separately with its own subscriber, so
        // its result and errors never reach the Completable returned here.
        return pccwDownloadAction.pauseAll()
                .doOnComplete(() ->
                        contentActions.getAccountActions().signOut(false)
                                .subscribe(CommonSubscribers.doNothingOnError()));
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(configActions);
    }

    protected ProfileActions getProfileActions() {
        return profileActions;
    }

    public AccountActions getAccountActions() {
        return accountActions;
    }

    @NonNull
    public Single<NmafEntitlement> updateEntitlementsLists() {
        // Fetches the latest entitlements and applies the app's Single scheduler transformer
        // before returning them.
        return contentActions.getNmafEntitlementsService()
                .getLatestNmafEntitlements()
                .compose(AppTransformersRx2.setSingleSchedulers());
    }

    public PublishSubject<NmafEntitlement> getPublicEntitlements() {
        return contentActions.getNmafEntitlementsService().getPublicNmafEntitlements();
    }

    public void refreshEntitlements(boolean forceRefresh) {
        // forceRefresh is passed to the service unchanged.
        contentActions.getNmafEntitlementsService().refreshEntitlements(forceRefresh);
    }

}
