/*
 * A row item that shows what is live now on a channel in the electronic programme guide.
 * setupRowItem looks through the inherited itemScheduleList for the first schedule live at the
 * current moment. If one is found, its start to end times, programme title, elapsed-time progress
 * bar and images are shown. Otherwise the channel's own title and images are shown, with the
 * schedule text and progress bar hidden. A click starts live playback of the channel, and the
 * payment-flow hook builds the same player item but opens a payment URL instead.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.service.model.ItemSchedule;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.ItemSummaryShort;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class EpgItemSummaryViewHolder extends ListItemSummaryViewHolder {

    /**
     * Hour-and-minute pattern used by setupSchedule to format both ends of the schedule, e.g.
     * 21:05.
     */
    private static final String EXPIRY_DATE_FORMAT = "HH:mm";

    public EpgItemSummaryViewHolder(Fragment pageFragment, View itemView, ListItemConfigHelper listItemConfigHelper,
                                    ListEntryViewModel listEntryViewModel) {
        super(pageFragment, itemView, listItemConfigHelper, listEntryViewModel);
    }

    /**
     * The click action is set before the schedule is chosen, so every row plays on click whether
     * or not a live programme was found.
     */
    @Override
    protected void setupRowItem() {
        setupSkinning();

        setOnClickAction(view -> startEpgPlayback());

        ItemSchedule epgSchedule = getLiveScheduleEpg();
        // setLiveScheduleEpg must run before setupBadge, because it stores the schedule in the
        // itemSchedule field.
        if (epgSchedule != null) {
            setLiveScheduleEpg(epgSchedule);
            setupBadge();
        } else {
            // Don't have a live schedule for this row, use a non-epg fallback
            setEpgFallback();
        }
    }

    /**
     * Returns the first schedule in list order that is live now, or null when the list is missing,
     * empty, or has nothing live. A null result sends setupRowItem down the fallback path.
     */
    @Nullable
    private ItemSchedule getLiveScheduleEpg() {
        if (null == itemScheduleList
            || null == itemScheduleList.getSchedules()
            || itemScheduleList.getSchedules().isEmpty()) {
            return null;
        }

        for (ItemSchedule schedule : itemScheduleList.getSchedules()) {
            // Only show/return live items
            if (isEpgItemScheduleLive(schedule)) {
                return schedule;
            }
        }

        return null;
    }

    /**
     * Fallback when no live schedule exists: shows the channel's title and images and hides the
     * schedule text and progress bar.
     */
    private void setEpgFallback() {
        ItemSummary itemSummary = listItemRowElement.getItemSummary();
        txtAssetTitle.setText(itemSummary.getTitle());
        txtSchedule.setVisibility(View.GONE);
        pbProgress.setVisibility(View.GONE);

        setEpgImages(itemSummary.getImages());
    }

    /**
     * Stores the schedule in the itemSchedule field first, because setupSchedule,
     * setupEpgItemProgress and the playback title all read that field rather than the parameter.
     */
    private void setLiveScheduleEpg(@NonNull ItemSchedule itemSchedule) {
        this.itemSchedule = itemSchedule;
        ItemSummaryShort epgItemSummary = itemSchedule.getItem();
        setupSchedule();

        txtAssetTitle.setText(epgItemSummary.getTitle());

        setupEpgItemProgress();

        setEpgImages(epgItemSummary.getImages());
    }

    /**
     * Uses the programme's images when it has any, and otherwise the channel's images from the
     * row's item summary. If both are null or empty, nothing is loaded and the image type is left
     * unchanged.
     */
    private void setEpgImages(Map<String, String> images) {
        Map<String, String> imagesMap = new HashMap<>();

        if (null != images && !images.isEmpty()) {
            imagesMap = images;
        } else {
            images = listItemRowElement.getItemSummary().getImages();

            if (null != images && !images.isEmpty()) {
                imagesMap = images;
            }
        }

        if (!imagesMap.isEmpty()) {
            // The image type is set on the config helper before loadImage so that the chosen
            // images are requested as tiles.
            listItemConfigHelper.setImageType(ImageType.fromString("tile"));
            loadImage(imagesMap);
        }
    }

    private void setupSchedule() {
        DateTime startDateTime = itemSchedule.getStartDate();
        DateTime endDateTime = itemSchedule.getEndDate();

        txtSchedule.setVisibility(View.VISIBLE);

        // The formatter is built with the device's default locale. Example: a programme running
        // 21:00 to 22:30 passes "21:00" and "22:30" into the txt_schedule string.
        SimpleDateFormat timeFormat = new SimpleDateFormat(EXPIRY_DATE_FORMAT, Locale.getDefault());

        String startTime = timeFormat.format(startDateTime.toDate());
        String endTime = timeFormat.format(endDateTime.toDate());

        txtSchedule.setText(itemView.getResources().getString(R.string.txt_schedule, startTime, endTime));
    }

    /**
     * Progress is the elapsed seconds since the schedule start, as a percentage of the item's
     * duration in seconds. Example: 1800 s elapsed of a 3600 s programme gives 1800 * 100 / 3600 =
     * 50. With no duration, the bar is hidden.
     */
    private void setupEpgItemProgress() {
        Integer durationInSeconds = itemSchedule.getItem().getDuration();
        DateTime scheduleStart = itemSchedule.getStartDate();

        if (durationInSeconds != null) {
            long watchedDurationInSeconds = TimeUnit.MILLISECONDS.toSeconds(DateTime.now().getMillis() - scheduleStart.getMillis());

            pbProgress.setProgress((int) watchedDurationInSeconds * 100 / durationInSeconds);
            pbProgress.setVisibility(View.VISIBLE);
        } else {
            pbProgress.setVisibility(View.GONE);
        }
    }

    /**
     * A schedule is live when start <= now < end. Example: for 10:00 to 11:00, a check at exactly
     * 11:00 is not live, but one at exactly 10:00 is.
     */
    private boolean isEpgItemScheduleLive(ItemSchedule schedule) {
        DateTime scheduleStart = schedule.getStartDate();
        DateTime scheduleEnd = schedule.getEndDate();

        boolean startsBeforeOrAtNow = (scheduleStart.isBeforeNow() || scheduleStart.isEqualNow());
        boolean endsAfterNow = scheduleEnd.isAfterNow();

        return startsBeforeOrAtNow && endsAfterNow;
    }

    /**
     * Plays only when the channel has a non-empty custom id. The title comes from the live
     * programme when one was stored, and otherwise from the channel.
     */
    private void startEpgPlayback() {
        ItemSummary itemSummary = listItemRowElement.getItemSummary();
        String playId = itemSummary.getCustomId();
        String title = (null != itemSchedule)
                ? itemSchedule.getItem().getTitle()
                : itemSummary.getTitle();

        ContentType contentType = ContentType.LIVE;

        // The HBO check uses the channel's title, not the programme's.
        if (ItemUtils.isHboChannel(itemSummary.getTitle())) {
            contentType = ContentType.HBO_LIVE;
        }

        if (!StringUtils.isNullOrEmpty(playId)) {
            PlayerItem playerItem = new PlayerItem(contentType.name(), itemSummary.getCustomId(), title, itemSummary.getType().toString());
            playerItem.setPagePath(listEntryViewModel.getPage().getPath());
            playerItem.setItemSummary(itemSummary);

            PlayerActivity.createAndStartPlayerIntent(itemView.getContext(), playerItem);
        }
    }

    /**
     * Builds the same player item as startEpgPlayback, but without the empty-id check, and hands
     * it to the payment flow. The view's context must be an Activity for the cast to succeed.
     */
    @Override
    protected void onAuthorizedUserVod(String paymentUrl) {
        ItemSummary itemSummary = listItemRowElement.getItemSummary();
        String playId = itemSummary.getCustomId();
        String title = (null != itemSchedule)
                ? itemSchedule.getItem().getTitle()
                : itemSummary.getTitle();

        ContentType contentType = ContentType.LIVE;

        if (ItemUtils.isHboChannel(itemSummary.getTitle())) {
            contentType = ContentType.HBO_LIVE;
        }

        PlayerItem playerItem = new PlayerItem(contentType.name(), playId, title, itemSummary.getType().toString());
        playerItem.setPagePath(listEntryViewModel.getPage().getPath());
        playerItem.setItemSummary(itemSummary);

        ExternalUrlHelper.openPaymentFlowPageWithItemDetails((Activity) itemView.getContext(), paymentUrl, playerItem);
    }
}
