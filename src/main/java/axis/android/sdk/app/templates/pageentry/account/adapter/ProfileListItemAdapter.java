/*
 * Feeds a RecyclerView from a list of ProfileUiModel, using the two layout resource ids given to
 * the constructor both as the layouts to inflate and as the view type codes. getItemViewType gives
 * the final position the create layout id and every earlier position the edit layout id.
 * onCreateViewHolder inflates the matching layout into a CreateProfileViewHolder or
 * EditProfileViewHolder. onBindViewHolder casts by the same id and passes that position's model
 * and the shared click callback to the holder.
 */
package axis.android.sdk.app.templates.pageentry.account.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.account.model.ProfileUiModel;
import axis.android.sdk.app.templates.pageentry.account.viewholder.CreateProfileViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.EditProfileViewHolder;
import axis.android.sdk.common.objects.functional.Action1;

import java.util.List;

/**
 * Adapter to assist with setting up the recycler view item for list of Profile items. The last item
 * is the create profile item, all others are edit profile items.
 */
public class ProfileListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored as given, without a copy, so the item count follows this list's current size. The
     * last element is shown as the create item whatever its profileType says.
     */
    private final List<ProfileUiModel> profileUiModels;
    /**
     * The two ids must differ: onCreateViewHolder tests the create id first, so an edit id equal
     * to it would never reach the edit branch.
     */
    private final int createProfileResId;
    private final int editProfileResId;
    private Action1<ProfileUiModel> itemClickListener;

    public ProfileListItemAdapter(List<ProfileUiModel> profileUiModels, @LayoutRes int createProfileResId, @LayoutRes int editProfileResId,
                                  Action1<ProfileUiModel> itemClickListener) {
        this.profileUiModels = profileUiModels;
        this.createProfileResId = createProfileResId;
        this.editProfileResId = editProfileResId;
        this.itemClickListener = itemClickListener;
        // The check runs after the fields are assigned, so a null listener fails construction with
        // IllegalStateException instead of failing later on a click.
        if (itemClickListener == null) {
            throw new IllegalStateException("itemClickListener not implemented ");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The view type is the layout id chosen by getItemViewType, which is what makes the cast
        // to the matching holder class hold.
        if (viewHolder.getItemViewType() == editProfileResId) {
            ((EditProfileViewHolder) viewHolder).bindListEntry(profileUiModels.get(i), itemClickListener);
        } else if (viewHolder.getItemViewType() == createProfileResId) {
            ((CreateProfileViewHolder) viewHolder).bind(profileUiModels.get(i), itemClickListener);
        } else {
            throw new IllegalStateException("Unrecognized view item type : " + viewHolder.getItemViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == createProfileResId) {
            return new CreateProfileViewHolder(inflater.inflate(createProfileResId,
                    viewGroup, false));
        } else if (viewType == editProfileResId) {
            return new EditProfileViewHolder(inflater.inflate(editProfileResId,
                    viewGroup, false));
        } else {
            throw new IllegalStateException("Unrecognized view item type : " + viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three models, positions 0 and 1 get the edit id and position 2 the create id. With
        // a single model, position 0 is the create item. An empty list has no positions, so this
        // is never called.
        if (position == profileUiModels.size()-1) {
            return createProfileResId;
        } else {
            return editProfileResId;
        }
    }

    @Override
    public int getItemCount() {
        return profileUiModels.size();
    }
}
