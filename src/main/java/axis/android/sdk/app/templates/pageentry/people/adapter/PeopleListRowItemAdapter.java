/*
 * Fills a horizontal row of people in a RecyclerView: each item view is inflated from the layout
 * id the view model supplies, and each holder shows a person's initials and full name, themed with
 * the global colours. Item count and data both come from PeopleEntryViewModel, whose getSize
 * returns 0 when the people list is null, so nothing is bound then. Tapping the initials view
 * hands the bound person back to the view model for navigation.
 */
package axis.android.sdk.app.templates.pageentry.people.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.people.viewmodel.PeopleEntryViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Person;

public class PeopleListRowItemAdapter extends RecyclerView.Adapter<PeopleListRowItemAdapter.PeopleItemViewHolder> {

    @LayoutRes
    private final int resourceId;
    private final PeopleEntryViewModel peopleEntryViewModel;

    public PeopleListRowItemAdapter(@NonNull PeopleEntryViewModel peopleEntryViewModel) {
        // The layout id is read once here, so later changes to the item config do not affect this
        // adapter.
        this.resourceId = peopleEntryViewModel.getItemResId();
        this.peopleEntryViewModel = peopleEntryViewModel;
    }

    @Override
    public PeopleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(resourceId, parent, false);
        return new PeopleItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(PeopleItemViewHolder holder, int position) {
        // position indexes the same list that getSize counts, so the two must stay in step.
        holder.bindListEntry(peopleEntryViewModel.getPeople().get(position));
    }

    @Override
    public int getItemCount() {
        return peopleEntryViewModel.getSize();
    }

    public class PeopleItemViewHolder extends RecyclerView.ViewHolder {

        protected final TextView txtNameInitials;
        protected final TextView txtFullName;
        private Person person;

        public PeopleItemViewHolder(final View itemView) {
            super(itemView);

            txtNameInitials = itemView.findViewById(R.id.txt_name_initials);
            txtFullName = itemView.findViewById(R.id.txt_name);

            // The listener is attached once per holder but reads the person field at click time,
            // so it reports whichever person was most recently bound; only the initials view is
            // clickable.
            txtNameInitials.setOnClickListener(v -> PeopleListRowItemAdapter.this
                    .peopleEntryViewModel.onItemClick(itemView.getContext(), person));
        }

        public void bindListEntry(Person person) {
            this.person = person;
            String nameInitials = StringUtils.getWordCaps(person.getName(), 2);

            // The text is only set when initials were produced. Otherwise the view is cleared.
            if (!StringUtils.isNull(nameInitials)) {
                txtNameInitials.setText(nameInitials);
            } else {
                txtNameInitials.setText(null);
            }

            txtFullName.setText(person.getName());

            // dynamic themeing
            PccwThemingHelper.skinPeopleListRowItemAdapter(peopleEntryViewModel.getGlobalThemeColors(),
                    txtFullName, txtNameInitials);
        }
    }
}
