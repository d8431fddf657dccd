/*
 * Shows one item in a sport row. The path depends on whether the list entry is a live-sport row.
 * Live items get skinning, click handling, title, badge, image and a progress bar showing how far
 * the event has run. Other items use the standard row layout plus a formatted event date. When the
 * user is authorized and entitled, a live item can be started directly as NPVR playback. The
 * authorized-VOD hook sends the same player item into the payment flow instead.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.ScheduleSummary;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.joda.time.DateTime;

public class SportItemSummaryViewHolder extends ListItemSummaryViewHolder {
    public SportItemSummaryViewHolder(Fragment fragment, View itemView, ListItemConfigHelper listItemConfigHelper, ListEntryViewModel listEntryViewModel) {
        super(fragment, itemView, listItemConfigHelper, listEntryViewModel);
    }

    @Override
    protected void setupRowItem() {
        // The row type comes from the list-entry view model, so every item in one row follows the
        // same path.
        if (listEntryViewModel.isSportLiveRow()) {
            setupSportLiveItem();
        } else {
            setOtherSportItem();
        }
    }

    private void setupSportLiveItem() {
        // Skinning runs first so the title, badge and progress views set afterwards keep their
        // themed look.
        setupSkinning();
        setLiveSportClickEvent();
        setupRowElementTitle();
        setupBadge();
        if (listItemRowElement.getItemSummary().getImages() != null) {
            setupRowElementImage();
        }
        // Runs last and only sets the progress bar's max, progress and visibility.
        setupSportLiveItemProgress();
    }

    private void setOtherSportItem() {
        setupStandardRowElement();
        setupSportLiveItemSchedule();
    }

    public void setupSportLiveItemProgress() {
        final ScheduleSummary scheduleSummary = listItemRowElement.getItemSummary().getActualSchedule();
        // The bar is shown only when an actual schedule exists and is flagged live; otherwise it
        // is removed from the layout.
        if (scheduleSummary != null && scheduleSummary.getLive()) {
            DateTime startDate = scheduleSummary.getStartDate();
            DateTime endDate = scheduleSummary.getEndDate();
            DateTime currentDate = DateTime.now();

            // Max is the event length and progress the time since start, both in milliseconds. For
            // a 19:00–21:00 event viewed at 20:00, max is 7,200,000 and progress 3,600,000, so the
            // bar is half full.
            long sportEventLength = endDate.getMillis() - startDate.getMillis();
            long sportEventElapsed = currentDate.getMillis() - startDate.getMillis();

            pbProgress.setMax((int) sportEventLength);
            pbProgress.setProgress((int) sportEventElapsed);
            pbProgress.setVisibility(View.VISIBLE);
        } else {
            pbProgress.setVisibility(View.GONE);
        }
    }

    private void setupSportLiveItemSchedule() {
        DateTime eventDate = listItemRowElement.getItemSummary().getEventDate();
        if (eventDate != null) {
            txtSchedule.setVisibility(View.VISIBLE);
            // The pattern comes from a string resource and is applied in the default locale.
            String format = UiUtils.getStringRes(itemView.getContext(), R.string.date_format_sport_event);
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
            // The AM/PM markers are replaced with the strings from the time_am_pm resource array,
            // so "a" in the pattern prints those strings instead of the locale's own.
            dateFormatSymbols.setAmPmStrings(itemView.getResources().getStringArray(R.array.time_am_pm));
            simpleDateFormat.setDateFormatSymbols(dateFormatSymbols);
            txtSchedule.setText(simpleDateFormat.format(eventDate.toDate()));
        } else {
            txtSchedule.setVisibility(View.GONE);
        }
    }

    private void setLiveSportClickEvent() {
        // Entitled users can start playback from both the play button and the whole item.
        // Otherwise the inherited item click is used and the play button is left as it was.
        if (listEntryViewModel.isAuthorizedAndEntitled(nmafEntitlement)) {
            setPlayButton(v -> startSportLiveItemPlayback());
            setClickListener(v -> startSportLiveItemPlayback());
        } else {
            setOnItemClickEvent();
        }
        // The title click is wired in both cases.
        setAssetTitleClick();
    }

    private void startSportLiveItemPlayback() {
        // The click is tracked before the NPVR check, so it is recorded even when playback does
        // not start.
        trackClickEvent(PccwEvent.Type.CLICK_ACTION_CLICK_PRODUCT_POSTER);
        ItemSummary itemSummary = listItemRowElement.getItemSummary();
        String npvrID = listEntryViewModel.getNpvrId(itemSummary.getCustomFields());
        // Without an NPVR id from the custom fields nothing is launched.
        if (!StringUtils.isNullOrEmpty(npvrID)) {
            PlayerItem playerItem = new PlayerItem(ContentType.NPVR.name(), npvrID,
                    listItemRowElement.getTitle(), itemSummary.getType().toString());
            playerItem.setPagePath(listEntryViewModel.getPage().getPath());
            playerItem.setItemSummary(itemSummary);
            PlayerActivity.createAndStartPlayerIntent(itemView.getContext(), playerItem);
        }
    }

    private void setPlayButton(Action1<View> viewAction1) {
        btnLiveItemPlay.setVisibility(View.VISIBLE);
        // Adapts the Action1 callback to the button's click listener through a method reference.
        btnLiveItemPlay.setOnClickListener(viewAction1::call);
    }

    @Override
    protected void onAuthorizedUserVod(String paymentType) {
        // Builds the same NPVR player item as live playback, but skips the empty-id check and
        // passes the item to the payment page instead of the player.
        ItemSummary itemSummary = listItemRowElement.getItemSummary();
        String npvrID = listEntryViewModel.getNpvrId(itemSummary.getCustomFields());
        PlayerItem playerItem = new PlayerItem(ContentType.NPVR.name(), npvrID,
                listItemRowElement.getTitle(), itemSummary.getType().toString());
        playerItem.setPagePath(listEntryViewModel.getPage().getPath());
        playerItem.setItemSummary(itemSummary);
        // The cast requires the item view to be attached to an Activity context; any other context
        // type throws ClassCastException.
        ExternalUrlHelper.openPaymentFlowPageWithItemDetails((Activity) itemView.getContext(),
                paymentType, playerItem);
    }
}
