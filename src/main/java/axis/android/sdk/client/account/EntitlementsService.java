/*
 * Decides whether the current account may access a catalogue item by comparing the item's offers
 * with the entitlements held in AccountModel. isItemEntitled first grants access to items that
 * have no offers or have a free offer. Otherwise it looks for any entitlement with a scope that
 * matches a scope of an offer that is still active. The other public methods are the steps of that
 * check and can also be called on their own.
 */
package axis.android.sdk.client.account;

import androidx.annotation.NonNull;

import axis.android.sdk.service.model.Entitlement;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Offer;

import java.util.List;

public class EntitlementsService {

    private final AccountModel accountModel;

    public EntitlementsService(AccountModel accountModel) {
        this.accountModel = accountModel;
    }

    public boolean isItemEntitled(@NonNull ItemSummary itemSummary) {
        List<Offer> offers = itemSummary.getOffers();
        // A null or empty offer list means the item is open to everyone, so the account's
        // entitlements are never read.
        if (offers == null || offers.isEmpty() || offersHaveFreeEntitlement(offers)) {
            return true;
        }

        List<Entitlement> entitlements = accountModel.getEntitlements();
        if (entitlements != null && !entitlements.isEmpty()) {
            for (Entitlement entitlement : entitlements) {
                if (checkEntitlementAgainstOffers(entitlement, offers)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean checkEntitlementAgainstOffers(@NonNull Entitlement entitlement,
                                                 @NonNull List<Offer> offers) {
        // Scans entitlement scopes, then offers, then offer scopes, and returns on the first
        // string-equal match. For example, entitlement scopes [a, b] and an active offer with
        // scopes [b] give true. Offers that are not active are skipped entirely.
        for (String entitlementScope : entitlement.getScopes()) {
            for (Offer offer : offers) {
                if (offerStillActive(offer)) {
                    for (String offerScope : offer.getScopes()) {
                        if (offerScope.equals(entitlementScope)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public boolean offersHaveFreeEntitlement(List<Offer> itemOffers) {
        for (Offer offer : itemOffers) {
            // FREE and NONE ownership count as free straight away. OWN and RENT count only when
            // the price is exactly 0. Any other ownership value falls through to the next offer.
            switch (offer.getOwnership()) {
                case FREE:
                case NONE:
                    return true;
                case OWN:
                case RENT:
                    if (offer.getPrice().floatValue() == 0f) {
                        return true;
                    }
            }
        }
        return false;
    }

    public boolean offerStillActive(@NonNull Offer offer) {
        // An offer with no start date or no end date counts as active at any time. Otherwise the
        // current time must lie strictly between the start and the end.
        return offer.getStartDate() == null ||
                offer.getEndDate() == null ||
                (offer.getStartDate().isBeforeNow() && offer.getEndDate().isAfterNow());
    }
}
