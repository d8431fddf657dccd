/*
 * Fills the injected fields of a ChangePasswordFragment: injectMembers takes one value from each
 * of the five providers and assigns it. The three fields shared with other pages go through the
 * page base fragment's static injectors. Then the pageViewModel and changePasswordViewModel fields
 * declared in ChangePasswordFragment are set by this class's own static methods. The constructor
 * and create only store the providers.
 */
package axis.android.sdk.app.templates.page.account.ui;

import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ChangePasswordViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordFragment_MembersInjector
        implements MembersInjector<ChangePasswordFragment> {
    /**
     * Values are fetched from these providers on each injectMembers call, not when the injector is
     * built.
     */
    private final Provider<ContentActions> contentActionsProvider;

    private final Provider<NavigationManager> navigationManagerProvider;

    private final Provider<AnalyticsService> analyticsServiceProvider;

    private final Provider<PageViewModel> pageViewModelProvider;

    private final Provider<ChangePasswordViewModel> changePasswordViewModelProvider;

    public ChangePasswordFragment_MembersInjector(
            Provider<ContentActions> contentActionsProvider,
            Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<PageViewModel> pageViewModelProvider,
            Provider<ChangePasswordViewModel> changePasswordViewModelProvider) {
        this.contentActionsProvider = contentActionsProvider;
        this.navigationManagerProvider = navigationManagerProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.pageViewModelProvider = pageViewModelProvider;
        this.changePasswordViewModelProvider = changePasswordViewModelProvider;
    }

    public static MembersInjector<ChangePasswordFragment> create(
            Provider<ContentActions> contentActionsProvider,
            Provider<NavigationManager> navigationManagerProvider,
            Provider<AnalyticsService> analyticsServiceProvider,
            Provider<PageViewModel> pageViewModelProvider,
            Provider<ChangePasswordViewModel> changePasswordViewModelProvider) {
        return new ChangePasswordFragment_MembersInjector(
                contentActionsProvider,
                navigationManagerProvider,
                analyticsServiceProvider,
                pageViewModelProvider,
                changePasswordViewModelProvider);
    }

    @Override
    public void injectMembers(ChangePasswordFragment instance) {
        // Base class fields are set first, then the fragment's own.
        PageBaseFragment_MembersInjector.injectContentActions(
                instance, contentActionsProvider.get());
        PageBaseFragment_MembersInjector.injectNavigationManager(
                instance, navigationManagerProvider.get());
        PageBaseFragment_MembersInjector.injectAnalyticsService(
                instance, analyticsServiceProvider.get());
        // pageViewModel is set on ChangePasswordFragment's own field, since this fragment extends
        // PageFragment rather than CategoryFragment and declares the field itself.
        injectPageViewModel(instance, pageViewModelProvider.get());
        injectChangePasswordViewModel(instance, changePasswordViewModelProvider.get());
    }

    public static void injectPageViewModel(
            ChangePasswordFragment instance, PageViewModel pageViewModel) {
        instance.pageViewModel = pageViewModel;
    }

    /**
     * changePasswordViewModel is protected, which a static method in the same package can still
     * write.
     */
    public static void injectChangePasswordViewModel(
            ChangePasswordFragment instance, ChangePasswordViewModel changePasswordViewModel) {
        instance.changePasswordViewModel = changePasswordViewModel;
    }
}
