/*
 * Backs a sport event hero on a detail page. It reads sport fields such as league, team names and
 * stored scores from the item's custom metadata in the current language, decides whether scores
 * are shown, builds score strings for live and past matches, and toggles a match reminder. The
 * metadata map is filled when the object is built, and every name and score getter reads from it
 * through getData. Live scores come from a soccer status stream keyed by the item's fixture id,
 * while reminders are scheduled as jobs tagged with the item's custom id.
 */
package axis.android.sdk.app.templates.pageentry.sportevent.viewmodel;

import androidx.annotation.NonNull;

import axis.android.sdk.app.notification.ShowNotificationJob;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.DhHeroViewModel;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.util.SportEventTemplate;
import axis.android.sdk.app.util.SportUtils;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.PCCWConfigShowScores;
import axis.android.sdk.service.model.PCCWSoccerStatus;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Observable;

public class SportEventViewModel extends DhHeroViewModel {
    /**
     * Keys into sportMetaData; the two team keys are public so callers can pass them to
     * getTeamName, while the score keys are used only by getPastEventTeamScore.
     */
    public static final String HOME_TEAM_NAME = "hometeam";
    public static final String AWAY_TEAM_NAME = "awayteam";
    private static final String LEAGUE_NAME = "leaguename";
    private static final String HOME_TEAM_FT_SCORE = "hometeamfulltimescore";
    private static final String HOME_TEAM_EXTRA_SCORE = "hometeamextraperiodscore";
    private static final String HOME_TEAM_PENALTY_SCORE = "hometeampenaltyscore";
    private static final String AWAY_TEAM_FT_SCORE = "awayteamfulltimescore";
    private static final String AWAY_TEAM_EXTRA_SCORE = "awayteamextraperiodscore";
    private static final String AWAY_TEAM_PENALTY_SCORE = "awayteampenaltyscore";
    /**
     * Language-specific sport values from the item's custom metadata, keyed by the constants
     * above; getValuesFromCustomMetadata replaces the whole map.
     */
    private Map<String, String> sportMetaData = new HashMap<>();

    public SportEventViewModel(@NonNull Page page,
                               @NonNull PageEntry pageEntry,
                               @NonNull ContentActions contentActions,
                               @NonNull PccwDownloadAction downloadAction,
                               @NonNull AnalyticsService analyticsService) {
        super(page, pageEntry, contentActions, downloadAction, analyticsService);
        // Fills sportMetaData here, so the name and score getters have values as soon as the
        // object exists.
        getValuesFromCustomMetadata();
    }

    /**
     * Toggles the reminder for this event and emits the new state: false when an existing job was
     * cancelled, true when a new one was scheduled. The alert is set matchAlertSeconds before the
     * event start, and prefix and timeFormat only shape the date text in the notification.
     */
    public Observable<Boolean> handleReminderClick(String[] prefix, String timeFormat, int matchAlertSeconds) {
        // The tag comes from the item's custom id, so the same event always maps to the same job
        // and a second click finds and cancels it.
        String tag_job = "show_notification_job_" + getItemCustomId();
        if (ShowNotificationJob.isJobScheduled(tag_job)) {
            ShowNotificationJob.cancelJob(tag_job);
            return Observable.just(false);
        }

        DateTime eventDate = getItem().getEventDate();
        DateTime currentDate = DateTime.now();
        // Delay from now to the alert time in milliseconds: an event 600000 ms away with
        // matchAlertSeconds 300 gives 600000 - 300000 = 300000, while an event 120000 ms away
        // gives -180000, which the next line raises to 1.
        long alertMills = eventDate.getMillis()
                - currentDate.getMillis()
                - TimeUnit.SECONDS.toMillis(matchAlertSeconds);
        // Alert time already passed: fire as soon as possible
        alertMills = alertMills <= 0 ? 1 : alertMills;
        // Everything the notification shows is read now and handed to the job together with the
        // tag and the item path.
        ShowNotificationJob.scheduleExactJob(alertMills,
                getLeagueName(),
                getSportEventDate(prefix, timeFormat),
                getTeamName(HOME_TEAM_NAME),
                getTeamName(AWAY_TEAM_NAME),
                tag_job,
                getItemDetail().getPath());
        return Observable.just(true);
    }

    @Override
    protected void getValuesFromCustomMetadata() {
        // The language code is lower-cased with the device locale before it selects values from
        // the metadata list.
        String language = getContentActions().getConfigActions().getCurrentLanguageCode().toLowerCase(Locale.getDefault());
        sportMetaData = SportUtils.getSportValues(getCustomMetadataList(), language);
    }

    public SportEventTemplate getSportEventType() {
        // Derived from the item detail's custom fields; a null result is treated by
        // shouldShowScore as no score.
        return SportUtils.getSportEventType(getItemDetail().getCustomFields());
    }

    /**
     * Scores show only when the config flag is enabled and the template is LIVE, CATCH_UP or
     * RERUN; a null template or any other value hides them.
     */
    public boolean shouldShowScore(PCCWConfigShowScores showScores) {
        if (!showScores.getEnabled()) {
            return false;
        }

        SportEventTemplate sportEventTemplate = getSportEventType();
        if (sportEventTemplate == null) {
            return false;
        }

        switch (sportEventTemplate) {
            case LIVE:
            case CATCH_UP:
            case RERUN:
                return true;
            default:
                return false;
        }
    }

    private String getFixtureId() {
        // Fixture id from the item's custom fields; it keys the live soccer status request.
        return PccwCustomPropertiesUtils.getFixtureId(getItemDetail().getCustomFields());
    }

    public String getLeagueName() {
        // Returns null when the metadata holds no league name.
        return getData(LEAGUE_NAME);
    }

    public String getSportEventDate(String[] prefix, String timeFormat) {
        return SportUtils.getEventDate(getItemDetail().getEventDate(), prefix, timeFormat);
    }

    public String getTeamName(String teamKey) {
        return getData(teamKey);
    }


    private String getTeamFtScore(String teamKey) {
        return getData(teamKey);
    }

    private String getTeamExtraScore(String teamKey) {
        return getData(teamKey);
    }

    private String getTeamPenaltyScore(String teamKey) {
        return getData(teamKey);
    }

    public String getNpvrId() {
        return PccwCustomPropertiesUtils.getNpvrId(getItemDetail().getCustomFields());
    }

    /**
     * Written with the fully qualified RxJava 2 type because rx.Observable from RxJava 1 is
     * imported for handleReminderClick.
     */
    public io.reactivex.Observable<PCCWSoccerStatus> getLiveSoccerStatus() {
        return getPccwActions().getLiveSoccerStatus(getFixtureId());
    }

    public PCCWConfigShowScores getPccwConfigShowScores() {
        return getPccwActions().getPccwModel().getPccwConfigShowScores();
    }

    public SportUtils.SportRerunEnum getRerunType() {
        return SportUtils.getRerunType(getItemDetail());
    }

    public String getRerunReplayDateString(String[] prefix, String timeFormat) {
        // Unlike getSportEventDate, this formats the start date of the item's actual schedule
        // instead of its event date.
        return SportUtils.getEventDate(getItemDetail().getActualSchedule().getStartDate(), prefix, timeFormat);
    }

    public boolean isRerunUpComing() {
        return getRerunType() == SportUtils.SportRerunEnum.UPCOMING_RERUN;
    }

    public int getMatchAlertSeconds() {
        // Read from the general custom fields, not from the item's own.
        return PccwCustomPropertiesUtils.getMatchAlertSeconds(getGeneralCustomFields());
    }

    public int getRailRefreshIntervalSeconds() {
        return PccwCustomPropertiesUtils.getRailRefreshIntervalSeconds(getGeneralCustomFields());
    }


    /**
     * Builds one side's score from live status: full-time plus extra-period goals, then the
     * penalty score in brackets when above zero. For example full time 2, extra 1 and penalties 4
     * give "3(4)"; full time 1 with no extra and penalties "0" gives "1". An empty full-time score
     * yields "" whatever the others hold. Non-empty values must be integer text, otherwise
     * Integer.valueOf throws NumberFormatException.
     */
    public String getLiveEventTeamScore(PCCWSoccerStatus soccerStatus, boolean isHomeScore) {
        String teamFtScore = isHomeScore ? soccerStatus.getHomeTeamFullTimeScore() : soccerStatus.getAwayTeamFullTimeScore();
        String teamExtraScore = isHomeScore ? soccerStatus.getHomeTeamExtraPeriodScore() : soccerStatus.getAwayTeamExtraPeriodScore();
        String teamPenaltyScore = isHomeScore ? soccerStatus.getHomeTeamPenaltyScore() : soccerStatus.getAwayTeamPenaltyScore();

        if (StringUtils.isNullOrEmpty(teamFtScore)) {
            return "";
        }

        if (!StringUtils.isNullOrEmpty(teamExtraScore)) {
            int ftScore = Integer.valueOf(teamFtScore);
            int extraScore = Integer.valueOf(teamExtraScore);
            ftScore = ftScore + extraScore;
            teamFtScore = String.valueOf(ftScore);
        }

        if (!StringUtils.isNullOrEmpty(teamPenaltyScore) && Integer.valueOf(teamPenaltyScore) > 0) {
            teamFtScore = teamFtScore + "(" + teamPenaltyScore + ")";
        }

        return teamFtScore;

    }


    /**
     * Same rules as getLiveEventTeamScore, but the three values come from the stored metadata; for
     * example full time "0", no extra score and penalties "5" give "0(5)".
     */
    public String getPastEventTeamScore(boolean isHomeScore) {
        String teamFtScore = getTeamFtScore(isHomeScore ? HOME_TEAM_FT_SCORE : AWAY_TEAM_FT_SCORE);
        String teamExtraScore = getTeamExtraScore(isHomeScore ? HOME_TEAM_EXTRA_SCORE : AWAY_TEAM_EXTRA_SCORE);
        String teamPenaltyScore = getTeamPenaltyScore(isHomeScore ? HOME_TEAM_PENALTY_SCORE : AWAY_TEAM_PENALTY_SCORE);

        if (StringUtils.isNullOrEmpty(teamFtScore)) {
            return "";
        }

        if (!StringUtils.isNullOrEmpty(teamExtraScore)) {
            int ftScore = Integer.valueOf(teamFtScore);
            int extraScore = Integer.valueOf(teamExtraScore);
            ftScore = ftScore + extraScore;
            teamFtScore = String.valueOf(ftScore);
        }

        if (!StringUtils.isNullOrEmpty(teamPenaltyScore) && Integer.valueOf(teamPenaltyScore) > 0) {
            teamFtScore = teamFtScore + "(" + teamPenaltyScore + ")";
        }

        return teamFtScore;
    }

    private String getData(String key) {
        // Returns null for keys the current metadata lacks; every name and score getter goes
        // through here.
        return sportMetaData.get(key);
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface SportCustomMetaData {
    }
}
