/*
 * Abstract base for season screens that show a season description above a RecyclerView of
 * episodes, driven by the inherited seasonItemViewModel. The layout is inflated and bound once.
 * The description is skinned and shown only when the view model reports one. After the view is
 * created, the fragment subscribes to the view model's season-loaded relay and then requests the
 * season, so each emission fills the description and builds a new episode adapter. Subclasses
 * supply the fragment and row layouts and the column-count resource, and each one sets its layout
 * manager by overriding getContainerLayout.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseSeasonItemFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.adapter.ListEpisodeItemAdapter;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;

import butterknife.BindView;
import butterknife.ButterKnife;

public abstract class BaseSeasonListFragment extends BaseSeasonItemFragment {

    /**
     * Passed by the subclasses to their layout managers' setInitialPrefetchItemCount.
     */
    protected static final int COUNT_PREFETCH_ITEM = 4;
    @BindView(R.id.txt_season_description)
    TextView txtSeasonDescription;
    @BindView(R.id.gradient_view)
    protected View gradientView;
    @BindView(R.id.rv_list_item)
    protected RecyclerView episodeListView;

    @Override
    protected void initialise() {
        ((MainApplication) axisApp).getMainComponent().inject(this);
        // Injection happens before super.initialise(), so anything the base initialisation reads
        // from injected fields is already set.
        super.initialise();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Subscribing before loadSeason() ensures that an emission caused by the load is not
        // missed; errors on the relay are only logged.
        disposables.add(seasonItemViewModel.getIsSeasonLoadedRelay()
                .subscribe(update -> populate(),
                        AxisLogger.instance()::e));
        seasonItemViewModel.loadSeason();
    }

    @Override
    protected View getContainerLayout(LayoutInflater inflater, ViewGroup container) {
        // Inflation and binding happen only while rootView is null, so a later call returns the
        // cached hierarchy with its existing bindings and skips the skinning below.
        if (rootView == null) {
            rootView = inflater.inflate(getFragmentLayout(), container, false);
            ButterKnife.bind(this, rootView);
            // Fixed size tells RecyclerView that adapter changes do not alter its own size. Nested
            // scrolling is turned off so the list does not scroll on its own inside its parent.
            episodeListView.setHasFixedSize(true);
            episodeListView.setNestedScrollingEnabled(false);

            // Skinning uses the global theme colours from the config actions plus the page's theme
            // colour. Without a description, the text view is removed from the layout with GONE
            // rather than just hidden.
            if (seasonItemViewModel.isSeasonDescAvailable()) {
                PccwThemingHelper.skinSeasonListFragment(
                        ThemeColorUtils.getGlobalThemeColorMap(seasonItemViewModel.getConfigActions()),
                        ThemeColorUtils.getPageThemeColor(seasonItemViewModel.getPage()), txtSeasonDescription, gradientView);
                txtSeasonDescription.setVisibility(View.VISIBLE);
            } else {
                txtSeasonDescription.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    protected void populate() {
        txtSeasonDescription.setText(seasonItemViewModel.getDescription());

        // Truncated descriptions show a gradient and expand fully on tap
        UiUtils.checkTextViewLineCount(txtSeasonDescription, getMaxLinesDescription(), isOverflowing -> {
            // When the text fits within getMaxLinesDescription() lines, no gradient or tap
            // listener is added. On tap, the limit becomes Integer.MAX_VALUE and the gradient is
            // hidden.
            if (isOverflowing && gradientView != null) {
                gradientView.setVisibility(View.VISIBLE);
                txtSeasonDescription.setOnClickListener(view -> {
                    gradientView.setVisibility(View.GONE);
                    txtSeasonDescription.setMaxLines(Integer.MAX_VALUE);
                });
            }
        });

        populateRecycler();
        // The view model is flagged as loaded only after the description and adapter are in place.
        seasonItemViewModel.setLoaded(true);
    }

    /**
     * Builds a new adapter on every call, replacing any earlier one; subclasses override this to
     * use their own adapter type.
     */
    protected void populateRecycler() {
        ListEpisodeItemAdapter listEpisodeItemAdapter = new ListEpisodeItemAdapter(this, getEpisodeItemLayout(),
                getListItemColumnCount(), seasonItemViewModel);
        episodeListView.setAdapter(listEpisodeItemAdapter);
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter and layout manager drops the list's references to them; the null
        // check covers a fragment whose view was never bound.
        if (episodeListView != null) {
            episodeListView.setAdapter(null);
            episodeListView.setLayoutManager(null);
        }
        super.onDestroy();
    }

    /**
     * Returns an integer resource id rather than the count itself, and the adapter receives that
     * id.
     */
    @IntegerRes
    public abstract int getListItemColumnCount();

    @LayoutRes
    public abstract int getEpisodeItemLayout();

    @LayoutRes
    public abstract int getFragmentLayout();
}
