/*
 * Carries a match's status as read by Gson: a completion flag, a status id, the match time, and
 * home and away scores for full time, extra period and penalties. Every score is kept as a String
 * rather than a number, so callers must parse it and handle null when the JSON omits that field.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class PCCWSoccerStatus {
    /**
     * Boxed Boolean: null means the JSON had no complete key, which is distinct from false.
     */
    @SerializedName("complete")
    private Boolean complete = null;

    @SerializedName("matchStatusExtId")
    private String matchStatusExtId = null;

    @SerializedName("matchTime")
    private String matchTime = null;

    /**
     * Scores come in home and away pairs for each phase; any field absent from the JSON stays
     * null.
     */
    @SerializedName("homeTeamFullTimeScore")
    private String homeTeamFullTimeScore = null;

    @SerializedName("awayTeamFullTimeScore")
    private String awayTeamFullTimeScore = null;

    @SerializedName("homeTeamExtraPeriodScore")
    private String homeTeamExtraPeriodScore = null;

    @SerializedName("awayTeamExtraPeriodScore")
    private String awayTeamExtraPeriodScore = null;

    @SerializedName("homeTeamPenaltyScore")
    private String homeTeamPenaltyScore = null;

    @SerializedName("awayTeamPenaltyScore")
    private String awayTeamPenaltyScore = null;

    public Boolean getComplete() {
        return complete;
    }

    public String getMatchStatusExtId() {
        return matchStatusExtId;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public String getHomeTeamFullTimeScore() {
        return homeTeamFullTimeScore;
    }

    public String getAwayTeamFullTimeScore() {
        return awayTeamFullTimeScore;
    }

    public String getHomeTeamExtraPeriodScore() {
        return homeTeamExtraPeriodScore;
    }

    public String getAwayTeamExtraPeriodScore() {
        return awayTeamExtraPeriodScore;
    }

    public String getHomeTeamPenaltyScore() {
        return homeTeamPenaltyScore;
    }

    public String getAwayTeamPenaltyScore() {
        return awayTeamPenaltyScore;
    }
}
