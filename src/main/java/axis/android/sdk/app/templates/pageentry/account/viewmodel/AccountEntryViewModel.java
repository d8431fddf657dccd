/*
 * Gives account page entries one place to read and change account, profile, playback and download
 * settings by forwarding to the collaborators it is built with. Session preferences go to
 * SessionManager, score settings go to the actions object taken from ContentActions, downloads go
 * to the download action, and account state goes to AccountViewModel. Navigation and URL building
 * both read from ContentActions, so it must be non-null at construction.
 */
package axis.android.sdk.app.templates.pageentry.account.viewmodel;

import axis.android.sdk.app.R;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewmodels.BasePageEntryViewModel;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.model.DownloadVideoQuality;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.nmaf.NmafUuid;
import axis.android.sdk.nmafutils.OttUrls;
import axis.android.sdk.service.model.PCCWConfigShowScores;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Completable;
import io.reactivex.subjects.PublishSubject;

import java.util.Map;

import rx.Observable;

public class AccountEntryViewModel extends BasePageEntryViewModel {

    protected final ContentActions contentActions;
    private final PccwActions pccwActions;
    private final PccwDownloadAction pccwDownloadAction;
    protected final AccountViewModel accountViewModel;
    protected final SessionManager sessionManager;

    public AccountEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, ContentActions contentActions, PccwDownloadAction pccwDownloadAction, AccountViewModel accountViewModel, SessionManager sessionManager) {
        super(page, pageEntry);

        this.contentActions = contentActions;
        this.pccwDownloadAction = pccwDownloadAction;
        this.accountViewModel = accountViewModel;
        this.sessionManager =  sessionManager;
        // Resolved once here, so contentActions must be non-null, and every later score call uses
        // this same actions instance.
        this.pccwActions = contentActions.getPccwActions();

    }

    public PublishSubject<AccountModel.Action> getAccountUpdates() {
        return accountViewModel.getAccountUpdates();
    }

    public void openPage(String pageId) {
        // Navigates without extra parameters; the false flag is passed unchanged to changePage.
        getPageActions().changePage(pageId, false);
    }

    public String getTitle() {
        return getPageEntry().getTitle();
    }

    @Override
    public void init() {

    }

    @Override
    public boolean isRowEntryValid() {
        // Always true, so this entry is never rejected as invalid, unlike UserEntryViewModel,
        // which requires authorization.
        return true;
    }

    public PageActions getPageActions() {
        return contentActions.getPageActions() ;
    }

    public String getFullName(String name) {
        return StringUtils.toTitleCase(name);
    }

    public boolean isPinEnabled() {
        return accountViewModel.isPinEnabled();
    }

    public String getAccountDetailsUrlString() {
        // Concatenates the server_base_url string resource with accountweb/ without adding a
        // separator. OttUrls then combines that prefix with the device id and a language query
        // parameter built from the current language code.
        return OttUrls.getAccountDetailsUrl(NMAFFramework.getSharedInstance().getBaseContext().getString(R.string.server_base_url) + "accountweb/", NmafUuid.getDeviceId(), OttUrls.getUrlLanguageQueryParam(contentActions.getConfigActions().getCurrentLanguageCode()));
    }

    public String getAutoPlayNextUrlString() {
        // Takes the same inputs as the account details URL and differs only in the OttUrls
        // builder, so a change to the base path has to be made in both methods.
        return OttUrls.getAutoPlayNextUrl(NMAFFramework.getSharedInstance().getBaseContext().getString(R.string.server_base_url) + "accountweb/", NmafUuid.getDeviceId(), OttUrls.getUrlLanguageQueryParam(contentActions.getConfigActions().getCurrentLanguageCode()));
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions());
    }

    public AccountActions getAccountAction() {
        return contentActions.getAccountActions();
    }

    public Observable<PCCWConfigShowScores> setShowSportScore(boolean isShowScore){
        // A fresh config carries only the enabled flag; the observable from setShowScores is
        // returned to the caller without being subscribed here.
        PCCWConfigShowScores pccwConfigShowScores = new PCCWConfigShowScores();
        pccwConfigShowScores.setEnabled(isShowScore);

        return pccwActions.setShowScores(pccwConfigShowScores);
    }

    public PCCWConfigShowScores getShowSportScoreCache() {
        // Returns the score setting cached in the model, or null when none is cached, so callers
        // must handle null.
        if (pccwActions.getPccwModel().getPccwConfigShowScores() != null) {
            return pccwActions.getPccwModel().getPccwConfigShowScores();
        } else {
            return null;
        }
    }

    public Observable<PCCWConfigShowScores> getShowScoresCall() {
        return pccwActions.getShowScores();
    }

    public boolean getStreamOnDataPreference() {
        return sessionManager.getStreamOnDataPreference();
    }

    public void setStreamOnDataPreference(boolean isEnabled) {
        sessionManager.setStreamOnDataPreference(isEnabled);
    }

    public boolean get4KPreference() {
        // The getter and setter share this literal key; renaming it in only one place would leave
        // the stored flag unreadable.
        return sessionManager.getBooleanPreference("KEY_PREFERENCES_4K");
    }

    public void set4KPreference(boolean isEnabled) {
        sessionManager.setBooleanPreference("KEY_PREFERENCES_4K", isEnabled);
    }

    public boolean getDownloadOnDataPreference() {
        // Returns the session's wifi-only download flag, while the matching setter below goes
        // through the download action rather than SessionManager.
        return sessionManager.isDownloadViaWifiOnly();
    }

    public DownloadVideoQuality getDownLoadVideoQualityPreference() {
        return sessionManager.getDownloadQuality();
    }

    public void setVideoQualityPreference(DownloadVideoQuality downloadVideoQualityPref) {
        sessionManager.addDownloadQualityPref(downloadVideoQualityPref);
    }

    public void setDownloadOnDataPreference(boolean isEnabled) {
        pccwDownloadAction.setDownloadNetworkPreference(isEnabled);
    }

    public boolean getAllowNotificationsPreference() {
        return sessionManager.getAllowNotificationsPreference();
    }

    public void setAllowNotificationsPreference(boolean isEnabled) {
        sessionManager.setAllowNotificationsPreference(isEnabled);
    }

    public Completable deleteAll() {
        return pccwDownloadAction.deleteAll();
    }

    public boolean isItemAvailableForDelete() {
        // True when at least one download is listed; an empty list gives false.
        return pccwDownloadAction.getAllDownloads().size() > 0;
    }

    public PublishRelay<DownloadEntity> getDownloadUpdates() {
        return pccwDownloadAction.getDownloadProgressUpdateRelay();
    }
}
