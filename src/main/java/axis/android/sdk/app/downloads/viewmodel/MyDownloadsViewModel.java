/*
 * Builds and holds the flat list of rows for a downloads screen from the downloads that
 * PccwDownloadAction reports. init takes a sorted snapshot of all downloads, then setupViewTypes
 * fills viewTypeEntries in one of two ways: grouped by profile, with one row per movie and one row
 * per show, or, when a show id is given, as season headers each followed by that season's episodes
 * and a closing footer row. applyIndices then numbers the rows. After the list is built, an
 * entitlements request runs, and whether it succeeds or fails it pushes REFRESH_ALL to
 * statusPublishRelay for observers. The other methods answer queries over the snapshot, the built
 * rows or a fresh download list, change pages, and pass cancel and delete requests on to the
 * download action.
 */
package axis.android.sdk.app.downloads.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.adapter.ViewTypeEntry;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.objects.Tuple3;
import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.UserProfile;
import axis.android.sdk.downloads.util.FileUtils;
import axis.android.sdk.service.model.PageSummary;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyDownloadsViewModel {
    public static final String TAG = "MyDownloadsViewModel";

    /**
     * PublishRelay does not replay, so subscribers only receive statuses emitted after they
     * subscribe. Within this class only REFRESH_ALL is emitted.
     */
    private final PublishRelay<DownloadListStatus> statusPublishRelay = PublishRelay.create();
    private static final String ACCOUNT_DOWNLOADS_PAGE_KEY = "AccountDownloads";
    /**
     * this list contains entries in the following forms:
     * <p>
     * If we have a single profile, we show it like the following:
     * Movie1, Movie2, ..., TV Show1, ...
     * If we list the episodes of a show, we show them like the following:
     * Season 1|Episode1, Episode2|Season2|Episode...|footer
     * <p/>
     * If we have multiple profiles, we show them like the following:
     * ProfileName1; MovieX, TV ShowX; ...
     * ProfileName2; MovieX, TV ShowX; ...
     */
    private List<ViewTypeEntry> viewTypeEntries = new ArrayList<>();
    /**
     * Stays null until init runs. hasAvailableDownloads guards against null, but isItemReadyToPlay
     * and the row builders iterate it directly, so init must run before them. Later changes to
     * downloads are not seen until init runs again.
     */
    private List<DownloadEntity> currentDownloads;
    private Context context;

    private ContentActions contentActions;
    private PccwDownloadAction pccwDownloadAction;
    /**
     * Set by setupViewTypes. True when the rows were built as one show's seasons and episodes
     * rather than grouped by profile.
     */
    private boolean isEpisodeList;

    public MyDownloadsViewModel(ContentActions contentActions, PccwDownloadAction downloadAction, Context context) {
        this.context = context;
        this.contentActions = contentActions;
        this.pccwDownloadAction = downloadAction;
    }

    public void init(CompositeDisposable disposables) {
        // Both filters are null, so setupViewTypes takes the per-profile branch.
        init(null, null, disposables);
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    public PccwDownloadAction getDownloadActions() {
        return pccwDownloadAction;
    }

    public void init(@Nullable String filterShow,
                     @Nullable String filterProfile, @NonNull CompositeDisposable disposables) {
        currentDownloads = pccwDownloadAction.getAllDownloadsAsList();

        // Sorts by DownloadEntity's natural ordering. The builders walk the list in this order, so
        // profiles, shows and movies appear in order of their first download here.
        Collections.sort(currentDownloads);

        setupViewTypes(filterShow, filterProfile);
        // The subscription joins the caller's disposables, so it is disposed together with them
        // rather than outliving the screen.
        updateEntitlements(disposables);
    }

    private void updateEntitlements(CompositeDisposable disposables) {
        disposables.add(contentActions.getNmafEntitlementsService().getNmafEntitlements(true)
                .compose(AppTransformersRx2.setSingleSchedulers())
                .subscribe(messageEntitlement -> {
                            // Success and failure both trigger a full refresh, so the list is
                            // redrawn either way and the error itself is dropped.
                            statusPublishRelay.accept(DownloadListStatus.REFRESH_ALL);
                        },
                        throwable -> {
                            statusPublishRelay.accept(DownloadListStatus.REFRESH_ALL);
                        }));
    }

    /**
     * filter show/season/episodes only when <code>filterShowId</code> isn't null
     * and only return the particular filtered profile
     */
    public void setupViewTypes(@Nullable String filterShowId, @Nullable String filterProfileId) {
        // Cleared before either branch runs; both builders clear again, so no rows from an earlier
        // mode remain.
        viewTypeEntries.clear();

        if (filterShowId == null) {
            isEpisodeList = false;
            setupPlaybackItemsByProfile();
        } else {
            isEpisodeList = true;
            //shows the episode.
            loadSeasonsEpisodes(filterShowId, filterProfileId);
        }
        // Runs after building so each row's index equals its position. For example, a season
        // header gets 0 and its first episode gets 1.
        applyIndices();
    }

    public String getPageTitle() {
        PageRoute route = contentActions.getPageActions().lookupPageRouteWithKey(ACCOUNT_DOWNLOADS_PAGE_KEY);
        // Returns null when the route or its page summary is missing.
        return (route != null && route.getPageSummary() != null) ? route.getPageSummary().getTitle() : null;
    }

    public boolean isEpisodeList() {
        return isEpisodeList;
    }

    public void switchToSeasonEpisodes(String showTitle, String profileId) {


        // This local variable shadows the context field. The tuple carries the show value and
        // profile id, with a null third element, into the static route for the downloads page.
        Tuple3<String, String, String> context = Tuple3.create(showTitle, profileId, null);
        contentActions.getPageActions().changePageWithRoute("/account/downloads", false, DownloadUiUtils.getStaticPageRoute(StaticPage.MY_DOWNLOADS.toString(), "/account/downloads", context));
    }

    public List<ViewTypeEntry> getViewTypeEntries() {
        return viewTypeEntries;
    }

    public PublishRelay<DownloadListStatus> getStatusPublishRelay() {
        return statusPublishRelay;
    }

    public String getSummaryDescriptionForItem(ViewTypeEntry viewTypeEntry) {
        StringBuilder sb = new StringBuilder();
        // Movies and episodes get "duration, classification, size". Show rows get an episode
        // count. Any other row type returns an empty string.
        if (viewTypeEntry.getViewType() == ViewTypeEntry.ViewType.MOVIE || viewTypeEntry.isEpisode()) {
            PlaybackMediaMeta playbackMediaMeta = viewTypeEntry.getPlaybackMediaMeta();
            int duration = playbackMediaMeta.getDuration();
            if (duration > 0) {
                // Duration is in seconds and toMinutes truncates. For example, 5400 becomes 90,
                // while 45 passes the > 0 check and still shows 0 minutes.
                sb.append(String.format(getResourceProvider().getString(R.string.dn_duration_format), TimeUnit.SECONDS.toMinutes(duration)));
            }

            if (!StringUtils.isNullOrEmpty(playbackMediaMeta.getClassification())) {
                if (sb.length() > 0) {
                    sb.append(getResourceProvider().getString(R.string.dn_description_separator));
                }
                sb.append(playbackMediaMeta.getClassification());
            }

            // A separator is added whenever text already exists, because a size or the
            // unknown-size text always follows. For example, 5400 and PG give "90…", separator,
            // "PG", separator, size.
            if (sb.length() > 0) {
                sb.append(getResourceProvider().getString(R.string.dn_description_separator));
            }

            DownloadEntity downloadEntity = viewTypeEntry.getDownloadEntity();
            // The real size is shown only when the total byte count is positive; a missing entity
            // or status, or zero bytes, gives the unknown-size string.
            if (downloadEntity != null
                    && downloadEntity.getDownloadStatus() != null
                    && downloadEntity.getDownloadStatus().getBytesTotalSize() > 0) {
                sb.append(FileUtils.getSizeDescriptionForFile(downloadEntity.getDownloadStatus().getBytesTotalSize()));
            } else {
                sb.append(getResourceProvider().getString(R.string.dn_file_size_unknown));
            }
        } else if (viewTypeEntry.isShowEntry()) {
            sb.append(getSummaryDescriptionForShow(viewTypeEntry));
        }
        return sb.toString();
    }

    public boolean hasAvailableDownloads() {
        return currentDownloads != null && !currentDownloads.isEmpty();
    }

    public boolean isItemReadyToPlay(String id) {
        // Returns true only if some download with this id is completed or renewed. A matching id
        // whose download is not finished does not stop the scan.
        for (DownloadEntity downloadEntity : currentDownloads) {
            if (downloadEntity.getId().equals(id) && DownloadUtils.isCompletedOrRenewed(downloadEntity)) {
                return true;
            }
        }
        return false;
    }

    public String getAssociatedShowTitle() {
        // Returns the associated show title of the first episode row. In per-profile mode there
        // are no episode rows, so the result is the empty string.
        for (ViewTypeEntry viewTypeEntry : viewTypeEntries) {
            if (viewTypeEntry.isEpisode() && viewTypeEntry.getPlaybackMediaMeta().getAssociatedShow() != null) {
                return viewTypeEntry.getPlaybackMediaMeta().getAssociatedShow().getTitle();
            }
        }

        return "";
    }

    /**
     * Returns null when no episode row has a profile. The two methods below dereference the result
     * without a check, so they only work while an episode list is shown.
     */
    public ViewTypeEntry getViewTypeEntryForShow() {
        for (ViewTypeEntry viewTypeEntry : viewTypeEntries) {
            if (viewTypeEntry.isEpisode() && viewTypeEntry.getDownloadEntity() != null && viewTypeEntry.getDownloadEntity().getUserProfile() != null) {
                return viewTypeEntry;
            }
        }
        return null;
    }

    public Completable cancelAll() {
        return pccwDownloadAction.cancelAll();
    }

    public Completable removeAll() {
        return pccwDownloadAction.deleteAll();
    }

    public Completable removeAllEpisodes() {
        // Deletes by the show title together with the profile id of the first episode row that has
        // a profile.
        return pccwDownloadAction.deleteByShow(getAssociatedShowTitle(), getViewTypeEntryForShow().getDownloadEntity().getUserProfile().getId());
    }

    public Completable cancelAllEpisodes() {
        return pccwDownloadAction.cancelAllByShow(getAssociatedShowTitle(), getViewTypeEntryForShow().getDownloadEntity().getUserProfile().getId());
    }

    public boolean arePendingItemsAvailable() {
        // The first show or movie row settles the answer from all pending downloads. Episode rows
        // check pending items for this show and the row's profile, and the scan continues while
        // they report none. Profile, season and footer rows are skipped, and an empty list gives
        // false.
        for (ViewTypeEntry viewTypeEntry : viewTypeEntries) {
            if (viewTypeEntry.isShowEntry() || viewTypeEntry.isMovie()) {
                return !pccwDownloadAction.getAllPendingDownloads().isEmpty();
            } else if ((viewTypeEntry.isEpisode() && pccwDownloadAction.arePendingItemsForShow
                    (getAssociatedShowTitle(), viewTypeEntry.getDownloadEntity().getUserProfile().getId()))) {
                return true;
            }
        }
        return false;
    }

    public void gotoSettingsPage() {

        // The account route is built here from a new summary rather than looked up by key.
        PageSummary summary = new PageSummary()
                .isStatic(false)
                .isSystemPage(true)
                .key(PageTemplate.ACCOUNT.toString())
                .template(PageTemplate.ACCOUNT.toString())
                .title("/account");

        PageRoute route = new PageRoute(summary, "/account", null, null, PageTemplate.ACCOUNT.toString());

        contentActions.getPageActions().changePageWithRoute("/account", false, route);
    }

    /**
     * Reads a fresh download list, so the answer reflects changes made since init. True only when
     * the download action counts more than one profile and at least one download belongs to
     * profileId.
     */
    public boolean shouldDisplayProfileHeaderForId(String profileId) {
        boolean result = false;

        boolean hasProfileHeader = false;

        for (DownloadEntity downloadEntity : pccwDownloadAction
                .getAllDownloadsAsList()) {
            if (downloadEntity.getUserProfile() != null) {
                if (downloadEntity.getUserProfile().getId().equals(profileId)) {
                    hasProfileHeader = true;
                }
            }
        }

        if (getProfileCount() > 1 && hasProfileHeader) {
            result = true;
        }

        return result;
    }

    public boolean isDownloadsPage() {
        // False when the page model has no route.
        return getPageRoute() != null && getPageRoute().getPath().equals("/account/downloads");
    }

    private PageRoute getPageRoute() {
        return contentActions.getPageActions().getPageModel().getPageRoute();
    }

    /**
     * Movies get one row each. Episodes collapse into one show row per associated show custom id,
     * created from the first episode seen. For example, three episodes of show A and one of show B
     * give two show rows.
     */
    private void insertByPlaybackType(List<ViewTypeEntry> viewTypeEntries, DownloadEntity downloadEntity) {
        if (downloadEntity.getPlaybackMediaMeta().isTvShow()) {

            boolean parentShowFound = false;

            for (ViewTypeEntry viewTypeEntry : viewTypeEntries) {
                if (viewTypeEntry.isShowEntry()) {
                    if (viewTypeEntry.getPlaybackMediaMeta().getCustomId().equals(downloadEntity.getPlaybackMediaMeta().getAssociatedShow().getCustomId())) {
                        parentShowFound = true;
                        // Once a show row exists, later episodes only fill its expiring-soon text
                        // while it is still empty, so the text is set at most once.
                        if (TextUtils.isEmpty(viewTypeEntry.getExpiredInformation())) {
                            if (DownloadUtils.isShowExpiredInformationInEpisodes(downloadEntity)) {
                                viewTypeEntry.setExpiredInformation(context.getString(R.string.download_episodes_expiring_soon));
                            }
                        }
                        break;
                    }
                }
            }
            if (!parentShowFound) {
                // The show row keeps the first episode's download entity;
                // getSummaryDescriptionForShow reads that entity's profile id.
                ViewTypeEntry viewTypeEntry = new ViewTypeEntry(ViewTypeEntry.ViewType.SHOW, downloadEntity, downloadEntity.getPlaybackMediaMeta().getAssociatedShow());
                if (DownloadUtils.isShowExpiredInformationInEpisodes(downloadEntity)) {
                    viewTypeEntry.setExpiredInformation(context.getString(R.string.download_episodes_expiring_soon));
                }
                viewTypeEntries.add(viewTypeEntry);
            }
        } else {
            ViewTypeEntry viewTypeEntry = new ViewTypeEntry(ViewTypeEntry.ViewType.MOVIE, downloadEntity, downloadEntity.getPlaybackMediaMeta());
            addItemsExpiredInformation(downloadEntity, viewTypeEntry);
            viewTypeEntries.add(viewTypeEntry);
        }
    }

    private void addItemsExpiredInformation(DownloadEntity downloadEntity, ViewTypeEntry viewTypeEntry) {
        // Adds expiry text only when DownloadUtils says to. The text is built from the days, hours
        // and expired strings.
        if (DownloadUtils.isShowExpiredInformation(downloadEntity)) {
            viewTypeEntry.setExpiredInformation(
                    DownloadUtils.getExpiredTime(
                            downloadEntity,
                            context.getString(R.string.download_license_expired_in_days),
                            context.getString(R.string.download_license_expired_in_hours),
                            context.getString(R.string.download_license_expired)));
        }
    }

    /**
     * Reads a fresh list so deletions since init are seen. A match needs both the show custom id
     * and the profile id.
     */
    public boolean showStillHasEpisodes(String showId, String profileId) {
        for (DownloadEntity downloadEntity : pccwDownloadAction.getAllDownloadsAsList()) {

            if (downloadEntity.getPlaybackMediaMeta().getAssociatedShow() != null) {
                PlaybackMediaMeta associatedShow = downloadEntity.getPlaybackMediaMeta().getAssociatedShow();
                if (associatedShow.getCustomId().equals(showId) && downloadEntity.getUserProfile().getId().equals(profileId)) {
                    return true;
                }
            }

        }

        return false;
    }

    private boolean doesSeasonExist(List<ViewTypeEntry> seasonList, int seasonNumber) {
        for (ViewTypeEntry viewTypeEntry : seasonList) {
            if (viewTypeEntry.getSeasonNumber() == seasonNumber) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts before the first episode with a higher number, which keeps the list ascending. Equal
     * numbers go after existing ones. For example, inserting 4 into [1,3,5] places it at position
     * 2, giving [1,3,4,5]; inserting 7 appends it.
     */
    private void reorderEpisode(List<ViewTypeEntry> episodeList, DownloadEntity downloadEntity) {

        ViewTypeEntry viewTypeEntry = new ViewTypeEntry(ViewTypeEntry.ViewType.EPISODE, downloadEntity, downloadEntity.getPlaybackMediaMeta());
        addItemsExpiredInformation(downloadEntity, viewTypeEntry);

        boolean isEpisodeAdded = false;
        for (int episodeListIterator = 0; episodeListIterator < episodeList.size(); episodeListIterator++) {
            if (episodeList.get(episodeListIterator).getPlaybackMediaMeta().getEpisodeNumber() > downloadEntity.getPlaybackMediaMeta().getEpisodeNumber()) {
                episodeList.add(episodeListIterator, viewTypeEntry);
                isEpisodeAdded = true;
                break;
            }
        }

        if (!isEpisodeAdded) {
            episodeList.add(viewTypeEntry);
        }
    }

    private void applyIndices() {
        int index = 0;
        for (ViewTypeEntry viewTypeEntry : viewTypeEntries) {
            viewTypeEntry.setIndex(index++);
        }
    }

    /**
     * A season header is created the first time its number is seen, and the first episode seeds
     * that season's list. Later episodes of the season go through reorderEpisode.
     */
    private void loadSeasonsEpisodes(String filterShowCustomId, String filterProfileId) {
        viewTypeEntries.clear();
        List<ViewTypeEntry> seasonList = new ArrayList<>();
        Map<Integer, List<ViewTypeEntry>> episodeMap = new HashMap<>();
        String seasonTabTitle = null;
        for (DownloadEntity downloadEntity : currentDownloads) {
            //filter items
            if (downloadEntity.getPlaybackMediaMeta().isTvShow()
                    && downloadEntity.getPlaybackMediaMeta().getAssociatedShow()
                    .getCustomId().equals(filterShowCustomId)
                    && downloadEntity.getUserProfile().getId().equals(filterProfileId)
                    ) {
                int seasonNumber = downloadEntity.getPlaybackMediaMeta().getSeasonNumber();
                // Overwritten for each matching download, so the footer uses the last match's item
                // path. If nothing matches it stays null and the footer is still added.
                seasonTabTitle = downloadEntity.getPlaybackMediaMeta().getAssociatedShow().getItemPath();
                if (!doesSeasonExist(seasonList, seasonNumber)) {
                    seasonList.add(new ViewTypeEntry(seasonNumber));
                    List<ViewTypeEntry> episodeList = new ArrayList<>();
                    ViewTypeEntry viewTypeEntry = new ViewTypeEntry(ViewTypeEntry.ViewType.EPISODE, downloadEntity, downloadEntity.getPlaybackMediaMeta());
                    addItemsExpiredInformation(downloadEntity, viewTypeEntry);
                    episodeList.add(viewTypeEntry);
                    episodeMap.put(seasonNumber, episodeList);
                } else {
                    reorderEpisode(episodeMap.get(seasonNumber), downloadEntity);
                }
            }
        }
        // Seasons follow ViewTypeEntry's natural ordering. Each season then pulls its episode list
        // from the map by season number, so every header is followed by its own episodes.
        Collections.sort(seasonList);
        for (ViewTypeEntry seasonViewTypeEntry : seasonList) {
            viewTypeEntries.add(seasonViewTypeEntry);
            viewTypeEntries.addAll(episodeMap.get(seasonViewTypeEntry.getSeasonNumber()));
        }
        // for the bottom of the recycler view
        viewTypeEntries.add(new ViewTypeEntry(seasonTabTitle));

    }

    private ResourceProvider getResourceProvider() {
        return contentActions.getResourceProvider();
    }

    /**
     * Counts every download in the snapshot for the same show and the same profile as the row's
     * stored entity, whatever its download status.
     */
    private String getSummaryDescriptionForShow(ViewTypeEntry viewTypeEntry) {
        String showCustomId = viewTypeEntry.getPlaybackMediaMeta().getCustomId();
        int episodes = 0;
        for (DownloadEntity downloadEntity : currentDownloads) {
            PlaybackMediaMeta associatedShow = downloadEntity.getPlaybackMediaMeta().getAssociatedShow();
            //filter show
            if (associatedShow != null && associatedShow.getCustomId().equals(showCustomId)) {
                //only count item for the same profile
                if (downloadEntity.getUserProfile().getId().equals(viewTypeEntry.getDownloadEntity().getUserProfile().getId())) {
                    episodes++;
                }
            }
        }

        // The count is passed both as the plural quantity and as the format argument.
        return getResourceProvider().getQuantityString(R.plurals.dn_episode_description, episodes, episodes);
    }

    /**
     * Runs in two passes. The first collects distinct profiles by id in first-seen order. The
     * second builds the rows for each profile in that order.
     */
    private void setupPlaybackItemsByProfile() {
        viewTypeEntries.clear();
        //in case we have multiple profiles...

        List<UserProfile> userProfiles = new ArrayList<>();
        for (DownloadEntity downloadEntity : currentDownloads) {
            boolean profileFound = false;
            for (UserProfile userProfile : userProfiles) {
                if (userProfile.getId().equals(downloadEntity.getUserProfile().getId())) {
                    profileFound = true;
                    break;
                }
            }
            if (!profileFound) {
                userProfiles.add(downloadEntity.getUserProfile());
            }
        }

        for (UserProfile profile : userProfiles) {
            // Header rows depend on the download action's profile count, not on the size of
            // userProfiles; with one profile, no header is added.
            if (getProfileCount() > 1) {
                ViewTypeEntry profileEntry = new ViewTypeEntry(profile);
                viewTypeEntries.add(profileEntry);
            }

            // A separate list for each profile means show grouping in insertByPlaybackType only
            // merges episodes within the same profile.
            List<ViewTypeEntry> userViewTypeEntries = new ArrayList<>();
            for (DownloadEntity downloadEntity : currentDownloads) {
                if (profile.getId().equals(downloadEntity.getUserProfile().getId())) {
                    insertByPlaybackType(userViewTypeEntries, downloadEntity);
                }
            }
            viewTypeEntries.addAll(userViewTypeEntries);
        }
    }

    private int getProfileCount() {
        return pccwDownloadAction.getProfileCount();
    }

    /**
     * The statuses that are published on statusPublishRelay.
     */
    public enum DownloadListStatus {
        REFRESH_ALL,
        REFRESH_ITEM,
        LIST_CLEARED
    }
}
