/*
 * Reads resume points from ProfileModel and records new ones through ProfileActions. Before
 * storing, it normalises the position so that pauses near the start or end are saved as 0. The
 * store is fire-and-forget: its result updates the profile's watched data, and errors are only
 * logged.
 */
package axis.android.sdk.client.account;

import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemSummary;

import javax.inject.Singleton;

@Singleton
public class ResumePointService {

    /**
     * Fraction of the duration after which a pause counts as the end, so the stored point is
     * reset.
     */
    public static final float RESUME_POINT_RESET_PERCENTAGE = 0.95f;
    /**
     * Pauses earlier than this many seconds are stored as 0.
     */
    public static final float RESUME_POINT_MINIMUM = 5f;

    private static final String TAG = "ResumePointService";

    private final ProfileModel profileModel;
    private final ProfileActions profileActions;

    public ResumePointService(ProfileActions profileActions, ProfileModel profileModel) {
        this.profileModel = profileModel;
        this.profileActions = profileActions;
    }

    public boolean hasResumePoint(String id) {
        // Any stored point of 0 or less counts as no resume point.
        return getResumePoint(id) > 0;
    }

    public int getResumePoint(String id) {
        return profileModel.getResumePoint(id);
    }

    public void setResumePoint(ItemSummary mediaItem, int pausePointSecond, int durationSecill) {
        int currentPointSecs;

        // Example: a duration of 1000 s gives a reset point of 950. A pause at 960 or at 3 stores
        // 0, while a pause at 500 stores 500. Pauses of exactly 950 or 5 are kept, because both
        // comparisons are strict.
        int resetPointSecs = (int) (durationSecill * RESUME_POINT_RESET_PERCENTAGE);
        if (pausePointSecond > resetPointSecs || pausePointSecond < RESUME_POINT_MINIMUM) {
            currentPointSecs = 0;
        } else {
            currentPointSecs = pausePointSecond;
        }

        // doOnNext tells ProfileModel whether the item is a trailer as it records the watched
        // result. The empty success handler means that model update is the only effect, and errors
        // go to the log.
        profileActions.setItemWatchedStatus(mediaItem.getId(), currentPointSecs)
                .doOnNext(watched -> profileModel
                        .addWatched(watched, mediaItem.getType() == ItemSummary.TypeEnum.TRAILER))
                .compose(AppTransformers.unSubscribeOnFirst())
                .subscribe(watched -> {
                }, e -> AxisLogger.instance().e(TAG, "Error storing resume point", e));
    }

}
