/*
 * Binds and clears the profile name view of a ProfileHeaderViewHolder. The constructor looks the
 * view up inside the given source view, and unbind sets the field back to null.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Finds txt_profile_name as a TextView and throws if it is missing or of another type.
 */
public class ProfileHeaderViewHolder_ViewBinding implements Unbinder {
    private ProfileHeaderViewHolder target;

    @UiThread
    public ProfileHeaderViewHolder_ViewBinding(ProfileHeaderViewHolder target, View source) {
        this.target = target;

        target.profileName = Utils.findRequiredViewAsType(source, R.id.txt_profile_name, "field 'profileName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileHeaderViewHolder target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileName = null;
    }
}
