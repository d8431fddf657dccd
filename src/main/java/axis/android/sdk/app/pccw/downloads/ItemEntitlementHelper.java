/*
 * Decides whether an entitlement record grants access to one item, given the item's entitlement id
 * and payment type string. Free items pass without any record; TVOD ids are looked up in the PPV
 * list and SVOD ids in the VOD library list.
 */
package axis.android.sdk.app.pccw.downloads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.nmaf.model.NmafEntitlement;

public class ItemEntitlementHelper {
    private String entitlementId;
    private String paymentType;

    public ItemEntitlementHelper(@NonNull String entitlementId, @NonNull String paymentType) {
        this.entitlementId = entitlementId;
        this.paymentType = paymentType;
    }

    public boolean isEntitled(@Nullable NmafEntitlement nmafEntitlement) {
        PaymentType pt = PaymentType.fromString(paymentType);

        if (pt == PaymentType.FREE) return true;
        // Checked after FREE so that free items pass even when no record exists.
        if (nmafEntitlement == null ) return false;

        switch (pt) {
            case TVOD: return isIdInList(nmafEntitlement.getPpvList(), entitlementId);
            case SVOD: return isIdInList(nmafEntitlement.getVodLibraryList(), entitlementId);
            // Any other payment type counts as not entitled.
            default: return false;
        }
    }


    /**
     * Linear scan with exact, case-sensitive equals; a null list or null id counts as not found.
     */
    private boolean isIdInList(String[] stringList, String entitlementId) {
        if (stringList == null || entitlementId == null) {
            return false;
        }

        for (String eachId : stringList) {
            if (eachId.equals(entitlementId)) return true;
        }
        return false;
    }
}
