/*
 * Shows a single hero image with an overlaid line of text, both taken from an H9ViewModel, and
 * opens the view model's page when the image is tapped. Construction sets the content margin on
 * the view model, inflates the row and finds the views. Only when the model reports custom
 * properties does it apply alignment and text colour. Each bind then sizes and loads the image.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.hero.viewmodel.H9ViewModel;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageLoader;

public class H9ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<H9ViewModel> {


    @LayoutRes
    private final int rowResourceId;
    private TextView txtImageText;
    private ImageView imgHeroView;
    private H9ViewModel h9ViewModel;

    public H9ViewHolder(View itemView,
                        H9ViewModel h9ViewModel,
                        @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
        this.h9ViewModel = h9ViewModel;
        // Runs before the views exist, since it only writes to the view model.
        initialise(h9ViewModel);
        registerViewItems();
        if (h9ViewModel.isCustomPropertiesAvailable()) {
            setupCustomProperties();
        }

    }

    @Override
    public void initialise(H9ViewModel pageEntryViewModel) {
        pageEntryViewModel.setContentMargin((int)
                UiUtils.getDimensionRes(itemView.getContext(), R.dimen.margin_grid_offset));
    }

    @Override
    public void registerViewItems() {
        addView(rowResourceId);
        setupLayout();
    }

    protected void setupLayout() {
        txtImageText = itemView.findViewById(R.id.txt_image_text);
        imgHeroView = itemView.findViewById(R.id.img_hero);
        // Click handling is wired once here, not on each bind.
        imgHeroView.setOnClickListener(v -> h9ViewModel.openPage(itemView.getContext()));
    }

    protected void setupCustomProperties() {
        PageEntryProperties.PropertyValue textAlignment = h9ViewModel.getTextHorizontalAlignment();
        UiUtils.setTextAlignment(textAlignment, txtImageText);
        // The horizontal alignment is used twice, as text alignment inside the view and as layout
        // rules placing the view; the vertical alignment only drives layout rules, and the image's
        // horizontal alignment uses relative layout rules.
        UiUtils.setLinearLayoutRules(textAlignment, txtImageText);
        UiUtils.setLinearLayoutRules(h9ViewModel.getTextVerticalAlignment(), txtImageText);
        UiUtils.setRelativeLayoutRules(h9ViewModel.getImgHorizontalAlignment(), imgHeroView);
        UiUtils.setTextColorProperty(txtImageText, h9ViewModel.getTextColorProperty());
    }

    @Override
    public void unbind() {
        // Drops the drawable so the view no longer holds the loaded image after unbinding.
        imgHeroView.setImageDrawable(null);
    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        populate();
    }

    @Override
    public void populate() {
        h9ViewModel.initDimensions(itemView.getContext());
        txtImageText.setText(h9ViewModel.getImageText());

        ImageLoader imageLoader = new ImageLoader(pageFragment);
        h9ViewModel.initDimensions(itemView.getContext());
        // A width of zero means the model has no usable image size, so both the image and its text
        // are hidden instead of loading anything.
        if (h9ViewModel.getImgWidth() != 0) {
            ViewGroup.LayoutParams imgParams = imgHeroView.getLayoutParams();
            int imgWidth = h9ViewModel.getImgWidth();
            int imgHeight = h9ViewModel.getImgHeight();
            // The existing layout params are changed in place, and the same size is requested from
            // the loader.
            imgParams.width = imgWidth;
            imgParams.height = imgHeight;
            imageLoader.loadImage(imgHeroView,
                    h9ViewModel.getImages(),
                    h9ViewModel.getImageType(),
                    imgWidth,
                    imgHeight,
                    null);
        } else {
            imgHeroView.setVisibility(View.GONE);
            txtImageText.setVisibility(View.GONE);
        }
    }

}
