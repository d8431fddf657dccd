/*
 * Builds the list of profile tiles for an account entry and routes tile clicks to profile pages.
 * getProfileUiModels turns each profile held by the shared AccountViewModel into a ProfileUiModel
 * and then appends one CREATE tile. onItemClick sends CREATE tiles to the new-profile page and
 * EDIT tiles to the edit page with the profile id, both through the inherited page actions.
 */
package axis.android.sdk.app.templates.pageentry.account.viewmodel;

import android.os.Build;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.pageentry.account.model.ProfileUiModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ProfileSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class A4ViewModel extends AccountEntryViewModel {

    public A4ViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, ContentActions contentActions, AccountViewModel accountViewModel, SessionManager sessionManager) {
        super(page, pageEntry, contentActions, null, accountViewModel, sessionManager);
    }

    public List<ProfileUiModel> getProfileUiModels() {
        // Sized for the profiles alone; the CREATE tile added at the end grows it by one. For
        // example, two profiles give three items, with CREATE last.
        List<ProfileUiModel> resultList = new ArrayList<>(accountViewModel.getProfiles().size());
        // Both branches build identical tiles; streams need API level N, so older devices take the
        // plain loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resultList.addAll(accountViewModel.getProfiles().stream()
                    .map(profileSummary -> createUiModel(profileSummary, profileSummary.getId(), isPrimaryProfile(profileSummary.getId()), isLocked(profileSummary.getPinEnabled()), getInitials(profileSummary.getName()), getFullName(profileSummary.getName())))
                    .collect(Collectors.toList())
            );
        } else {
            for (ProfileSummary profileSummary : accountViewModel.getProfiles()) {
                resultList.add(createUiModel(profileSummary, profileSummary.getId(), isPrimaryProfile(profileSummary.getId()), isLocked(profileSummary.getPinEnabled()), getInitials(profileSummary.getName()), getFullName(profileSummary.getName())));
            }
        }
        // Added after all profiles, so the create tile is always the final item, and the only one
        // when the account has no profiles.
        resultList.add(new ProfileUiModel(ProfileUiModel.Type.CREATE));
        return resultList;
    }

    private ProfileUiModel createUiModel(ProfileSummary profileSummary, String profileId, boolean isPrimary, boolean isLocked, String initials, String fullName) {
        return new ProfileUiModel(profileSummary, profileId, isPrimary, isLocked, initials, fullName);
    }

    private boolean isPrimaryProfile(String profileId) {
        // A profile is primary when its id matches the account's primary profile id, as compared
        // by StringUtils.isEqual.
        return StringUtils.isEqual(accountViewModel.getPrimaryProfileId(), profileId);
    }

    private boolean isLocked(boolean isPinEnabled) {
        return isPinEnabled;
    }

    public void openCreateProfile() {
        openPage("/account/profiles/new");
    }

    public void openEditProfile(ProfileUiModel userProfileItem) {
        Map<String, String> params = new HashMap<>();
        params.put("profile_id",userProfileItem.getProfileId());
        // Carries the tapped profile's id as the profile_id parameter; the false flag matches the
        // one openPage passes.
        getPageActions().changePage("/account/profiles/edit", false, params);
    }

    public void onItemClick(ProfileUiModel profileUiModel) {
        // Any type other than CREATE or EDIT throws, so a new ProfileUiModel type needs a branch
        // here before its tiles can be clicked.
        if (profileUiModel.getProfileType() == ProfileUiModel.Type.CREATE) {
            openCreateProfile();
        } else if (profileUiModel.getProfileType() == ProfileUiModel.Type.EDIT) {
            openEditProfile(profileUiModel);
        } else {
            throw new IllegalStateException("itemClickListener for unknown profile type");
        }
    }

    public String getInitials(String displayName) {
        return StringUtils.getWordCaps(displayName, 1);
    }
}
