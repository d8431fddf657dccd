/*
 * Shows one item in the account drawer's "my list" menu as a themed image, title and badge row,
 * taking its colors, badging config and entitlements from the account view model rather than a
 * list-entry model. Entitlement loading drives rendering. getEntitlements subscribes to the
 * entitlement stream, asks for a refresh, and calls populateItem once the first result or error
 * arrives. populateItem skins the views and hands off to setMyListMenuItem, which sets the image,
 * title, click handlers and, last, the badge. The isEntitlementRefreshed flag is shared between
 * the stream callbacks and getEntitlements, so that only the first callback re-renders.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.drawer.viewmodel.AccountContentViewModel;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.AppConfigBadging;

public class MyListMenuItemSummaryViewHolder extends ListItemSummaryViewHolder {

    private final AccountContentViewModel accountContentViewModel;
    /**
     * Set when the first entitlement result or error has re-rendered the row. Later emissions then
     * only update nmafEntitlement.
     */
    private boolean isEntitlementRefreshed;

    public MyListMenuItemSummaryViewHolder(Fragment fragment,
                                    View itemView,
                                    ListItemConfigHelper listItemConfigHelper,
                                    AccountContentViewModel accountContentViewModel) {
        // Null is passed as the list-entry view model. Methods here read colors, badging and
        // entitlement state from accountContentViewModel.
        super(fragment, itemView, listItemConfigHelper, null);
        this.accountContentViewModel = accountContentViewModel;
    }

    @Override
    protected void populateItem() {
        // With no item summary nothing is skinned or bound, and the row keeps whatever its views
        // showed before.
        if (listItemRowElement.getItemSummary() != null) {
            // Runs before skinning and badging, so the view model is primed with this item before
            // isTvodPaymentType and the badging lookups in setupBadge.
            accountContentViewModel.initiatePaymentUtilHelper(listItemRowElement.getItemSummary());
            float txtSize = itemView.getResources().getDimension(R.dimen.size_txt_list_item_account_row);
            PccwThemingHelper
                    .skinMyListMenu(accountContentViewModel.getGlobalThemeColorMap(), txtAssetTitle,
                            txtBadge, pbProgress, txtSize);

            if (listItemConfigHelper.isForceTitleBelow()) {
                setupAssetTitleBelow();
                txtAssetTitle.setVisibility(View.VISIBLE);
            }

            setMyListMenuItem();
        }
    }

    private void setMyListMenuItem() {
        // The image view is made visible even when the summary has no images; it is only filled
        // when images exist.
        getImageContainer().getImageView().setVisibility(View.VISIBLE);
        if (listItemRowElement.getItemSummary().getImages() != null) {
            setupRowElementImage();
        }

        String assetTitle = listItemRowElement.getItemSummary().getTitle();
        // A null or empty title leaves the title view's visibility and text as the skinning and
        // forced-below steps set them.
        if (!StringUtils.isNullOrEmpty(assetTitle)) {
            PccwThemingHelper
                    .setTextThemeColors(accountContentViewModel.getDrawerHeaderTextColor(), txtAssetTitle);
            txtAssetTitle.setVisibility(View.VISIBLE);
            txtAssetTitle.setText(assetTitle);
        }
        setOnItemClickEvent();
        setAssetTitleClick();
        // Runs after the click setup, so the badge reflects the nmafEntitlement current at bind
        // time.
        setupBadge();
    }

    @Override
    protected void setupBadge() {
        // Caps the badge at the item width minus a badge margin on each side. For example, a 300
        // px item with a 12 px margin gives a 276 px maximum.
        txtBadge.setMaxWidth(listItemConfigHelper.getCalculatedItemWidth()
                - (int) (itemView.getResources().getDimension(R.dimen.margin_badge) * 2));
        // INVISIBLE rather than GONE keeps the badge's layout space while no text is chosen. Every
        // early return leaves it in that state.
        txtBadge.setVisibility(View.INVISIBLE);
        String badge = null;
        boolean isApplyEntitlementBadge = PccwCustomPropertiesUtils
                .getApplyEntitlementBadge(listItemRowElement.getItemSummary().getCustomFields());
        // Items flagged for entitlement badging get a badge only under TVOD payment, from the app
        // badging config. All other items use their own badge text.
        if (isApplyEntitlementBadge) {
            if (accountContentViewModel.isTvodPaymentType()) {
                AppConfigBadging appConfigBadging =
                        accountContentViewModel.getAppConfigBadging();
                // Without a badging config the method returns early with the badge still
                // invisible.
                if (appConfigBadging == null) {
                    return;
                }
                // Entitled users get the entitled badge only if it is enabled. An entitled user
                // with that badge disabled fails both branches and gets no badge, because the
                // second branch requires the user not to be entitled.
                if (accountContentViewModel.isAuthorizedAndEntitled(nmafEntitlement) &&
                        appConfigBadging.getTvodEntitledBadgingEnabled()) {
                    badge = appConfigBadging.getTvodEntitledBadge();
                } else if (!accountContentViewModel.isAuthorizedAndEntitled(nmafEntitlement) &&
                        appConfigBadging.getTvodUnentitledBadgingEnabled()) {
                    badge = appConfigBadging.getTvodUnentitledBadge();
                }
            }
        } else {
            badge = listItemRowElement.getItemSummary().getBadge();
        }
        if (!StringUtils.isNullOrEmpty(badge)) {
            txtBadge.setVisibility(View.VISIBLE);
            txtBadge.setText(badge);
        }
    }

    @Override
    protected void getEntitlements() {
        if (accountContentViewModel.isAuthorized()) {
            // The subscription is added to compositeDisposable before the refresh is triggered, so
            // the refreshed entitlements reach this subscriber.
            compositeDisposable.add(accountContentViewModel.getNmafEntitlementsService()
                    .getPublicNmafEntitlements()
                    .subscribe(
                            nmafEntitlement -> {
                                this.nmafEntitlement = nmafEntitlement;
                                if (!isEntitlementRefreshed) {
                                    isEntitlementRefreshed = true;
                                    populateItem();
                                }
                            },
                            throwable -> {
                                // An error still renders the row once, without fresh entitlement
                                // data, so the item does not stay empty.
                                if (!isEntitlementRefreshed) {
                                    AxisLogger.instance().e(throwable);
                                    isEntitlementRefreshed = true;
                                    populateItem();
                                }
                            }
                    ));

            // The flag is reset after subscribing. If the stream emits synchronously on subscribe,
            // the refresh that follows can still trigger one more populateItem.
            isEntitlementRefreshed = false;
            accountContentViewModel.getNmafEntitlementsService().refreshEntitlements(false);

        } else {
            // Signed-out users skip the entitlement fetch and render straight away, so
            // nmafEntitlement keeps whatever value it already had.
            populateItem();
        }
    }
}
