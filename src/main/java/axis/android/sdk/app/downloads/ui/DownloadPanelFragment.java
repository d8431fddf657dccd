/*
 * Shows a panel that sums up download progress: a heading, an optional sub-heading, a progress bar
 * and a state icon, all drawn from the DownloadPanelUiModel held by DownloadPanelViewModel.
 * onCreate injects the factory, gets the view model and subscribes to connectivity so the panel
 * hides while disconnected. onViewCreated draws the current model, then redraws it on each
 * download update that arrives while online. Views are bound in onCreateView and released in
 * onDestroyView. A click may hide the panel and clear session history before it is forwarded to
 * the view model.
 */
package axis.android.sdk.app.downloads.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.model.DownloadPanelUiModel;
import axis.android.sdk.app.downloads.viewmodel.DownloadPanelViewModel;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

public class DownloadPanelFragment extends BaseFragment {

    @BindView(R.id.txt_download_panel_heading)
    TextView txtHeading;

    @BindView(R.id.txt_download_panel_sub_heading)
    TextView txtSubHeading;

    @BindView(R.id.pb_download_panel_item_progress)
    ProgressBar pbItemProgress;

    @BindView(R.id.img_download_panel_current_state)
    ImageView imgCurrentState;

    /**
     * Filled by injection at the start of onCreate; the name picks the factory binding meant for
     * DownloadPanelViewModel.
     */
    @Inject
    @Named("DownloadPanelViewModel")
    protected ViewModelProvider.Factory viewModelFactory;
    protected DownloadPanelViewModel downloadPanelViewModel;

    /**
     * Keeps the binding made in onCreateView so onDestroyView can null the bound views.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) requireContext().getApplicationContext()).getMainComponent().inject(this);
        downloadPanelViewModel = ViewModelProviders.of(this, viewModelFactory).get(DownloadPanelViewModel.class);
        // Subscribed in onCreate, so connectivity events can arrive while no view exists;
        // onConnectivityChanged checks getView for that case.
        disposables.add(
                downloadPanelViewModel.getConnectivityUpdates().
                        subscribe(this::onConnectivityChanged, this::logCommonError));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads_panel, container, false);
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(view));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A model the view model already holds, for example when the view is recreated, is drawn
        // at once; otherwise the panel waits for the first update.
        if (downloadPanelViewModel.getDownloadPanelUiModel() != null) {
            updateUi(downloadPanelViewModel.getDownloadPanelUiModel());
        }
        // Updates are dropped while offline, so the panel stays hidden as onConnectivityChanged
        // left it. The emitted entity is ignored and the whole model is read again.
        disposables.add(
                downloadPanelViewModel.getDownloadUpdates().
                        filter(downloadEntity -> downloadPanelViewModel.isOnline()).
                        subscribe(downloadEntity ->
                                updateUi(downloadPanelViewModel.getDownloadPanelUiModel()), this::logCommonError));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the views bound in onCreateView; the binding allows a single unbind and throws on
        // a second one.
        unbinder.unbind();
    }

    @OnClick
    void handleOnClick() {
        // Hiding also marks the model invisible, so later calls to showOrHideDownloadPanelView
        // keep the panel gone until the model becomes visible again.
        if (downloadPanelViewModel.shouldHidePanel()) {
            if (getView() != null) {
                downloadPanelViewModel.getDownloadPanelUiModel().setVisible(false);
                downloadPanelViewModel.clearSessionHistory();
                getView().setVisibility(View.GONE);
            }
        }
        // Forwarded whether or not the panel was hidden above.
        downloadPanelViewModel.onClick();
    }

    private void onConnectivityChanged(ConnectivityModel.State state) {
        if (getView() != null) {
            // Any state other than DISCONNECTED reapplies the model's own visibility rather than
            // forcing the panel visible.
            if (state == ConnectivityModel.State.DISCONNECTED) {
                getView().setVisibility(View.GONE);
            } else {
                showOrHideDownloadPanelView(downloadPanelViewModel.getDownloadPanelUiModel());
            }
        }
    }

    private void updateUi(@NonNull DownloadPanelUiModel downloadPanelUiModel) {
        if (getView() != null) {
            showOrHideDownloadPanelView(downloadPanelUiModel);
            txtHeading.setText(downloadPanelUiModel.getHeading());
            txtSubHeading.setVisibility(downloadPanelUiModel.isSubHeadingHidden() ? View.GONE : View.VISIBLE);
            txtSubHeading.setText(downloadPanelUiModel.getSubHeading());
            // The animated setProgress overload exists only from API 24 (N); older versions jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pbItemProgress.setProgress(downloadPanelUiModel.getProgress(), true);
            } else {
                pbItemProgress.setProgress(downloadPanelUiModel.getProgress());
            }
            // An error state swaps in the small error drawable; otherwise an arrow is shown.
            imgCurrentState.setBackgroundResource(downloadPanelUiModel.isError() ? R.drawable.ic_download_error_small : R.drawable.ic_arrow_right);
        }
    }

    private void showOrHideDownloadPanelView(@NonNull DownloadPanelUiModel downloadPanelUiModel) {
        if (getView() != null) {
            getView().setVisibility(downloadPanelUiModel.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    protected void logCommonError(Throwable throwable) {
        AxisLogger.instance().e("Error occurred", throwable);
    }
}
