/*
 * Shows a list entry as a swipeable hero carousel in a view pager whose height follows the item
 * image aspect ratio. Layout setup sizes the pager, adds a page transformer and starts auto-scroll
 * when configured. The first bind with an attached fragment creates the adapter from the view
 * model's items, selects its default position and subscribes to row-refresh events. Those events
 * replace the adapter's item list when they match this page.
 */
package axis.android.sdk.app.templates.pageentry.hero.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseViewPagerVh;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.hero.adapter.HeroCarouselAdapter;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.app.ui.animation.ZoomOutPageTransformer;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;

import io.reactivex.disposables.Disposable;

public class HeroCarouselViewHolder extends BaseViewPagerVh implements PageEntrySetup<ListEntryViewModel> {


    /**
     * Protected so subclasses can read the list settings after construction.
     */
    protected ListEntryViewModel listEntryViewModel;
    /**
     * Kept so that a repeated subscription first disposes the previous one.
     */
    private Disposable refreshRowsDisposable;

    public HeroCarouselViewHolder(View itemView,
                                  ListEntryViewModel listEntryViewModel) {
        super(itemView);
        this.listEntryViewModel = listEntryViewModel;
        registerViewItems();
    }

    @Override
    public void registerViewItems() {
        addView(View.generateViewId());
    }

    @Override
    protected void defineLayout(Context context) {
        // The height comes from the item image type's aspect ratio applied to the list item width,
        // while the pager fills the width.
        int imageHeight = ImageType.getAspectHeight(listEntryViewModel.getListItemImageType(),
                listEntryViewModel.getListItemWidth());
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
        decorateViewPager();
        setupCustomProperties();
    }

    protected void decorateViewPager() {
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    protected void setupCustomProperties() {
        int refreshTime = listEntryViewModel.getAutoScrollTime();
        // A time of zero or less leaves the carousel without auto-scroll.
        if (refreshTime > 0) {
            viewPager.startAutoScroll(refreshTime);
        }
    }

    @Override
    public void bindPageEntry(Fragment pageFragment) {
        super.bindPageEntry(pageFragment);
        populate();
    }

    @Override
    public void populate() {
        // getChildFragmentManager throws when the fragment is not attached, so nothing is built
        // until it is added.
        if (!pageFragment.isAdded()) {
            return;
        }
        // The adapter is built only on the first successful bind; later binds reuse it and receive
        // new items only through refresh events.
        if (getBaseHeroCarouselAdapter() == null) {
            setBaseHeroCarouselAdapter(new HeroCarouselAdapter(pageFragment.getChildFragmentManager(),
                    listEntryViewModel.getItemList(),
                    listEntryViewModel.getListItemConfigHelper(),
                    PageEntryTemplate.fromString(listEntryViewModel.getTemplate()), listEntryViewModel.getItemActions(), true));

            viewPager.setAdapter(getBaseHeroCarouselAdapter());
            viewPager.setCurrentItem(getBaseHeroCarouselAdapter().getDefaultPosition());
            subscribeToRefreshRowsUpdates();
        }
    }

    @Override
    public void initialise(ListEntryViewModel pageEntryViewModel) {

    }

    private void subscribeToRefreshRowsUpdates() {
        if (getBaseHeroCarouselAdapter() != null) {
            if (refreshRowsDisposable != null) {
                refreshRowsDisposable.dispose();
            }
            refreshRowsDisposable = listEntryViewModel.getRefreshRowsAction()
                    .compose(AppTransformersRx2.setSchedulers())
                    .subscribe(pageId -> {
                        // Only events for this entry's page id apply; setRefreshedPage is called
                        // before the adapter gets the view model's current item list.
                        if (pageId.equals(listEntryViewModel.getPage().getId())) {
                            listEntryViewModel.setRefreshedPage();
                            getBaseHeroCarouselAdapter().setItemList(listEntryViewModel.getItemList());
                            getBaseHeroCarouselAdapter().notifyDataSetChanged();
                        }
                    }, AxisLogger.instance()::e);
            // Also added to compositeDisposable so it is disposed together with the holder's other
            // subscriptions.
            compositeDisposable.add(refreshRowsDisposable);
        }
    }

    @Override
    public void unbind() {
    }

}
