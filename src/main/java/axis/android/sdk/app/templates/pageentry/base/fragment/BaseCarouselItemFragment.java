/*
 * Base fragment for one carousel page. onAttach injects ItemActions from the application's main
 * component, onCreateView inflates the subclass layout and passes it to setupLayout, and
 * onViewCreated runs initialise when no item summary is set, then onPopulate. initialise makes the
 * image loader and looks up the item and its config helper in the item model from two string
 * arguments. refreshFragment swaps in another item and repopulates.
 */
package axis.android.sdk.app.templates.pageentry.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.common.util.FragmentUtils;
import axis.android.sdk.service.model.ItemSummary;

import javax.inject.Inject;

/**
 * Base fragment for a single carousel item.
 */
public abstract class BaseCarouselItemFragment extends BaseFragment {

    /**
     * Argument keys: the template key selects the config helper and the item id key selects the
     * item summary.
     */
    public static final String ARG_PAGE_ENTRY_TEMPLATE     = "list_item_image_type";
    public static final String ARG_LIST_ITEM_ID     = "list_item_id";

    @Inject
    protected ItemActions itemActions;

    protected ImageLoader imageLoader;

    private ItemSummary itemSummary;

    private ListItemConfigHelper listItemConfigHelper;

    @Override
    public void onAttach(Context context) {
        // Injection happens in onAttach so itemActions is ready before initialise uses it.
        super.onAttach(context);
        ((MainApplication) axisApp).getMainComponent().inject(this);
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        setupLayout(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When setItemSummary ran before the view existed, initialise is skipped, so the image
        // loader and config helper are not created here.
        if (itemSummary == null) {
            initialise();
        }
        onPopulate();
    }

    protected abstract void onPopulate();

    protected abstract void setupLayout(View rootView);

    protected abstract void setupCustomProperties();

    @Override
    protected void initialise() {
        super.initialise();
        this.imageLoader = new ImageLoader(this);
        // Both lookups use the item model reached through itemActions, which is injected only
        // after onAttach.
        itemSummary = itemActions.getItemModel().getItem(FragmentUtils.getStringArg(this, ARG_LIST_ITEM_ID));
        listItemConfigHelper = itemActions.getItemModel().getItemConfigHelper(FragmentUtils.getStringArg(this, ARG_PAGE_ENTRY_TEMPLATE));
    }

    @Override
    public void onDestroy() {
        this.itemSummary = null;
        this.imageLoader = null;
        super.onDestroy();
    }

    public ItemSummary getItemSummary() {
        return itemSummary;
    }

    public void setItemSummary(ItemSummary itemSummary) {
        this.itemSummary = itemSummary;
    }

    public ListItemConfigHelper getListItemConfigHelper() {
        return listItemConfigHelper;
    }

    public void setListItemConfigHelper(ListItemConfigHelper listItemConfigHelper) {
        this.listItemConfigHelper = listItemConfigHelper;
    }

    public void refreshFragment(ItemSummary entry) {
        this.itemSummary = entry;
        // Only the summary changes; the config helper and image loader are kept, and onPopulate
        // runs straight away.
        onPopulate();
    }
}
