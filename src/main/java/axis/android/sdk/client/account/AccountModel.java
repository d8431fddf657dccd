/*
 * Singleton holder of the signed-in account and of a stream of account events. The account is
 * swapped under the object's lock. Each getter takes one snapshot of it, so its null check and
 * field read see the same object, and each returns null or false when no account is cached.
 * Actions go out on a PublishSubject, which delivers them on the emitting thread and only to
 * current subscribers.
 */
package axis.android.sdk.client.account;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.Account;
import axis.android.sdk.service.model.Entitlement;
import axis.android.sdk.service.model.ProfileSummary;
import axis.android.sdk.service.model.Subscription;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class AccountModel {
    private static final String TAG = AccountModel.class.getSimpleName();

    /**
     * Events emitted through notifyModelUpdates by AccountActions, and as PROFILE_ADDED by
     * addProfile.
     */
    public enum Action {
        PROFILE_ADDED,
        PROFILE_MODIFIED,
        PROFILE_DELETED,
        SIGN_IN,
        REQUEST_SIGN_IN,
        SIGN_OUT,
        SESSION_SIGN_OUT,
        PLAN_DETAIL_SESSION_CHECKOUT_FAILED,
        SESSION_EXPIRED_TO_SIGN_IN,
        CHANGE_PIN,
    }

    /**
     * No replay: a subscriber sees only actions emitted after it subscribes.
     */
    private final PublishSubject<Action> updateAction = PublishSubject.create();
    private final ProfileModel profileModel;

    private Account account;

    public AccountModel(ProfileModel profileModel) {
        this.profileModel = profileModel;
    }

    public ProfileModel getProfileModel() {
        return profileModel;
    }

    public synchronized Account getAccount() {
        return account;
    }

    public String getUserId() {
        final Account account = getAccount();
        return (account != null) ? account.getId() : null;
    }

    public synchronized void setAccount(Account account) {
        this.account = account;
    }

    public void notifyModelUpdates(Action action) {
        updateAction.onNext(action);
    }

    public String getPrimaryProfileId() {
        final Account account = getAccount();
        return (account != null) ? account.getPrimaryProfileId() : null;
    }

    public String getAccountEmail() {
        final Account account = getAccount();
        return (account != null) ? account.getEmail() : null;
    }

    public String getSubscription() {
        final Account account = getAccount();
        return (account != null) ? account.getSubscriptionCode() : null;
    }

    public List<Subscription> getSubscriptions() {
        final Account account = getAccount();
        return (account != null) ? account.getSubscriptions() : null;
    }

    public List<ProfileSummary> getProfiles() {
        final Account account = getAccount();
        return (account != null) ? account.getProfiles() : null;
    }

    /**
     * Linear search by id over the cached profiles; null when there is no account or no match.
     */
    public ProfileSummary getProfileById(@NonNull String profileId) {
        List<ProfileSummary> profiles = getProfiles();
        if (profiles == null) return null;

        for (ProfileSummary profile : profiles) {
            if (StringUtils.isEqual(profileId, profile.getId())) {
                return profile;
            }
        }
        return null;
    }

    public boolean isPrimaryProfile(@NonNull String profileId) {
        // With no primary profile id the answer is false, whatever profileId is.
        return !StringUtils.isNull(getPrimaryProfileId())
                && StringUtils.isEqual(profileId, getPrimaryProfileId());
    }

    public List<Entitlement> getEntitlements() {
        final Account account = getAccount();
        return (account != null) ? account.getEntitlements() : null;
    }

    public CollectionFormats.CSVParams getSegmentationTags() {
        // Null lists become empty sets. For example, account segments a, b and profile segments b,
        // c merge into a, b, c, in HashSet order, so the order of the result is not fixed.
        final HashSet<String> accountSegments = (getSegments() == null) ? new HashSet<>() : new HashSet<>(getSegments());
        final HashSet<String> profileSegments = (profileModel.getSegments() == null) ? new HashSet<>() : new HashSet<>(profileModel.getSegments());

        final Set<String> segmentSet = new HashSet<>();
        segmentSet.addAll(accountSegments);
        segmentSet.addAll(profileSegments);

        return new CollectionFormats.CSVParams(new ArrayList<>(segmentSet));
    }

    public List<String> getSegments() {
        final Account account = getAccount();
        return (account != null) ? account.getSegments() : null;
    }

    public boolean isPinEnabled() {
        final Account account = getAccount();
        return (account != null) && account.getPinEnabled();
    }

    /**
     * Changes the cached account's profile list in place, and emits PROFILE_ADDED only when an
     * account exists.
     */
    public void addProfile(@NonNull ProfileSummary profileSummary) {
        final Account account = getAccount();
        if (account != null) {
            account.addProfilesItem(profileSummary);
            updateAction.onNext(Action.PROFILE_ADDED);
        } else {
            AxisLogger.instance().e(TAG, "Profile could not be added as Account is not available");
        }
    }

    /**
     * Hands out the subject itself, so holders can emit as well as subscribe.
     */
    public PublishSubject<Action> getUpdateAction() {
        return updateAction;
    }
}
