/*
 * Builds the hero header of a sport event detail page on top of the shared item-detail hero.
 * populate lets the superclass fill the base hero, then listens for setting changes. The
 * superclass calls setupHeroComponent to bind views and populateHeroComponent to fill them. The
 * watch button is labelled by event type through three paths: signed-out users, entitlement
 * success and entitlement error. For live events the header polls soccer status on a timer and
 * updates scores, match time and dividers until the match is complete. The shared state is isLive,
 * soccerLiveDisposable and the inherited subscription and compositeDisposable containers.
 */
package axis.android.sdk.app.templates.pageentry.sportevent.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.notification.ShowNotificationJob;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.DhHeroViewHolder;
import axis.android.sdk.app.templates.pageentry.sportevent.viewmodel.SportEventViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.SportEventTemplate;
import axis.android.sdk.app.util.SportUtils;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.account.PccwModel;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.service.model.PCCWConfigShowScores;
import axis.android.sdk.service.model.PCCWSoccerStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class SportEventHeroViewHolder extends DhHeroViewHolder {

    /**
     * Log tag used when an entitlement error is not a subscription case and when a rerun type has
     * no planned branch.
     */
    private static final String TAG = SportEventHeroViewHolder.class.getSimpleName();
    /**
     * One message shared by every branch that finds no sport event type and can only log.
     */
    private static final String ERROR_MESSAGE_SPORT_TYPE_IS_NULL = "SportType is null";

    private TextView txtHideShowScores;
    private TextView txtSportDuration;
    private TextView txtLeagueName;

    private TextView txtHomeTeamName;
    private TextView txtAwayTeamName;
    private TextView txtHomeTeamScore;
    private TextView txtAwayTeamScore;
    private TextView btnReminder;

    /**
     * Row holding the team-name titles. It is shown when the score view is used and hidden when
     * the header falls back to the plain title.
     */
    private View scoresTitleLayout;

    private final SportEventViewModel sportEventViewModel;
    /**
     * Handle to the live-status poll, kept apart from compositeDisposable so that a restart can
     * dispose the old timer and a completed match can stop its own poll.
     */
    private Disposable soccerLiveDisposable;
    /**
     * Set to true only in the LIVE branch of populateProgramItem and never cleared in this class.
     * While it is true, dividers are drawn by the live-status callbacks instead of at the end of
     * populateProgramItem.
     */
    private boolean isLive = false;

    public SportEventHeroViewHolder(View itemView, SportEventViewModel viewModel, @LayoutRes int viewHolderLayoutId) {
        super(itemView, viewModel, viewHolderLayoutId);
        // Keeps a typed reference to the same view model passed to super, so sport-specific calls
        // need no cast.
        this.sportEventViewModel = viewModel;
    }

    @Override
    public void populate() {
        // Super runs first so the base hero content exists before the settings subscription can
        // trigger populateScore.
        super.populate();
        // Each populate call adds one more settings subscription to the subscription container.
        listenToSettingUpdate();
    }

    @Override
    protected void setupHeroComponent() {
        // The superclass binds its views first. The sport-specific views are then looked up in the
        // same itemView.
        super.setupHeroComponent();

        scoresTitleLayout = itemView.findViewById(R.id.dh_sport_score_titles);
        txtHomeTeamName = itemView.findViewById(R.id.txt_home_team_name);
        txtAwayTeamName = itemView.findViewById(R.id.txt_away_team_name);
        txtHomeTeamScore = itemView.findViewById(R.id.txt_home_team_score);
        txtAwayTeamScore = itemView.findViewById(R.id.txt_away_team_score);
        btnReminder = itemView.findViewById(R.id.btn_reminder);
        // Click listeners are attached once here, not on every populate.
        btnReminder.setOnClickListener(view -> onReminderClick());

        // Reassigns the inherited metadata row field to this layout's row.
        metadataTableRow = itemView.findViewById(R.id.meta_data_tablerow);
        txtLeagueName = itemView.findViewById(R.id.txt_league_name);
        txtSportDuration = itemView.findViewById(R.id.txt_sport_duration);
        txtHideShowScores = itemView.findViewById(R.id.txt_show_hide_scores);
        txtHideShowScores.setOnClickListener(view -> onHideShowScoresClick());
    }

    @Override
    protected void populateHeroComponent() {
        sportEventViewModel.initiatePaymentUtilHelper();
        populateWatchCta(true);
        populateSynopsis();
        populateBookmark(sportEventViewModel.isBookmarked());
        populateLogoImg();
        // Forces the secondary actions row visible whatever state the superclass left it in.
        secondaryActionsLayout.setVisibility(View.VISIBLE);
        // Runs last, after the watch button, synopsis, bookmark and logo are in place.
        populateProgramItem();
    }

    private void populateProgramItem() {
        // With a null type the method only logs, but it still fills the league name and dividers
        // below.
        SportEventTemplate eventType = sportEventViewModel.getSportEventType();
        if (eventType != null) {
            // LIVE shows scores and starts polling. RERUN and CATCH_UP show the past score or the
            // title, plus the date. COMING_UP shows the title, the date and, when signed in, the
            // reminder. NONE and WAITING_FOR_CATCH_UP show only the title.
            switch (eventType) {
                case LIVE:
                    setupLiveEvent();
                    isLive = true;
                    break;
                case RERUN:
                case CATCH_UP:
                    setupPastEvent();
                    break;
                case COMING_UP:
                    setupComingUpEvent();
                    break;
                case NONE:
                case WAITING_FOR_CATCH_UP:
                    populateTitle();
                    break;
                default:
                    // Reached only by an enum constant with no case here; it logs and shows the
                    // standard error.
                    AxisLogger.instance().e("SportType is not supported" + eventType);
                    onStandardErrorMessage();
                    break;
            }
        } else {
            AxisLogger.instance().e(ERROR_MESSAGE_SPORT_TYPE_IS_NULL);
        }

        String leagueName = sportEventViewModel.getLeagueName();
        // The league label is shown only for a non-null name. Otherwise it keeps its layout
        // visibility.
        if (leagueName != null) {
            txtLeagueName.setText(leagueName);
            txtLeagueName.setVisibility(View.VISIBLE);
        }

        // For live events, dividers wait until the duration text is known and are drawn by
        // getLiveSoccerStatus, setupMatchProgress or onErrorLiveSoccerStatus.
        if (!isLive) {
            populateDividers();
        }
    }

    private void setupLiveEvent() {
        // Sets names and visibility only. The numbers come from the first poll result, which
        // startWith(0L) requests at once.
        populateScore();
        getLiveSoccerStatus();
        txtHideShowScores.setVisibility(View.VISIBLE);
        UiUtils.setTextWithVisibility(txtBadge, sportEventViewModel.getItemDetail().getBadge());
    }

    private void setupPastEvent() {
        txtHideShowScores.setVisibility(View.VISIBLE);
        // The boolean selects the side: true for home, false for away.
        String homeScore = sportEventViewModel.getPastEventTeamScore(true);
        String awayScore = sportEventViewModel.getPastEventTeamScore(false);
        // Both scores are needed. For example, home "2" with away "" falls back to the title, and
        // no score is shown.
        if (StringUtils.isNullOrEmpty(homeScore) || StringUtils.isNullOrEmpty(awayScore)) {
            populateTitle();
        } else {
            populateScore();
            txtAwayTeamScore.setText(awayScore);
            txtHomeTeamScore.setText(homeScore);
        }
        // The event date is set in both branches.
        setMatchEventDate();
    }

    private void setupComingUpEvent() {
        txtHideShowScores.setVisibility(View.VISIBLE);
        populateTitle();
        setMatchEventDate();
        // The reminder button is set up only for signed-in users. Otherwise btnReminder keeps its
        // layout visibility.
        if (sportEventViewModel.isAuthorized()) {
            // The job tag is the fixed prefix plus the item custom id; for id "abc" it is
            // "show_notification_job_abc". Whether that job is scheduled picks the on or off icon.
            populateReminder(ShowNotificationJob.isJobScheduled("show_notification_job_"
                    + sportEventViewModel.getItemCustomId()));
        }
    }

    private void setMatchEventDate() {
        // The am/pm labels and the format string are handed to the view model, which builds the
        // date text.
        String[] dateFormat = itemView.getResources().getStringArray(R.array.time_am_pm);
        String stringRes = UiUtils.getStringRes(itemView.getContext(),
                R.string.date_format_sport_event);
        String timeString = sportEventViewModel.getSportEventDate(dateFormat, stringRes);
        UiUtils.setTextWithVisibility(txtSportDuration, timeString);
    }

    @Override
    protected void populateWatchCtaAnonymous() {
        // For signed-out users most types route the button to sign-in.
        SportEventTemplate eventType = sportEventViewModel.getSportEventType();
        if (eventType != null) {
            switch (eventType) {
                case LIVE:
                case COMING_UP:
                    setWatchButtonAsSignIn();
                    break;
                case RERUN:
                    // An upcoming rerun shows its replay date text even when signed out.
                    if (sportEventViewModel.isRerunUpComing()) {
                        setWatchButtonAsRerunReplay();
                    } else {
                        setWatchButtonAsSignIn();
                    }
                    break;
                case CATCH_UP:
                    // Free catch-up shows the watch or resume caption, but the click asks for
                    // sign-in instead of playing.
                    if (PaymentType.FREE == sportEventViewModel.getPaymentType()) {
                        watchButtonShowButton(getFreeWatchResumeCaption(),
                                v -> sportEventViewModel.requestSignIn());
                    } else {
                        setWatchButtonAsSignIn();
                    }
                    break;
                case NONE:
                    // All flags false and no listeners, so no watch buttons are shown.
                    watchButtonGroupSetUp(false, false, false, null, null);
                    break;
                case WAITING_FOR_CATCH_UP:
                    setWatchButtonAsFutureCatchUp();
                    break;
                default:
                    // Any unmatched type offers a retry.
                    setWatchButtonAsTryAgain();
                    break;

            }
        } else {
            AxisLogger.instance().e(ERROR_MESSAGE_SPORT_TYPE_IS_NULL);
        }
    }

    @Override
    protected void onGetEntitlementListsError(Throwable throwable) {
        // Only the exact message "NOT_SUBSCRIBED" is treated as a subscription case. Any other
        // error, including one with a null message, is only logged and leaves the buttons as they
        // were.
        String message = throwable.getMessage();
        if ("NOT_SUBSCRIBED".equals(message)) {
            SportEventTemplate eventType = sportEventViewModel.getSportEventType();
            if (eventType != null) {
                switch (eventType) {
                    case LIVE:
                    case CATCH_UP:
                    case COMING_UP:
                        // Live, catch-up and coming-up events all prompt a subscription.
                        setWatchButtonAsSubscribe();
                        break;
                    case RERUN:
                        onRerunEntitlementError();
                        break;
                    case NONE:
                        watchButtonGroupSetUp(false, false, false, null, null);
                        break;
                    case WAITING_FOR_CATCH_UP:
                        setWatchButtonAsFutureCatchUp();
                        break;
                    default:
                        setWatchButtonAsTryAgain();
                }
            } else {
                AxisLogger.instance().e(ERROR_MESSAGE_SPORT_TYPE_IS_NULL);
            }
        } else {
            AxisLogger.instance().e(TAG, throwable);
        }
    }

    @Override
    protected void onGetEntitlementListsSuccess(NmafEntitlement entitlement, boolean isPaymentSuccess) {
        // Entitlement is worked out once here for LIVE and COMING_UP. The RERUN and CATCH_UP
        // helpers work it out again from the same entitlement.
        SportEventTemplate eventType = sportEventViewModel.getSportEventType();
        boolean isEntitled = sportEventViewModel.isEntitled(entitlement);
        if (eventType != null) {
            switch (eventType) {
                case LIVE:
                    setButtonAsWatchOrSubscribe(isEntitled);
                    break;
                case RERUN:
                    setRerunUi(entitlement);
                    break;
                case CATCH_UP:
                    setCatchUpWatchButton(entitlement, isPaymentSuccess);
                    break;
                case COMING_UP:
                    setupWatchButtonAsComingUp(isEntitled);
                    break;
                case NONE:
                    watchButtonGroupSetUp(false, false, false, null, null);
                    break;
                case WAITING_FOR_CATCH_UP:
                    setWatchButtonAsFutureCatchUp();
                    break;
                default:
                    AxisLogger.instance().e("SportType is not supported" + eventType);
                    onStandardErrorMessage();
                    break;
            }
        } else {
            AxisLogger.instance().e(ERROR_MESSAGE_SPORT_TYPE_IS_NULL);
        }
    }

    private void onRerunEntitlementError() {
        // An upcoming rerun shows its replay date whether or not the user is subscribed. Any other
        // rerun prompts a subscription.
        if (sportEventViewModel.isRerunUpComing()) {
            setWatchButtonAsRerunReplay();
        } else {
            setWatchButtonAsSubscribe();
        }
    }

    private void setRerunUi(NmafEntitlement entitlement) {
        // LIVE_RERUN behaves like a live event and UPCOMING_RERUN shows the replay date. Any other
        // value is logged and leaves the button unchanged.
        SportUtils.SportRerunEnum rerunEvent = sportEventViewModel.getRerunType();
        switch (rerunEvent) {
            case LIVE_RERUN:
                boolean isEntitled = sportEventViewModel.isEntitled(entitlement);
                setButtonAsWatchOrSubscribe(isEntitled);
                break;
            case UPCOMING_RERUN:
                setWatchButtonAsRerunReplay();
                break;
            default:
                AxisLogger.instance().e(TAG, "setRerunUi with unplanned rerunEvent: "
                        + rerunEvent.toString());
        }
    }

    private void setCatchUpWatchButton(NmafEntitlement entitlement, boolean isPaymentSuccess) {
        // Free catch-up skips both the entitlement check and the payment dialog.
        if (PaymentType.FREE == sportEventViewModel.getPaymentType()) {
            watchButtonShowButton(getFreeWatchResumeCaption(), view -> startWatchOrResume());
        } else if (sportEventViewModel.isEntitled(entitlement)) {
            watchButtonShowButton(getWatchResumeCaption(), view -> startWatchOrResume());
            // Passes on the payment flag from the entitlement callback, so the dialog decision
            // stays with showSuccessfulPaymentDialog.
            showSuccessfulPaymentDialog(isPaymentSuccess);
        } else {
            setWatchButtonAsSubscribe();
        }
    }

    private void setButtonAsWatchOrSubscribe(boolean isEntitled) {
        if (isEntitled) {
            watchButtonShowButton(R.string.btn_main_action_watch,
                    view -> {
                        // The click is tracked before playback starts.
                        trackItemDetailEvent(PccwEvent.Type.CLICK_ACTION_CLICK_WATCH);
                        startPlayback(false, false);
                    });
        } else {
            setWatchButtonAsSubscribe();
        }
    }

    private void setWatchButtonAsFutureCatchUp() {
        // Hides the action buttons and leaves only the future catch-up text.
        watchButtonHideAllWithText(R.string.sport_catch_up_in_future);
    }

    private void setupWatchButtonAsComingUp(boolean isEntitled) {
        if (isEntitled) {
            // An entitled user gets no watch action before the event, only the coming-up text.
            watchButtonHideAllWithText(R.string.sport_coming_up);
        } else {
            setWatchButtonAsSubscribe();
        }
    }

    private void setWatchButtonAsRerunReplay() {
        String[] dateFormat = itemView.getResources().getStringArray(R.array.time_am_pm);
        String stringRes = UiUtils.getStringRes(itemView.getContext(),
                R.string.date_format_sport_event);
        // The formatted rerun date fills the format argument of the sport_rerun string.
        String rerunReplayDateString = sportEventViewModel.getRerunReplayDateString(dateFormat, stringRes);
        String watchButtonText = itemView.getResources()
                .getString(R.string.sport_rerun, rerunReplayDateString);
        // If the text comes out empty, the buttons are left as they were.
        if (!StringUtils.isNullOrEmpty(watchButtonText)) {
            watchButtonHideAllWithText(watchButtonText);
        }
    }

    // ========================================================================
    // Event Handlers
    // ========================================================================
    private void onReminderClick() {
        // Uses the same am/pm labels and format string as setMatchEventDate.
        String[] dateFormat = itemView.getResources().getStringArray(R.array.time_am_pm);
        String stringRes = UiUtils.getStringRes(itemView.getContext(),
                R.string.date_format_sport_event);
        // The view model's stream emits whether a reminder is now set. It is kept in subscription
        // so it is disposed along with the holder's other streams.
        subscription.add(sportEventViewModel
                .handleReminderClick(dateFormat, stringRes, sportEventViewModel.getMatchAlertSeconds())
                .compose(AppTransformers.setSchedulers())
                .subscribe(isReminderSet -> {
                    populateReminder(isReminderSet);
                    // toast text
                    if (isReminderSet) {
                        // The minutes are truncated from seconds. For example, 900 alert seconds
                        // gives 15, and 90 gives 1.
                        ToastUtils.showLongToast(itemView.getContext(),
                                R.string.reminder_will_be_shown_x_minutes_before_event_starts,
                                TimeUnit.SECONDS.toMinutes(sportEventViewModel.getMatchAlertSeconds()));
                    }
                }, AxisLogger.instance()::e));

    }

    private void populateReminder(boolean isReminderSet) {
        // Hides the button when the alert time (event start minus alert seconds) is less than one
        // second away. For an event 20 minutes out with 900 s: 1,200,000 − 900,000 = 300,000 ms,
        // so it is shown. At 10 minutes out: 600,000 − 900,000 < 1000, so it is hidden.
        DateTime eventDate = sportEventViewModel.getItem().getEventDate();
        DateTime currentTime = DateTime.now();
        if ((eventDate.getMillis() - currentTime.getMillis() -
                TimeUnit.SECONDS.toMillis(sportEventViewModel.getMatchAlertSeconds())) < TimeUnit.SECONDS.toMillis(1)) {
            btnReminder.setVisibility(View.GONE);
        } else {
            btnReminder.setVisibility(View.VISIBLE);
            // set icon
            if (isReminderSet) {
                UiUtils.updateTextViewWithDrawable(itemView.getContext(), R.drawable.ic_reminder_on,
                        R.string.btn_secondary_action_reminder, btnReminder);
            } else {
                UiUtils.updateTextViewWithDrawable(itemView.getContext(), R.drawable.ic_reminder,
                        R.string.btn_secondary_action_reminder, btnReminder);
                // Only the off state tints a drawable, using the view model's text theme colour.
                UiUtils.setDrawableThemeColorIfSafe(
                        itemView.getContext().getDrawable(R.drawable.ic_reminder),
                        sportEventViewModel.getTextThemeColor());
            }
        }
    }

    @Override
    public void setThemeColours() {
        // Base theming is applied first, then the score and show/hide labels are skinned.
        super.setThemeColours();
        PccwThemingHelper.skinDhSportEventItem(sportEventViewModel.getGlobalThemeColors(),
                txtHomeTeamScore, txtAwayTeamScore, txtHideShowScores);
    }

    @Override
    protected void startVodPlayback(boolean isRental) {
        ContentType contentType;
        String itemId;
        // Live events play the NPVR recording by npvr id. Every other type plays VOD by custom id.
        if (sportEventViewModel.getSportEventType() == SportEventTemplate.LIVE) {
            contentType = ContentType.NPVR;
            itemId = sportEventViewModel.getNpvrId();
        } else {
            contentType = ContentType.VOD;
            itemId = sportEventViewModel.getItemCustomId();
        }

        // A null id means no player is started and nothing is shown to the user.
        if (itemId != null) {
            PlayerItem playerItem = new PlayerItem(contentType.name(), itemId,
                    sportEventViewModel.getTitle(), sportEventViewModel.getType());
            // A rental opens with the rental thank-you page path instead of the current page path.
            playerItem.setPagePath(isRental ?
                    PageTemplate.RENTAL_THANK_YOU_PAGE.toString() :
                    sportEventViewModel.getPage().getPath());
            playerItem.setItemSummary(sportEventViewModel.getSegmentationSummary());

            PlayerActivity.createAndStartPlayerIntent(itemView.getContext(), playerItem);
        }
    }

    @Override
    protected void openPaymentFlowPage() {
        String itemId;
        ContentType contentType;
        SportEventTemplate eventType = sportEventViewModel.getSportEventType();
        // Picks content type and id the same way as startVodPlayback.
        if (eventType != null && eventType == SportEventTemplate.LIVE) {
            contentType = ContentType.NPVR;
            itemId = sportEventViewModel.getNpvrId();
        } else {
            contentType = ContentType.VOD;
            itemId = sportEventViewModel.getItemCustomId();
        }

        PlayerItem playerItem = new PlayerItem(contentType.name(), itemId,
                sportEventViewModel.getTitle(), sportEventViewModel.getType());
        playerItem.setPagePath(sportEventViewModel.getPage().getPath());
        playerItem.setItemSummary(sportEventViewModel.getSegmentationSummary());

        // The item view's context must be an Activity, or this cast throws ClassCastException.
        ExternalUrlHelper.openPaymentFlowPageWithItemDetails((Activity) itemView.getContext(),
                sportEventViewModel.getPaymentFlowUrl(), playerItem);
    }

    private void onHideShowScoresClick() {
        // The label never toggles scores itself. A later score-visibility change arrives through
        // onSettingChange, which reruns populateScore.
        if (sportEventViewModel.isAuthorized()) {
            sportEventViewModel.openPage("/account");
        } else {
            sportEventViewModel.requestSignIn();
        }
    }

    private void populateScore() {
        // Signed-out users get team names and the titles row without any show-scores config check.
        if (!sportEventViewModel.isAuthorized()) {
            txtHomeTeamName.setText(sportEventViewModel.getTeamName("hometeam"));
            txtAwayTeamName.setText(sportEventViewModel.getTeamName("awayteam"));
            scoresTitleLayout.setVisibility(View.VISIBLE);
        } else {
            // A cached config is used when present; otherwise it is fetched, and a null response
            // changes nothing.
            PCCWConfigShowScores configShowScores = sportEventViewModel.getPccwConfigShowScores();
            if (configShowScores != null) {
                showHideScore(configShowScores);
            } else {
                subscription.add(sportEventViewModel.getPccwActions()
                        .getShowScores()
                        .compose(AppTransformers.setSchedulers())
                        .subscribe(response -> {
                            if (response != null) {
                                showHideScore(response);
                            }
                        }, AxisLogger.instance()::e));
            }
        }
    }

    private void showHideScore(PCCWConfigShowScores response) {
        // When scores are hidden, the title returns and the titles row goes. When they are shown,
        // the title is hidden and team names are set. Either way the duration text is made
        // visible.
        if (!sportEventViewModel.shouldShowScore(response)) {
            populateTitle();
            scoresTitleLayout.setVisibility(View.GONE);
        } else {
            scoresTitleLayout.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.GONE);

            txtHomeTeamName.setText(sportEventViewModel.getTeamName("hometeam"));
            txtAwayTeamName.setText(sportEventViewModel.getTeamName("awayteam"));
        }
        txtSportDuration.setVisibility(View.VISIBLE);
    }

    // ========================================================================
    // Live Soccer Status Handle
    // ========================================================================
    private void getLiveSoccerStatus() {
        // An interval of zero or less disables polling, so dividers are drawn here because no
        // callback will draw them.
        int refreshSeconds = sportEventViewModel.getRailRefreshIntervalSeconds();
        if (refreshSeconds <= 0) {
            AxisLogger.instance().e("Interval can't be <= 0, getSoccerLive() refresh will not be scheduled.");
            populateDividers();
            return;
        }

        // Disposes any earlier poll so repeated calls do not stack timers.
        if (soccerLiveDisposable != null) {
            soccerLiveDisposable.dispose();
        }

        // startWith(0L) fetches at once and then every refreshSeconds; with 30 it fetches at 0,
        // 30, 60 s and so on. flatMap lets a slow response overlap the next tick. An error from
        // any fetch ends the stream, which stops polling.
        soccerLiveDisposable = Observable
                .interval(refreshSeconds, TimeUnit.SECONDS)
                .startWith(0L)
                .flatMap(tick -> sportEventViewModel.getLiveSoccerStatus())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccessLiveSoccerStatus,
                        this::onErrorLiveSoccerStatus
                );

        // Also registered in compositeDisposable so it is disposed with the holder's other
        // subscriptions.
        compositeDisposable.add(soccerLiveDisposable);
    }

    private void onSuccessLiveSoccerStatus(PCCWSoccerStatus status) {
        if (status != null) {
            txtHomeTeamScore.setText(sportEventViewModel.getLiveEventTeamScore(status, true));
            txtAwayTeamScore.setText(sportEventViewModel.getLiveEventTeamScore(status, false));
            setupMatchProgress(status);
            // A complete flag stops the poll after the final score is shown.
            if (status.getComplete()) {
                onMatchIsCompleted();
            }
        } else {
            // A null status is treated as an error, but because it is a direct call and not an
            // onError signal, the poll keeps running.
            onErrorLiveSoccerStatus(new Throwable("Can't update the score, " +
                    "response from server is not available."));
        }
    }

    private void onMatchIsCompleted() {
        // Stops polling. INVISIBLE keeps the watch button's space, while GONE removes the badge's
        // space.
        soccerLiveDisposable.dispose();

        btnWatch.setVisibility(View.INVISIBLE);
        txtBadge.setVisibility(View.GONE);
    }

    private void setupMatchProgress(PCCWSoccerStatus status) {
        // The match time text comes from the status id and time. A null result falls back to the
        // scheduled date.
        String matchTime = SportUtils.getSportMatchTime(itemView.getResources(),
                status.getMatchStatusExtId(), status.getMatchTime());
        if (matchTime != null) {
            UiUtils.setTextWithVisibility(txtSportDuration, matchTime);
        } else {
            setMatchEventDate();
        }
        populateDividers();
    }

    private void onErrorLiveSoccerStatus(Throwable error) {
        // Drops the score view back to title and date. When reached through the stream's onError,
        // polling has already ended.
        AxisLogger.instance().e(error);
        scoresTitleLayout.setVisibility(View.GONE);
        populateTitle();
        setMatchEventDate();
        populateDividers();
    }

    private void listenToSettingUpdate() {
        // Follows the content actions down to the model's update-action stream and applies the app
        // schedulers.
        subscription.add(sportEventViewModel
                .getContentActions()
                .getPccwActions()
                .getPccwModel()
                .getUpdateAction()
                .compose(AppTransformers.setSchedulers())
                .subscribe(this::onSettingChange, AxisLogger.instance()::e));
    }

    private void onSettingChange(PccwModel.Action action) {
        // Only show-scores updates reload the score view. Every other action is ignored.
        if (action == PccwModel.Action.SHOW_SCORES_UPDATED) {
            populateScore();
        }
    }
}
