/*
 * A header cell for a row: it sizes and loads its image using the header image type and calculated
 * header width, not the regular item settings, and it hides the asset title.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

import java.util.Map;

public class ListItemSummaryHeaderViewHolder extends ListItemSummaryViewHolder {

    public ListItemSummaryHeaderViewHolder(Fragment pageFragment, View itemView, ListItemConfigHelper listItemConfigHelper,
                                           ListEntryViewModel listEntryViewModel) {
        super(pageFragment, itemView, listItemConfigHelper, listEntryViewModel);
    }

    @Override
    protected void updateImageContainerSize() {
        getImageContainer().requestAspectSizing(
                listItemConfigHelper.getHeaderImageType(),
                listItemConfigHelper.getCalculatedHeaderItemWidth());
    }

    /**
     * The passed image keys are ignored; the images always come from the row element's item
     * summary.
     */
    @Override
    protected void loadImage(Map<String, String> imageDeliveryKeys) {
        listItemConfigHelper.getImageLoader().loadImageWithPref(
                getImageContainer().getImageView(),
                listItemRowElement.getItemSummary().getImages(),
                listItemConfigHelper.getHeaderImageType(),
                listItemConfigHelper.getCalculatedHeaderItemWidth(),
                true,
                null);
    }

    @Override
    protected void setupCustomProperties() {
        // The custom-property hook is replaced with the no-title setup.
        setupAssetTitleNone();
    }
}
