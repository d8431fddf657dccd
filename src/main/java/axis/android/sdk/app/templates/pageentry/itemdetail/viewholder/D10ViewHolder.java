/*
 * Fills the item-detail information row with the title, clickable genres, expiry date, rental and
 * play periods, a poster thumbnail on tablets and extra custom-metadata rows. The constructor
 * inflates the given row layout into the item view and looks up its child views. bindPageEntry
 * then runs populate, which creates the image loader from the bound fragment and fills each
 * section. For shows, the rental text waits on asynchronous lookups of the next playback item,
 * falling back to the first episode of the first season; those subscriptions are added to the
 * inherited composite disposable. populate also listens for refresh events and runs again when the
 * refreshed page id matches this page.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PageDetailParameters;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.itemdetail.model.Genre;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.ItemDetailViewModel;
import axis.android.sdk.app.ui.CustomClickableSpan;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Classification;
import axis.android.sdk.service.model.ClassificationSummary;
import axis.android.sdk.service.model.ItemCustomMetadata;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.NextPlaybackItem;
import axis.android.sdk.service.model.ThemeColor;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ViewHolder for the item detail information row.
 */
public class D10ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<ItemDetailViewModel>,
        Action2<Genre, View> {

    /**
     * Message logged when no next playback item or fallback episode can be found.
     */
    private static final String NEXT_PLAYBACK_ITEM_ERROR = "NextPlaybackItem is null";

    /**
     * Season numbers above this make the fallback look up the first season instead of the current
     * one.
     */
    private static final int MINIMUM_SEASON_NUMBER = 1;

    private final ItemDetailViewModel itemDetailViewModel;
    private ImageLoader imageLoader;

    private TextView txtRowTitle;
    private TextView txtGenres;
    private TextView txtClassification;

    private TextView txtEndsOnDate;
    private View tbrEndsOnDate;
    private View tbrGenres;

    private ImageView imgClassification;
    private ImageView imgThumbnail;

    private TextView txtRentalPeriod;
    private View tbrRentalPeriod;

    /**
     * Kept apart from the composite so each populate call can dispose the previous refresh
     * subscription before subscribing again.
     */
    private Disposable refreshRowsDisposable;

    /**
     * Guards addCustomFields so repeated populate calls don't append the same rows twice. It is
     * set even when no rows were added and is never cleared here, so later populate calls,
     * including refreshes, keep the table as first built.
     */
    private boolean isCustomMetaDataAdded;

    @LayoutRes
    private int rowResourceId;

    /**
     * registerViewItems runs here, so every view reference is resolved before bindPageEntry calls
     * populate.
     */
    public D10ViewHolder(View view, ItemDetailViewModel iDetailViewModel, @LayoutRes int rowResourceId) {
        super(view);
        this.itemDetailViewModel = iDetailViewModel;
        this.rowResourceId = rowResourceId;

        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        // The row is inflated without a parent and then added by hand, which requires itemView to
        // be a ViewGroup.
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        ((ViewGroup) itemView).addView(inflater.inflate(rowResourceId, null, false));

        setupLayout();
    }

    private void setupLayout() {

        // The thumbnail is only looked up on tablets; on phones imgThumbnail stays null, so
        // populate calls populateThumbnail under the same check.
        if (UiUtils.isTablet(itemView.getContext())) {
            imgThumbnail = itemView.findViewById(R.id.img_thumbnail);
            imgThumbnail.setVisibility(View.VISIBLE);
        }

        imgClassification = itemView.findViewById(R.id.img_classification);

        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
        txtGenres = itemView.findViewById(R.id.txt_genres);
        txtClassification = itemView.findViewById(R.id.txt_classification);
        txtEndsOnDate = itemView.findViewById(R.id.txt_ends_on);
        txtRentalPeriod = itemView.findViewById(R.id.txt_rental_period);

        tbrGenres = itemView.findViewById(R.id.tbr_genres);
        tbrEndsOnDate = itemView.findViewById(R.id.tbr_ends_on);
        tbrRentalPeriod = itemView.findViewById(R.id.tbr_rental_period);

        // Applies the global and page theme colours to every child first, then applies the genre
        // colour to the genre text on top.
        ThemeColorUtils.setChildColorsRecursively(itemDetailViewModel.getGlobalThemeColors(),
                itemDetailViewModel.getPageThemeColors(),
                (ViewGroup) itemView);

        ThemeColor genreThemeColor = itemDetailViewModel.getGenreThemeColor();
        UiUtils.setTextThemeColorIfSafe(txtGenres, genreThemeColor);
    }

    @Override
    public void populate() {
        txtRowTitle.setText(itemDetailViewModel.getRowTitle());
        UiUtils.setContentDescription(true,
                txtRowTitle, R.string.txt_d10_cd_title, itemDetailViewModel.getRowTitle());

        String date_pattern = UiUtils.getStringRes(itemView.getContext(),
                R.string.date_format_dd_MMM_yyyy);

        // pageFragment is set by super.bindPageEntry just before populate runs, so the loader
        // follows the currently bound fragment.
        imageLoader = new ImageLoader(pageFragment);

        populateGenres();

        if (UiUtils.isTablet(itemView.getContext())) {
            populateThumbnail();
        }

        // validateView hides the expiry row when the formatted date is null or empty.
        validateView(itemDetailViewModel.getExpiryDate(date_pattern), txtEndsOnDate, tbrEndsOnDate);

        // The payment helper is initialised before any of the rental checks below read it.
        itemDetailViewModel.initiatePaymentUtilHelper();
        // Sports details get no rental row, movies fill it at once, and everything else takes the
        // show path with its next-playback lookup.
        if (!itemDetailViewModel.isSportsDetail()) {
            if (itemDetailViewModel.isMovieDetail()) {
                populateRentalPeriod(false);
            } else {
                populateShowItem();
            }
        }

        if (!isCustomMetaDataAdded) {
            addCustomFields();
        }
        // Runs on every populate, including refresh-triggered ones, replacing the previous
        // subscription.
        subscribeToRefreshRowsUpdates();
    }

    private void populateShowItem() {
        // Only authorised users fetch the next playback item; others get the rental row straight
        // away without updating the payment helper.
        if (itemDetailViewModel.isAuthorized()) {
            compositeDisposable.add(itemDetailViewModel.getNextPlaybackItemObservable()
                    .compose(AppTransformersRx2.setSingleSchedulers())
                    .subscribe(this::onSuccessNextPlaybackItem, this::onErrorNextPlaybackItem));
        } else {
            populateRentalPeriod(false);
        }
    }

    /**
     * isAvailable is true only after a next playback item has been stored, so the payment helper
     * is refreshed for it before deciding whether to show rental information.
     */
    private void populateRentalPeriod(boolean isAvailable) {
        if (isAvailable) {
            itemDetailViewModel.updatePaymentUtilHelper();
        }
        boolean canShow = itemDetailViewModel.shouldShowRentalInformation();
        if (canShow) {
            Resources resources = itemView.getResources();

            Integer rentalPeriod = itemDetailViewModel.getRentalPeriod();
            Integer playPeriod = itemDetailViewModel.getPlayPeriod();

            // Both Integers are unboxed here, so each must be non-null whenever
            // shouldShowRentalInformation returns true. A rental period of 7 yields the day plural
            // with quantity 7, and the play period is formatted by formatToHoursOrDays.
            String rentalDuration = String.format(resources.getString(R.string.rental_period_content),
                    resources.getQuantityString(R.plurals.time_format_day, rentalPeriod, rentalPeriod),
                    formatToHoursOrDays(resources, playPeriod));

            validateView(rentalDuration, txtRentalPeriod, tbrRentalPeriod);
        }
    }

    @NonNull
    private String formatToHoursOrDays(Resources resources, Integer playPeriod) {
        // playPeriod is in hours and toDays truncates, so 48 gives 2 and 36 gives 1. When the view
        // model chooses days, partial days are dropped, and 36 hours shows as 1 day.
        int days = (int) TimeUnit.HOURS.toDays(playPeriod);
        return itemDetailViewModel.shouldTransferToDay(playPeriod)
                ? resources.getQuantityString(R.plurals.time_format_day, days, days)
                : resources.getQuantityString(R.plurals.time_format_hour, playPeriod, playPeriod);
    }

    private void onSuccessNextPlaybackItem(NextPlaybackItem nextPlaybackItem) {
        // A null response or one without a next item takes the same fallback path as a failed
        // request.
        if (nextPlaybackItem == null || nextPlaybackItem.getNext() == null) {
            onErrorNextPlaybackItem(new Throwable(NEXT_PLAYBACK_ITEM_ERROR));
        } else {
            itemDetailViewModel.setNextPlaybackItem(nextPlaybackItem.getNext());
            populateRentalPeriod(true);
        }
    }

    /**
     * The fallback logs the error and then uses the first episode of a season. If the current
     * season number is above 1 (for example season 3), the first season's detail is fetched first;
     * otherwise the current season is used directly.
     */
    private void onErrorNextPlaybackItem(Throwable throwable) {
        AxisLogger.instance().e(throwable);
        ItemDetail season = itemDetailViewModel.getSeason();
        if (MINIMUM_SEASON_NUMBER < season.getSeasonNumber()) {
            ItemSummary firstSeason = itemDetailViewModel.getFirstSeason();
            compositeDisposable.add(itemDetailViewModel.getSingleItemDetail(firstSeason.getCustomId(), false)
                    .compose(AppTransformersRx2.setSingleSchedulers())
                    .subscribe(this::getEpisodeItemDetail, AxisLogger.instance()::e));
        } else {
            getEpisodeItemDetail(season);
        }
    }

    private void getEpisodeItemDetail(ItemDetail itemDetail) {
        // An empty episode list gives no episode, so the error is logged and the rental row is
        // left as it was.
        ItemSummary episode = itemDetail.getEpisodes().getItems().isEmpty()
                ? null : itemDetail.getEpisodes().getItems().get(0);
        if (episode != null) {
            compositeDisposable.add(itemDetailViewModel.getSingleItemDetail(episode.getCustomId(), true)
                    .compose(AppTransformersRx2.setSingleSchedulers())
                    .subscribe(itemDetailResponse -> {
                        // Stores the fetched episode as the next playback item before the rental
                        // row is redrawn with the payment helper updated.
                        itemDetailViewModel.setNextPlaybackItem(itemDetailResponse);
                        populateRentalPeriod(true);
                    }, AxisLogger.instance()::e));
        } else {
            AxisLogger.instance().e(new Throwable(NEXT_PLAYBACK_ITEM_ERROR));
        }
    }

    private void populateClassification() {
        ClassificationSummary targetAudience = itemDetailViewModel.getClassificationSummery();
        if (targetAudience != null) {
            Classification targetAudienceResponse = itemDetailViewModel
                    .getClassification(targetAudience.getCode());

            if (targetAudienceResponse != null) {
                imgClassification.setVisibility(View.VISIBLE);

                Image classificationImg = new Image(ImageType.fromString("icon"), (String) targetAudienceResponse
                        .getImages().get("icon"));

                int width = (int) UiUtils.getDimensionRes(itemView.getContext(),
                        R.dimen.d10_classification_img_width);
                int height = classificationImg.calculateHeight(width);

                imageLoader.loadImage(imgClassification, targetAudienceResponse.getImages(),
                        ImageType.fromString("icon"), width, height, null);

                String classificationText = targetAudienceResponse.getAdvisoryText();


                UiUtils.setContentDescription(false,
                        imgClassification,
                        R.string.img_d10_cd_targeted_audience,
                        targetAudienceResponse.getAdvisoryText());

                if (!StringUtils.isNull(classificationText)) {
                    txtClassification.setVisibility(View.VISIBLE);
                    txtClassification.setText(classificationText);
                }
            }
        }
    }

    private void populateThumbnail() {

        // Without a poster image the thumbnail is hidden rather than left empty.
        if (itemDetailViewModel.isImageAvailable(ImageType.fromString("poster"))) {
            imageLoader.loadImage(imgThumbnail, itemDetailViewModel.getImages(), ImageType.fromString("poster"), null);
        } else {
            imgThumbnail.setVisibility(View.GONE);
        }
    }


    /**
     * Each genre name becomes a clickable span that calls back into call(). The colour comes from
     * the genre theme colour, parsed with Color.parseColor, which throws on an unparseable string,
     * or from colorPrimary when no theme colour is set.
     */
    private void populateGenres() {
        List<Genre> genres = itemDetailViewModel.createGenreModels();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!genres.isEmpty()) {
            for (Genre genre : genres) {
                SpannableString spannableString = new SpannableString(genre.getName());
                ThemeColor genreThemeColor = itemDetailViewModel.getGenreThemeColor();
                int genreColor = genreThemeColor != null ?
                        Color.parseColor(genreThemeColor.getValue())
                        :
                        ContextCompat.getColor(itemView.getContext(),
                                R.color.colorPrimary);

                CustomClickableSpan customClickableSpan =
                        new CustomClickableSpan<>(genre, this);
                customClickableSpan.setSpanColor(genreColor);

                spannableString.setSpan(customClickableSpan, 0, spannableString.length(), 0);
                ssb.append(spannableString);

                // Appends a comma after every genre whose first index isn't the last position, so
                // [A, B, C] becomes "A, B, C".
                if (genres.indexOf(genre) != genres.size() - 1) {
                    ssb.append(", ");
                }

            }
            // LinkMovementMethod is what routes taps on the text to the clickable spans.
            txtGenres.setMovementMethod(LinkMovementMethod.getInstance());
            txtGenres.setText(ssb, TextView.BufferType.SPANNABLE);
        } else {
            // With no genres, the whole genre row is hidden.
            tbrGenres.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the row with the value, or hides the entire row when the value is null or empty as
     * judged by StringUtils.isNull.
     */
    private void validateView(String value, TextView textView, View tableRow) {
        if (!StringUtils.isNull(value)) {
            tableRow.setVisibility(View.VISIBLE);
            textView.setText(value);
        } else {
            tableRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        populate();
    }

    @Override
    public void initialise(ItemDetailViewModel iDetailViewModel) {

    }

    @Override
    public void unbind() {

    }

    /**
     * For each metadata entry whose name and value are both non-empty, inflates a row, gives it a
     * bottom margin and appends it to the details table. Entries missing either part are skipped,
     * and a null or empty list adds nothing.
     */
    private void addCustomFields() {
        TableLayout details = itemView.findViewById(R.id.details);
        TableRow row;
        TextView fieldName;
        TextView fieldValue;
        String name;
        String value;
        if (itemDetailViewModel.getCustomMetadataList() != null) {
            if (!itemDetailViewModel.getCustomMetadataList().isEmpty()) {
                for (ItemCustomMetadata itemCustomMetadata : itemDetailViewModel
                        .getCustomMetadataList()) {
                    name = itemCustomMetadata.getName();
                    value = itemCustomMetadata.getValue();
                    if (!StringUtils.isNull(name) && !StringUtils.isNull(value)) {
                        row = (TableRow) LayoutInflater.from(itemView.getContext())
                                .inflate(R.layout.d10_custom_row_details, null);
                        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 0, 0, (int) UiUtils.getDimensionRes(
                                itemView.getContext(), R.dimen.d10_details_margin_bottom));
                        row.setLayoutParams(layoutParams);
                        fieldName = row.findViewById(R.id.txt_field_name);
                        fieldName.setText(name);
                        fieldValue = row.findViewById(R.id.txt_field_value);
                        fieldValue.setText(value);
                        details.addView(row);
                    }
                }
            }
        }
        isCustomMetaDataAdded = true;
    }

    /**
     * Invoked when a genre span is tapped: it records a genre-selection analytics event with the
     * page and the user's authorisation state, then opens the genre's path.
     */
    @Override
    public void call(Genre genre, View view) {
        AnalyticsUtils.trackCustomEvent(
                view.getContext().getApplicationContext(),
                new PageDetailParameters(
                        itemDetailViewModel.getPage(),
                        PccwEvent.Type.CLICK_ACTION_SELECT_GENRE,
                        genre.getName(),
                        itemDetailViewModel.isAuthorized()),
                itemDetailViewModel.getAnalyticsService()
        );
        itemDetailViewModel.openPage(genre.getPath());
    }

    private void subscribeToRefreshRowsUpdates() {
        // Disposes the earlier subscription so repeated populate calls don't stack listeners for
        // the same events.
        if (refreshRowsDisposable != null) {
            refreshRowsDisposable.dispose();
        }

        refreshRowsDisposable = itemDetailViewModel.getRefreshRowsAction()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(pageId -> {
                    // Events for other page ids are ignored. A match refreshes the page and the
                    // custom metadata in the view model and reruns populate, which in turn
                    // replaces this subscription.
                    if (pageId.equals(itemDetailViewModel.getPage().getId())) {
                        itemDetailViewModel.setRefreshedPage();
                        itemDetailViewModel.setRefreshedCustomMetadataList();
                        populate();
                    }
                });
        compositeDisposable.add(refreshRowsDisposable);
    }

}
