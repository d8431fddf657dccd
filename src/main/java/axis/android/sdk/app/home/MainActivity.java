/*
 * Main screen host that first ties the page, account, connectivity and event-bus streams to UI
 * reactions on the main thread. It then picks its start path from the app view model's state: the
 * offline view, an immediate populate, or a full start-up through sign-in and config loading.
 * onPopulate lays the valid featured routes into matching tabs and pager pages, builds the drawer
 * and starts the download and resume-point syncing. Account changes later rebuild the drawer and
 * pager. Page actions push fragments into main_container, and results from the activities it
 * starts come back through onActivityResult, keyed by fixed request codes.
 */
package axis.android.sdk.app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import axis.android.sdk.analytics.model.PayloadEventsItem;
import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.common.auth.ui.ConfirmPinDialogFragment;
import axis.android.sdk.app.player.dialog.DeregisterDeviceDialogFragment;
import axis.android.sdk.app.player.dialog.DeregisterDeviceDialogUiModel;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.app.analytics.MenuParameters;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.drawer.ui.CustomSecondaryDrawerItem;
import axis.android.sdk.app.drawer.ui.MaterialDrawer;
import axis.android.sdk.app.drawer.viewmodel.DrawerViewModel;
import axis.android.sdk.app.home.listener.OnTabPageChangeListener;
import axis.android.sdk.app.home.listener.OnTabPageSelectListener;
import axis.android.sdk.app.notification.ShowNotificationJob;
import axis.android.sdk.app.multilingual.model.LanguageUiModel;
import axis.android.sdk.app.multilingual.ui.LanguageSelectorDialogFragment;
import axis.android.sdk.app.multilingual.viewmodel.LanguageViewModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.page.PageFactory;
import axis.android.sdk.app.templates.page.PageFragment;
import axis.android.sdk.app.templates.page.PageUrls;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.ErrorPageFragment;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.BuildUtils;
import axis.android.sdk.app.util.EnvironmentSwitcherDialog;
import axis.android.sdk.app.util.ForceUpgradeUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.SharedPreferencesUtil;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.app.templates.page.account.ui.DownloadVideoQualityDialogFragment;
import axis.android.sdk.app.templates.page.account.viewmodels.VideoQualityDialogUiModel;
import axis.android.sdk.app.webview.ErrorPaymentModel;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.app.webview.WebViewActivity;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.NavBarPageRoute;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.AxisMainActivity;
import axis.android.sdk.client.ui.widget.CustomViewPager;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.service.model.ServiceError;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * The launcher: loads the app config (signing a stored account in first), shows the featured
 * pages of the navigation as tabs, pushes the page fragments the page model asks for, and hosts
 * the drawer, the offline view and the results of the activities it starts.
 */
public class MainActivity extends AxisMainActivity implements Action1<String> {

    /**
     * Drawer tag of the language item, and also the fragment tag of the language selector.
     * onDrawerItemClick tests it before the generic String-tag branch, so it is never treated as a
     * page path.
     */
    private static final String TAG_LANGUAGE = "language";
    /**
     * With this tag, showErrorDialog drops any new request while an error dialog is still showing,
     * so at most one is on screen.
     */
    private static final String ERROR_DIALOG_TAG = "main_error_dialog";
    /**
     * Keeps a single not-found page on screen in the same way.
     */
    private static final String ERROR_PAGE_TAG = "main_error_page";

    /**
     * Pager of the featured page routes, given a new adapter by onPopulate and reloadHomeTabs; its
     * current item decides which tab is selected.
     */
    @BindView(R.id.home_pager)
    CustomViewPager homePager;
    @BindView(R.id.home_nav_tabs)
    TabLayout tabLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    /**
     * Made visible when the start state is OFFLINE or a failed populate finds no connection; its
     * buttons lead to onTryAgain and onGoToDownload.
     */
    @BindView(R.id.offline_main_layout)
    View offlineView;

    @Inject
    PageFactory pageFactory;
    /**
     * Source of the drawer items, read again on each setupDrawer call.
     */
    @Inject
    DrawerViewModel drawerViewModel;
    @Inject
    LanguageViewModel languageViewModel;
    @Inject
    ProfileActions profileActions;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    NmafEntitlementsService nmafEntitlementsService;
    @Inject
    ContentActions contentActions;
    @Inject
    AppViewModel appViewModel;
    @Inject
    PccwDownloadAction pccwDownloadAction;

    /**
     * Payment error from the last payment result with code 9995 and data, and null otherwise; it
     * is exposed through the public getter.
     */
    private ErrorPaymentModel errorPaymentModel;
    /**
     * Built on the first setupDrawer call only; later calls replace its items, so the builder and
     * its toolbar binding run once.
     */
    private Drawer drawer;
    /**
     * Set in onCreate by ButterKnife.bind and released in onDestroy; the null check there covers a
     * destroy that happens before binding.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the subscriptions below, because they use injected fields
        // such as appViewModel and contentActions.
        initialise();
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Marks the main activity as live in the application; onDestroy sets the flag back to
        // true.
        getApp().setMainActivityFinished(false);

        // Each subscription goes into disposables so it ends with that container. observeOn keeps
        // every handler on the main thread, because the handlers touch views and the fragment
        // manager. Errors are only logged, and an Rx error ends that stream.
        disposables.add(pageModel.getUpdateAction().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageAction, AxisLogger.instance()::e));
        disposables.add(accountModel.getUpdateAction().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAccountAction, AxisLogger.instance()::e));
        disposables.add(appViewModel.getConnectivityUpdates().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onConnectivityUpdate, AxisLogger.instance()::e));
        // dialogs the pages and rows ask for through the event bus
        disposables.add(RxEventBus.getInstance().getShowErrorDialogObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> showErrorDialog(appViewModel.getErrorDialogUiModel(error)), AxisLogger.instance()::e));
        // error.first and error.second fill the title and message slots of the dialog model, which
        // gets a fixed OK button.
        disposables.add(RxEventBus.getInstance().getShowErrorMessageDialogObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> showErrorDialog(new MessageDialogUiModel(error.first, error.second,
                        getString(R.string.dlg_btn_ok))), AxisLogger.instance()::e));
        disposables.add(RxEventBus.getInstance().getShowMessageDialog().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showErrorDialog, AxisLogger.instance()::e));
        disposables.add(RxEventBus.getInstance().getShowDownloadQualityDialog().observeOn(AndroidSchedulers.mainThread())
                .subscribe(quality -> DownloadVideoQualityDialogFragment.newInstance(new VideoQualityDialogUiModel(quality.second, quality.first))
                        .show(getSupportFragmentManager(), "download_quality_dialog"), AxisLogger.instance()::e));
        // Shown under pin_dialog_tag so that the dismiss stream below can find it again.
        disposables.add(RxEventBus.getInstance().getShowPinDialogObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(pin -> ConfirmPinDialogFragment.newInstance(pin.first, pin.second)
                        .show(getSupportFragmentManager(), "pin_dialog_tag"), AxisLogger.instance()::e));
        // Looks up the pin dialog by the same tag; if none is showing, findFragmentByTag returns
        // null and the instanceof test skips the dismiss.
        disposables.add(RxEventBus.getInstance().getDismissPinDialogObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Fragment pinDialog = getSupportFragmentManager().findFragmentByTag("pin_dialog_tag");
                    if (pinDialog instanceof DialogFragment) {
                        ((DialogFragment) pinDialog).dismiss();
                    }
                }, AxisLogger.instance()::e));
        disposables.add(RxEventBus.getInstance().getOpenPaymentFlowPage().observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> ExternalUrlHelper.openPaymentFlowPage(this, url), AxisLogger.instance()::e));
        // Re-posts the insufficient-space prompt on the event bus as a message dialog; a POSITIVE
        // tap on it opens /account/preferences, and other buttons do nothing.
        disposables.add(RxEventBus.getInstance().getShowInsufficientSpaceDialog().observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> RxEventBus.getInstance().postShowMessageDialog(DownloadUiUtils.getInsufficientMemoryDialogUiModel(action -> {
                    if (action == ButtonAction.POSITIVE) {
                        contentActions.getPageActions().changePage("/account/preferences", false);
                    }
                }, getResources())), AxisLogger.instance()::e));
        disposables.add(RxEventBus.getInstance().getShow4KMessageDialog().observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> showErrorDialog(new MessageDialogUiModel(getString(R.string.dlg_title_4k),
                        getString(R.string.dlg_msg_4k), getString(R.string.dlg_btn_ok))), AxisLogger.instance()::e));
        disposables.add(RxEventBus.getInstance().getPromptDeregisterDeviceObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(devices -> DeregisterDeviceDialogFragment.newInstance(new DeregisterDeviceDialogUiModel(devices.first, devices.second))
                        .show(getSupportFragmentManager(), "deregister_device_dialog"), AxisLogger.instance()::e));

        // init receives the saved state before getCurrentState is read. Any state other than
        // OFFLINE or READY runs the full startUp.
        appViewModel.init(savedInstanceState);
        switch (appViewModel.getCurrentState()) {
            case OFFLINE:
                showOfflineView(true);
                break;
            case READY:
                onPopulate();
                break;
            default:
                startUp();
        }
    }

    @Override
    public void initialise() {
        getApp().getMainComponent().inject(this);
    }

    private MainApplication getApp() {
        return (MainApplication) getApplication();
    }

    @Override
    protected void startUp() {
        // The sign-in handle is kept in subscriptions, not disposables. refresh runs only for a
        // successful response; an unsuccessful response and an Rx error both lead to
        // loadAppConfig.
        if (accountActions.isAuthorized()) {
            // A stored account is signed in again first; if that fails the config still loads.
            subscriptions.add(autoSignIn().subscribe(response -> {
                if (response.isSuccessful()) {
                    refresh();
                } else {
                    loadAppConfig();
                }
            }, error -> loadAppConfig()));
        } else {
            loadAppConfig();
        }
    }

    @Override
    public void onPopulate() {
        // Populating always hides the offline view, for example after onTryAgain has restarted the
        // app.
        showOfflineView(false);
        List<NavBarPageRoute> navBarPageRoutes =
                pageActions.getValidFeaturedPageRoutes(configActions.getNavigation().getHeader());
        // Old tab listeners and tabs are removed first, so a repeated populate does not stack
        // duplicate listeners or tabs.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (NavBarPageRoute navBarPageRoute : navBarPageRoutes) {
            // One tab per route, in the same order as the adapter's routes, so tab i matches page
            // i; they are added unselected, and the selection is set below.
            tabLayout.addTab(tabLayout.newTab().setText(navBarPageRoute.getNavEntry().getLabel()), false);
        }
        homePager.clearOnPageChangeListeners();
        homePager.setAdapter(new NavBarPagerAdapter(getSupportFragmentManager(), navBarPageRoutes));
        // The two listeners keep the pager and the tabs in step in both directions; the tab
        // listener also gets the routes and account actions.
        homePager.addOnPageChangeListener(new OnTabPageChangeListener(tabLayout, homePager));
        tabLayout.addOnTabSelectedListener(new OnTabPageSelectListener(homePager, navBarPageRoutes, accountActions));
        // Selects the tab for the pager's current page once the listeners are attached; with no
        // featured routes there are no tabs, and getTabAt would return null. For example, a pager
        // on page 2 gets tab 2 selected.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.getTabAt(homePager.getCurrentItem()).select();
        }
        // Reuses the existing drawer if one was built before, swapping only its items.
        setupDrawer();
        PccwThemingHelper.skinToolbar(ThemeColorUtils.getGlobalThemeColorMap(configActions), this, toolbar, tabLayout);
        AnalyticsUtils.trackAppEvent(this, analyticsService, PayloadEventsItem.TypeEnum.APP_READY);

        // The download model starts asynchronously, and its result is passed to syncDownloadList.
        appViewModel.setDownloadRetryPreference();
        disposables.add(appViewModel.initDownloadModel()
                .subscribe(appViewModel::syncDownloadList, AxisLogger.instance()::e));
        appViewModel.synchronizeMasterResumePoint();
        // points kept offline in an earlier run go up now; once the app is back online, ResumePointModel uploads them itself
        appViewModel.uploadLocalResumePoint();
        // The stored deep link and the reminder page open last, so the page they push sits over
        // tabs and a drawer that already exist.
        openStoredDeepLink();
        openReminderPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes openReminderPage read the new extras. Before the config has loaded, the
        // reminder waits and onPopulate opens it.
        setIntent(intent);
        if (configActions.isLoaded()) {
            openReminderPage();
        }
    }

    /** A tapped match reminder (ShowNotificationJob) names the page of its event. */
    private void openReminderPage() {
        String pagePath = getIntent().getStringExtra(ShowNotificationJob.KEY_PAGE_PATH);
        if (pagePath != null && !pagePath.isEmpty()) {
            // The extra is removed before navigating, so a later onPopulate or onNewIntent does
            // not open the same page again.
            getIntent().removeExtra(ShowNotificationJob.KEY_PAGE_PATH);
            pageActions.changePage(pagePath, false);
        }
    }

    private void setupDrawer() {
        // Each call builds a new item list from drawerViewModel, then appends the language item
        // and, in debug builds only, the environment switcher.
        MaterialDrawer materialDrawer = new MaterialDrawer(drawerViewModel);
        if (languageViewModel.isLanguageSelectorAvailable()) {
            // Not selectable, so a tap opens the language dialog without moving the drawer's
            // selection.
            materialDrawer.getDrawerItems().add(new CustomSecondaryDrawerItem()
                    .withName(languageViewModel.getCurrentLanguageName()).withTag(TAG_LANGUAGE).withSelectable(false));
        }
        if (BuildUtils.isDebugBuild()) {
            materialDrawer.getDrawerItems().add(new CustomSecondaryDrawerItem()
                    .withName(R.string.drawer_item_env_switcher).withTag(MaterialDrawer.TAG_ENV_SWITCH).withSelectable(false));
        }
        // The first call builds the drawer with the click handler and the toolbar. Later calls,
        // after sign-in, sign-out or a repeated populate, only set the new items.
        if (drawer == null) {
            drawer = materialDrawer.createDrawerBuilder(this, Gravity.START, this::onDrawerItemClick)
                    .withToolbar(toolbar).build();
        } else {
            drawer.setItems(materialDrawer.getDrawerItems());
        }
    }

    private boolean onDrawerItemClick(View view, int position, IDrawerItem drawerItem) {
        // Known tags are tested first. Any other String tag is treated as a page path: it is
        // tracked as a menu click and opened. A tag that is not a String does nothing.
        Object tag = drawerItem.getTag();
        if (MaterialDrawer.TAG_SIGN_OUT.equals(tag)) {
            // Completion needs no handling here; only errors are logged.
            disposables.add(appViewModel.signOut().subscribe(() -> { }, AxisLogger.instance()::e));
        } else if (MaterialDrawer.TAG_ENV_SWITCH.equals(tag)) {
            EnvironmentSwitcherDialog.newInstance().show(getSupportFragmentManager(), MaterialDrawer.TAG_ENV_SWITCH);
        } else if (MaterialDrawer.TAG_HARD_REFRESH.equals(tag)) {
            loadAppConfig();
        } else if (TAG_LANGUAGE.equals(tag)) {
            LanguageSelectorDialogFragment.newInstance(languageViewModel.createLanguageSelectorUiModel(this::onLanguageSelected))
                    .show(getSupportFragmentManager(), TAG_LANGUAGE);
        } else if (tag instanceof String) {
            AnalyticsUtils.trackCustomEvent(this, new MenuParameters(accountActions.isAuthorized(),
                    PccwEvent.Type.CLICK_ON_LINK_IN_MENU, getCurrentPagePath(), (String) tag), analyticsService);
            pageActions.changePageWithExternal(this, (String) tag, false);
        }
        // Returning false leaves the event unconsumed, so the drawer library still runs its
        // default handling, such as closing the drawer.
        return false;
    }

    private String getCurrentPagePath() {
        // Gives an empty string when no route is set, so the menu analytics never receive a null
        // path.
        return pageModel.getPageRoute() != null ? pageModel.getPageRoute().getPath() : "";
    }

    private void onLanguageSelected(Integer position) {
        LanguageUiModel languageUiModel = languageViewModel.getLanguageUiModel(position);
        // A position with no model gives null and is ignored; otherwise the language code is
        // stored and the config reloads with it.
        if (languageUiModel != null) {
            languageViewModel.updateLanguageCode(languageUiModel.getCode());
            loadAppConfig();
        }
    }

    /**
     * Environment picked in the environment switcher.
     */
    @Override
    public void call(String environment) {
        // The environment is switched before the reload, so loadAppConfig runs against the new
        // one.
        getApp().switchEnvironment(environment);
        loadAppConfig();
    }

    private void onPageAction(PageModel.Action action) {
        switch (action) {
            case PUSHED:
            case ROOT_PUSHED:
            case DEEP_LINK_PUSHED:
                // All three push actions build a fragment for the model's current route; a null
                // transaction from pageNavigator means nothing is committed.
                Fragment fragment = pageFactory.getPageFragment(pageModel.getPageRoute(), false);
                FragmentTransaction transaction = pageNavigator(fragment, action);
                if (transaction != null) {
                    // pushed pages load when their enter animation ends (PageFragment.onCreateAnimation)
                    transaction.setCustomAnimations(R.anim.no_animation, 0)
                            .replace(R.id.main_container, fragment).commit();
                }
                break;
            case HARD_REFRESH:
                loadAppConfig();
                break;
            case PAGE_NOT_FOUND:
            case PAGE_NOT_EXIST:
                // Both not-found actions lead to the same single error page.
                onPageNotFound();
                break;
            case PAGE_LANDING:
                showLandingPage();
                break;
            default:
                break;
        }
    }

    /**
     * The tabs lie under the pushed pages: back pops a pushed page, and leaves only from the tabs
     * (the base class would finish on the last pushed page and loop on an empty back stack).
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            navigationManager.navigateBack(this, pageModel, getSupportFragmentManager());
        } else {
            pageModel.clearPageRouteStack();
            finish();
        }
    }

    @Override
    protected void onPageNotFound() {
        // The tag check stops repeated not-found actions from stacking a second error page; its
        // back-to-home action calls showLandingPage.
        if (getSupportFragmentManager().findFragmentByTag(ERROR_PAGE_TAG) == null) {
            ErrorPageFragment.newInstance().setBackToHomeAction(this::showLandingPage)
                    .show(getSupportFragmentManager(), ERROR_PAGE_TAG);
        }
    }

    private void showLandingPage() {
        // Pushed pages are cleared first, then the pager moves to its first page.
        navigationManager.clearPageStack(pageModel, getSupportFragmentManager());
        homePager.setCurrentItem(0);
    }

    private void onAccountAction(AccountModel.Action action) {
        switch (action) {
            case REQUEST_SIGN_IN:
            case SESSION_EXPIRED_TO_SIGN_IN:
                ExternalUrlHelper.openSignInPage(this);
                break;
            case SIGN_IN:
                // After sign-in, the drawer and the home pager are rebuilt and the download model
                // is started and synced again.
                setupDrawer();
                reloadHomeTabs();
                disposables.add(appViewModel.initDownloadModel()
                        .subscribe(appViewModel::syncDownloadList, AxisLogger.instance()::e));
                break;
            case SIGN_OUT:
            case SESSION_SIGN_OUT:
                // Sign-out clears account and auto-perform data, returns to the first tab, and
                // then rebuilds the drawer and pager.
                appViewModel.clearAccountData();
                appViewModel.resetAutoPerformData();
                showLandingPage();
                setupDrawer();
                reloadHomeTabs();
                break;
            default:
                break;
        }
    }

    /** The home tab pages are bound for one account (or none): new ones load with the account's rows, or without. */
    private void reloadHomeTabs() {
        // The position is kept so the same tab stays shown, and false skips the scroll animation.
        // For example, a user on page 2 before sign-in is back on page 2 with the new adapter.
        // Only the adapter is replaced; the tabs stay as they were.
        int tab = homePager.getCurrentItem();
        homePager.setAdapter(new NavBarPagerAdapter(getSupportFragmentManager(),
                pageActions.getValidFeaturedPageRoutes(configActions.getNavigation().getHeader())));
        homePager.setCurrentItem(tab, false);
    }

    private void onConnectivityUpdate(ConnectivityModel.State state) {
        // The snackbar's go-to-downloads action is offered only when the downloads page is not
        // already showing.
        onConnectivityChanged(state, R.string.snackbar_msg_no_connection,
                R.string.snackbar_action_go_to_downloads, "#FFFFFF", !appViewModel.isDownloadsPage());
    }

    private void showOfflineView(boolean offline) {
        offlineView.setVisibility(offline ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.btn_try_again)
    void onTryAgain() {
        // Retries only when the state is not DISCONNECTED; otherwise the tap does nothing and the
        // offline view stays.
        if (appViewModel.getCurrentConnectionState() != ConnectivityModel.State.DISCONNECTED) {
            showOfflineView(false);
            startUp();
        }
    }

    @OnClick(R.id.go_to_downloads)
    void onGoToDownload() {
        // a static route, as the pages' offline view opens it: offline there may be no config to look the path up in
        pageActions.changeToStaticPage(PageUrls.PAGE_ACCOUNT_DOWNLOADS, DownloadUiUtils.getStaticPageRoute(
                StaticPage.MY_DOWNLOADS.toString(), PageUrls.PAGE_ACCOUNT_DOWNLOADS));
    }

    @Override
    public void setOfflineActionClickListener() {
        // The offline action goes to the same static downloads route as the button.
        onGoToDownload();
    }

    @Override
    public void onPopulateError(Throwable error) {
        AxisLogger.instance().e(error);
        // The offline view appears only when the failure comes with no connection. The error
        // dialog is shown either way, unless one is already up.
        if (appViewModel.getCurrentConnectionState() == ConnectivityModel.State.DISCONNECTED) {
            showOfflineView(true);
        }
        showErrorDialog(appViewModel.getErrorDialogUiModel(error));
    }

    @Override
    public void onPopulateError(ServiceError serviceError) {
        // The ServiceError is wrapped in an Exception that carries only its message, so both
        // overloads share one handler.
        onPopulateError(new Exception(serviceError.getMessage()));
    }

    /**
     * Takes the client's MessageDialogUiModel type, yet the app's MessageDialogUiModel objects
     * built in this class are passed in here too, so that type must be a subtype of this one.
     */
    private void showErrorDialog(axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel messageDialogUiModel) {
        if (getSupportFragmentManager().findFragmentByTag(ERROR_DIALOG_TAG) == null) {
            ErrorDialogFragment.newInstance(messageDialogUiModel).show(getSupportFragmentManager(), ERROR_DIALOG_TAG);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks for a forced upgrade each time the activity resumes; the callback is empty.
        ForceUpgradeUtils.forceUpgradeFromBackground(this, configActions, () -> { });
        // A deep link flagged for resume opens only once, because the flag is reset before
        // openStoredDeepLink runs.
        if (SharedPreferencesUtil.RESULT_TRUE.equals(SharedPreferencesUtil.getShowDeepLinkOnResume(this))) {
            SharedPreferencesUtil.resetShowDeepLinkOnResume(this);
            openStoredDeepLink();
        }
    }

    private void openStoredDeepLink() {
        String deepLinkUrl = SharedPreferencesUtil.getDeepLinkUrl(this);
        // Without a loaded config, the stored link stays in place for onPopulate to open. Opening
        // clears it first, so it fires once.
        if (deepLinkUrl != null && !deepLinkUrl.isEmpty() && configActions.isLoaded()) {
            SharedPreferencesUtil.clearDeepLinkUrl(this);
            ExternalUrlHelper.openDeeplinkPage(this, deepLinkUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001: // web sign-in
                if (resultCode == RESULT_OK) {
                    // Notifies SIGN_IN through the account model, whose stream this activity also
                    // handles in onAccountAction.
                    accountModel.notifyModelUpdates(AccountModel.Action.SIGN_IN);
                    String redirectPath = accountActions.getRedirectAccountPath();
                    // The redirect path is read once and then cleared, so a later sign-in does not
                    // reuse it; when a path is set, that page opens in place of the reload below.
                    accountActions.setRedirectAccountPath(null);
                    Fragment page = getSupportFragmentManager().findFragmentById(R.id.main_container);
                    if (redirectPath != null) {
                        pageActions.changePage(redirectPath, false);
                    } else if (page instanceof PageFragment) {
                        // once the account's entitlements are in, the page signed in from loads again (a reload while
                        // online), signed in, and goes on with the action chosen
                        disposables.add(nmafEntitlementsService.getLatestNmafEntitlements().compose(AppTransformersRx2.setSingleSchedulers())
                                .ignoreElement().onErrorComplete().subscribe(((PageFragment) page)::onBackPressed));
                    }
                }
                break;
            case 10003: // player
                appViewModel.handleActivityResultRequestPlayer(disposables);
                // Result 9999 with data carries an error title and message from the player, shown
                // in an error dialog.
                if (resultCode == 9999 && data != null) {
                    showErrorDialog(new MessageDialogUiModel(data.getStringExtra(PlayerActivity.ARG_ERROR_TITLE),
                            data.getStringExtra(PlayerActivity.ARG_ERROR_MESSAGE), getString(R.string.dlg_btn_ok)));
                }
                break;
            case 10004: // anonymous plan choice: signing in comes first
                if (resultCode == RESULT_OK) {
                    ExternalUrlHelper.openSignInPage(this);
                }
                break;
            case 10005: // payment
                // Only result 9995 with data stores a payment error model; any other result clears
                // it to null. Result 9995 marks the payment as failed even when no data came back.
                setErrorPaymentModel(resultCode == 9995 && data != null
                        ? data.getParcelableExtra(WebViewActivity.KEY_PAYMENT_ERROR_MODEL) : null);
                if (resultCode == 9995) {
                    profileActions.getProfileModel().onPaymentFailed();
                }
                break;
            case 10006: // deep link
                onDeepLinkResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    private void onDeepLinkResult(int resultCode, @Nullable Intent data) {
        // The path extra is read once for the branches that use it; the playback branch reads its
        // player item instead and starts nothing when none came back.
        String path = data != null ? data.getStringExtra(DeepLinkActivity.RESULT_DEEPLINK_PATH) : null;
        switch (resultCode) {
            case DeepLinkActivity.RESULT_GENERIC_DEEPLINK_CODE:
                pageActions.changeDeepLinkPage(path, false);
                break;
            case DeepLinkActivity.RESULT_START_PLAYBACK:
                PlayerItem playerItem = data != null ? data.getParcelableExtra(DeepLinkActivity.RESULT_DEEPLINK_PLAYER_ITEM) : null;
                if (playerItem != null) {
                    PlayerActivity.createAndStartPlayerIntent(this, playerItem);
                }
                break;
            case DeepLinkActivity.RESULT_OPEN_SIGN_PAGE:
                ExternalUrlHelper.openSignInPage(this);
                break;
            case DeepLinkActivity.RESULT_OPEN_PAYMENT_FLOW:
                ExternalUrlHelper.openPaymentFlowPage(this, path);
                break;
            case DeepLinkActivity.RESULT_OPEN_WEB_URL:
            case DeepLinkActivity.RESULT_OPEN_CODE_PAGE:
                ExternalUrlHelper.openUrl(this, path, false);
                break;
            default:
                break;
        }
    }

    /**
     * Null unless the last payment result stored a payment error model.
     */
    public ErrorPaymentModel getErrorPaymentModel() {
        return errorPaymentModel;
    }

    public void setErrorPaymentModel(ErrorPaymentModel errorPaymentModel) {
        this.errorPaymentModel = errorPaymentModel;
    }

    @Override
    protected void onDestroy() {
        // Flags the main activity as finished in the application before unbinding the views and
        // running the base teardown.
        getApp().setMainActivityFinished(true);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
