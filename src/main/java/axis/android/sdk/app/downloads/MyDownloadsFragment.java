/*
 * Shows the user's downloaded items, either every download or only the episodes of one show when
 * the page route's extras carry a show id. onCreate injects dependencies and subscribes to the
 * view model's status relay, onCreateView inflates the layout once and rebinds views on each call,
 * and onViewCreated initialises the view model, which then emits the status events. REFRESH_ALL
 * switches between the content and empty layouts and builds the adapter on first use, while
 * LIST_CLEARED shows the empty layout and may leave an episode list. The options popup leads to
 * settings or to a confirm dialog that cancels or deletes all downloads, using show-scoped calls
 * when a show id is present and global ones otherwise.
 */
package axis.android.sdk.app.downloads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.adapter.MyDownloadsAdapter;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.downloads.viewmodel.MyDownloadsViewModel;
import axis.android.sdk.app.templates.page.base.BaseStaticPageFragment;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.objects.Tuple3;
import axis.android.sdk.common.rx.CommonSubscribers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import javax.inject.Inject;

/**
 * Main fragment class for page my downloads, implements all the view handling logic of page
 */
public class MyDownloadsFragment extends BaseStaticPageFragment {
    /**
     * Used as the log tag when the connectivity subscription reports an error.
     */
    public static final String TAG = "MyDownloadsFragment";

    /**
     * Read by onCreateOptionsMenu and updateBrowseBtn to pick the offline behaviour when the state
     * is DISCONNECTED.
     */
    @Inject
    ConnectivityModel connectivityModel;

    @Inject
    ConfigModel configModel;

    /**
     * Shared with the adapter and used by the browse button to go to the landing page.
     */
    @Inject
    PageActions pageActions;

    /**
     * Source of the status events, the list data and the bulk cancel/delete operations; its init
     * call in onViewCreated decides whether the list is show-scoped.
     */
    @Inject
    MyDownloadsViewModel myDownloadsViewModel;

    @BindView(R.id.rv_list)
    RecyclerView recyclerView;

    @BindView(R.id.btn_browse)
    Button browseBtn;

    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;

    @BindView(R.id.page_title)
    TextView pageTitle;

    /**
     * After each status event at most one of contentLayout and noContentLayout is visible.
     */
    @BindView(R.id.content_layout)
    View contentLayout;

    @BindView(R.id.no_content_layout)
    View noContentLayout;

    @BindView(R.id.offline_main_layout)
    View offlineView;

    @BindView(R.id.pb_page_load)
    ProgressBar progressBar;

    /**
     * Created on the first REFRESH_ALL that finds downloads; later refreshes only call
     * notifyDataSetChanged, so the adapter, title and layout manager are set up once per fragment
     * instance.
     */
    MyDownloadsAdapter myDownloadsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Make sure we are able to inject
        ((MainApplication) getActivity().getApplication()).getMainComponent().inject(this);
        // Injection runs before super.onCreate and before the subscription below, because that
        // subscription dereferences the injected view model.
        super.onCreate(savedInstanceState);

        // Subscribed in onCreate rather than with the view, so events can arrive while the views
        // are unbound; the null checks below cover that window. Results are observed on the main
        // thread because the handler changes view visibility.
        disposables.add(myDownloadsViewModel.getStatusPublishRelay()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    if (status == MyDownloadsViewModel.DownloadListStatus.REFRESH_ALL) {
                        if (contentLayout == null || noContentLayout == null) {
                            // Bound views are null between unbind and the next bind.
                            return;
                        }
                        // With no downloads the empty layout replaces the list and the adapter is
                        // left untouched.
                        if (!myDownloadsViewModel.hasAvailableDownloads()) {
                            contentLayout.setVisibility(View.GONE);
                            noContentLayout.setVisibility(View.VISIBLE);
                        } else {
                            contentLayout.setVisibility(View.VISIBLE);
                            noContentLayout.setVisibility(View.GONE);
                            if (myDownloadsAdapter != null) {
                                myDownloadsAdapter.notifyDataSetChanged();
                            } else {
                                myDownloadsAdapter = new MyDownloadsAdapter(getDisposables(),
                                        myDownloadsViewModel, pageActions);
                                recyclerView.setAdapter(myDownloadsAdapter);
                                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

                                // The view model's page title wins when non-null; otherwise the
                                // my_downloads string resource is used.
                                String pageTitleText = myDownloadsViewModel.getPageTitle() != null ?
                                        myDownloadsViewModel.getPageTitle() :
                                        getResources().getString(R.string.my_downloads);

                                // When the route names a show, the show's title replaces the page
                                // title, so an episode list is headed by its show.
                                pageTitle.setText(getAssociatedShowId() != null ?
                                        myDownloadsViewModel.getAssociatedShowTitle() : pageTitleText);
                            }
                        }
                    } else if (status == MyDownloadsViewModel.DownloadListStatus.LIST_CLEARED) {
                        // Only an episode list on the downloads page pops back; the full downloads
                        // list stays and shows its empty state.
                        if (getActivity() != null && myDownloadsViewModel.isEpisodeList() && myDownloadsViewModel.isDownloadsPage()) {
                            //Navigate back when list is cleared on Episode List,  otherwise leave it as a empty list.
                            getActivity().onBackPressed();
                        }
                        if (contentLayout != null && noContentLayout != null) {
                            contentLayout.setVisibility(View.GONE);
                            noContentLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, error -> {
                    // An error ends this subscription, so no further status events reach the
                    // fragment after it is logged.
                    AxisLogger.instance().e("could not publish status ", error);
                }));

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so the layout is inflated and the connectivity
        // subscription added only once; subscribing on every call would stack duplicate listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_downloads, container, false);

            disposables.add(
                    connectivityModel.getConnectivityChangesRelay()
                            .subscribe(
                                    connectivityState -> updateBrowseBtn(),
                                    throwable -> AxisLogger.instance().e(TAG, throwable))
            );
        }

        // Binding repeats on every call because unbinding nulls all bound fields.
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(rootView));

        // Sets the browse button for the current state without waiting for a connectivity event.
        updateBrowseBtn();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // While disconnected the base menu setup is skipped and only up navigation is added.
        if (connectivityModel.getState() != ConnectivityModel.State.DISCONNECTED) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            // Offline: only set up the up navigation
            updateToolbar(menu, pageViewModel.pageRoute);
        }
    }

    @Override
    protected void updateToolbar(Menu menu, PageRoute pageRoute) {
        addUpNavigation();
    }

    @OnClick(R.id.spot_options)
    public void onOptionsClick(View view) {
        showMyDownloadsOptionMenu(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A show id in the route extras selects the show-scoped init, which also receives the
        // profile id from the second extra (possibly null).
        if (getAssociatedShowId() != null) {
            myDownloadsViewModel.init(getAssociatedShowId(), getAssociatedProfileId(), disposables);
        } else {
            myDownloadsViewModel.init(disposables);
        }
    }

    @Override
    public Toolbar getPageToolBar() {
        return fragmentToolbar;
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any open soft keyboard when the page leaves the screen.
        UiUtils.hideSoftKeyboard(requireActivity());
    }

    @Override
    public AppBarLayout getAppbar() {
        return null;
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return null;
    }

    @Override
    @NonNull
    protected View getOfflineView() {
        return offlineView;
    }

    /**
     * Reads the first item of the route extras as the show id via toString; null when there are no
     * extras or no first item. Most of the show-versus-all decisions in this class rest on this
     * being non-null.
     */
    private String getAssociatedShowId() {
        Tuple3 pageExtras = pageViewModel.pageRoute.getExtras();
        if (pageExtras != null && pageExtras.getItem1() != null) {
            return pageExtras.getItem1().toString();
        }
        return null;
    }

    @Override
    public ProgressBar getPageProgressBar() {
        return progressBar;
    }

    /**
     * Reads the second item of the route extras as the profile id, null when absent.
     */
    private String getAssociatedProfileId() {
        Tuple3 pageExtras = pageViewModel.pageRoute.getExtras();
        if (pageExtras != null && pageExtras.getItem2() != null) {
            return pageExtras.getItem2().toString();
        }
        return null;
    }

    private void showMyDownloadsOptionMenu(final View view) {

        PopupMenu popup = new PopupMenu(view.getContext(), view);

        popup.inflate(R.menu.menu_my_downloads_actions);

        //Display custom texts for delete and cancel downloads
        if (getAssociatedShowId() != null) {
            // Show-scoped lists relabel delete and cancel so they refer to episodes.
            UiUtils.setMenuItemTitle(popup.getMenu().findItem(R.id.action_delete_all), R.string.download_menu_action_delete_episodes);
            UiUtils.setMenuItemTitle(popup.getMenu().findItem(R.id.action_cancel_all), R.string.download_menu_action_cancel_episodes);
        }
        // The null check keeps this working if the inflated menu lacks the cancel item.
        if (!myDownloadsViewModel.arePendingItemsAvailable() && popup.getMenu().findItem(R.id.action_cancel_all) != null) {
            // Hide the cancel all action if there are no pending downloads
            popup.getMenu().findItem(R.id.action_cancel_all).setVisible(false);
        }

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_download_settings:
                    goToSettingPage();
                    break;
                case R.id.action_cancel_all:
                    showCancelOrDeleteAllDialog(false);
                    break;
                case R.id.action_delete_all:
                    showCancelOrDeleteAllDialog(true);
                    break;
                default:
                    break;
            }
            // Returning false reports the click as not consumed; every handled action has already
            // run by then.
            return false;
        });

        popup.show();
    }

    @OnClick(R.id.btn_browse)
    public void onBrowseClick() {
        pageActions.changeToLandingPage();
    }

    private void goToSettingPage() {
        // Offline, an error dialog is posted through the event bus instead of opening settings.
        if (!pageViewModel.isOnline()) {
            RxEventBus.getInstance().postShowErrorDialogEvent(new NoConnectivityException());
            return;
        }
        myDownloadsViewModel.gotoSettingsPage();
    }

    /**
     * When there is no view-type entry for the show, Completable.never is used, which neither
     * completes nor errors, so nothing is deleted and the subscription stays in disposables until
     * they are cleared.
     */
    private void deleteAllDownloads() {
        // Do not delete if there are no items in the list.
        Completable removeAllEpisodes = myDownloadsViewModel.getViewTypeEntryForShow() != null
                        ? myDownloadsViewModel.removeAllEpisodes() : Completable.never();

        // No show id means every download is removed; otherwise only that show's episodes.
        // Completion is silent and only errors are logged.
        disposables.add((getAssociatedShowId() == null ?
                myDownloadsViewModel.removeAll() : removeAllEpisodes)
                .subscribeWith(CommonSubscribers.Completables.listenToError(
                        error -> AxisLogger.instance().e("Error deleting downloads", error))));
    }

    private void cancelAllDownloads() {
        // Do not cancel if there are no items in the list.
        Completable cancelAllEpisodes = myDownloadsViewModel.getViewTypeEntryForShow() != null
                ? myDownloadsViewModel.cancelAllEpisodes() : Completable.never();

        // Mirrors deleteAllDownloads: global cancel without a show id, episode cancel (or a
        // never-completing no-op) with one.
        disposables.add((getAssociatedShowId() == null ?
                myDownloadsViewModel.cancelAll() : cancelAllEpisodes)
                .subscribeWith(CommonSubscribers.Completables.listenToError(
                        e -> AxisLogger.instance().e("Error cancelling downloads", e))));
    }

    private void showCancelOrDeleteAllDialog(boolean isDelete) {
        // The dialog is shown through the event bus; isDelete and whether a show id exists choose
        // its texts, and only a POSITIVE button runs the delete or cancel.
        RxEventBus.getInstance().postShowMessageDialog(
                DownloadUiUtils.getDeleteOrCancelAllDialogUiModel(buttonClickAction -> {
                    if (buttonClickAction == ButtonAction.POSITIVE) {
                        if (isDelete) {
                            deleteAllDownloads();
                        } else {
                            cancelAllDownloads();
                        }
                    }
                }, getResources(), isDelete, getAssociatedShowId() != null));
    }

    private void updateBrowseBtn() {
        // The browse button is hidden while disconnected and shown otherwise.
        if (connectivityModel.getState() == ConnectivityModel.State.DISCONNECTED) {
            UiUtils.setViewVisibility(browseBtn, View.GONE);
        } else {
            UiUtils.setViewVisibility(browseBtn, View.VISIBLE);
        }

        // Clears any click listener on the empty-state layout; the null check covers calls made
        // while views are unbound.
        if (noContentLayout != null) {
            noContentLayout.setOnClickListener(null);
        }
    }
}
