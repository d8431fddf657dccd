package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import axis.android.sdk.app.R;
import axis.android.sdk.downloads.db.entity.UserProfile;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Header row above the downloads made for one profile. Shows the profile name.
 */
public class ProfileHeaderViewHolder extends MyDownloadsViewHolder {
    @BindView(R.id.txt_profile_name)
    TextView profileName;

    public ProfileHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(UserProfile userProfile) {
        profileName.setText(userProfile.getName());
    }
}
