/*
 * View holder for an editorial row showing a hero image with a custom title and description. The
 * constructor inflates and binds the views, then applies image alignment, text color and text
 * alignment when page entry properties exist. On bind the texts are set and populate sizes the
 * image from the screen width. It uses half the width on tablets and the full width otherwise,
 * takes the height from the image's own calculation, then loads the image.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed4ViewModel;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageLoader;

public class Ed4ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<Ed4ViewHolder> {
    private final int rowResourceId;

    private TextView txtCustomTitle;
    private TextView txtCustomDescription;
    private ImageView imgHero;
    private LinearLayout textContainer;
    private Ed4ViewModel ed4ViewModel;

    public Ed4ViewHolder(View itemView, Ed4ViewModel ed4ViewModel, @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
        this.ed4ViewModel = ed4ViewModel;
        registerViewItems();
        // Without page entry properties, the layout's default alignment and colors are kept.
        if (ed4ViewModel.getPageEntryProperties() != null)
            setupCustomProperties();
    }

    protected void setupCustomProperties() {
        UiUtils.setRelativeLayoutRules(ed4ViewModel.getImgHorizontalAlignment(), imgHero);
        ColorProperty textColorProperty = ed4ViewModel.getTextColorProperty();
        // A null color leaves both text views with their layout colors.
        if (textColorProperty != null) {
            UiUtils.setTextColorProperty(txtCustomTitle, textColorProperty);
            UiUtils.setTextColorProperty(txtCustomDescription, textColorProperty);
        }
        PageEntryProperties.PropertyValue textHorizontalAlignment = ed4ViewModel.getTextHorizontalAlignment();
        RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
        // On tablets with the image aligned right, the text container runs from the parent's start
        // edge up to the image's start, so text and image sit side by side.
        if (UiUtils.isTablet(itemView.getContext())
                && ed4ViewModel.getImgHorizontalAlignment() == PageEntryProperties.PropertyValue.RIGHT) {
            containerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            containerLayoutParams.addRule(RelativeLayout.START_OF, R.id.img_hero);
        }
        // Alignment is applied twice: as the text's own alignment and as the view's placement rule
        // inside its linear layout.
        UiUtils.setTextAlignment(textHorizontalAlignment, txtCustomTitle);
        UiUtils.setTextAlignment(textHorizontalAlignment, txtCustomDescription);
        UiUtils.setLinearLayoutRules(textHorizontalAlignment, txtCustomTitle);
        UiUtils.setLinearLayoutRules(textHorizontalAlignment, txtCustomDescription);
    }

    @Override
    public void registerViewItems() {
        addView(rowResourceId);
        setupLayout();
    }

    private void setupLayout() {
        txtCustomTitle = itemView.findViewById(R.id.txt_custom_title);
        txtCustomDescription = itemView.findViewById(R.id.txt_custom_description);
        textContainer = itemView.findViewById(R.id.text_container);
        imgHero = itemView.findViewById(R.id.img_hero);
    }

    @Override
    public void unbind() {
        // Clears the drawable so a recycled holder does not show the old image.
        imgHero.setImageDrawable(null);
    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        // Texts are set before populate; setTextWithVisibility shows or hides each view according
        // to its text.
        UiUtils.setTextWithVisibility(txtCustomTitle, ed4ViewModel.getTitle());
        UiUtils.setTextWithVisibility(txtCustomDescription, ed4ViewModel.getDescription());
        populate();
    }

    @Override
    public void populate() {
        ImageLoader imageLoader = new ImageLoader(pageFragment);

        // Example: a tablet with a 1200 px screen gives an image width of 600, while a phone with
        // a 1080 px screen gives 1080.
        int width = UiUtils.isTablet(itemView.getContext()) ?
                UiUtils.getScreenWidth(itemView.getContext()) / 2 : UiUtils.getScreenWidth(itemView.getContext());

        // The height comes from the image's own calculation for the chosen width, and both are
        // written to the layout params before loading so the view keeps that size.
        int height = ed4ViewModel.getImage().calculateHeight(width);

        imgHero.getLayoutParams().height = height;
        imgHero.getLayoutParams().width = width;

        imageLoader.loadImage(imgHero, ed4ViewModel.getImages(), ed4ViewModel.getImageType(),
                width, height, null);
    }

    @Override
    public void initialise(Ed4ViewHolder viewholder) {

    }
}
