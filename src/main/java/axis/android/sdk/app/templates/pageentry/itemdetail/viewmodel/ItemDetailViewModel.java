/*
 * View model behind an item detail page, serving movies, sports programs and TV shows, seasons and
 * episodes. It works out a related show item and reads audio and subtitle languages when it is
 * built, then answers the view's questions by reading the page's item, that show, or a next
 * playback item set later. Bookmarks and ratings go through the account's profile actions, and
 * each action is also pushed into a relay that the view can observe. Payment queries need
 * initiatePaymentUtilHelper to run first. Theme colours, connectivity and configuration come from
 * the shared content actions.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailPageHelper;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.viewmodels.BaseItemDetailViewModel;
import axis.android.sdk.app.templates.pageentry.itemdetail.model.Genre;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PaymentUtilHelper;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemDetailType;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmaf.model.SubscribePathRequestFactory;
import axis.android.sdk.nmafutils.OttUrls;
import axis.android.sdk.service.model.Bookmark;
import axis.android.sdk.service.model.Classification;
import axis.android.sdk.service.model.ClassificationSummary;
import axis.android.sdk.service.model.Credit;
import axis.android.sdk.service.model.ItemCustomMetadata;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.NextPlaybackItem;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;
import axis.android.sdk.service.model.UserRating;
import axis.android.sdk.service.model.Watched;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class ItemDetailViewModel extends BaseItemDetailViewModel {

    private static final String TAG = ItemDetailViewModel.class.getSimpleName();

    /**
     * Matched case-insensitively as substrings of a custom metadata name, so a name such as
     * "audiolanguages_en" also counts.
     */
    private static final String CUSTOM_METADATA_AUDIO_LANGUAGES = "AudioLanguages";
    private static final String CUSTOM_METADATA_SUBTITLE_LANGUAGES = "SubtitleLanguages";

    /**
     * Carries profile actions started here (bookmark, rate) and, once bind has run, the profile
     * model's own update actions, so the view can react to both.
     */
    private final PublishRelay<ProfileModel.Action> populateProfileAction;
    /**
     * Null until initiatePaymentUtilHelper runs; getPaymentType, getPaymentFlowUrl, isEntitled and
     * updatePaymentUtilHelper dereference it without a check.
     */
    protected PaymentUtilHelper paymentUtilHelper;

    private List<String> audioLanguages;
    private List<String> subtitleLanguages;

    /**
     * Set from the page key in the constructor; only setMovieDetail changes it later. Together
     * with isSports it picks whether description, images and average rating come from the page
     * item or from showItem.
     */
    private boolean isMovieDetail;
    private boolean isSports;

    /**
     * Null until setNextPlaybackItem is called; getNextPlaybackItem then falls back to the page's
     * own item.
     */
    private ItemDetail nextPlaybackItem;

    /**
     * Show related to the page item, resolved once in the constructor by ItemUtils.getShow.
     * Ratings and bookmarks for seasons and episodes are keyed on it.
     */
    private ItemDetail showItem;

    private AnalyticsService analyticsService;

    /**
     * Rental periods longer than this many hours count as day-based; exactly 72 does not.
     */
    private static final int THRESHOLD_HOURS = 72;

    protected ContentActions contentActions;

    /**
     * Language lists are read here from the item's custom metadata, before any later
     * setCustomMetadataList call. isSports is true only for the program detail page key.
     */
    public ItemDetailViewModel(@NonNull Page page, @NonNull PageEntry pageEntry,
            @NonNull ContentActions contentActions, @NonNull AnalyticsService analyticsService) {
        super(page, pageEntry, contentActions);
        this.contentActions = contentActions;
        populateProfileAction = PublishRelay.create();
        isMovieDetail = StringUtils.isEqual(page.getKey(), ItemDetailType.MOVIE_DETAIL.toString());
        isSports = StringUtils.isEqual(page.getKey(), ItemDetailType.PROGRAM_DETAIL.toString());
        getValuesFromCustomMetadata();
        this.analyticsService = analyticsService;
        showItem = ItemUtils.getShow(getItemDetail());
    }

    public ProfileModel getProfileModel() {
        return getProfileActions().getProfileModel();
    }

    protected AccountActions getAccountActions() {
        return getContentActions().getAccountActions();
    }

    private ProfileActions getProfileActions() {
        return getAccountActions().getProfileActions();
    }

    public PccwActions getPccwActions() {
        return getContentActions().getPccwActions();
    }

    public boolean isAuthorized() {
        return getAccountActions().isAuthorized();
    }

    public boolean requestSignIn() {
        return getAccountActions().requestSignIn();
    }

    /**
     * When signed out, this prompts sign-in and returns an empty stream, so callers get no item
     * and no error. Removing a bookmark also completes without emitting, because its result is
     * swapped for an empty stream.
     */
    public Observable<Bookmark> onBookmarkClick(@NonNull ProfileModel.Action action) {
        if (isAuthorized()) {
            // The action is emitted before the request is made, so observers see it even if the
            // request later fails.
            populateProfileAction.accept(action);
            switch (action) {
                case BOOKMARK_ADD:
                    // The bookmark id comes from getSecondaryActionItemId, so bookmarking an
                    // episode or season marks its show.
                    return getProfileActions().addBookmark(getSecondaryActionItemId());
                case BOOKMARK_REMOVE:
                    return getProfileActions().removeBookmark(getSecondaryActionItemId())
                            .flatMap(ignored -> Observable.empty());
                default:
                    return Observable.error(
                            new IllegalStateException(MessageFormat.format("Unidentified bookmark action : {0}", action)));
            }
        } else {
            requestSignIn();
        }
        return Observable.empty();
    }

    /**
     * Toggles the bookmark: adds when not bookmarked, otherwise removes.
     */
    public Observable<Bookmark> handleBookmarkClick() {
        return !isBookmarked()
                ? onBookmarkClick(ProfileModel.Action.BOOKMARK_ADD)
                : onBookmarkClick(ProfileModel.Action.BOOKMARK_REMOVE);
    }

    public boolean isBookmarked() {
        return getProfileModel().isBookmarked(getSecondaryActionItemId());
    }

    public boolean hasResumePoint() {
        return getAccountActions().getResumePointService().hasResumePoint(getShowOrMovieCustomId());
    }

    public int getResumePoint() {
        // Converts stored seconds to whole minutes, truncating: 150 seconds gives 2.
        return (int) TimeUnit.SECONDS.toMinutes(getAccountActions().getResumePointService().getResumePoint(getShowOrMovieCustomId()));
    }

    public int getResumePointSeconds() {
        return getAccountActions().getResumePointService().getResumePoint(getShowOrMovieCustomId());
    }

    /**
     * Both operands are whole minutes: a 90 minute item with a resume point at 35 minutes gives
     * 55.
     */
    public int getRemainingTime() {
        return getDuration() - getResumePoint();
    }

    public boolean isUserRated() {
        return getYourRating() != 0;
    }

    /**
     * Star ratings are sent doubled, so 4 stars is stored as 8. getRatingStarCount halves it
     * again. Unlike bookmarking, a signed-out call still errors after prompting sign-in.
     */
    public Observable<UserRating> onRatingClick(@NonNull ProfileModel.Action action, Integer rating) {
        if (isAuthorized()) {
            populateProfileAction.accept(action);
            if (action == ProfileModel.Action.RATED){
                // Season and episode ratings are written against the show, which matches the key
                // getYourRating reads.
                if(getItem().getType() == ItemSummary.TypeEnum.SEASON || getItem().getType() == ItemSummary.TypeEnum.EPISODE){
                    return getProfileActions().rateItem(showItem.getId(), rating * 2);
                }
                return getProfileActions().rateItem(getItemId(), rating * 2);
            } else {
                return Observable.error(
                        new IllegalStateException(MessageFormat.format("Unidentified rating action : {0}", action)));
            }
        } else {
            requestSignIn();
        }
        return Observable.error(new IllegalStateException("Please sign in to rate"));
    }

    @Override
    public void init() {
        // Only reorders seasons; runs once when the base class initialises the entry.
        sortSeasons();
    }

    public void bind(CompositeDisposable compositeDisposable) {
        // The caller owns the disposable and must clear it to stop forwarding profile updates into
        // populateProfileAction.
        compositeDisposable.add(getProfileModel().getUpdateAction().subscribe(populateProfileAction));
    }

    @Nullable
    public String getTitle() {
        return ItemUtils.getTitle(isMovieDetail, isSports, getItemDetail());
    }

    public String getDescription() {
        // Shows, seasons and episodes use the show's description, so episodes share one text.
        ItemDetail sourceObject = isMovieDetail || isSports ? getItemDetail() : showItem;
        return sourceObject.getDescription();
    }

    public Integer getDuration() {
        // Whole minutes, truncated: 5430 seconds gives 90.
        return Long.valueOf(TimeUnit.SECONDS.toMinutes(getDurationSeconds())).intValue();
    }

    public Integer getDurationSeconds() {
        // On show, season and episode templates the duration comes from the next playback item, or
        // from the page item when none is set. Negative values are clamped to 0.
        Integer duration = isTvShowDetail() ? getNextPlaybackItem().getDuration() : getItemDetail().getDuration();
        return duration >= 0 ? duration : 0;
    }

    public ClassificationSummary getClassificationSummery() {
        return getItemDetail().getClassification();
    }

    public Classification getClassification(String id) {
        return getConfigModel().getClassification(id);
    }

    public void openPage(String link) {
        getPageActions().changePage(link, false);
    }

    private int getAverageUserRating() {
        BigDecimal averageUserRating = isMovieDetail || isSports
                ? getItemDetail().getAverageUserRating() : showItem.getAverageUserRating();
        // BigDecimal.intValue drops the fraction, so an average of 7.8 becomes 7.
        return averageUserRating != null ? averageUserRating.intValue() : 0;
    }

    /**
     * Returns the stored 0 to 10 rating, or 0 when the user has not rated. 0 is what isUserRated
     * treats as unrated.
     */
    public int getYourRating() {
        if(getItem().getType() == ItemSummary.TypeEnum.SEASON
                || getItem().getType() == ItemSummary.TypeEnum.EPISODE) {
            Integer rating =  getProfileModel().getRating(showItem.getId());
            return rating != null ? rating : 0;
        }
        Integer rating =  getProfileModel().getRating(getItemId());
        return rating != null ? rating : 0;
    }

    public int getRatingStarCount() {
        // Prefers the user's own rating over the average, then halves with integer division: an
        // average of 7 shows 3 stars.
        return (getYourRating() != 0 ? getYourRating() : getAverageUserRating()) / 2;
    }

    public int getRatingStarCount(boolean showUserRate) {
        return (showUserRate ? getYourRating() : getAverageUserRating()) / 2;
    }

    public int getTotalUserRating() {
        return getItemDetail().getTotalUserRatings() != null ? getItemDetail().getTotalUserRatings() : 0;
    }

    public boolean isTotalUserRatingAvailable() {
        return getTotalUserRating() != 0;
    }

    public ItemList getTrailerList() {
        ItemList itemList = new ItemList();
        itemList.setItems(getTrailers());
        // Size mirrors the trailer count, or 0 when getTrailers returns null.
        itemList.setSize(itemList.getItems() != null ? itemList.getItems().size() : 0);
        return itemList;
    }

    public void updatePageEntryWithTrailers() {
        // Replaces the page entry's list with the trailers, so any list set earlier on that entry
        // is lost.
        getPageEntry().setList(getTrailerList());
    }

    public boolean isTemplateAvailable(@NonNull PageEntryTemplate template) {
        return StringUtils.isEqual(getTemplate(), template.toString());
    }

    public int getSeasonDeepLinkItem() {
        // A show page has no season of its own: it opens on the first season (ItemDetailPageHelper).
        Integer seasonNumber = getItemDetail().getType() == ItemSummary.TypeEnum.SHOW ? null : getSeason().getSeasonNumber();
        // Converts a 1-based season number to a 0-based position: season 3 gives 2. A null or
        // non-positive number gives 0.
        return seasonNumber != null && seasonNumber > 0 ? seasonNumber - 1 : 0;
    }

    /**
     * The context must be an AppCompatActivity, or the cast fails. The MIME type is fixed to
     * text/plain; the type argument only sets the chooser title.
     */
    public void openShareIntent(@NonNull String subject, @NonNull String text,
                                @NonNull String type, @NonNull String imageUri, Context context) {
        ShareCompat.IntentBuilder
                .from((AppCompatActivity) context)
                .setSubject(subject)
                .setText(text)
                .setType("text/plain")
                .setStream(Uri.parse(imageUri))
                .setChooserTitle(type)
                .startChooser();
    }

    public void setupSeasonsCount(TextView textView) {
        Integer num;
        // Made visible first so a view reused after being hidden shows again. The branches below
        // hide it when the count is null or not positive.
        textView.setVisibility(View.VISIBLE);
        if (showItem != null) {
            // The show's count is preferred, so seasons and episodes report the whole show's
            // seasons.
            num = showItem.getAvailableSeasonCount();
        } else {
            num = getItemDetail().getAvailableSeasonCount();
        }
        if (num != null) {
            String text = "";
            if (num > 0) {
                text = textView.getContext().getResources()
                        .getQuantityString(R.plurals.numberOfSeasonsHeader, num, num);
            } else {
                AxisLogger.instance().e("Seasons count returned zero");
                textView.setVisibility(View.GONE);
            }
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts the seasons list in place, in descending season number order. Ascending, the default,
     * keeps the list in the order it arrived.
     */
    private void sortSeasons() {
        if (getSeasonOrder() != null) {
            if (getSeasonOrder() == PageEntryProperties.PropertyValue.DESCENDING) {
                Collections.sort(getSeasons().getItems(),
                        (itemOne, itemTwo) -> (itemTwo.getSeasonNumber().compareTo(itemOne.getSeasonNumber())));
            }
        }
    }

    /**
     * Shows, seasons and episodes share one id, the show's custom id, falling back to the page
     * item when no show was resolved. Other types use their own custom id.
     */
    public String getSecondaryActionItemId() {
        switch (getItemDetail().getType()) {
            case SHOW:
            case SEASON:
            case EPISODE:
                return showItem != null ? showItem.getCustomId() : getItemCustomId();
            default:
                return getItemCustomId();
        }
    }

    /**
     * Only seasons and episodes have a season. Any other type throws, so callers must check the
     * type first, as getSeasonDeepLinkItem does for shows.
     */
    public ItemDetail getSeason() {
        switch (getItemDetail().getType()) {
            case SEASON:
                return getItemDetail();
            case EPISODE:
                return getItemDetail().getSeason();
            default:
                throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a season detail object", getItemDetail().getType()));
        }
    }

    /**
     * Follows parent links up to the show's seasons: directly for a show, via the show for a
     * season, via season then show for an episode. Returns null when a link is missing and throws
     * for other types.
     */
    public ItemList getSeasons() {
        switch (getItemDetail().getType()) {
            case SHOW:
                return getItemDetail().getSeasons();
            case SEASON:
                if (getItemDetail().getShow() != null) {
                    return getItemDetail().getShow().getSeasons();
                }
                AxisLogger.instance().w(TAG, "Could not retrieve Season list");
                return null;
            case EPISODE:
                if (getItemDetail().getSeason() != null && getItemDetail().getSeason().getShow() != null) {
                    return getItemDetail().getSeason().getShow().getSeasons();
                }
                AxisLogger.instance().w(TAG, "Could not retrieve Season list from Show");
                return null;
            default:
                throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a ItemList of seasons", getItemDetail().getType()));
        }
    }

    /**
     * Shows and seasons carry their own episodes. An episode reads its season's list, which holds
     * the episode's siblings.
     */
    public ItemList getEpisodes() {
        switch (getItemDetail().getType()) {
            case SHOW:
                return getItemDetail().getEpisodes();
            case SEASON:
                return getItemDetail().getEpisodes();
            case EPISODE:
                if (getItemDetail().getSeason() != null) {
                    return getItemDetail().getSeason().getEpisodes();
                }
                AxisLogger.instance().w(TAG, "Could not retrieve Episode list from Season");
                return null;
            default:
                throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a ItemList of episodes", getItemDetail().getType()));
        }
    }

    /**
     * Groups a credit list into one list per role, in order of first appearance. Roles [A, A, B]
     * give A on positions 0 to 1 and B on position 2. Each group is a subList view of the sorted
     * list. The loop assumes credits of one role sit together, as getSortedCredits supplies them.
     */
    public Map<Credit.RoleEnum, List<Credit>> getOrderedCredits() {
        List<Credit> sortedCreditList = getSortedCredits();
        Map<Credit.RoleEnum, List<Credit>> orderedCredits =
                new LinkedHashMap<Credit.RoleEnum, List<Credit>>();
        if (sortedCreditList != null && !sortedCreditList.isEmpty()) {
            int startIndex = 0, endIndex = 0;
            Credit.RoleEnum currentRole = sortedCreditList.get(0).getRole();
            Credit.RoleEnum nextRole;
            for (Credit eachCredit : sortedCreditList) {
                nextRole = eachCredit.getRole();
                // A role change closes the run that began at startIndex, just before the current
                // credit.
                if (currentRole != nextRole) {
                    endIndex = sortedCreditList.indexOf(eachCredit);
                    orderedCredits
                            .put(currentRole, sortedCreditList.subList(startIndex, endIndex));
                    startIndex = endIndex;
                } else if (sortedCreditList.indexOf(eachCredit) == sortedCreditList.size() - 1) {
                    orderedCredits.put(currentRole,
                            sortedCreditList.subList(startIndex, sortedCreditList.size()));
                }
                currentRole = nextRole;
                // need this check in loop so that the last value gets cached one iteration
                // is over
                if (startIndex == sortedCreditList.size() - 1) {
                    orderedCredits.put(nextRole,
                            sortedCreditList.subList(startIndex, sortedCreditList.size()));
                }
            }
        }
        return orderedCredits;
    }

    public PageEntryProperties.PropertyValue getSeasonOrder() {
        // Falls back to ascending when the entry has no properties, so sortSeasons then leaves the
        // list alone.
        return getPageEntryProperties() != null ? getPageEntryProperties().getSeasonOrder() : PageEntryProperties.PropertyValue.ASCENDING;
    }

    public Integer getReleaseYear() {
        return getItemDetail().getReleaseYear();
    }

    public String getCopyright() {
        return getItemDetail().getCopyright();
    }

    public Integer getEpisodeCount() {
        // Null or non-positive counts become null, so callers can treat "no episodes" and
        // "unknown" the same way.
        return getItemDetail().getEpisodeCount() == null || getItemDetail().getEpisodeCount() <= 0
                ? null : getItemDetail().getEpisodeCount();
    }

    public Integer getSeasonCount() {
        return showItem != null? showItem.getAvailableSeasonCount() : getItemDetail().getAvailableSeasonCount();
    }

    @NonNull
    public List<Genre> createGenreModels() {
        // Genre names and paths are paired by index, so both lists must have the same size. A
        // mismatch is logged and yields an empty list, as do no genres at all.
        if (getGenrePaths().size() == getGenresList().size()) {
            if (!getGenresList().isEmpty()) {
                List<Genre> genreList = new ArrayList<>(getGenresList().size());
                for (int index = 0; index < getGenresList().size(); index++) {
                    genreList.add(
                            new Genre(StringUtils.toTitleCase(getGenresList().get(index)),
                                    getGenrePaths().get(index)));
                }
                return genreList;
            }
        } else {
            AxisLogger.instance().e(TAG, "The genres and the paths are not of same size");
        }
        return Collections.emptyList();
    }

    private List<String> getGenresList() {
        return getItemDetail().getGenres() != null ? getItemDetail().getGenres() : Collections.emptyList();
    }

    private List<String> getGenrePaths() {
        return getItemDetail().getGenrePaths() != null ? getItemDetail().getGenrePaths() : Collections.emptyList();
    }

    public Map<String, String> getImages() {
        // Movies and sports use their own images. Shows, seasons and episodes use the show's
        // images.
        ItemDetail sourceObject = isMovieDetail || isSports ? getItemDetail() : showItem;
        return sourceObject.getImages();
    }

    public boolean isBrandedImageAvailable() {
        return isImageAvailable(ImageType.fromString("brand"));
    }

    public Image getBrandedImage() {
        // Carries a null URL when no "brand" key exists, so check isBrandedImageAvailable first.
        return new Image(ImageType.fromString("brand"), getImages().get("brand"));
    }

    public boolean isImageAvailable(ImageType imageType) {
        return getImages().containsKey(imageType.toString());
    }

    public boolean isMovieDetail() {
        return isMovieDetail;
    }

    public boolean isSportsDetail() {
        return isSports;
    }

    public void setMovieDetail(boolean movieDetail) {
        this.isMovieDetail = movieDetail;
    }

    private PageActions getPageActions() {
        return getContentActions().getPageActions();
    }

    private ConfigModel getConfigModel() {
        return getContentActions().getConfigActions().getConfigModel();
    }

    public PublishRelay<ProfileModel.Action> getPopulateProfileAction() {
        return populateProfileAction;
    }

    public Map<String, ThemeColor> getGlobalThemeColors() {
        return ThemeColorUtils.getGlobalThemeColorMap(getContentActions().getConfigActions());
    }

    public Map<String, ThemeColor> getPageThemeColors() {
        return ThemeColorUtils.getPageThemeColor(getPage());
    }

    public ThemeColor getTextThemeColor() {
        return PccwThemingHelper.getTextThemeColor(getGlobalThemeColors(), getPageThemeColors());
    }

    public ThemeColor getBackgroundThemeColor() {
        return PccwThemingHelper.getBackgroundThemeColor(getGlobalThemeColors(), getPageThemeColors());
    }

    public ThemeColor getTitleColor() {
        return PccwThemingHelper.getTitleColor(getGlobalThemeColors(), getPageThemeColors());
    }

    public ThemeColor getGenreThemeColor() {
        return PccwThemingHelper.getGenreThemeColor(getGlobalThemeColors(), getPageThemeColors());
    }

    /**
     * Rebuilds both lists from scratch on each call. Setting a new metadata list later does not
     * refresh them unless this runs again.
     */
    protected void getValuesFromCustomMetadata() {
        List<ItemCustomMetadata> customMetadataList = getCustomMetadataList();
        audioLanguages = new ArrayList<>();
        subtitleLanguages = new ArrayList<>();
        if (customMetadataList != null) {
            for (ItemCustomMetadata customMetadata : customMetadataList) {
                String value = getLanguageValue(customMetadata.getValue());
                String metadataName = customMetadata.getName().toLowerCase(Locale.getDefault());
                // Audio is checked first, so a name containing both keys is counted as audio only.
                if (metadataName.contains(CUSTOM_METADATA_AUDIO_LANGUAGES.toLowerCase(Locale.getDefault()))) {
                    audioLanguages.add(value);
                } else if (metadataName.contains(CUSTOM_METADATA_SUBTITLE_LANGUAGES.toLowerCase(Locale.getDefault()))) {
                    subtitleLanguages.add(value);
                }
            }
        }
    }

    private String getLanguageValue(String language) {
        // Keeps at most three characters: "English" gives "Eng", while "en" is kept whole.
        return language.length() > 2 ? language.substring(0, 3) : language;
    }

    public String getAudioLanguagesString() {
        return StringUtils.joinListWithDelimiter(audioLanguages, ", ");
    }

    public String getSubtitleLanguagesString() {
        return StringUtils.joinListWithDelimiter(subtitleLanguages, ", ");
    }

    public String getExpiryDate(String uri) {
        return ItemUtils.getExpiryDate(getOffers(), uri);
    }

    public String getEpisodeNumber() {
        if(getNextPlaybackItem() != null){
            return ItemUtils.getItemSummaryNumber(getNextPlaybackItem(), false);
        } else {
            AxisLogger.instance().e("Episode number is not available.");
            return null;
        }
    }

    public String getSeasonNumber() {
        // Prefers the season number of the next playback item, or of the page item when none is
        // set, and falls back to a number taken from the seasons list.
        if (getNextPlaybackItem().getSeason() != null) {
            return String.valueOf(getNextPlaybackItem().getSeason().getSeasonNumber());
        } else {
            return ItemUtils.getItemListNumber(getSeasons(), true);
        }

    }

    public String getSeasonId() {
        if (getNextPlaybackItem() != null) {
            return getNextPlaybackItem().getSeasonId();
        } else {
            AxisLogger.instance().e("Season id is not available.");
            return null;
        }
    }

    public PaymentType getPaymentType() {
        return paymentUtilHelper.getPaymentFlowContentInfo();
    }

    public String getEntitlementPrice() {
        return ItemUtils.getEntitlementPrice(getOffers());
    }

    public String getPaymentFlowUrl() {
        PaymentType paymentType = paymentUtilHelper.getPaymentFlowContentInfo();
        // Builds the purchase path from the app's server base URL resource with "accountweb"
        // appended, the payment content and item ids from paymentUtilHelper, the payment type's
        // template value and the current language.
        return OttUrls.getRwPurchasePath(SubscribePathRequestFactory.createRequestForItem(NMAFFramework.getSharedInstance().getBaseContext().getString(R.string.server_base_url) + "accountweb",
                paymentUtilHelper.getPaymentContentId(false), paymentType.getTemplateValue(),
                paymentUtilHelper.getPaymentFlowItemId(), getContentActions().getConfigActions().getCurrentLanguageCode()));
    }

    public ListActions getListActions() {
        return getContentActions().getListActions();
    }

    public boolean isProgramDetail() {
        return PageTemplate.fromString(getPage().getTemplate()) == PageTemplate.PROGRAM_DETAIL;
    }

    public Single<NextPlaybackItem> getNextPlaybackItemObservable() {
        // Looks up by the show's id with parent expansion, so the result can carry its season and
        // show. singleOrError fails if the stream ends without an item or emits more than one.
        ItemParams itemParams = new ItemParams(showItem.getId());
        itemParams.setExpandType(ItemParams.ExpandType.PARENT);
        return getProfileActions().getNextPlaybackItemRx2(itemParams).singleOrError();
    }

    public void setNextPlaybackItem(ItemDetail item) {
        nextPlaybackItem = item;
    }

    public ItemDetail getNextPlaybackItem() {
        // Several getters on show, season and episode templates read this, so setting an item
        // changes their results.
        return nextPlaybackItem == null ? getItemDetail() : nextPlaybackItem;
    }

    public boolean isTvShowDetail() {
        // Decided from the page template, whereas isMovieDetail and isSports come from the page
        // key.
        PageTemplate pageTemplate = PageTemplate.fromString(getPage().getTemplate());
        return pageTemplate == PageTemplate.SHOW_DETAIL ||
                pageTemplate == PageTemplate.SEASON_DETAIL ||
                pageTemplate == PageTemplate.EPISODE_DETAIL;
    }

    /**
     * Resume points and watched state are keyed on this id, so on show templates they follow the
     * next playback item.
     */
    protected String getShowOrMovieCustomId() {
        return isTvShowDetail() ? getNextPlaybackItem().getCustomId() : getItemDetail().getCustomId();
    }

    public Object getShowOrMovieCustomFields() {
        return isTvShowDetail() ? getNextPlaybackItem().getCustomFields() : getItemDetail().getCustomFields();
    }

    protected boolean isFullyWatched() {
        // A missing watched entry counts as not fully watched.
        Watched watchedData = getProfileModel().getWatched().get(getShowOrMovieCustomId());
        return watchedData != null && watchedData.getIsFullyWatched() ;
    }

    public boolean isPartiallyWatched() {
        // True only when playback stopped mid-way: a resume point exists and the item is not
        // marked fully watched.
        return hasResumePoint() && !isFullyWatched();
    }

    public boolean isEntitled(NmafEntitlement entitlement) {
        return paymentUtilHelper.isItemEntitled(entitlement);
    }

    public Object getGeneralCustomFields() {
        return getConfigModel().getGeneralCustomFields();
    }

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    public String getCurrentLanguageCode() {
        return getContentActions().getConfigActions().getCurrentLanguageCode();
    }

    public void initiatePaymentUtilHelper() {
        // Must run before any payment query. The helper takes a snapshot of the current item, and
        // updatePaymentUtilHelper later swaps in the next playback item.
        paymentUtilHelper = new PaymentUtilHelper(getGeneralCustomFields(), getItemDetail(), isSports);
    }

    public boolean isPaymentTypeAvailable() {
        String paymentType = PccwCustomPropertiesUtils.getPaymentType(getShowOrMovieCustomFields());
        return !StringUtils.isNull(paymentType);
    }

    @Override
    public boolean isRowEntryValid() {
        return true;
    }

    private ItemSummary getShowOrMovieItemSummary(){
        return isTvShowDetail() ? getNextPlaybackItem() : getItemDetail();
    }

    public void setRefreshedCustomMetadataList() {
        ItemDetailPageHelper pageHelper = new ItemDetailPageHelper(getPage());
        // Prefers the show's custom metadata when the page helper finds a show, otherwise uses the
        // page item's own metadata.
        setCustomMetadataList(pageHelper.getShow() != null ? pageHelper.getShow().getCustomMetadata() : getItemDetail().getCustomMetadata());
    }

    public void setRefreshEntitlementsAction() {
        // Emits the page id on the profile model's refresh-entitlements stream for its
        // subscribers.
        getProfileModel().getRefreshEntitlements().onNext(getPage().getId());
    }

    public String getType() {
        return isTvShowDetail() ? getNextPlaybackItem().getType().toString() : getItemDetail().getType().toString();
    }

    /**
     * Looks the item up by custom id rather than by id. Parent expansion loads ancestors and
     * children expansion loads descendants. Unwrapping errors on the stream, and singleOrError
     * fails on zero or several items.
     */
    public Single<ItemDetail> getSingleItemDetail(String itemId, boolean shouldExpandToParent) {
        ItemParams itemParams = new ItemParams(itemId);
        itemParams.setUseCustomId(true);
        itemParams.setExpandType(shouldExpandToParent ? ItemParams.ExpandType.PARENT
                : ItemParams.ExpandType.CHILDREN);
        return getContentActions().getItemActions().getItemRx2(itemParams)
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    public ItemSummary getFirstSeason() {
        // Assumes the show has loaded seasons with at least one item; the list is not checked
        // before indexing.
        return showItem.getSeasons().getItems().get(0);
    }

    public String getShareMessage() {
        return getItemDetail().getTitle() + " https://www.streaming.example"
                + getItemDetail().getPath();
    }

    public boolean shouldTransferToDay(Integer rentalPeriodHours) {
        return THRESHOLD_HOURS < rentalPeriodHours;
    }

    public Integer getRentalPeriod() {
        Integer rentalPeriodMinutes = ItemUtils.getRentalPeriod(getOffers());
        // Whole days, truncated: 4320 minutes gives 3, 2000 minutes gives 1. Null when the offers
        // give no rental period.
        return rentalPeriodMinutes != null ? (int) TimeUnit.MINUTES.toDays(rentalPeriodMinutes) : null;
    }

    public Integer getPlayPeriod() {
        Integer playPeriod = ItemUtils.getPlayPeriod(getOffers());
        // Whole hours, truncated: 2880 minutes gives 48.
        return playPeriod != null ? (int) TimeUnit.MINUTES.toHours(playPeriod) : null;
    }

    public boolean shouldShowRentalInformation() {
        // paymentUtilHelper is checked first, so this is safe to call before
        // initiatePaymentUtilHelper. Rental details are shown only for TVOD payment types.
        return paymentUtilHelper != null && getPlayPeriod() != null && getRentalPeriod() != null
                && PaymentType.TVOD.equals(getPaymentType());
    }

    public void updatePaymentUtilHelper() {
        paymentUtilHelper.updateItemSummary(getShowOrMovieItemSummary());
    }

    public ItemSummary getSegmentationSummary() {
        // Builds a new summary rather than changing the page item. Title and custom id come from
        // the page item, while custom fields may come from the next playback item on show
        // templates.
        ItemSummary itemSummary = new ItemSummary();
        itemSummary.setTitle(getTitle());
        itemSummary.setCustomId(getItemCustomId());
        itemSummary.setCustomFields(getShowOrMovieCustomFields());
        itemSummary.setType(getTypeFromPageKey());
        itemSummary.setOffers(getOffers());
        return itemSummary;
    }

    @Nullable
    private ItemSummary.TypeEnum getTypeFromPageKey() {
        // Maps the page key to an item type; an unknown key or an unmapped type gives null.
        ItemDetailType type = ItemDetailType.fromString(getPage().getKey());
        if (type == null) {
            return null;
        }
        switch (type) {
            case MOVIE_DETAIL:
                return ItemSummary.TypeEnum.MOVIE;
            case EPISODE_DETAIL:
                return ItemSummary.TypeEnum.EPISODE;
            case PROGRAM_DETAIL:
                return ItemSummary.TypeEnum.PROGRAM;
            case SEASON_DETAIL:
                return ItemSummary.TypeEnum.SEASON;
            case SHOW_DETAIL:
                return ItemSummary.TypeEnum.SHOW;
            default:
                return null;
        }
    }

    public boolean isOffline() {
        // Only the DISCONNECTED state counts as offline; any other state returns false.
        return ConnectivityModel.State.DISCONNECTED.equals(contentActions.getConnectivityModel().getState());
    }

    public ConnectivityModel getConnectivityModel() {
        return contentActions.getConnectivityModel();
    }

    public PublishRelay<ConnectivityModel.State> getConnectivityUpdates() {
        return contentActions.getConnectivityModel().getConnectivityChangesRelay();
    }
}
