/*
 * Page view model for item-detail pages. While reading arguments it adds item-detail parameters
 * derived from the page key. After each page load it builds an ItemDetailPageHelper, and the hero
 * getters delegate to it.
 */
package axis.android.sdk.app.templates.page.itemdetail;

import android.os.Bundle;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.service.model.Page;

import java.text.MessageFormat;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

public class ItemDetailPageVm extends PageViewModel {
    /**
     * Null until onPostPageLoad runs, so the hero getters must not be called before a page has
     * loaded.
     */
    private ItemDetailPageHelper itemDetailPageHelper;

    @Inject
    public ItemDetailPageVm(
            @NonNull ContentActions contentActions,
            @NonNull ResourceProvider resProvider,
            @NonNull ConnectivityModel connectivityModel,
            @NonNull PccwDownloadAction downloadAction
    ){
        super(contentActions, resProvider, connectivityModel, downloadAction);
    }

    @Override
    public void extractArguments(Bundle bundle) {
        super.extractArguments(bundle);

        // Parameters change only when base extraction did not fail its preconditions; pageRoute
        // must then be set, or requireNonNull throws.
        if(getState() != State.PRE_CONDITIONS_FAILED) {
            setPageParams(ItemDetailPageHelper.getItemDetailPageParams(getPageParams(), Objects.requireNonNull(pageRoute).getPageSummary().getKey()));
        } else {
            AxisLogger.instance().e(MessageFormat.format("ItemDetail Page params could not be included as state is => {0}", State.PRE_CONDITIONS_FAILED));
        }
    }

    @Override
    protected void onPostPageLoad(@NonNull Page page) {
        super.onPostPageLoad(page);

        // A new helper on each load keeps hero data tied to the page that loaded most recently.
        itemDetailPageHelper = new ItemDetailPageHelper(page);
        itemDetailPageHelper.feedItemDetailEntries(page.getEntries());
    }

    public Map<String, String> getHeroImages() {
        return itemDetailPageHelper.getHeroImages();
    }

    public ImageType getHeroImageType() {
        return ItemDetailPageHelper.getHeroImageType();
    }

    public boolean isHeroComponentAvailable() {
        return itemDetailPageHelper.isHeroImageAvailable();
    }

}
