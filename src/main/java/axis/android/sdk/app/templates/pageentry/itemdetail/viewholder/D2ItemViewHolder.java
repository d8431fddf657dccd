/*
 * Binds an episode row: a title made from the episode number and name, a short description that
 * opens a dialog when tapped, the duration in minutes, and a play button shown only to authorised,
 * entitled users, plus watch progress and a download action. The image thumbnail depends on
 * whether episode images exist. setupCustomProperties turns that into isImgThumbnailAvailable,
 * which setupLayout and populate then check. With an image, a rounded tile or wallpaper image is
 * loaded. Without one, a gradient over the description appears only when the text is truncated.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.AxisImageViewCommonTransformers;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.util.IntUtils;

import java.util.concurrent.TimeUnit;

/**
 * ViewHolder for Episode Item. Bind view of Episode Item.
 */
public class D2ItemViewHolder extends ListItemEpisodeViewHolder {

    private TextView txtDurationLeft;
    private ImageButton btnEpisodePlay;

    /**
     * Starts false and is set true only in setupCustomProperties when episode images exist.
     */
    protected boolean isImgThumbnailAvailable;

    public D2ItemViewHolder(View v, int rowResId, SeasonItemViewModel episodeViewModel) {
        super(v, rowResId, episodeViewModel);
        // Copies the view model's image flag into the inherited field that setupCustomProperties
        // and setupLayout consult.
        this.isEpisodeImagesAvailable = episodeViewModel.isEpisodeImagesAvailable();
    }

    @Override
    protected void setupLayout() {
        btnEpisodePlay = itemView.findViewById(R.id.ib_episode_play);
        // Starts hidden; setPlayButton decides visibility once the episode is bound.
        btnEpisodePlay.setVisibility(View.GONE);

        txtEpisodeTitle = itemView.findViewById(R.id.txt_episode_title);
        txtEpisodeTitle.setVisibility(View.VISIBLE);

        txtEpisodeDescription = itemView.findViewById(R.id.txt_episode_description);

        pbWatchProgress = itemView.findViewById(R.id.pb_watch_progress);
        gradientView = itemView.findViewById(R.id.gradient_view_d2);

        // The image container is wired only when a thumbnail will be shown, and it is sized to the
        // tile aspect for the item width.
        if (isImgThumbnailAvailable) {
            imageContainer = itemView.findViewById(R.id.img_container);
            imageContainer.setOnClickListener(view -> onItemClick());
            imageContainer.getImageView().setVisibility(View.VISIBLE);
            imageContainer.requestAspectSizing(ImageType.fromString("tile"), itemWidth);
        }

        txtDurationLeft = itemView.findViewById(R.id.txt_duration_left);

        PccwThemingHelper.skinListItemEpisodeViewHolder(getGlobalThemeColorMap(), getPageThemeColorMap(),
                txtEpisodeDescription, gradientView, pbWatchProgress, txtEpisodeTitle, txtDurationLeft);
        // The D2 play-button styling is skipped when episode images exist.
        if (null == btnEpisodePlay || isEpisodeImagesAvailable) {
            return;
        }

        PccwThemingHelper.setD2PlayButton(getGlobalThemeColorMap(), btnEpisodePlay);
    }

    @Override
    protected void setupCustomProperties() {
        super.setupCustomProperties();
        if (isEpisodeImagesAvailable) {
            isImgThumbnailAvailable = true;
        }
    }

    @Override
    protected void populate() {

        initiatePaymentUtilHelper(episode);

        txtEpisodeTitle.setText(itemView.getResources().getString(R.string.txt_episode_title,
                episode.getEpisodeNumber(),
                episode.getEpisodeName()));

        txtEpisodeDescription.setText(episode.getShortDescription());
        txtEpisodeDescription.setOnClickListener(view -> showDescriptionDialog(episode));

        setEpisodeDuration();

        // Without a thumbnail, the gradient is hidden first and shown again only if the
        // description runs past the maximum line count.
        if (!isImgThumbnailAvailable) {
            if (gradientView != null) {
                gradientView.setVisibility(View.GONE);
            }
            UiUtils.checkTextViewLineCount(txtEpisodeDescription, getMaxLinesDescription(), isTruncated -> {
                if (isTruncated && gradientView != null) {
                    gradientView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            loadEpisodeImage();
        }
        setPlayButton();
        updateWatchProgress();
        populateDownloadCta();
    }

    private void loadEpisodeImage() {
        ImageType imageType;
        // Prefers the tile image and falls back to the wallpaper image when the episode has no
        // tile.
        if (episode.getImages().containsKey("tile")) {
            imageType = ImageType.fromString(("tile"));
        } else {
            imageType = ImageType.fromString(("wallpaper"));
        }

        final TypedValue typedValue = new TypedValue();
        // The radius is read as a raw float resource and set as a rounded-corner handler on the
        // loader before the load starts, so the image is drawn with rounded corners.
        itemView.getResources().getValue(R.dimen.rounded_corner_radius, typedValue, true);
        float radius = typedValue.getFloat();

        this.imageLoader.setImageViewHandler(
                AxisImageViewCommonTransformers.getRoundedCorners(itemView.getContext(), radius));
        imageLoader.loadImageWithPref(imageContainer.getImageView(),
                episode.getImages(),
                imageType,
                itemWidth,
                true,
                null);
    }

    private void setEpisodeDuration() {
        // The duration is in seconds, with null mapped to a default by intOrDefault, and truncated
        // to whole minutes. For example, 2700 s shows 45 minutes, while 59 s gives 0, which hides
        // the label.
        int durationMins = (int) TimeUnit.SECONDS.toMinutes(IntUtils.intOrDefault(episode.getDuration()));

        if (durationMins > 0) {
            txtDurationLeft.setVisibility(View.VISIBLE);
            txtDurationLeft.setText(itemView.getResources().getQuantityString(R.plurals.durationMins,
                    durationMins, durationMins));
        } else {
            txtDurationLeft.setVisibility(View.GONE);
        }
    }

    private void setPlayButton() {
        // Unauthorised or unentitled users get no button, and its click listener is cleared as
        // well, so a recycled view can't start playback.
        if (isAuthorizedAndEntitled()) {
            btnEpisodePlay.setVisibility(View.VISIBLE);
            btnEpisodePlay.setOnClickListener(view -> startPlayback(itemView.getContext()));
        } else {
            btnEpisodePlay.setVisibility(View.GONE);
            btnEpisodePlay.setOnClickListener(null);
        }
    }
}
