/*
 * Shows the user's item list for the page whose key is stored as the list id, and drives the edit
 * flow for that list. onViewCreated passes the route and key to the injected MyListViewModel and
 * calls loadList. For an authorized library list, loadList first refreshes entitlements and then
 * fetches the first page of items. populate then builds a fresh MyListAdapter and shows either the
 * rows or an empty-state message. Edit mode blocks reloads. Undo clears the pending removals and
 * redraws, while finish sends the removals to the view model and reloads. The view model holds the
 * shared state: the edit flags, the removed ids and the current list.
 */
package axis.android.sdk.app.templates.page.mylist.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.PageFragment;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.app.templates.page.mylist.adapter.MyListAdapter;
import axis.android.sdk.app.templates.page.mylist.viewmodel.MyListViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.AxisImageViewCommonTransformers;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemSummary;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class MyListPageFragment extends PageFragment {

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.iv_now_e_logo)
    ImageView imgLogo;
    @BindView(R.id.pb_page_load)
    ProgressBar progressBar;
    @BindView(R.id.offline_main_layout)
    View offlineView;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;
    @BindView(R.id.txt_page_title)
    TextView pageTitle;

    @BindView(R.id.rv_my_list)
    RecyclerView listView;
    @BindView(R.id.edit_delete_layout)
    View editDeleteLayout;
    @BindView(R.id.no_list_layout)
    View noListLayout;
    @BindView(R.id.undo_finished_layout)
    View undoFinishedLayout;
    @BindView(R.id.my_list_action_layout)
    View actionLayout;

    @BindView(R.id.btn_my_list_deleted_all)
    Button btnDeleteAll;
    @BindView(R.id.btn_my_list_edit)
    Button btnEdit;
    @BindView(R.id.btn_my_list_undo)
    Button btnUndo;
    @BindView(R.id.btn_my_list_finished)
    Button btnFinished;

    @BindView(R.id.txt_my_list_nothing_message)
    TextView txtNoListMessage;

    @Inject
    MyListViewModel myListViewModel;
    @Inject
    PageViewModel pageViewModel;

    private boolean isEntitlementRefreshed;
    private MyListAdapter myListAdapter;

    @Override
    protected void initialise() {
        super.initialise();
        ((MainApplication) axisApp).getMainComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once. A fragment that keeps its rootView also keeps its bound
        // views and the view model's edit layout flag.
        if (rootView == null) {
            setupLayout(inflater.inflate(R.layout.fragment_my_list_page, container, false));
            // True means the edit and delete layout is shown instead of undo and finish, as
            // setMainActionsLayout applies it.
            myListViewModel.setEditLayout(true);
        }
        return rootView;
    }

    @NonNull
    @Override
    protected PageViewModel providePageViewModel() {
        return pageViewModel;
    }

    @NonNull
    @Override
    protected View getOfflineView() {
        return offlineView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myListViewModel.setPageRoute(pageRoute);
        // The page key doubles as the list id, which the adapter compares with "ContinueWatching"
        // to decide which item id field to match.
        myListViewModel.setListId(pageRoute.getPageSummary().getKey());

        // Delete all is wired only when the view model reports the watched page. On other pages
        // the button keeps whatever visibility the layout gives it.
        setupDeleteAllButton();
        loadList(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on every resume, so the shown buttons follow the view model's edit flag.
        setMainActionsLayout();
    }

    @Override
    protected void setupLayout(View v) {
        super.setupLayout(v);
        ButterKnife.bind(this, v);

        PccwThemingHelper.skinMyListPage(globalThemeColorMap,
                                          progressBar,
                                          pageTitle,
                                          txtNoListMessage,
                                          btnEdit,
                                          btnDeleteAll,
                                          btnUndo,
                                          btnFinished);
        PccwThemingHelper.skinEdgeEffectRecyclerView(globalThemeColorMap, listView);
    }

    private void setupDeleteAllButton() {
        if (myListViewModel.isWatchedPage()) {
            btnDeleteAll.setOnClickListener(view -> deleteAllAction());
            btnDeleteAll.setVisibility(View.VISIBLE);
        }
    }

    protected void loadList(boolean pullToRefresh) {
        if (myListViewModel.isEditing()) {
            // On edit mode, do not reload the list.
            return;
        }

        // Only loads that are not pull to refresh show the page progress bar.
        if (!pullToRefresh) {
            getPageProgressBar().setVisibility(View.VISIBLE);
        }

        updateEntitlements();
    }

    private void updateEntitlements() {
        // Only authorized library lists wait for an entitlement refresh before loading the list.
        // Every other case requests the list at once.
        if (myListViewModel.isLibraryList() && myListViewModel.isAuthorized())
        {
            disposables.add(
                    myListViewModel.getPublicEntitlements()
                          .subscribe(entitlement -> {
                                  // The flag lets only the first result or error after a refresh
                                  // continue. requestList therefore runs once per refresh, even if
                                  // the entitlement stream emits again.
                                  if (!isEntitlementRefreshed) {
                                      isEntitlementRefreshed = true;

                                      // continue with remaining MyList request
                                      requestList();
                                  }
                              },
                              e -> {
                                  if (!isEntitlementRefreshed) {
                                      isEntitlementRefreshed = true;

                                      AxisLogger.instance().e(e);

                                      // An error whose message is "NOT_LOGIN" marks the session
                                      // invalid instead of loading the list. Any other error still
                                      // loads the list.
                                      if ("NOT_LOGIN".equals(e.getMessage())) {
                                          myListViewModel.getAccountActions().sessionInvalid();
                                      } else {
                                          // continue with remaining MyList request
                                          requestList();
                                      }
                                  }
                              }
                      )
            );

            // The subscription is made before the refresh is triggered, so its result is not
            // missed. Resetting the flag reopens the guard for this refresh.
            isEntitlementRefreshed = false;
            myListViewModel.refreshEntitlements(true);
        } else {
            requestList();
        }
    }

    private void requestList() {
        // Requests page 1 with 12 items per page. singleOrError turns the stream into a Single
        // that fails if it emits no item or more than one.
        disposables.add(myListViewModel.getUserRelatedItemList(myListViewModel.getDefaultListParams(1, 12))
                .compose(AppTransformersRx2.setSchedulers())
                .singleOrError()
                .compose(AppTransformersRx2.singleCleanUp(() -> getPageProgressBar().setVisibility(View.GONE)))
                .subscribe(itemList -> {
                    myListViewModel.setItemList(itemList);
                    populate();
                }, AxisLogger.instance()::e));
    }

    private void populate() {
        // A new adapter is built on every populate, so each load or undo starts from the view
        // model's current item list.
        bindItemAdapter();
        UiUtils.setTextWithVisibility(pageTitle, pageRoute.getPageSummary().getTitle());

        // When the actual list size is zero or less, the list and the edit controls are hidden and
        // the empty-state message is shown.
        if (myListViewModel.getActualListSize() > 0) {
            listView.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            setNoListLayout();
        }
    }

    private void setNoListLayout() {
        editDeleteLayout.setVisibility(View.GONE);
        undoFinishedLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noListLayout.setVisibility(View.VISIBLE);

        // The message depends on the page key. Watched and continue watching share the history
        // text, and bookmarks and library each have their own. Any other page only logs an error
        // and leaves the message text unchanged.
        StaticPage page = StaticPage.fromString(pageRoute.getPageSummary().getKey());
        switch (page) {
            case ACCOUNT_PROFILE_WATCHED:
            case ACCOUNT_CONTINUE_WATCHING:
                txtNoListMessage.setText(UiUtils.getStringRes(getContext(), R.string.my_list_no_history_list_message));
                break;
            case ACCOUNT_PROFILE_BOOKMARKS:
                txtNoListMessage.setText(UiUtils.getStringRes(getContext(), R.string.my_list_no_bookmark_list_message));
                break;
            case ACCOUNT_LIBRARY:
                txtNoListMessage.setText(UiUtils.getStringRes(getContext(), R.string.my_list_no_rented_list_message));
                break;
            default:
                AxisLogger.instance().e("Static page is not supported " + page);
        }
    }

    private void bindItemAdapter() {
        ListItemConfigHelper listItemConfigHelper = getListItemConfigHelper();

        TypedValue typedValue = new TypedValue();
        // Reads the corner radius from a dimen resource as a raw float, with references resolved.
        // The image loader then applies it to every tile image.
        getResources().getValue(R.dimen.rounded_corner_radius, typedValue, true);
        float roundedCornerRadius = typedValue.getFloat();
        ImageLoader imageLoader = new ImageLoader(this);
        imageLoader.setImageViewHandler(AxisImageViewCommonTransformers.getRoundedCorners(getContext(), roundedCornerRadius));
        listItemConfigHelper.setImageLoader(imageLoader);

        // Passes no schedule list. The list id from the view model decides which id field a row
        // matches when it is removed.
        myListAdapter = new MyListAdapter(this, myListViewModel, myListViewModel.getItemList(),
                listItemConfigHelper, globalThemeColorMap, null, myListViewModel.getListId());
        listView.setAdapter(myListAdapter);
    }

    private ListItemConfigHelper getListItemConfigHelper() {
        ListItemConfigHelper listItemConfigHelper
                = new ListItemConfigHelper(R.layout.list_my_list_item_with_progress, ImageType.fromString("tile"),
                R.integer.t1_column_count);

        listItemConfigHelper.setItemClickListener((item, context) -> onItemClick(item, context));
        return listItemConfigHelper;
    }

    private void setMainActionsLayout() {
        // Library lists never switch between the edit and undo layouts here.
        if (myListViewModel.isLibraryList()) {
            return;
        }

        // The two layouts are mutually exclusive. An edit layout flag of true shows edit and
        // delete; false shows undo and finish.
        editDeleteLayout.setVisibility(myListViewModel.isEditLayout() ? View.VISIBLE : View.GONE);
        undoFinishedLayout.setVisibility(myListViewModel.isEditLayout() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btn_my_list_edit)
    void editAction() {
        // Entering edit mode swaps the buttons to undo and finish, marks the list as editing so
        // loadList returns early, and puts the adapter into its edit state.
        myListViewModel.setEditLayout(false);
        myListViewModel.setIsEditing(true);
        setMainActionsLayout();

        if (myListAdapter != null) {
            myListAdapter.setEditMode();
        }
    }

    private void deleteAllAction() {
        // Marks every item of this page for removal, then commits the removal the same way the
        // finish button does.
        myListViewModel.setDeleteAllToRemovedItemIdList(pageRoute.getPageSummary().getKey());
        finishedAction();
    }

    @OnClick(R.id.btn_my_list_undo)
    void undoAction() {
        myListViewModel.setIsEditing(false);
        myListViewModel.setEditLayout(true);
        setMainActionsLayout();
        // Drops the pending removal ids, then rebuilds the adapter from the view model's item
        // list.
        myListViewModel.clearRemovedItemIdList();
        populate();
    }

    @OnClick(R.id.btn_my_list_finished)
    void finishedAction() {
        // Editing is cleared first, so the loadList call at the end is not skipped. The list stays
        // invisible until populate shows it again.
        myListViewModel.setIsEditing(false);
        listView.setVisibility(View.INVISIBLE);
        myListViewModel.setEditLayout(true);
        setMainActionsLayout();

        disposables.add(
            myListViewModel.removeLists(pageRoute.getPageSummary().getKey())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> myListViewModel.clearRemovedItemIdList(),
                            AxisLogger.instance()::e
                    )
        );

        // The reload starts right after the removal request is subscribed; it does not wait for
        // that request to complete.
        loadList(false);
    }

    private void onItemClick(ItemSummary item, Context context) {
        // Opening an item navigates by its path through the view model.
        myListViewModel.navigateTo(item.getPath());
    }

    @Override
    public Toolbar getPageToolBar() {
        return fragmentToolbar;
    }

    @Override
    public AppBarLayout getAppbar() {
        return appBarLayout;
    }

    @Override
    public ProgressBar getPageProgressBar() {
        return progressBar;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        return imgLogo;
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbarLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return listView;
    }

    @Override
    public void loadPage(boolean pullToRefresh) {
        // Only pull to refresh reloads the list here; other calls do nothing. The initial load
        // comes from onViewCreated.
        if (pullToRefresh) {
            loadList(true);
        }
    }
}
