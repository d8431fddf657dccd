/*
 * Shows an account row with a title and a manage-account button that opens the view model's
 * account details URL through ExternalUrlHelper. The constructor inflates the row, finds the
 * views, themes them and wires the button. The title text is filled only when bindPageEntry runs,
 * after the base class binding.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.AccountEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.client.util.UiUtils;

/**
 * View holder which has the manage account contents
 * <p>
 * A1 Template
 */
public class A1ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<AccountEntryViewModel> {
    private final AccountEntryViewModel accountEntryViewModel;
    @LayoutRes
    private final int rowResourceId;
    private TextView txtRowTitle;

    public A1ViewHolder(final View view, final AccountEntryViewModel accountEntryViewModel,
                        @LayoutRes int rowResourceId) {
        super(view);
        this.rowResourceId = rowResourceId;
        this.accountEntryViewModel = accountEntryViewModel;
        // Runs after both fields are assigned, because it inflates rowResourceId and themes the
        // views using the view model's color map.
        registerViewItems();
    }

    public void registerViewItems() {
        addView(rowResourceId);
        this.txtRowTitle = (TextView) itemView.findViewById(R.id.txt_row_title);
        Button btnManageAccount = (Button) itemView.findViewById(R.id.btn_account_manage);
        PccwThemingHelper.skinA1ViewHolder(accountEntryViewModel.getGlobalThemeColorMap(),
                txtRowTitle, btnManageAccount);
        btnManageAccount.setOnClickListener(view -> openAccountSettings());
    }

    private void openAccountSettings() {
        // The URL is read from the view model at click time, not at binding, so it reflects the
        // view model's value when the button is pressed.
        ExternalUrlHelper.openUrl(itemView.getContext(), accountEntryViewModel.getAccountDetailsUrlString(), false);
    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        // The title is set only here, so the row shows no title text until the page entry is
        // bound.
        populate();
    }

    public void populate() {

        UiUtils.setTextWithVisibility(txtRowTitle, accountEntryViewModel.getRowTitle());
    }


    /**
     * initialise and unbind are empty; the work is done in the constructor and bindPageEntry.
     */
    @Override
    public void initialise(final AccountEntryViewModel viewModel) {
    }

    @Override
    public void unbind() {

    }
}
