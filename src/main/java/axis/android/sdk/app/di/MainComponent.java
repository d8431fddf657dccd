/*
 * Dagger component for the app's activities, fragments and dialogs: it gathers the listed modules,
 * takes further bindings from ConfigComponent, and exposes a FirebaseConfigModel getter plus one
 * inject method per target type. A caller builds the component with a ConfigComponent instance
 * supplied, then passes each target to the matching inject method so its @Inject members are set
 * before use. Bindings marked @ActivityScope, like AppViewModel from PageFactoryModule, are
 * created once and shared by everything injected through the same component instance.
 */
package axis.android.sdk.app.di;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.common.auth.di.CommonAuthModule;
import axis.android.sdk.app.common.auth.ui.ConfirmPinDialogFragment;
import axis.android.sdk.app.downloads.MyDownloadsFragment;
import axis.android.sdk.app.downloads.di.DownloadModule;
import axis.android.sdk.app.downloads.di.DownloadUiModule;
import axis.android.sdk.app.downloads.ui.DownloadPanelFragment;
import axis.android.sdk.app.drawer.di.AccountContentModule;
import axis.android.sdk.app.drawer.di.DrawerModule;
import axis.android.sdk.app.drawer.fragment.AccountContentFragment;
import axis.android.sdk.app.firebase.FirebaseConfigModel;
import axis.android.sdk.app.firebase.di.FirebaseConfigModule;
import axis.android.sdk.app.home.DeepLinkActivity;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.app.multilingual.di.LanguageModule;
import axis.android.sdk.app.multilingual.ui.LanguageSelectorDialogFragment;
import axis.android.sdk.app.pccw.downloads.di.PccwDownloadModule;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.di.PlayerModule;
import axis.android.sdk.app.player.dialog.DeregisterDeviceDialogFragment;
import axis.android.sdk.app.templates.page.account.di.AccountModule;
import axis.android.sdk.app.templates.page.account.ui.AccountFragment;
import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragment;
import axis.android.sdk.app.templates.page.account.ui.DownloadVideoQualityDialogFragment;
import axis.android.sdk.app.templates.page.account.ui.ManagePinFragment;
import axis.android.sdk.app.templates.page.account.ui.ManageProfileFragment;
import axis.android.sdk.app.templates.page.PlaceHolderPageFragment;
import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.app.templates.page.di.PageModule;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordFragment;
import axis.android.sdk.app.templates.page.forgotpassword.di.ForgotPasswordModule;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.page.listdetail.ListDetailFeaturedFragment;
import axis.android.sdk.app.templates.page.mylist.di.MyListModule;
import axis.android.sdk.app.templates.page.mylist.ui.MyListPageFragment;
import axis.android.sdk.app.templates.page.search.SearchFragment;
import axis.android.sdk.app.templates.page.search.di.SearchModule;
import axis.android.sdk.app.templates.page.signin.SignInFragment;
import axis.android.sdk.app.templates.page.signin.di.SignInModule;
import axis.android.sdk.app.templates.page.webview.WebViewPageFragment;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseCarouselItemFragment;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseSeasonItemFragment;
import axis.android.sdk.app.templates.pageentry.hero.fragment.H1Fragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.di.ItemDetailModule;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.BaseSeasonListFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.D1ListFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.D2ListFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.D3ListFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialog;
import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.SubscriptionFlowDialogFragment;
import axis.android.sdk.app.webview.WebViewActivity;
import axis.android.sdk.client.base.BaseActivity;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.client.util.di.SystemServicesModule;

import dagger.Component;

@Component(modules = {
        ActivityModule.class,
        PageModule.class,
        SearchModule.class,
        SignInModule.class,
        AccountModule.class,
        PlayerModule.class,
        AccountContentModule.class,
        DrawerModule.class,
        LanguageModule.class,
        CommonAuthModule.class,
        ForgotPasswordModule.class,
        SystemServicesModule.class,
        ItemDetailModule.class,
        MyListModule.class,
        PageFactoryModule.class,
        DownloadModule.class,
        DownloadUiModule.class,
        PccwDownloadModule.class,
        FirebaseConfigModule.class,
        FirebaseConfigProviderModule.class,
}, dependencies = ConfigComponent.class)
@ActivityScope
public interface MainComponent {

    // Members injection: Dagger does not construct the application object, it only sets the
    // @Inject fields and methods on the instance passed in.
    void inject(MainApplication mainApplication);

    // Provision method that returns the FirebaseConfigModel binding directly, for code that reads
    // it without an inject call; it also makes the binding visible to any component that depends
    // on this one.
    FirebaseConfigModel getFirebaseConfigModel();

    void inject(ConfirmPinDialogFragment confirmPinDialogFragment);

    void inject(MyDownloadsFragment fragment);

    void inject(DownloadPanelFragment downloadPanelFragment);

    void inject(AccountContentFragment fragment);

    void inject(DeepLinkActivity activity);

    void inject(MainActivity activity);

    void inject(LanguageSelectorDialogFragment fragment);

    void inject(PlayerActivity activity);

    void inject(DeregisterDeviceDialogFragment fragment);

    void inject(AccountFragment accountFragment);

    void inject(ChangePasswordFragment changePasswordFragment);

    void inject(DownloadVideoQualityDialogFragment downloadVideoQualityDialogFragment);

    void inject(ManagePinFragment fragment);

    void inject(ManageProfileFragment fragment);

    void inject(CategoryFragment fragment);

    void inject(PlaceHolderPageFragment fragment);

    void inject(ForgotPasswordFragment fragment);

    void inject(ItemDetailFragment fragment);

    void inject(ListDetailFeaturedFragment featuredFragment);

    void inject(MyListPageFragment fragment);

    void inject(SearchFragment fragment);

    void inject(SignInFragment fragment);

    void inject(WebViewPageFragment fragment);

    // Takes the base fragment type, so only @Inject members declared on BaseCarouselItemFragment
    // and its supertypes are set; members declared only in a subclass stay unset when a subclass
    // instance comes through here.
    void inject(BaseCarouselItemFragment baseCarouselItemFragment);

    // The same base-type rule holds: subclass-only @Inject members are not set through this
    // method.
    void inject(BaseSeasonItemFragment fragment);

    void inject(H1Fragment fragment);

    void inject(BaseSeasonListFragment fragment);

    void inject(D1ListFragment fragment);

    void inject(D2ListFragment fragment);

    void inject(D3ListFragment fragment);

    void inject(EpisodeInfoDialog fragment);

    void inject(ErrorDialogFragment errorDialogFragment);

    void inject(SubscriptionFlowDialogFragment subscriptionFlowDialogFragment);

    void inject(WebViewActivity webViewActivity);

    // Overloads are chosen by the argument's static type. A reference typed as BaseActivity lands
    // here and receives only BaseActivity's @Inject members, even when the runtime object is a
    // more specific activity.
    void inject(BaseActivity baseActivity);
}
