/*
 * Builds the fragment that lists a season's episodes, choosing a list fragment for the D_1, D_2 or
 * D_3 entry template and logging and returning null for any other template. When a fragment is
 * built, its argument bundle gets the season id, page path, episode list id and template name. The
 * episode list and the entry properties go into the list model of the given ListActions, with the
 * properties keyed by that same template name, so the fragment can find them from the keys in its
 * bundle.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;

public class SeasonFragmentFactory {

    /**
     * Returns ItemList fragment subclass to inflate the
     * episodes/item list.
     *
     * @param pageEntryTemplate item List Fragment template
     * @param season            season whose id is passed to the fragment
     * @param episodeList       item list to be bound to the view
     * @param entryProperties   properties for the entry.
     * @param listActions       list actions
     * @param pagePath          path of the current page
     * @return baseSeasonListFragment.
     */
    public Fragment getFragment(@NonNull PageEntryTemplate pageEntryTemplate,
                                ItemSummary season,
                                ItemList episodeList,
                                PageEntryProperties entryProperties,
                                ListActions listActions,
                                String pagePath) {
        Fragment fragment;

        switch (pageEntryTemplate) {
            case D_1:
                fragment = D1ListFragment.newInstance();
                break;
            case D_2:
                fragment = D2ListFragment.newInstance();
                break;
            case D_3:
                fragment = D3ListFragment.newInstance();
                break;
            // Other templates leave the fragment null, so callers must handle a null return.
            default:
                fragment = null;
                AxisLogger.instance().e("Unsupported Item Detail episode list entry template "
                        + pageEntryTemplate);
        }

        // The season is only read when a fragment exists, so an unsupported template never touches
        // it.
        if (fragment != null) {
            packArguments(fragment,
                    season.getId(),
                    episodeList,
                    entryProperties,
                    pageEntryTemplate,
                    listActions,
                    pagePath
            );
        }
        return fragment;
    }

    private void packArguments(@NonNull Fragment fragment,
                               String seasonId,
                               @NonNull ItemList episodeList,
                               @NonNull PageEntryProperties rowPrs,
                               @NonNull PageEntryTemplate pageEntryTemplate,
                               @NonNull ListActions listActions,
                               String pagePath) {
        // Existing arguments from newInstance are extended rather than replaced, so any keys set
        // there survive.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }

        args.putString("season_id", seasonId);
        args.putString("page_path", pagePath);
        args.putString("default_episode_list_id", episodeList.getId());
        // The template's string form is the key under which the entry properties are stored below,
        // so the two must stay in step.
        args.putString("row_properties_key", pageEntryTemplate.toString());

        // The bundle carries only the list id; the list itself is handed over through the shared
        // list model.
        listActions.getListModel()
                .addItemList(episodeList);

        listActions.getListModel()
                .addEntryProperties(pageEntryTemplate.toString(), rowPrs);

        fragment.setArguments(args);
    }
}
