package axis.android.sdk.app.templates.pageentry.base.viewmodels;

import androidx.annotation.NonNull;

import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.Person;

import java.util.List;

/**
 * Base view model for entries that list people. The people come from the page entry itself.
 */
public abstract class BasePeopleEntryViewModel extends BasePageEntryViewModel {

    public BasePeopleEntryViewModel(@NonNull Page page, @NonNull PageEntry pageEntry) {
        super(page, pageEntry);
    }

    public List<Person> getPeople() {
        return getPageEntry().getPeople();
    }
}
