/*
 * Declares how the content-area objects are built for a Dagger graph. Each @Provides method
 * constructs one object from the parameters Dagger resolves for it. @Singleton makes the component
 * reuse one instance per scope. The item, list and Pccw models are created with no arguments and
 * fed into the action objects that depend on them. ContentActions is assembled from those action
 * objects plus outside dependencies, and its two late-set fields are chained in before it is
 * returned.
 */
package axis.android.sdk.client.content.di;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.account.PccwModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemModel;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.content.listentry.ListModel;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ContentModule {

    /**
     * Both chained setters run before the object leaves this method, so every ContentActions that
     * comes from the graph already has a resource provider and connectivity model. Code that
     * builds ContentActions by hand must chain them itself.
     */
    @Provides
    @Singleton
    @NonNull
    ContentActions provideContentActions(
            PageActions pageActions,
            ConfigActions configActions,
            AccountActions accountActions,
            ListActions listActions,
            ItemActions itemActions,
            VideoActions videoActions,
            PccwActions pccwActions,
            NmafEntitlementsService nmafEntitlementsService,
            ResourceProvider resourceProvider,
            ConnectivityModel connectivityModel) {

        return new ContentActions(
                pageActions,
                configActions,
                accountActions,
                listActions,
                itemActions,
                videoActions,
                pccwActions,
                nmafEntitlementsService)
                .resourceProvider(resourceProvider)
                .connectivityModel(connectivityModel);
    }

    /**
     * Receives the singleton ItemModel from provideItemModel, so every ItemActions in this scope
     * works against the same model instance.
     */
    @Provides
    @Singleton
    @NonNull
    ItemActions provideItemAction(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel
            , ItemModel itemModel) {
        return new ItemActions(apiHandler, sessionManager, accountModel, itemModel);
    }

    /**
     * Unlike the item and list actions, VideoActions takes no model object, only the shared
     * network, session and account collaborators.
     */
    @Provides
    @Singleton
    @NonNull
    VideoActions provideVideoAction(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel) {
        return new VideoActions(apiHandler, sessionManager, accountModel);
    }

    /**
     * Receives the singleton ListModel from provideListModel; the ApiHandler, SessionManager and
     * AccountModel come from the wider graph.
     */
    @Provides
    @Singleton
    @NonNull
    ListActions provideListAction(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel
            , ListModel listModel) {
        return new ListActions(apiHandler, sessionManager, accountModel, listModel);
    }

    /**
     * Built with no arguments; as a singleton it is the one ItemModel shared by all item actions
     * in the component.
     */
    @Provides
    @Singleton
    @NonNull
    ItemModel provideItemModel() {
        return new ItemModel();
    }

    @Provides
    @Singleton
    @NonNull
    ListModel provideListModel() {
        return new ListModel();
    }

    /**
     * Supplies PccwActions. The parameter order here differs from the item and list providers: the
     * model comes second and the session manager last, and they are forwarded to the constructor
     * in that same order.
     */
    @Provides
    @Singleton
    @NonNull
    PccwActions provideSettingsAction(ApiHandler apiHandler, PccwModel pccwModel, AccountModel accountModel,
                                      SessionManager SessionManager) {
        return new PccwActions(apiHandler, pccwModel, accountModel, SessionManager);
    }

    @Provides
    @Singleton
    @NonNull
    PccwModel provideSettingsModel() {
        return new PccwModel();
    }
}
