/*
 * Turns a sport event's status and current minute into a localized label, chiefly through
 * getSportMatchTime. That method resolves the status with SportMatchTemplate and then picks a
 * string resource, delegating running periods to getMatchTime. The remaining helpers are
 * independent of it and of each other: they format event times with custom AM/PM markers, flatten
 * grouped item metadata into a lowercase key map, and classify a rerun as live or upcoming.
 */
package axis.android.sdk.app.util;

import android.content.res.Resources;

import axis.android.sdk.app.R;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemCustomMetadata;
import axis.android.sdk.service.model.ItemDetail;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public final class SportUtils {

    /**
     * Minute at which each period's regular time ends; getMatchTime counts any minute beyond it as
     * added time.
     */
    private static final int FIRST_HALF_TIME = 45;
    private static final int SECOND_HALF_TIME = 90;
    private static final int EXTRA_FIRST_HALF_TIME = 105;
    private static final int EXTRA_SECOND_HALF_TIME = 120;

    private SportUtils() {
        // to prevent init of this utility class
    }

    /**
     * Returns null when the status is unknown. Several template constants share one resource, so
     * English and Chinese codes show the same label. For the four running-period statuses, the
     * minute goes through Integer.parseInt, so it must be a numeric string; null or non-numeric
     * text throws NumberFormatException.
     */
    public static String getSportMatchTime(Resources resources, String sportEventStatus, String sportEventMatchTime) {
        SportMatchTemplate eventTemplate = SportMatchTemplate.fromString(sportEventStatus);
        if (eventTemplate == null) {
            AxisLogger.instance().e("SportMatchTemplate is not supported" + eventTemplate);
            return null;
        }
        switch (eventTemplate) {
            case PRE_MATCH:
            case PRE_MATCH_CHINESE_1:
            case PRE_MATCH_CHINESE_2:
                return resources.getString(R.string.sport_runtime_match_pre_match);

            // Unlike the running periods, this status shows a generic live label and no minute.
            case EXTRA_HALF_TIME:
                return resources.getString(R.string.sport_runtime_match_live);

            case FIRST_HALF:
            case FIRST_HALF_CHINESE:
                return getMatchTime(resources, FIRST_HALF_TIME, sportEventMatchTime);

            case SECOND_HALF:
            case SECOND_HALF_CHINESE:
                return getMatchTime(resources, SECOND_HALF_TIME, sportEventMatchTime);

            case EXTRA_FIRST_HALF:
            case EXTRA_FIRST_HALF_CHINESE:
                return getMatchTime(resources, EXTRA_FIRST_HALF_TIME, sportEventMatchTime);

            case EXTRA_SECOND_HALF:
            case EXTRA_SECOND_HALF_CHINESE:
                return getMatchTime(resources, EXTRA_SECOND_HALF_TIME, sportEventMatchTime);

            case HALF_TIME:
            case HALF_TIME_CHINESE:
                return resources.getString(R.string.sport_runtime_match_half_time);

            case SHOOT_OUT:
            case SHOOT_OUT_CHINESE:
                return resources.getString(R.string.sport_runtime_match_pack_shoot);

            case FULL_TIME:
            case FULL_TIME_CHINESE_1:
            case FULL_TIME_CHINESE_2:
            case NORMAL_RESULT:
            case NORMAL_RESULT_CHINESE:
            case AGGREGATE:
            case PENALTY_SHOOT_OUT:
            case PENALTY_SHOOT_OUT_CHINESE:
            case AFTER_EXTRA_TIME:
            case AFTER_EXTRA_TIME_CHINESE:
            case GOLDEN_GOAL:
            case AWAY_GOALS:
            case AWAY_GOALS_WITH_EXTRA_TIME:
                return resources.getString(R.string.sport_runtime_match_full_time);

            case ABANDONED:
            case ABANDONED_CHINESE_1:
            case ABANDONED_CHINESE_2:
                return resources.getString(R.string.sport_runtime_match_canceled);

            case POSTPONED:
            case POSTPONED_CHINESE_1:
            case POSTPONED_CHINESE_2:
                return resources.getString(R.string.sport_runtime_match_postponed);

            // These codes pass the raw minute straight into the format, with no split into regular
            // and added time.
            case LIVE_CHINESE_1:
            case LIVE_CHINESE_2:
                return resources.getString(R.string.sport_runtime_match_time_live, sportEventMatchTime);

            case SUSPENDED_CHINESE:
                return resources.getString(R.string.sport_runtime_match_suspended);

            // Reached only by a constant with no case above; it is logged and null is returned
            // below.
            default:
                AxisLogger.instance().e("SportMatchTemplate is not supported" + eventTemplate);
        }
        return null;
    }

    /**
     * Compares the parsed minute with the period's regular end. For halfTime 45: "30" gives the
     * plain live string with "30", "45" still gives the plain form, and "47" gives the extra form
     * with "47" and "2" (47 - 45).
     */
    private static String getMatchTime(Resources resources, int halfTime, String sportEventMatchTime) {
        int time = Integer.parseInt(sportEventMatchTime);
        if (time <= halfTime) {
            return resources.getString(R.string.sport_runtime_match_time_live, sportEventMatchTime);
        } else {
            return resources.getString(R.string.sport_runtime_match_live_extra, sportEventMatchTime, String.valueOf(time - halfTime));
        }
    }

    /**
     * Reads the live-event string through PccwCustomPropertiesUtils and maps it with
     * SportEventTemplate.fromString, so the result is whatever that mapping yields for the string.
     */
    public static SportEventTemplate getSportEventType(Object instance) {
        String liveEventType = PccwCustomPropertiesUtils.getSportLiveEvent(instance);
        return SportEventTemplate.fromString(liveEventType);
    }

    /**
     * Returns null for a null date. A new SimpleDateFormat in the default locale is built on each
     * call, and its AM/PM markers are replaced with amPmStrings (index 0 for AM, 1 for PM), so an
     * 'a' letter in timeFormat prints the supplied text.
     */
    public static String getEventDate(DateTime date, String[] amPmStrings, String timeFormat) {
        String dateFormattedStr = null;
        if (date != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
            DateFormatSymbols US = new DateFormatSymbols(Locale.getDefault());
            US.setAmPmStrings(amPmStrings);
            dateFormat.setDateFormatSymbols(US);
            dateFormattedStr = dateFormat.format(date.toDate());
        }
        return dateFormattedStr;
    }

    /**
     * Null metadata gives an empty map. Names split on a literal "|"; the quoting is needed
     * because split takes a regex, where a bare | means alternation. For label "Match",
     * "Match|Venue" stores key "venue" and "Other|Venue" is dropped. A name with no "|" is stored
     * whatever the label is. For "A|B|C" only "B" becomes the key. Repeated keys keep the last
     * value seen.
     */
    public static Map<String, String> getSportValues(List<ItemCustomMetadata> metadata, String customPropertyLabel) {
        Map<String, String> sportValues = new HashMap<>();
        if (metadata != null) {
            for (ItemCustomMetadata object : metadata) {
                String productSheetGroupName = object.getName();
                // A name made only of separators splits into an empty array and matches neither
                // branch below, so it is skipped.
                String[] keys = productSheetGroupName.split(Pattern.quote("|"));

                if (keys.length > 1) {
                    // grouped name: kept only when the group matches the given label
                    if (keys[0].equals(customPropertyLabel)) {
                        sportValues.put(keys[1].toLowerCase(Locale.getDefault()), object.getValue());
                    }
                } else if (keys.length == 1) {
                    // name without group
                    sportValues.put(keys[0].toLowerCase(Locale.getDefault()), object.getValue());
                }
            }
        }
        return sportValues;
    }

    /**
     * LIVE_RERUN when now is at or after the start and before the end, a half-open window; any
     * other time, or no actual schedule, gives UPCOMING_RERUN. item must be non-null, and a
     * present schedule must carry both dates.
     */
    public static SportRerunEnum getRerunType(ItemDetail item) {
        if (item.getActualSchedule() != null) {
            DateTime start = item.getActualSchedule().getStartDate();
            DateTime end = item.getActualSchedule().getEndDate();
            if ((start.isBeforeNow() || start.isEqualNow()) && end.isAfterNow()) {
                return SportRerunEnum.LIVE_RERUN;
            }
        }
        return SportRerunEnum.UPCOMING_RERUN;
    }

    public enum SportRerunEnum {
        LIVE_RERUN,
        UPCOMING_RERUN
    }
}
