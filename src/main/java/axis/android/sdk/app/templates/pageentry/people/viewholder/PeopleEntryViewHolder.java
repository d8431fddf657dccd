/*
 * Hosts one people row on a page: when the view model has at least one person, it inflates the row
 * layout, finds the title, container and caret views, and sets up a horizontal RecyclerView that
 * PeopleListRowItemAdapter fills. The constructor calls registerViewItems, which inflates only for
 * a valid row. bindPageEntry repeats the same check before showing the container, hiding the caret
 * and calling populate. For an empty or null people list no views are looked up, so the view
 * fields stay null and binding changes nothing visible.
 */
package axis.android.sdk.app.templates.pageentry.people.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.people.adapter.PeopleListRowItemAdapter;
import axis.android.sdk.app.templates.pageentry.people.viewmodel.PeopleEntryViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.util.UiUtils;

public class PeopleEntryViewHolder extends BaseListEntryViewHolder implements
        PageEntrySetup<PeopleEntryViewModel> {

    protected PeopleListRowItemAdapter listRowItemAdapter;
    private final PeopleEntryViewModel peopleEntryViewModel;

    private TextView txtRowTitle;
    private LinearLayout listContainer;
    private ImageView imgRowCaret;

    public PeopleEntryViewHolder(View itemView, PeopleEntryViewModel peopleEntryViewModel,
            @LayoutRes int resourceId) {
        super(itemView, resourceId);
        this.peopleEntryViewModel = peopleEntryViewModel;
        registerViewItems();
    }

    @Override
    protected void setupRowLayout() {
        // These lookups must happen before setupListView, which applies the title colour to
        // txtRowTitle.
        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
        listContainer = itemView.findViewById(R.id.list_entry_container);
        imgRowCaret = itemView.findViewById(R.id.img_row_caret);
    }

    @Override
    protected void setupListView() {
        // optimization
        listEntryView = itemView.findViewById(R.id.list_view_horizontal);
        // Fixed size tells RecyclerView that its own bounds do not change with adapter content;
        // nested scrolling is switched off so the row does not join the parent's nested scroll.
        listEntryView.setHasFixedSize(true);
        listEntryView.setNestedScrollingEnabled(false);
        // setup orientation (here not adapter specific)
        GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 1,
                RecyclerView.HORIZONTAL, false);
        // A span count of 1 with horizontal orientation lays the people out as a single row that
        // scrolls sideways.
        listEntryView.setLayoutManager(layoutManager);
        // theme the overscroll edge effect
        PccwThemingHelper.skinEdgeEffectRecyclerView(peopleEntryViewModel.getGlobalThemeColors(), listEntryView);
        // set listEntry title theme color
        PccwThemingHelper.setTextThemeColors(peopleEntryViewModel.getGlobalThemeColors()
                .get("Text Primary"), txtRowTitle);
    }

    @Override
    public void unbind() {
        // do nothing
    }

    @Override
    public void bindPageEntry(Fragment parentFragment) {
        super.bindPageEntry(parentFragment);
        if (validateRowEntry()) {
            listContainer.setVisibility(View.VISIBLE);
            imgRowCaret.setVisibility(View.GONE);
            populate();
        }
    }

    @Override
    public void initialise(PeopleEntryViewModel viewModel) {
    }

    @Override
    public void registerViewItems() {
        if (validateRowEntry()) {
            addView(rowResourceId);
            setupLayout();
        }
    }

    @Override
    public void populate() {
        UiUtils.setTextWithVisibility(txtRowTitle, peopleEntryViewModel.getRowTitle(), true);

        // A new adapter is created on every populate call, so each bind reads the view model's
        // current people list; getAdapter returns null until this has run.
        listRowItemAdapter = new PeopleListRowItemAdapter(peopleEntryViewModel);
        listEntryView.setAdapter(listRowItemAdapter);
    }

    @Override
    protected boolean validateRowEntry() {
        return peopleEntryViewModel.isRowEntryValid();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return listRowItemAdapter;
    }
}
