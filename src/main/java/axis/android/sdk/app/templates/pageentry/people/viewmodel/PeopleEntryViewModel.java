/*
 * Supplies a people row with its data and behaviour: the people list comes from the base class,
 * the item layout from the list item config helper, and navigation and theme colours from the
 * injected content actions. A row counts as valid only when the people list is non-null and
 * non-empty, and the view holder uses that to decide whether to inflate anything.
 */
package axis.android.sdk.app.templates.pageentry.people.viewmodel;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.base.viewmodels.BasePeopleEntryViewModel;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.Person;
import axis.android.sdk.service.model.ThemeColor;

import java.util.Map;

public class PeopleEntryViewModel extends BasePeopleEntryViewModel {

    private final ContentActions contentActions;
    private final ListConfigHelper listConfigHelper;

    public PeopleEntryViewModel(Page calledPage, PageEntry pageEntry,
            @NonNull ListConfigHelper configHelper, ContentActions contentActions) {
        super(calledPage, pageEntry);
        this.contentActions = contentActions;
        this.listConfigHelper = configHelper;
    }

    @Override
    public void init() {
        // Do nothing
    }

    public ListItemConfigHelper getItemConfigHelper() {
        ListConfigHelper configHelper = listConfigHelper;
        return configHelper.getListItemConfigHelper();
    }

    private PageActions getPageActions() {
        return contentActions.getPageActions();
    }

    public void onItemClick(Context context, @NonNull Person person) {
        String intentUrl = person.getPath();
        // Navigation goes through the page actions taken from contentActions, with the person's
        // path as the target.
        getPageActions().changePageWithExternal(context, intentUrl, false);
    }

    public int getSize() {
        // A null people list counts as 0 items, which keeps the adapter's getItemCount from
        // dereferencing null.
        return getPeople() != null ? getPeople().size() : 0;
    }

    @LayoutRes
    public int getItemResId() {
        return getItemConfigHelper().getItemResourceId();
    }

    @Override
    public boolean isRowEntryValid() {
        return getPeople() != null && !getPeople().isEmpty();
    }

    public Map<String, ThemeColor> getGlobalThemeColors() {
        return ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions());
    }
}
