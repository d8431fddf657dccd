/*
 * Builds the hero carousel fragment for a page entry template and prepares it for one item. The
 * template picks the fragment class. The item and the config helper are then registered in the
 * shared item model. The fragment's argument Bundle records the item id and the template name.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.service.model.ItemSummary;

import java.text.MessageFormat;

public class HeroCarouselFragmentFactory {

    public Fragment getFragment(@NonNull PageEntryTemplate template,
                                ItemSummary itemSummary,
                                @NonNull ListItemConfigHelper listItemConfigHelper,
                                ItemActions itemActions) {
        // The class is chosen first, so an unsupported template throws before anything is added to
        // the item model.
        Fragment instance = getFragmentInstance(template);
        packArguments(instance, itemSummary, listItemConfigHelper, template, itemActions);
        return instance;
    }

    private void packArguments(
            @NonNull Fragment instance,
            @NonNull ItemSummary itemSummary,
            @NonNull ListItemConfigHelper listItemConfigHelper,
            @NonNull PageEntryTemplate template,
            @NonNull ItemActions itemActions) {
        // Existing arguments are kept and extended. The newInstance methods used here set none, so
        // in practice a new Bundle is created.
        Bundle bundle = instance.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        itemActions.getItemModel().addItem(itemSummary);
        // The helper is stored under the template name, so it is keyed per template rather than
        // per item.
        itemActions.getItemModel().addItemConfigHelper(template.toString(), listItemConfigHelper);
        bundle.putString("list_item_id", itemSummary.getId());
        // The template name, not an ImageType value, is what gets stored under the image type key.
        bundle.putString("list_item_image_type", template.toString());
        instance.setArguments(bundle);
    }

    private Fragment getFragmentInstance(PageEntryTemplate template) {
        switch (template) {
            case H_5:
                return H5Fragment.newInstance();
            case H_6:
                return H6Fragment.newInstance();
            // H_1 and H_2 share H1Fragment, and any template not listed throws
            // IllegalStateException with the template in its message.
            case H_1:
            case H_2:
                return H1Fragment.newInstance();
            default:
                throw new IllegalStateException(
                        MessageFormat.format("{0} Not identified as a hero entry template", template)
                );
        }
    }
}
