/*
 * Fills the header of a list page with a channel logo, either a text title or a branded title
 * image, a tag line and a synopsis that can be expanded, all read from a ListHeaderViewModel. The
 * constructor adds the row layout, finds its views and applies theme colours. bindPageEntry then
 * creates the ImageLoader and populates the views. Populating needs that loader, so it depends on
 * binding having happened first.
 */
package axis.android.sdk.app.templates.pageentry.listdeatil.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.listdeatil.viewmodel.ListHeaderViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageLoader;

public class LhViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<ListHeaderViewModel> {

    private ImageView imgChannelLogo;
    private TextView txtListTitle;
    private TextView txtListTagLine;
    private TextView txtSynopsis;
    private ImageView imgBrandTitle;
    private View lhDescriptionGradientView;

    /**
     * The line limit for the synopsis. Text longer than this shows the gradient and becomes
     * tappable to expand.
     */
    private final int maxLinesDescription = 3;

    /**
     * The layout that registerViewItems adds into itemView; every view lookup depends on it having
     * been added.
     */
    @LayoutRes
    private int rowResourceId;
    private ImageLoader imageLoader;
    private final ListHeaderViewModel listHeaderViewModel;

    @SuppressLint("InflateParams")
    public LhViewHolder(View itemView, ListHeaderViewModel listHeaderViewModel, @LayoutRes int rowResourceId) {
        super(itemView);
        this.rowResourceId = rowResourceId;
        this.listHeaderViewModel = listHeaderViewModel;
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        // Must come before the findViewById calls, since they search inside this added layout.
        addView(rowResourceId);
        txtListTitle = itemView.findViewById(R.id.txt_lh_title);
        txtListTagLine = itemView.findViewById(R.id.txt_lh_tag_line);
        imgChannelLogo = itemView.findViewById(R.id.img_badge);
        txtSynopsis = itemView.findViewById(R.id.txt_lh_synopsis);
        imgBrandTitle = itemView.findViewById(R.id.img_branded_title);
        lhDescriptionGradientView = itemView.findViewById(R.id.lh_description_gradient_view);

        // Colours the text views and gradient using both the global and the page theme colour
        // maps.
        PccwThemingHelper.skinLhViewHolder(listHeaderViewModel.getGlobalThemeColorMap(), listHeaderViewModel.getPageThemeColorMap(), txtListTitle, txtListTagLine, txtSynopsis, lhDescriptionGradientView);
    }

    @Override
    public void populate() {
        populateListHero();
    }

    @Override
    public void unbind() {
    }

    @Override
    public void initialise(ListHeaderViewModel data) {
    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);

        // A new loader is created for each bind and tied to the fragment; both the logo and the
        // branded title use it during populate.
        imageLoader = new ImageLoader(fragment);

        populate();
    }

    public void populateListHero() {
        populateChannelLogo();
        populateTitle();
        populateTagLine();
        populateDescription();
    }

    private void populateTitle() {
        // A branded title image replaces the text title, so the text view is hidden.
        if (listHeaderViewModel.isBrandedTitleAvailable()) {
            populateBrandedTitle(imgBrandTitle);
            txtListTitle.setVisibility(View.GONE);
        } else {
            UiUtils.setTextWithVisibility(txtListTitle, listHeaderViewModel.getTitle());
        }
    }

    private void populateTagLine() {
        UiUtils.setTextWithVisibility(txtListTagLine, listHeaderViewModel.getTagLine());
    }

    private void populateDescription() {
        UiUtils.setTextWithVisibility(txtSynopsis, listHeaderViewModel.getDescription());
        // The callback reports whether the synopsis runs past three lines. If it does and this
        // layout has a gradient view, the gradient is shown, and tapping the synopsis hides the
        // gradient and lifts the line limit.
        UiUtils.checkTextViewLineCount(txtSynopsis, maxLinesDescription, isMultiline -> {
            if (isMultiline && (lhDescriptionGradientView != null)) {
                lhDescriptionGradientView.setVisibility(View.VISIBLE);
                txtSynopsis.setOnClickListener(view -> {
                    lhDescriptionGradientView.setVisibility(View.GONE);
                    txtSynopsis.setMaxLines(Integer.MAX_VALUE);
                });
            }
        });
    }

    private void populateChannelLogo() {
        if (listHeaderViewModel.isChannelLogoAvailable()) {
            imgChannelLogo.setVisibility(View.VISIBLE);

            Image image = listHeaderViewModel.getChannelLogoImage();
            // The width comes from a dimension resource, and calculateHeight derives a height that
            // keeps the image proportions.
            int width = (int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.lh1_img_badge_max_width);
            int height = image.calculateHeight(width);

            // The view is sized before loading so that the size requested from the loader matches
            // the view.
            ViewGroup.LayoutParams layoutParams = imgChannelLogo.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;

            imageLoader.loadImage(imgChannelLogo, listHeaderViewModel.getImages(),
                    listHeaderViewModel.getChannelLogoImageType(), width, height, null);
        } else {
            imgChannelLogo.setVisibility(View.GONE);
        }
    }

    private void populateBrandedTitle(ImageView imgView) {
        imgView.setVisibility(View.VISIBLE);

        Image image = listHeaderViewModel.getBrandedTitleImage();
        // The branded title is a third of the screen width on tablets and half of it elsewhere,
        // for example 540 px on a 1080 px phone or 512 px on a 1536 px tablet.
        int width = UiUtils.isTablet(itemView.getContext()) ? UiUtils.getScreenWidth(itemView.getContext()) / 3 : UiUtils.getScreenWidth(itemView.getContext()) / 2;

        int height = image.calculateHeight(width);

        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        imageLoader.loadImage(imgView, listHeaderViewModel.getImages(), listHeaderViewModel.getBrandedTitleImageType(),
                width, height, null);
    }
}
