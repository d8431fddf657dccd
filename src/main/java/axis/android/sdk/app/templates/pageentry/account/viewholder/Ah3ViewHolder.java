/*
 * Shows the signed-in profile's name as a one-row header. The constructor inflates the row and
 * colours the title. bindPageEntry fills the title and then keeps it current from the account view
 * model's profile update stream. A signed-out user gets a hidden title. The subscription lives in
 * the base class's compositeDisposable, and this class's unbind does nothing itself.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;

/**
 * Account header which shows the name of the current profile; hidden when no user is signed in.
 * <p>
 * AH3 template
 */
public class Ah3ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<AccountViewModel> {
    private final AccountViewModel accountViewModel;
    @LayoutRes
    private final int rowResourceId;
    private TextView txtRowTitle;

    public Ah3ViewHolder(final View view, final AccountViewModel accountViewModel,
                         @LayoutRes int rowResourceId) {
        super(view);
        this.rowResourceId = rowResourceId;
        this.accountViewModel = accountViewModel;
        // Called in the constructor, so txtRowTitle exists before any bind or populate call.
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        // The row layout is inflated into the holder first, because the title is looked up inside
        // it.
        addView(rowResourceId);
        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
        PccwThemingHelper.setTextThemeColors(accountViewModel.getGlobalThemeColorMap().get("Text Primary"), txtRowTitle);
    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        // The title is filled before subscribing, so it is correct even if no update ever arrives.
        populate();
        // A change of the current profile renames the header.
        compositeDisposable.add(accountViewModel.getProfileUpdates()
                .subscribe(action -> {
                    // Other actions, such as bookmark changes, are ignored; only a change of
                    // current profile alters the name.
                    if (action == ProfileModel.Action.CURRENT_PROFILE_UPDATED) {
                        populate();
                    }
                }, AxisLogger.instance()::e));
    }

    @Override
    public void populate() {
        if (accountViewModel.isAuthorized()) {
            UiUtils.setTextWithVisibility(txtRowTitle, accountViewModel.getProfileUserName());
        } else {
            // GONE rather than clearing the text, so the empty header takes no space.
            txtRowTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; the view model arrives through the constructor instead.
     */
    @Override
    public void initialise(AccountViewModel viewModel) {
    }

    @Override
    public void unbind() {
    }
}
