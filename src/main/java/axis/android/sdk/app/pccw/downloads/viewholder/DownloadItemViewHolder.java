/*
 * Shows one downloaded item in a download rail: a sized image with its title, skinned from the
 * view model's theme colours, and a click that opens the player with an item built by the view
 * model. bindData is the entry point; it stores the view model, initialises it, then themes,
 * sizes, fills and arranges the views. The row's asset title position decides whether the title
 * sits below the image, overlays its bottom edge or is hidden.
 */
package axis.android.sdk.app.pccw.downloads.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import axis.android.sdk.app.R;
import axis.android.sdk.app.pccw.downloads.viewmodel.DownloadItemViewModel;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.common.log.AxisLogger;

import butterknife.BindView;
import butterknife.ButterKnife;

public class DownloadItemViewHolder extends BasePageEntryViewHolder {
    @BindView(R.id.img_container)
    ImageContainer imageContainer;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    /**
     * Set by bindData and read by every other method, including the click listener, so a click
     * plays whatever item was bound last.
     */
    private DownloadItemViewModel downloadItemViewModel;
    /**
     * Last asset title position read from the row properties; only setupCustomProperties writes
     * it.
     */
    private PageEntryProperties.PropertyValue value;

    public DownloadItemViewHolder(@NonNull View itemView) {
        super(itemView);
        setupLayout();
    }

    private void setupLayout() {
        ButterKnife.bind(this, itemView);

        // The listener is attached once and reads the field when clicked, so a recycled holder
        // needs no new listener per bind.
        itemView.setOnClickListener(v -> PlayerActivity.createAndStartPlayerIntent(itemView.getContext(), downloadItemViewModel.generatePlayerItem()));
    }

    private void updateImageContainerSize() {
        // Sizes the container from the image type and the computed item width, before populate
        // loads the image into it.
        imageContainer.requestAspectSizing(downloadItemViewModel.getImageType(), downloadItemViewModel.getCalculatedItemWidth());
    }

    public void bindData(DownloadItemViewModel downloadItemViewModel) {
        this.downloadItemViewModel = downloadItemViewModel;
        // init runs before any theming, sizing or content is read from the view model.
        downloadItemViewModel.init();
        PccwThemingHelper.skinDownloadItemSummary(downloadItemViewModel.getGlobalThemeColorMap(), downloadItemViewModel.getPageThemeColorMap(), txtTitle);
        updateImageContainerSize();
        populate();
        setupCustomProperties();
    }

    private void populate() {
        txtTitle.setText(downloadItemViewModel.getTitle());
        imageContainer.getImageView().setVisibility(View.VISIBLE);
        downloadItemViewModel.loadImage(imageContainer.getImageView());
    }

    private void setupCustomProperties() {
        PageEntryProperties rowProperties = downloadItemViewModel.getRowProperties();
        RelativeLayout.LayoutParams rowTitleLayoutParams = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
        // A missing properties object or missing title position falls back to BELOW; an
        // unrecognised value is only logged and leaves the layout as it was.
        if (rowProperties != null) {
            value = rowProperties.getAssetTitlePosition();
            if (value != null) {
                switch (value) {
                    case NONE:
                        setupAssetTitleNone();
                        break;
                    case OVERLAY:
                        setupAssetTitleOverlay(rowTitleLayoutParams);
                        break;
                    case BELOW:
                        setupAssetTitleBelow();
                        break;
                    default:
                        AxisLogger.instance().e("Unrecognised page entry property : " + value);
                }
            } else {
                setupAssetTitleBelow();
            }
        } else {
            setupAssetTitleBelow();
        }
    }

    private void setupAssetTitleBelow() {
        RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
        // Places the title under the image container within the RelativeLayout parent.
        textViewParams.addRule(RelativeLayout.BELOW, R.id.img_container);
    }

    private void setupAssetTitleNone() {
        txtTitle.setVisibility(View.GONE);
    }

    private void setupAssetTitleOverlay(RelativeLayout.LayoutParams rowTitleLayoutParams) {
        if (rowTitleLayoutParams != null) {
            // Bottom-aligns the title with the image so it sits over the artwork, then adds a
            // background, padding and white text.
            rowTitleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_container);
            txtTitle.setBackgroundResource(R.drawable.bg_view_list_item_title);
            setOverlayTitlePadding();
            txtTitle.setTextColor(ContextCompat.getColor(txtTitle.getContext(), R.color.white));
        } else {
            AxisLogger.instance().e("Could not set property as default ViewGroup expected as Relative");
        }
    }

    private void setOverlayTitlePadding() {
        int padding = itemView.getResources().getDimensionPixelSize(R.dimen.padding_txt_list_item_title);
        int paddingTop = itemView.getResources().getDimensionPixelSize(R.dimen.padding_top_txt_list_item_title);
        int paddingStart = itemView.getResources().getDimensionPixelSize(R.dimen.padding_start_txt_list_item_title);
        // Relative padding order is start, top, end, bottom, so end and bottom share the same
        // dimension.
        txtTitle.setPaddingRelative(paddingStart, paddingTop, padding, padding);
    }

    @Override
    public void unbind() {
        // Nothing to release
    }
}
