/*
 * Shows the seasons of an item as a view pager, built by a seasons pager adapter, under a row
 * title, with a season selector above it: a spinner on phones and tabs on tablets. The layout is
 * inflated into the row and wired up in defineLayout. bindPageEntry then subscribes to
 * connectivity updates and calls populate, which creates the adapter once, fills the spinner and
 * applies any season deep link. When the pager settles on a page, the details of that season are
 * fetched and its trailers are pushed to the host ItemDetailFragment. Connectivity changes enable
 * or disable whichever selector is in use.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.adapter.BaseSeasonItemAdapter;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseSeasonViewPagerVh;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.itemdetail.adapter.SeasonsPagerAdapter;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.ItemDetailViewModel;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.ThemeColor;

import com.google.android.material.tabs.TabLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class EpisodesViewPagerVh extends BaseSeasonViewPagerVh implements PageEntrySetup<ItemDetailViewModel> {

    private static String TAG = EpisodesViewPagerVh.class.getSimpleName();
    private final ItemDetailViewModel itemDetailViewModel;
    protected LinearLayout mainLayout;
    protected TextView rowTitle;
    protected Spinner spnSeasonSelector;
    protected TabLayout tabSeasonSelector;
    /**
     * Stays -1 until setCurrentItem records a position; while it is negative, setDeepLinkToSeason
     * may move the pager to the deep-linked season.
     */
    private int currentStateItemPosition = -1;
    // Skips the selection callback fired when the spinner listener is first attached
    private boolean initSpinner;

    public EpisodesViewPagerVh(View itemView, ItemDetailViewModel itemDetailViewModel) {
        super(itemView);

        this.itemDetailViewModel = itemDetailViewModel;
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        // A single view is registered under an id from View.generateViewId, so its id does not
        // clash with ids of other views in the hierarchy.
        addView(View.generateViewId());
    }

    @Override
    @SuppressLint("InflateParams")
    protected void defineLayout(Context context) {
        // The layout is inflated without a parent and then added by hand, so itemView must be a
        // ViewGroup or the cast fails.
        mainLayout = (LinearLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.episodes_list_entry_view_holder, null, false);
        ((ViewGroup) itemView).addView(mainLayout);
        // setupLayout looks its views up through itemView, so it can only run after mainLayout has
        // been added above.
        setupLayout();
    }

    private void setupLayout() {
        rowTitle = itemView.findViewById(R.id.txt_row_title);
        spnSeasonSelector = itemView.findViewById(R.id.spn_season_selector);
        tabSeasonSelector = itemView.findViewById(R.id.tab_season_selector);
        setupViewPager();
        setSelectionController();

        // Theming happens only when a text theme colour exists; the spinner background is a new
        // drawable built from the constant state, and that step is skipped when no constant state
        // is available.
        ThemeColor textThemeColor = itemDetailViewModel.getTextThemeColor();
        if (textThemeColor != null) {
            UiUtils.setTextThemeColor(rowTitle, textThemeColor);
            Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_spinner_custom);
            if (drawable.getConstantState() != null) {
                Drawable seasonSelectorBackgroundDrawable = drawable.getConstantState().newDrawable();
                UiUtils.setDrawableThemeColor(seasonSelectorBackgroundDrawable, textThemeColor);
                spnSeasonSelector.setBackground(seasonSelectorBackgroundDrawable);
            }
        }
    }

    private void setupViewPager() {
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ((int) UiUtils.getDimensionRes(itemView.getContext(), R.dimen.season_view_pager_layout_height))));
        // Swiping is off, so the season changes only through the spinner, the tabs or code.
        viewPager.setPagingEnabled(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Holds the last selected page, so the idle callback below knows which season to load.
            private int selectedPosition;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                this.selectedPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

                // Loads details only after scrolling settles, only when the host is an
                // ItemDetailFragment (requestSeasonDetail casts to it), and only when seasons
                // exist; settling on page 2 requests the id of the third season item.
                if (state == ViewPager.SCROLL_STATE_IDLE && pageFragment instanceof ItemDetailFragment
                        && itemDetailViewModel.getSeasons() != null) {

                    requestSeasonDetail(itemDetailViewModel.getSeasons().getItems().get(selectedPosition).getId());
                }
            }
        });
    }

    private void requestSeasonDetail(String itemId) {
        // The subscription joins compositeDisposable; errors are unwrapped onto the stream and
        // logged, and on success the season's trailers go to the fragment's trailer action.
        compositeDisposable.add(itemDetailViewModel.getContentActions().getItemActions()
                .getItemRx2(new ItemParams(itemId))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .subscribe(itemDetail -> ((ItemDetailFragment) pageFragment).getUpdateTrailerAction()
                                .onNext(itemDetail.getTrailers()),
                        AxisLogger.instance()::e)
        );
    }

    @Override
    public void unbind() {

    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        // Subscribed before populate, so connectivity changes already reach the selectors while
        // they are being filled.
        bindConnectivityUpdates();

        populate();
    }

    private void bindConnectivityUpdates() {
        compositeDisposable.add(itemDetailViewModel.getConnectivityUpdates()
                .subscribe(this::refreshSelectorState));
    }

    private void refreshSelectorState(ConnectivityModel.State connectivityState) {
        // Every state except DISCONNECTED enables the selectors.
        boolean enabled = connectivityState != ConnectivityModel.State.DISCONNECTED;
        spnSeasonSelector.setEnabled(enabled);
        tabSeasonSelector.setEnabled(enabled);
    }

    protected void setSelectionController() {
        if (isSpinnerSelect()) {
            spnSeasonSelector.setVisibility(View.VISIBLE);
            tabSeasonSelector.setVisibility(View.GONE);
            // Set just before the listener is attached.
            initSpinner = true;
            spnSeasonSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!initSpinner) {
                        // Reached from the second callback on, so only real user choices move the
                        // pager.
                        viewPager.setCurrentItem(position);
                    }
                    initSpinner = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            tabSeasonSelector.setVisibility(View.VISIBLE);
            spnSeasonSelector.setVisibility(View.GONE);
            // The tabs follow the pager and take their titles from its adapter.
            tabSeasonSelector.setupWithViewPager(viewPager);
        }

        if (itemDetailViewModel.isOffline()) {
            // When setup happens offline, the current state is applied at once instead of waiting
            // for the next update.
            refreshSelectorState(itemDetailViewModel.getConnectivityModel().getState());
        }
    }

    protected void setDeepLinkToSeason() {
        // A deep link is honoured only when no position was restored, and index 0 is skipped
        // because it is the first season anyway. With index 3 and two spinner entries, the pager
        // still moves to 3, but the spinner resets to 0 and an error is logged.
        if (currentStateItemPosition < 0) {
            int selectedIndex = itemDetailViewModel.getSeasonDeepLinkItem();
            if (selectedIndex != 0) {
                viewPager.setCurrentItem(selectedIndex, false);
                if (isSpinnerSelect()) {
                    if (spnSeasonSelector.getAdapter().getCount() > selectedIndex) {
                        spnSeasonSelector.setSelection(selectedIndex);
                    } else {
                        spnSeasonSelector.setSelection(0);
                        AxisLogger.instance().e(TAG, MessageFormat.format(
                                "Season deep link aborted : Season count in spinner is less than the season item returned - {0}"
                        , selectedIndex));
                    }
                }
            }
        }
    }

    protected boolean isSpinnerSelect() {
        // Tablets use tabs and all other devices use the spinner.
        return !UiUtils.isTablet(itemView.getContext());
    }

    /**
     * Needs non-null seasons. Labels are built on every call, but the adapter is created only
     * once, so later calls never replace its entries.
     */
    protected void populateSpinner() {
        List<String> seasons = new ArrayList<>();
        for (ItemSummary seasonItem : itemDetailViewModel.getSeasons().getItems()) {
            seasons.add(UiUtils.getStringRes(itemView.getContext(), R.string.txt_season_prefix, seasonItem.getSeasonNumber()));
        }

        if (spnSeasonSelector.getAdapter() == null) {
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(itemView.getContext(), R.layout.episode_spinner_item, seasons) {
                @Override
                @NonNull
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    if (itemDetailViewModel.getTextThemeColor() != null) {
                        TextView text = view.findViewById(android.R.id.text1);
                        // The theme colour value is parsed on every getView call, and each visible
                        // row is recoloured.
                        text.setTextColor(Color.parseColor(itemDetailViewModel.getTextThemeColor().getValue()));
                    }
                    return view;
                }
            };
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSeasonSelector.setAdapter(spinnerAdapter);
        }
    }

    @Override
    public void setCurrentItem(int position) {
        super.setCurrentItem(position);
        // Recording the position here stops setDeepLinkToSeason from overriding the restored
        // season later; on phones the spinner is kept in step.
        currentStateItemPosition = position;
        if (isSpinnerSelect()) {
            spnSeasonSelector.setSelection(position);
        }
    }

    @Override
    public void populate() {
        // An adapter already on the pager is reused, so rebinding keeps the existing season pages.
        baseSeasonItemAdapter = ((BaseSeasonItemAdapter) viewPager.getAdapter());
        // Skipped unless the fragment is attached, because the adapter needs its child fragment
        // manager.
        if (pageFragment.isAdded() && !pageFragment.isDetached()) {
            if (baseSeasonItemAdapter == null) {
                baseSeasonItemAdapter = new SeasonsPagerAdapter(pageFragment.getChildFragmentManager(),
                        itemDetailViewModel.getSeasons(), itemDetailViewModel.getEpisodes(),
                        UiUtils.getStringRes(itemView.getContext(), R.string.txt_season_prefix),
                        itemDetailViewModel.getPageEntryProperties(),
                        PageEntryTemplate.fromString(itemDetailViewModel.getTemplate()),
                        itemDetailViewModel.getListActions(),
                        itemDetailViewModel.getPage().getPath());

                viewPager.setAdapter(baseSeasonItemAdapter);
            }
            rowTitle.setText(itemDetailViewModel.getRowTitle());

            if (isSpinnerSelect()) {
                populateSpinner();
            }

            // Runs after populateSpinner, so the deep link check sees the spinner adapter's count.
            setDeepLinkToSeason();
        } else {
            AxisLogger.instance().e("can't populate pageFragment - not added to Activity");
        }
    }

    @Override
    public void initialise(ItemDetailViewModel viewModel) {

    }
}
