/*
 * Fills one profile tile from a ProfileUiModel on each bind: the initials, the full name, the
 * lock's visibility, an optional tint parsed from the model's colour string, and a click listener
 * that passes the model on.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.account.model.ProfileUiModel;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.util.StringUtils;

/**
 * One existing profile of the profile list (A4): initials on the profile's colour, the full name
 * and a lock when the profile has a PIN. A tap hands the profile to the click listener.
 */
public class EditProfileViewHolder extends RecyclerView.ViewHolder {
    private final TextView txtNameInitials;
    private final TextView txtProfileName;
    private final ImageView imgProfileLock;

    public EditProfileViewHolder(@NonNull View itemView) {
        super(itemView);
        txtNameInitials = itemView.findViewById(R.id.txt_name_initials);
        txtProfileName = itemView.findViewById(R.id.txt_profile_name);
        imgProfileLock = itemView.findViewById(R.id.img_profile_lock);
    }

    public void bindListEntry(@NonNull ProfileUiModel profileUiModel, @NonNull Action1<ProfileUiModel> itemClickListener) {
        txtNameInitials.setText(profileUiModel.getInitials());
        txtProfileName.setText(profileUiModel.getFullName());
        // Visibility is set in both directions, so a recycled tile that showed a locked profile
        // does not keep the lock.
        imgProfileLock.setVisibility(profileUiModel.isLocked() ? View.VISIBLE : View.GONE);
        // A null or empty colour leaves the current background tint of the initials untouched.
        if (!StringUtils.isNullOrEmpty(profileUiModel.getColor())) {
            ViewCompat.setBackgroundTintList(txtNameInitials,
                    ColorStateList.valueOf(Color.parseColor(profileUiModel.getColor())));
        }
        // The listener is replaced on every bind and captures this model, so a tap always reports
        // the profile currently shown.
        itemView.setOnClickListener(view -> itemClickListener.call(profileUiModel));
    }
}
