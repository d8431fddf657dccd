/*
 * Shows the account page: a category page whose layout adds a version label and a sign-out button,
 * both tinted from the view model's global theme color map. onCreate injects dependencies before
 * onCreateView runs setupLayout, which needs accountViewModel for theming; onPopulate then fills
 * in the version text and reveals the sign-out button once a page arrives. createAdapter replaces
 * the page entry adapter only on a hard refresh for an authorized user. A sign-out click runs the
 * view model's sign-out Completable, held in the shared disposables.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.app.templates.pageentry.PageEntryFactory;
import axis.android.sdk.app.templates.pageentry.base.adapter.BasePageEntryAdapter;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.service.model.Page;

import javax.inject.Inject;

public class AccountFragment extends CategoryFragment {

    @Inject
    AccountViewModel accountViewModel;

    @Inject
    SessionManager sessionManager;

    private TextView txtVersion;
    private Button btnSignOut;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) axisApp).getMainComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once; later calls return the cached rootView, so
        // setupLayout, its click listener and the theming are not run again.
        if (rootView == null) {
            setupLayout(inflater.inflate(R.layout.fragment_account, container, false));
        }
        return rootView;
    }

    @Override
    protected void setupLayout(View rootView) {
        super.setupLayout(rootView);
        txtVersion = rootView.findViewById(R.id.txt_version);
        btnSignOut = rootView.findViewById(R.id.btn_account_sign_out);
        btnSignOut.setOnClickListener(view -> signOut());
        //hide separate line view under toolbar for account fragment
        gradientView.setVisibility(View.GONE);
        //set entire content of account page with following theme color
        rootView.findViewById(R.id.content_layout)
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_fragment_account_page_color));
        //show application toolbar logo in AccountFragment view
        getToolbarLogoImage().setVisibility(View.VISIBLE);

        // Theming runs last, after txtVersion and btnSignOut have been looked up, because the
        // helper receives both views.
        setupThemeColor();
    }

    @Override
    protected void onPopulate(Page page) {
        super.onPopulate(page);
        UiUtils.setTextWithVisibility(txtVersion,
                rootView.getResources().getString(R.string.account_version_number, "3.13.2" + "." + 192));
        // The sign-out button only becomes visible here, after a page has been populated.
        btnSignOut.setVisibility(View.VISIBLE);
    }
    /**
     * Coloring the fragment viewing area with customised theme color values
     *
     */
    private void setupThemeColor() {
        PccwThemingHelper.skinAccountFragment(accountViewModel.getGlobalThemeColorMap(), txtVersion, btnSignOut);
    }

    @Override
    protected void createAdapter() {
        // If either condition fails, pageEntryAdapter is left as it was, so a soft refresh or an
        // unauthorized user keeps the previous adapter or none at all.
        if(isHardRefresh() && accountViewModel.isAuthorized()) {
            // Page entries are only rebuilt on a hard refresh for an authorized user
            pageEntryAdapter = new BasePageEntryAdapter(
                    getPage(),
                    this,
                    new PageEntryFactory(
                            this,
                            contentActions,
                            pageViewModel.pccwDownloadAction,
                            sessionManager,
                            analyticsService)
            );
        }
    }

    /**
     * Request to sign out the active session
     */
    private void signOut() {
        // The Completable is added to disposables so it is disposed along with the fragment's
        // other subscriptions; errors go to doNothingOnError, and this method updates no UI on
        // either outcome.
        disposables.add(
                accountViewModel.signOut()
                        .compose(RxUtils.Completables.setSchedulers())
                        .subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
    }
}
