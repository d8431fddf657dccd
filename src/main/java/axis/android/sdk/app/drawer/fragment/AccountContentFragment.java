package axis.android.sdk.app.drawer.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.drawer.viewmodel.AccountContentViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.config.ConfigActions;

import javax.inject.Inject;

/**
 * Account part of the drawer: holds the account content model (the signed-in profile's bookmarks
 * or watched list named by the navigation's account entry).
 */
public class AccountContentFragment extends Fragment {

    @Inject
    AccountContentViewModel accountContentViewModel;
    @Inject
    ConfigActions configActions;
    @Inject
    AccountActions accountActions;
    @Inject
    AnalyticsService analyticsService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) requireContext().getApplicationContext()).getMainComponent().inject(this);
    }
}
