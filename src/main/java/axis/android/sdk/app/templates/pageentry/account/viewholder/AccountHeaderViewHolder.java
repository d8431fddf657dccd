/*
 * Adds a profile-name label above a user list row. The label is found and coloured during row
 * setup, filled on each bind, and renamed when the current profile changes, before the base class
 * handles the same action.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.UserEntryViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.util.UiUtils;

/**
 * Account header: the name of the current profile above the profile's own list row (for example
 * continue watching).
 * <p>
 * AH1 and AH2 templates
 */
public class AccountHeaderViewHolder extends UserEntryViewHolder {
    private TextView txtProfileName;

    public AccountHeaderViewHolder(View itemView, @NonNull UserEntryViewModel userEntryViewModel, @LayoutRes int rowResourceId) {
        super(itemView, userEntryViewModel, rowResourceId);
    }

    @Override
    protected void setupRowLayout() {
        super.setupRowLayout();
        txtProfileName = itemView.findViewById(R.id.txt_profile_name);
        // Colours the label with the theme map's "Text Primary" entry, the same key Ah3ViewHolder
        // uses for its title.
        PccwThemingHelper.setTextThemeColors(listEntryViewModel.getGlobalThemeColorMap().get("Text Primary"), txtProfileName);
    }

    @Override
    protected void bindRowLayout() {
        super.bindRowLayout();
        // The name is read from the user entry view model on every bind, so a recycled row shows
        // the current profile.
        UiUtils.setTextWithVisibility(txtProfileName, userEntryViewModel.getProfileName());
    }

    @Override
    protected void onProfileUpdate(ProfileModel.Action action) {
        // Only a current-profile change renames the label. Every action is still passed to the
        // base class, which decides whether the list reloads.
        if (action == ProfileModel.Action.CURRENT_PROFILE_UPDATED) {
            UiUtils.setTextWithVisibility(txtProfileName, userEntryViewModel.getProfileName());
        }
        super.onProfileUpdate(action);
    }
}
