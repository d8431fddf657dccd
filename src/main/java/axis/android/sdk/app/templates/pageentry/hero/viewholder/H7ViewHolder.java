/*
 * Builds and fills a mosaic hero in which list items are laid out in groups of three, one large
 * hero image plus two half-width images per GridLayout. The constructor sizes the images and
 * inflates enough grids for the list size at that moment. Each bind then checks for an orientation
 * change, resizes the image views if needed, and loads images, titles and click actions into the
 * slots in order. On tablets the grids sit inside a shared container and alternate between normal
 * and reversed layouts; on phones they are added straight to the item view.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.service.model.ItemSummary;

import java.util.ArrayList;
import java.util.List;

public class H7ViewHolder extends BasePageEntryViewHolder {

    /**
     * Captured once in the constructor; it decides the image widths, where grids are attached and
     * whether unused slots are hidden.
     */
    private final boolean isTablet;
    /**
     * Slots in fill order, three per grid; slot index i shows list item i.
     */
    private final List<H7GridItem> gridItems;
    private final LayoutInflater layoutInflater;
    private final ImageType imageType = ImageType.fromString("wallpaper");
    private ListEntryViewModel listEntryViewModel;

    private View h7Layout;
    private View h7MainView;
    /**
     * Orientation the current image sizes were computed for; populateLayout compares it with the
     * live configuration.
     */
    private int orientation;
    private int heroImageWidth;
    private int heroImageHeight;
    private int subHeroImageWidth;
    private int subHeroImageHeight;

    public H7ViewHolder(View itemView, ListEntryViewModel listEntryViewModel) {
        super(itemView);
        this.listEntryViewModel = listEntryViewModel;
        isTablet = UiUtils.isTablet(itemView.getContext());
        layoutInflater = LayoutInflater.from(itemView.getContext());
        // The grid is built only here, from the list size at construction, so later growth of the
        // list gets no extra slots.
        gridItems = new ArrayList<>(listEntryViewModel.getCurrentListSize());
        orientation = itemView.getResources().getConfiguration().orientation;
        setupImageSizes();
        addChildToParent();
    }

    @SuppressLint("InflateParams")
    private void addChildToParent() {
        gridItems.clear();
        // Tablet grids are collected in h7MainView, so the container must be inflated before the
        // loop and is attached to the item view only after all grids are in it.
        int gridLayoutCount = calculateGridItems();
        if (isTablet) {
            h7Layout = layoutInflater.inflate(R.layout.h7_layout, null, false);
            h7MainView = h7Layout.findViewById(R.id.h7_linear_layout);
        }

        for (int index = 0; index < gridLayoutCount; index++) {
            if (isTablet) {
                if (index % 2 != 0) { // reverse layout for odd items
                    addGridItems(true);
                } else {
                    addGridItems(false);
                }
            } else {// reverse layout is not applicable for mobile
                addGridItems(false);
            }
        }

        if (isTablet) {
            ((ViewGroup) itemView).addView(h7Layout);
        }
    }

    private void setupImageSizes() {
        //these image sizes are updated again when setting the image
        if (!isTablet) {
            heroImageWidth = UiUtils.getScreenWidth(itemView.getContext());
        } else {
            // Tablets give the hero 60% of the screen width, e.g. a 1000 px screen yields a 600 px
            // hero and 300 px side images; heights follow the wallpaper image type's aspect ratio.
            heroImageWidth = (int) (UiUtils.getScreenWidth(itemView.getContext()) * 0.6);
        }

        heroImageHeight = UiUtils.getAspectHeight(imageType, heroImageWidth);
        subHeroImageWidth = heroImageWidth / 2;
        subHeroImageHeight = UiUtils.getAspectHeight(imageType, subHeroImageWidth);
    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        populateLayout();
    }

    @SuppressLint("InflateParams")
    private void addGridItems(boolean isReverse) {
        GridLayout gridLayout;
        if (!isReverse) {
            gridLayout = (GridLayout) layoutInflater.inflate(R.layout.h7_list_item, null, false);
        } else {
            gridLayout = (GridLayout) layoutInflater.inflate(R.layout.h7_list_item_reverse, null, false);
        }

        gridLayout.setVisibility(View.VISIBLE);

        gridItems.add(new H7GridItem(gridLayout,
                R.id.grid_item_1,
                R.id.img_item_1,
                R.id.txt_grid_item1,
                !isReverse,
                isReverse ? subHeroImageWidth : heroImageWidth,
                isReverse ? subHeroImageHeight : heroImageHeight));

        gridItems.add(new H7GridItem(gridLayout,
                R.id.grid_item_2,
                R.id.img_item_2,
                R.id.txt_grid_item2,
                false,
                subHeroImageWidth,
                subHeroImageHeight));

        gridItems.add(new H7GridItem(gridLayout,
                R.id.grid_item_3,
                R.id.img_item_3,
                R.id.txt_grid_item3,
                isReverse,
                isReverse ? heroImageWidth : subHeroImageWidth,
                isReverse ? heroImageHeight : subHeroImageHeight));

        // Phone grids go straight into the item view; tablet grids go into h7MainView, which
        // addChildToParent inflates before calling this method.
        if (!UiUtils.isTablet(itemView.getContext())) {
            ((ViewGroup) itemView).addView(gridLayout);
        } else {
            ((ViewGroup) h7MainView).addView(gridLayout);
        }
    }

    /**
     * Returns the number of grids, rounding up: 7 items give 7 / 3 = 2 with remainder 1, so 3
     * grids and 9 slots. A null item list or a size of zero gives 0 and no grids.
     */
    private int calculateGridItems() {
        int gridLayoutCount = 0;
        if (listEntryViewModel.getItems() != null && listEntryViewModel.getCurrentListSize() > 0) {
            gridLayoutCount = listEntryViewModel.getCurrentListSize() / 3; // number of gridLayouts
            if (listEntryViewModel.getCurrentListSize() % 3 != 0) {
                // There are few grid items remain which cant add in multiple of 3, need one more grid layout
                gridLayoutCount += 1;
            }
        }
        return gridLayoutCount;
    }

    private void populateLayout() {
        // If orientation changes, layout needs to be updated
        int newOrientation = itemView.getResources().getConfiguration().orientation;
        if (this.orientation != newOrientation) {
            updateLayout();
            this.orientation = newOrientation;
        }

        ImageLoader imageLoader = new ImageLoader(pageFragment);
        int index = 0;

        int itemCount = listEntryViewModel.getCurrentListSize();

        int gridCount = listEntryViewModel.getCurrentListSize() % 3;
        // on mobile, when 2 items remain after the full grids, the last item is hidden
        if (!isTablet && gridCount == 2) {
            // For 5 items on a phone there are 2 grids and 6 slots; itemCount drops to 4, so slots
            // 4 and 5 are hidden and the last grid shows only its hero.
            itemCount -= 1;
        }

        // Slots past itemCount are hidden on phones only; on tablets they are left as inflated.
        for (H7GridItem gridItem : gridItems) {
            if (index < itemCount) {
                ItemSummary item = listEntryViewModel.getItems().get(index);
                imageLoader.loadImage(gridItem.imgHero,
                        item.getImages(),
                        imageType,
                        gridItem.imgWidth,
                        gridItem.imgHeight,
                        null);

                String contentDescription;
                // Link items hide the title text but still use the title as the image's content
                // description.
                if (item.getType().equals(ItemSummary.TypeEnum.LINK)) {
                    gridItem.txtTitle.setVisibility(View.GONE);
                    contentDescription = listEntryViewModel.getItems().get(index).getTitle();
                } else {
                    gridItem.txtTitle.setText(item.getTitle());
                    contentDescription = item.getTitle();
                }
                //for accessibility
                gridItem.imgHero.setContentDescription(contentDescription);
                // The lambda captures this iteration's item, so each image opens its own item's
                // path.
                gridItem.imgHero.setOnClickListener(view -> listEntryViewModel
                        .getPageActions()
                        .changePageWithExternal(itemView.getContext(), item.getPath(), false));
            } else if (!isTablet) {
                gridItem.gridItemParent.setVisibility(View.GONE);
            }
            index++;
        }
    }

    @Override
    public void unbind() {

    }

    /**
     * Recomputes sizes for the current screen width and gives each slot the hero or side size
     * according to its isMainImage flag; the stored imgWidth and imgHeight change too, so the next
     * loadImage requests the new size.
     */
    private void updateLayout() {
        //update according to new orientation, mainly image size.
        if (gridItems != null && !gridItems.isEmpty()) {
            setupImageSizes();
            //Updating the image size
            for (H7GridItem gridItem : gridItems) {
                if (gridItem.isMainImage) {
                    gridItem.updateImageViewSize(heroImageWidth, heroImageHeight);
                } else {
                    gridItem.updateImageViewSize(subHeroImageWidth, subHeroImageHeight);
                }
            }
        }
    }

    /**
     * View references and the requested image size for one slot in a grid.
     */
    private class H7GridItem {

        final View gridItemParent;
        final ImageContainer imgContainer;
        final ImageView imgHero;
        final TextView txtTitle;
        final boolean isMainImage;

        int imgWidth;
        int imgHeight;

        H7GridItem(@NonNull GridLayout gridLayout,
                   @IdRes int gridItemParentId,
                   @IdRes int imgParentId,
                   @IdRes int txtTitleId,
                   final boolean isMainImage,
                   int imgWidth,
                   int imgHeight) {
            this.gridItemParent = gridLayout.findViewById(gridItemParentId);
            this.imgContainer = gridLayout.findViewById(imgParentId);
            this.txtTitle = gridLayout.findViewById(txtTitleId);
            imgHero = imgContainer.getImageView();
            this.isMainImage = isMainImage;
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
            setupImageView();
        }

        private void setupImageView() {
            // The image size is applied as FrameLayout params, and the container's gradient is
            // shown as soon as the slot is created.
            imgHero.setLayoutParams(new FrameLayout.LayoutParams(imgWidth, imgHeight));
            imgHero.setVisibility(View.VISIBLE);
            imgContainer.showGradientView();
        }

        void updateImageViewSize(int imgWidth, int imgHeight) {
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
            imgHero.setLayoutParams(new FrameLayout.LayoutParams(imgWidth, imgHeight));
        }

    }
}
