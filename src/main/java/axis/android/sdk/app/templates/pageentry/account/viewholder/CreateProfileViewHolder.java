package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.account.model.ProfileUiModel;
import axis.android.sdk.common.objects.functional.Action1;

/**
 * The create-profile tile at the end of the profile list (A4). Its layout is static; a tap hands
 * the CREATE model to the click listener.
 */
public class CreateProfileViewHolder extends RecyclerView.ViewHolder {

    public CreateProfileViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(@NonNull ProfileUiModel profileUiModel, @NonNull Action1<ProfileUiModel> itemClickListener) {
        itemView.setOnClickListener(view -> itemClickListener.call(profileUiModel));
    }
}
