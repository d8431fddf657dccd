/*
 * Shows a hero entry made of a heading and a sub-heading over a background view, with the text
 * taken from an H10ViewModel. The constructor inflates the row layout, finds the three views and
 * applies text alignment and theme colours once, so each later bind only refreshes the two texts
 * through populate.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.hero.viewmodel.H10ViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;

public class H10ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<H10ViewModel> {

    @LayoutRes
    private final int rowResourceId;
    private final H10ViewModel h10ViewModel;

    private View backgroundView;
    private TextView txtHeading;
    private TextView txtSubHeading;


    public H10ViewHolder(View itemView, H10ViewModel h10ViewModel, @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
        this.h10ViewModel = h10ViewModel;
        // Runs during construction, so styling is applied once per holder rather than on every
        // bind.
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        // The row must be inflated first: setupLayout looks up its views and setupCustomProperties
        // styles those views, so reordering these calls would leave null fields.
        addView(rowResourceId);
        setupLayout();
        setupCustomProperties();
    }

    private void setupLayout() {
        backgroundView = itemView.findViewById(R.id.background_view);
        txtHeading = itemView.findViewById(R.id.txt_heading);
        txtSubHeading = itemView.findViewById(R.id.txt_sub_heading);
    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        populate();
    }

    @Override
    public void populate() {
        UiUtils.setTextWithVisibility(txtHeading, h10ViewModel.getHeading());
        UiUtils.setTextWithVisibility(txtSubHeading, h10ViewModel.getSubHeading());
    }

    @Override
    public void initialise(H10ViewModel pageEntryViewModel) {

    }

    @Override
    public void unbind() {

    }

    /**
     * Both text views get the same horizontal alignment; the theming helper then receives the
     * global theme colour map and the page theme colours together with both texts and the
     * background.
     */
    protected void setupCustomProperties() {
        PageEntryProperties.PropertyValue textAlignment = h10ViewModel.getTextHorizontalAlignment();

        UiUtils.setTextAlignment(textAlignment, txtHeading);
        UiUtils.setTextAlignment(textAlignment, txtSubHeading);

        PccwThemingHelper.skinH10ViewHolder(h10ViewModel.getGlobalThemeColorMap(),
                h10ViewModel.getPageThemeColors(), txtHeading, txtSubHeading, backgroundView);
    }
}
