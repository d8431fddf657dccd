/*
 * Builds the account page row that holds a title, help and terms links, the app version and a
 * sign-out button. All setup happens in the constructor: it adds the row layout, finds each view,
 * wires clicks to the view model, applies theme colors and fills in the text. Because of that, the
 * view model must be usable at construction time. Sign-out is an Rx call whose disposable is kept
 * in the inherited subscription container.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import axis.android.sdk.app.BuildConfig;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.account.viewmodel.AccountEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.rx.CommonSubscribers;

/**
 * ViewHolder which has help, terms and conditions, version and sign out contents (A101)
 */
public class A101ViewHolder extends BasePageEntryViewHolder implements PageEntrySetup<AccountEntryViewModel> {
    private final AccountEntryViewModel accountEntryViewModel;
    @LayoutRes
    private final int rowResourceId;
    private TextView txtRowTitle;

    private TextView txtLiveChat;

    private TextView txtUserGuide;

    private TextView txtTermsConditions;

    private TextView txtVersion;

    private Button btnSignOut;


    public A101ViewHolder(final View view, final AccountEntryViewModel accountEntryViewModel,
                          @LayoutRes int rowResourceId) {
        super(view);
        this.rowResourceId = rowResourceId;
        this.accountEntryViewModel = accountEntryViewModel;
        // Must run after both fields are set, since it inflates rowResourceId and reads the view
        // model right away.
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        // Adds the row layout first, because every findViewById below searches inside it.
        addView(rowResourceId);
        this.txtRowTitle = (TextView) itemView.findViewById(R.id.txt_row_title);
        // Live chat text only receives theming here; it gets no click handler.
        this.txtLiveChat = (TextView) itemView.findViewById(R.id.txt_live_chat);

        txtUserGuide = (TextView) itemView.findViewById(R.id.txt_user_guide);
        // Help and terms open pages by relative route through the view model.
        txtUserGuide.setOnClickListener(view -> accountEntryViewModel.openPage("/about/help"));

        txtTermsConditions = (TextView) itemView.findViewById(R.id.txt_terms_conditions);
        txtTermsConditions.setOnClickListener(view -> accountEntryViewModel.openPage("/about/terms"));

        txtVersion = (TextView) itemView.findViewById(R.id.txt_version);

        btnSignOut = (Button) itemView.findViewById(R.id.btn_account_sign_out);
        btnSignOut.setOnClickListener(view -> signOut());

        // Theming comes after every view is found, because the helper styles all six of them.
        setUpThemeColor();
        populate();
    }

    private void setUpThemeColor() {
        PccwThemingHelper.skinA101ViewHolder(accountEntryViewModel.getGlobalThemeColorMap(),
                txtRowTitle, txtLiveChat, txtUserGuide, txtTermsConditions, txtVersion, btnSignOut);
    }

    public void populate() {
        UiUtils.setTextWithVisibility(txtRowTitle, accountEntryViewModel.getRowTitle());
        // Formats the build's VERSION_CODE into the account_version_number string resource.
        txtVersion.setText(itemView.getResources().getString(R.string.account_version_number, BuildConfig.VERSION_CODE));
    }

    private void signOut() {
        // The disposable is added to subscription so it is kept with this holder. Errors are
        // passed to CommonSubscribers.doNothingOnError().
        subscription.add(accountEntryViewModel.getAccountAction()
                .signOut(false)
                .subscribe(CommonSubscribers.doNothingOnError()));
    }

    /**
     * All setup happens in the constructor, so initialise and unbind have no work to do.
     */
    @Override
    public void initialise(final AccountEntryViewModel viewModel) {
    }

    @Override
    public void unbind() {

    }
}
