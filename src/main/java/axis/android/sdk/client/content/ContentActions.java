/*
 * Bundles the page, config, account, list, item, video and Pccw action objects with the
 * entitlements service so that callers reach all of them through one reference. The eight
 * constructor arguments are fixed for the object's life. The resource provider and connectivity
 * model are not constructor arguments; they start null and are filled in through chainable
 * setters. Callers should therefore set both before reading them back, as ContentModule does right
 * after construction.
 */
package axis.android.sdk.client.content;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.network.ConnectivityModel;

public class ContentActions {

    private final PageActions pageActions;
    private final ConfigActions configActions;
    private final AccountActions accountActions;
    private final ListActions listActions;
    private final ItemActions itemActions;
    private final VideoActions videoActions;
    private final PccwActions pccwActions;
    private final NmafEntitlementsService nmafEntitlementsService;

    /**
     * This field is not final and is not set by the constructor, so getResourceProvider returns
     * null until resourceProvider(...) has been called.
     */
    private ResourceProvider resourceProvider;
    /**
     * Like resourceProvider, this stays null until the connectivityModel(...) setter runs.
     */
    private ConnectivityModel connectivityModel;

    /**
     * Stores each reference as passed, with no null checks; the two late-set fields are left
     * untouched here.
     */
    public ContentActions(
            PageActions pageActions,
            ConfigActions configActions,
            AccountActions accountActions,
            ListActions listActions,
            ItemActions itemActions,
            VideoActions videoActions,
            PccwActions pccwActions,
            NmafEntitlementsService nmafEntitlementsService) {
        this.pageActions = pageActions;
        this.configActions = configActions;
        this.accountActions = accountActions;
        this.listActions = listActions;
        this.itemActions = itemActions;
        this.videoActions = videoActions;
        this.pccwActions = pccwActions;
        this.nmafEntitlementsService = nmafEntitlementsService;
    }

    public PageActions getPageActions() {
        return pageActions;
    }

    public ConfigActions getConfigActions() {
        return configActions;
    }

    public AccountActions getAccountActions() {
        return accountActions;
    }

    public ListActions getListActions() {
        return listActions;
    }

    public ItemActions getItemActions() {
        return itemActions;
    }

    public VideoActions getVideoActions() {
        return videoActions;
    }

    public PccwActions getPccwActions() {
        return pccwActions;
    }

    public NmafEntitlementsService getNmafEntitlementsService() {
        return nmafEntitlementsService;
    }

    /**
     * Returns null if the setter has not run yet.
     */
    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public ContentActions resourceProvider(@NonNull ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        return this;
    }

    /**
     * Returns null if connectivityModel(...) has not run yet.
     */
    public ConnectivityModel getConnectivityModel() {
        return connectivityModel;
    }

    /**
     * Overwrites any earlier value and returns this for chaining; it can be called more than once.
     */
    public ContentActions connectivityModel(@NonNull ConnectivityModel connectivityModel) {
        this.connectivityModel = connectivityModel;
        return this;
    }
}
