/*
 * Builds the view holder for a people entry. The injected PeopleEntryVmFactory creates a
 * PeopleEntryViewModel from the page and entry, and the holder pairs it with the shared
 * list_entry_view_holder layout.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.PeopleEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.people.viewholder.PeopleEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.people.viewmodel.PeopleEntryViewModel;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

public class PeopleVhFactory {
    private final PeopleEntryVmFactory vmFactory;

    public PeopleVhFactory(@NonNull PeopleEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    @NonNull
    public BasePageEntryViewHolder createPeopleEntryVh(@NonNull View containerView, Page page, PageEntry pageEntry) {
        // There is no template check, so any entry routed here gets a people holder.
        PeopleEntryViewModel peopleEntryViewModel = vmFactory.getPeopleEntryViewModel(page, pageEntry);
        return new PeopleEntryViewHolder(containerView, peopleEntryViewModel, R.layout.list_entry_view_holder);
    }
}
