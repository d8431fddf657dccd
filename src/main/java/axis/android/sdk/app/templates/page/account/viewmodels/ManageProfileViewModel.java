/*
 * Drives the screen for creating or editing an account profile. initialise reads a profile id from
 * route params, loads the matching ProfileSummary, and picks CREATE or MODIFY plus a profile type
 * of STANDARD, KIDS or RESTRICTED. The UI checks input with preValidate and then calls
 * saveProfile, which branches on the current type in the same way. A RESTRICTED profile that needs
 * a PIN first runs the PIN change through ManagePinViewModel and only then sends the creation
 * request. Results are kept in currentState and passed to messageSuccess or messageError. The
 * fields are shared mutable state, so initialise should run before saving, deleting or asking
 * about delete actions.
 */
package axis.android.sdk.app.templates.page.account.viewmodels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.base.BaseServiceViewModel;
import axis.android.sdk.app.common.auth.model.ConfirmPasswordUiModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileType;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ProfileCreationRequest;
import axis.android.sdk.service.model.ProfileSummary;
import axis.android.sdk.service.model.ProfileUpdateRequest;

import com.jakewharton.rxrelay2.PublishRelay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

import static axis.android.sdk.client.account.profile.ProfileType.KIDS;
import static axis.android.sdk.client.account.profile.ProfileType.STANDARD;

public class ManageProfileViewModel extends BaseServiceViewModel<ManageProfileViewModel.ProfileState>
        implements ResponseListener {

    public enum Action {
        CREATE,
        MODIFY
    }

    public enum ProfileState {
        DEFAULT,
        BAD_CREDENTIALS,
        SUCCESS,
        SERVICE_ERROR,
        INVALID_SETTINGS_TOKEN,
        UNKNOWN_ERROR
    }

    /**
     * Emits each type chosen through updateProfileType, so subscribers can react when the user
     * switches type.
     */
    private final PublishRelay<ProfileType> profileTypeSubject = PublishRelay.create();

    private final AccountActions accountActions;
    private final ProfileActions profileActions;
    private final ManagePinViewModel managePinViewModel;

    /**
     * currentAction, currentProfileType and currentState are reset by init and then read by the
     * save, validation and availability methods below.
     */
    private Action currentAction;
    private ProfileType currentProfileType;
    private ProfileState currentState;

    /**
     * Set only by updateCurrentAction. It stays null in CREATE mode, and methods that dereference
     * it rely on a MODIFY setup having found a profile.
     */
    private ProfileSummary profileSummary;

    /**
     * Opacity values for the delete control, where 1 is fully opaque and 0.3 is faded.
     */
    public static final float ALPHA_ENABLED_DELETE_ACTION = 1f;
    public static final float ALPHA_DISABLED_DELETE_ACTION = 0.3f;

    public ManageProfileViewModel(AccountActions accountActions,
                                  ManagePinViewModel managePinViewModel,
                                  ConnectivityModel connectivityModel) {
        super(connectivityModel);
        this.managePinViewModel = managePinViewModel;
        this.accountActions = accountActions;
        this.profileActions = accountActions.getProfileActions();
        // Called so the fields and the PIN view model start from known defaults before any caller
        // touches them.
        init();
    }

    /**
     * Resets to a new STANDARD profile with no error state and also resets the PIN view model. It
     * does not clear profileSummary; updateCurrentAction overwrites that.
     */
    public void init() {
        currentProfileType = STANDARD;
        currentState = ProfileState.DEFAULT;
        currentAction = Action.CREATE;
        managePinViewModel.init();
    }

    @Override
    public ResponseWrapper provideResponseHandler() {
        // Passes this view model as the ResponseListener, so service failures come back through
        // the onError overloads below.
        return new ResponseWrapper(this);
    }

    @Override
    public void onError(String errorMessage, Integer errorCode, HttpResponseCode httpResponseCode) {
        currentState = ProfileState.UNKNOWN_ERROR;
        // An INVALID_ACCESS_TOKEN response with no error code maps to INVALID_SETTINGS_TOKEN, and
        // with a code it maps to BAD_CREDENTIALS. Every other HTTP code maps to SERVICE_ERROR.
        switch (httpResponseCode) {
            case INVALID_ACCESS_TOKEN:
                if (errorCode == null) {
                    currentState = ProfileState.INVALID_SETTINGS_TOKEN;
                } else {
                    currentState = ProfileState.BAD_CREDENTIALS;
                }
                break;
            default:
                currentState = ProfileState.SERVICE_ERROR;
                break;
        }
        messageError(errorMessage, currentState);
    }

    @Override
    public void onError(Throwable e) {
        currentState = ProfileState.UNKNOWN_ERROR;
        messageError(e.getMessage(), currentState);
    }

    /**
     * Entry point for each screen visit. init must run first so that values from a previous visit
     * don't carry over before the params are applied.
     */
    public void initialise(Map<String, String> params) {
        init();
        updateCurrentAction(params);
    }

    private void updateCurrentAction(Map<String, String> params) {
        // A profile that resolves switches to MODIFY and derives its type from the stored profile.
        // No params, no id, or an id with no match gives CREATE with STANDARD.
        profileSummary = getProfileFromParams(params);
        if (profileSummary != null) {
            currentAction = Action.MODIFY;
            currentProfileType = getTypeFromProfile(profileSummary);
        } else {
            currentAction = Action.CREATE;
            currentProfileType = STANDARD;
        }
    }

    /**
     * Unlike setCurrentProfileType, this also notifies subscribers of profileTypeSubject.
     */
    public void updateProfileType(@NonNull ProfileType profileTypeType) {
        currentProfileType = profileTypeType;
        profileTypeSubject.accept(profileTypeType);
    }

    public Observable<Void> saveProfile(String profileName, String profilePin) {
        return resolveProfileType(profileName, profilePin);
    }

    /**
     * The three-argument form always takes the PIN path with a verification value, whatever the
     * current type.
     */
    public Observable<Void> saveProfile(String profileName, String profilePin, String profilePinVerification) {
        return resolveProfileType(profileName, profilePin, profilePinVerification);
    }

    /**
     * Requires a loaded profileSummary, which means initialise ran with a profile_id that
     * resolved. On success it reports SUCCESS, and errors go to handleError.
     */
    public Observable<Void> deleteProfile() {
        return accountActions.deleteProfile(profileSummary.getId())
                .compose(AppTransformers.mapToVoid())
                .doOnNext(aVoid -> messageSuccess(ProfileState.SUCCESS))
                .doOnError(this::handleError);
    }

    private Observable<Void> resolveProfileType(String profileName, String profilePin) {
        // STANDARD and KIDS ignore the PIN. RESTRICTED sends it only when shouldEnforcePin is
        // true; for example, a RESTRICTED profile whose PIN view model reports locked is saved by
        // name alone.
        switch (currentProfileType) {
            case STANDARD:
            case KIDS:
                return addNewProfile(profileName);
            case RESTRICTED:
                return shouldEnforcePin() ? addNewProfile(profileName, profilePin) :
                        addNewProfile(profileName);
        }
        // Reached for any type that the switch above does not return on.
        throw new IllegalStateException(currentProfileType.toString() + " is not supported");
    }

    private Observable<Void> resolveProfileType(String profileName, String profilePin, String profilePinVerification) {
        return addNewProfile(profileName, profilePin, profilePinVerification);
    }

    protected Observable<Void> addNewProfile(final String profileName) {
        return getManageProfileObservable(profileName)
                .doOnNext(aVoid -> messageSuccess(ProfileState.SUCCESS))
                .doOnError(this::handleError);
    }

    protected Observable<Void> addNewProfile(final String profileName, final String profilePin) {
        // The PIN change must emit before flatMap starts the profile request; its token is
        // discarded. An error in either step skips the success message and reaches handleError.
        return managePinViewModel.changePin(profilePin)
                .flatMap(token -> getManageProfileObservable(profileName))
                .doOnNext(aVoid -> messageSuccess(ProfileState.SUCCESS))
                .doOnError(this::handleError);
    }

    protected Observable<Void> addNewProfile(final String profileName, final String profilePin, final String profilePinVerification) {
        return managePinViewModel.changePin(profilePin, profilePinVerification)
                .flatMap(token -> getManageProfileObservable(profileName))
                .doOnNext(aVoid -> messageSuccess(ProfileState.SUCCESS))
                .doOnError(this::handleError);
    }

    protected Observable<Void> getManageProfileObservable(String name) {
        if (currentAction == Action.CREATE) {
            // CREATE sends a ProfileCreationRequest built from the current type and maps the
            // response to Void, so callers only see completion.
            return accountActions
                    .addNewProfile(getProfileCreationRequest(name))
                    .compose(AppTransformers.mapToVoid());
        } else {
            AxisLogger.instance().e("not implemented on BE");
            return Observable.empty();
        }
    }

    private ProfileCreationRequest getProfileCreationRequest(String name) {
        ProfileCreationRequest request = new ProfileCreationRequest();
        request.setName(name);
        // KIDS adds the kids segment tag and RESTRICTED turns the PIN on. STANDARD leaves both
        // unset.
        switch (currentProfileType) {
            case KIDS:
                request.setSegments(getKidsSegmentationTags());
                break;
            case RESTRICTED:
                request.setPinEnabled(true);
                break;
        }
        return request;
    }

    private ProfileUpdateRequest getProfileUpdateRequest(String name) {
        ProfileUpdateRequest request = new ProfileUpdateRequest();
        request.setName(name);
        request.setPinEnabled(false);
        request.setSegments(null);
        switch (currentProfileType) {
            case KIDS:
                request.setSegments(getKidsSegmentationTags());
                break;
            case RESTRICTED:
                request.setPinEnabled(true);
                break;
        }
        return request;
    }

    private List<String> getKidsSegmentationTags() {
        List<String> tags = new ArrayList<>();
        // Uses the KIDS constant's string form, the same value getTypeFromProfile searches the
        // segments for, so a profile created as KIDS reads back as KIDS.
        tags.add(String.valueOf(KIDS));
        return tags;
    }

    @Nullable
    private ProfileSummary getProfileFromParams(Map<String, String> params) {
        if (params != null) {
            String profileId = params.get("profile_id");
            // A null params map, or an id that StringUtils.isNull rejects, yields null, and the
            // caller treats that as CREATE.
            if (!StringUtils.isNull(profileId)) {
                return accountActions.getAccountModel().getProfileById(profileId);
            }
        }
        return null;
    }

    private ProfileType getTypeFromProfile(@NonNull ProfileSummary profileSummary) {
        // The PIN flag is checked before the segments, so a profile with a PIN and the kids tag
        // resolves to RESTRICTED.
        if (profileSummary.getPinEnabled()) {
            return ProfileType.RESTRICTED;
        }
        if (profileSummary.getSegments() != null && profileSummary.getSegments().contains(String.valueOf(KIDS))) {
            return ProfileType.KIDS;
        }
        return STANDARD;
    }

    public boolean shouldEnforcePin() {
        // Only RESTRICTED can require a PIN, and only when the PIN view model does not report the
        // profile as locked.
        switch (currentProfileType) {
            case RESTRICTED:
                return !managePinViewModel.isProfileLocked();
        }
        return false;
    }

    protected boolean validateName(String name) {
        // The length is measured after trimming, so " a " gives "a" of length 1 and fails, while
        // "ab" passes.
        return !StringUtils.isNull(name) && name.trim().length() > 1;
    }

    @Nullable
    public ProfileSummary getProfileFromId(@NonNull String profileId) {
        return accountActions.getAccountModel().getProfileById(profileId);
    }

    @Nullable
    public String getProfileName() {
        return profileSummary != null ? profileSummary.getName() : null;
    }

    @Nullable
    public String getValidName(String name) {
        return !StringUtils.isNull(name) ? name.trim() : null;
    }

    public boolean isSwitchToKidsAvailable() {
        // Short-circuits in CREATE mode, so profileSummary is read only when modifying.
        return currentAction == Action.CREATE || !isPrimaryProfile(profileSummary.getId());
    }

    private boolean isPrimaryProfile(@NonNull String profileId) {
        return accountActions.getAccountModel().isPrimaryProfile(profileId);
    }

    private boolean isCurrentLoggedInProfile(@NonNull String profileId) {
        return profileActions.getProfileModel().isCurrentLoggedInProfile(profileId);
    }

    public boolean isDeleteActionAvailable() {
        // The null check comes first so getId is never called on a missing summary. Availability
        // excludes the primary profile.
        return profileSummary != null
                && !isPrimaryProfile(profileSummary.getId())
                && currentAction == Action.MODIFY;
    }

    public boolean isDeleteActionEnabled() {
        // Differs from availability: this excludes the profile that is currently logged in, not
        // the primary one.
        return profileSummary != null
                && !isCurrentLoggedInProfile(profileSummary.getId())
                && currentAction == Action.MODIFY;
    }

    public boolean preValidate(String profileName, String profilePin) {
        // Follows the same branching as resolveProfileType, so the checks match what saveProfile
        // will send. For example, RESTRICTED with the PIN enforced needs a valid name and a PIN
        // length that ManagePinViewModel accepts.
        switch (currentProfileType) {
            case STANDARD:
            case KIDS:
                return validateName(profileName);
            case RESTRICTED:
                if (shouldEnforcePin()) {
                    return validateName(profileName) && managePinViewModel.isValidPinLength(profilePin);
                } else {
                    return validateName(profileName);
                }
        }
        return false;
    }

    public PublishRelay<ProfileType> getProfileTypeSubject() {
        return profileTypeSubject;
    }

    public Action getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(Action currentAction) {
        this.currentAction = currentAction;
    }

    public ProfileType getCurrentProfileType() {
        return currentProfileType;
    }

    public void setCurrentProfileType(ProfileType currentProfileType) {
        this.currentProfileType = currentProfileType;
    }

    public ProfileState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(ProfileState currentState) {
        this.currentState = currentState;
    }

    public ConfirmPasswordUiModel createConfirmPasswordUiModel(String titleText,
                                                               String messageText,
                                                               String buttonLabelText,
                                                               Action2<ConfirmPasswordUiModel.ButtonAction, String> actionCallback) {
        // Delegates to the PIN view model so the password dialog shares its PIN state.
        return managePinViewModel.createConfirmPasswordUiModel(titleText, messageText, buttonLabelText, actionCallback);
    }
}
