/*
 * Maps raw match-status strings, in English and in Chinese code form, to enum constants so callers
 * can switch on a fixed set instead of comparing text. A static lookup table is filled once from
 * every constant's template value, and fromString resolves a string through it. An unknown string
 * gives null rather than an exception, so callers must check for null.
 */
package axis.android.sdk.app.util;

import java.util.HashMap;
import java.util.Map;

public enum SportMatchTemplate {
    //english
    PRE_MATCH("PreMatch"),
    EXTRA_HALF_TIME("ExtraHalfTime"),
    FIRST_HALF("FirstHalf"),
    SECOND_HALF("SecondHalf"),
    EXTRA_FIRST_HALF("ExtraFirstHalf"),
    EXTRA_SECOND_HALF("ExtraSecondHalf"),
    HALF_TIME("HalfTime"),
    SHOOT_OUT("ShootOut"),
    FULL_TIME("FullTime"),
    NORMAL_RESULT("NormalResult"),
    AGGREGATE("Aggregate"),
    PENALTY_SHOOT_OUT("PenaltyShootout"),
    AFTER_EXTRA_TIME("AfterExtraTime"),
    GOLDEN_GOAL("GoldenGoal"),
    ABANDONED("Abandoned"),
    POSTPONED("Postponed"),
    AWAY_GOALS_WITH_EXTRA_TIME("AwayGoalsWithExtraTime"),
    AWAY_GOALS("AwayGoals"),

    //Chinese
    PRE_MATCH_CHINESE_1("未"),
    PRE_MATCH_CHINESE_2("待"),
    FIRST_HALF_CHINESE("上"),
    HALF_TIME_CHINESE("半"),
    SECOND_HALF_CHINESE("下"),
    EXTRA_FIRST_HALF_CHINESE("加時上"),
    EXTRA_SECOND_HALF_CHINESE("加時下"),
    SHOOT_OUT_CHINESE("點"),
    FULL_TIME_CHINESE_1("完"),
    FULL_TIME_CHINESE_2("90分完"),
    NORMAL_RESULT_CHINESE("完場"),
    PENALTY_SHOOT_OUT_CHINESE("十二碼"),
    AFTER_EXTRA_TIME_CHINESE("加時"),
    ABANDONED_CHINESE_1("斬"),
    ABANDONED_CHINESE_2("取"),
    POSTPONED_CHINESE_1("改"),
    POSTPONED_CHINESE_2("延"),
    LIVE_CHINESE_1("加"),
    LIVE_CHINESE_2("加時完"),
    SUSPENDED_CHINESE("暫");

    /**
     * Keyed by each constant's template value; every value here is distinct, so no constant hides
     * another in the table.
     */
    private static final Map<String, SportMatchTemplate> lookup = new HashMap<>();

    static {
        // Enum constants are created before this block runs, so values() already holds every
        // constant when the table is filled.
        for (SportMatchTemplate val : values()) {
            lookup.put(val.getTemplateValue(), val);
        }
    }

    private String value;

    SportMatchTemplate(String value) {
        this.value = value;
    }

    /**
     * Exact, case-sensitive lookup; an unknown string or null returns null, since HashMap accepts
     * a null key and simply finds nothing for it.
     */
    public static SportMatchTemplate fromString(String s) {
        return lookup.get(s);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public String getTemplateValue() {
        return value;
    }
}
