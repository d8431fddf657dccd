/*
 * Renders an editorial row with a title, a tag line, a caret image and a single button, all filled
 * from one Ed5ViewModel. The constructor inflates the row layout, finds the views and wires the
 * button click to the view model. Alignment, text colour and background colour are applied only
 * when the view model has page entry properties. Each bindPageEntry call then runs populate, which
 * sets the texts and shows the caret only when there is both a title and a link. initialise and
 * unbind do nothing, so the view model given to the constructor is the only data source.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed5ViewModel;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.util.UiUtils;

public class Ed5ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<Ed5ViewModel> {

    //region private variables
    private TextView txtRowTitle;
    private TextView txtRowTagLine;
    private ImageView arrowIv;
    private Button btnMain;
    /**
     * Fixed at construction and read by every populate call; initialise ignores the data context
     * it is given.
     */
    private final Ed5ViewModel ed5ViewModel;
    @LayoutRes
    private int rowResourceId;
    //endregion

    //region constructor


    public Ed5ViewHolder(View itemView, Ed5ViewModel ed5ViewModel, @LayoutRes int rowResourceId) {
        super(itemView);
        // Both fields are assigned before registerViewItems runs, because it reads rowResourceId
        // to inflate the layout and ed5ViewModel to wire the click and styling.
        this.rowResourceId = rowResourceId;
        this.ed5ViewModel = ed5ViewModel;
        registerViewItems();
    }

    /**
     * Runs once, during registration. The button gets the view model's alignment (CENTER when none
     * is set) and the ed5 default colour resources wherever the properties carry no colour.
     */
    private void setupCustomProperties() {
        UiUtils.setLinearLayoutRules(ed5ViewModel.getTextHorizontalAlignment(), btnMain);
        ColorProperty colorProperty = ed5ViewModel.getTextColorProperty(itemView.getContext(),
                R.color.ed5_button_text_color_default);
        UiUtils.setTextColorProperty(btnMain, colorProperty);
        setBackgroundProperty();
    }
    //endregion

    @Override
    public void registerViewItems() {
        //region inflate layout
        addView(rowResourceId);
        //endregion

        //region View items
        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
        txtRowTagLine = itemView.findViewById(R.id.txt_row_custom_tag_line);
        // arrowIv is the only view that populate allows to be absent from the inflated layout,
        // since it alone is null-checked there.
        arrowIv = itemView.findViewById(R.id.img_row_caret);
        btnMain = itemView.findViewById(R.id.btn_ed5);
        //endregion

        //region Event handling
        btnMain.setOnClickListener((view) -> ed5ViewModel.onButtonClick(itemView.getContext()));
        //endregion

        if (ed5ViewModel.getPageEntryProperties() != null) {
            // The guard matters because the Ed5ViewModel colour getters read
            // getPageEntryProperties() without a null check.
            setupCustomProperties();
        }
    }


    @Override
    public void initialise(Ed5ViewModel dataContext) {
        // Not implemented
    }

    @Override
    public void bindPageEntry(Fragment entryFragment) {
        super.bindPageEntry(entryFragment);
        // populate runs after the base binding on every bind, so texts and caret state are
        // refreshed each time.
        populate();
    }

    @Override
    public void populate() {
        UiUtils.setTextWithVisibility(txtRowTitle, ed5ViewModel.getRowTitle());
        UiUtils.setTextWithVisibility(txtRowTagLine, ed5ViewModel.getRowCustomTagLine());


        if (arrowIv != null) {
            // The caret is shown only when the title is non-empty and isLinkValid holds. For
            // example, title "News" with an empty more-link URL gives GONE.
            if (!TextUtils.isEmpty(ed5ViewModel.getRowTitle()) && ed5ViewModel.isLinkValid()) {
                arrowIv.setVisibility(View.VISIBLE);
            } else {
                arrowIv.setVisibility(View.GONE);
            }
        }

        // The button label is the entry's title property, not the row title shown above it.
        btnMain.setText(ed5ViewModel.getButtonTitle());
    }

    @Override
    public void unbind() {
        // Not implemented
    }

    /**
     * Background colour falls back to ed5_button_background_color_default when the properties give
     * no backgroundColor.
     */
    private void setBackgroundProperty() {
        ColorProperty colorProperty = ed5ViewModel.getBackgroundColorProperty(itemView.getContext(),
                R.color.ed5_button_background_color_default);
        UiUtils.setButtonBackground(btnMain, colorProperty);
    }
}
