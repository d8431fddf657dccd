/*
 * Wraps one item summary, the general custom fields and a fixed sports flag, so payment screens
 * can ask for the payment flow, the content id to pay for and the entitlement status without
 * passing the item again. The item's fields are copied at construction and replaced by
 * updateItemSummary. Every query works out the payment type again through ItemUtils from the
 * current copy.
 */
package axis.android.sdk.app.util;

import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.model.ItemSummary;

public class PaymentUtilHelper {

    /**
     * Global configuration fields, read only for the HBO library id of web channel payments.
     */
    private final Object generalCustomFields;

    private Object itemCustomFields;
    private ItemSummary.TypeEnum itemType;
    private String itemCustomId;
    private String itemId;
    private String itemTitle;

    private final boolean isSports;

    public PaymentUtilHelper(Object generalCustomFields, ItemSummary itemSummary, boolean isSports) {
        this.generalCustomFields = generalCustomFields;

        itemCustomFields = itemSummary.getCustomFields();
        itemType = itemSummary.getType();
        itemCustomId = itemSummary.getCustomId();
        itemId = itemSummary.getId();
        itemTitle = itemSummary.getTitle();

        this.isSports = isSports;
    }

    /**
     * Replaces all cached item fields at once, so later calls describe the new item while the
     * sports flag and general fields stay as they were.
     */
    public void updateItemSummary(ItemSummary itemSummary){
        itemCustomFields = itemSummary.getCustomFields();
        itemType = itemSummary.getType();
        itemCustomId = itemSummary.getCustomId();
        itemId = itemSummary.getId();
        itemTitle = itemSummary.getTitle();
    }

    public PaymentType getPaymentFlowContentInfo() {
        return ItemUtils.getPaymentFlowContentInfo(itemCustomFields, isSports, itemType);
    }

    /**
     * Chooses the id each flow is sold under: the library id for SVOD, the item's custom id for
     * TVOD, the NPVR id for sport and a channel id for channels. FREE and NONE get an empty
     * string.
     */
    public String getPaymentContentId(boolean isWebPayment) {
        final PaymentType paymentType = getPaymentFlowContentInfo();
        switch (paymentType) {
            case SVOD:
                return  PccwCustomPropertiesUtils.getItemLibraryId(itemCustomFields);
            case TVOD:
                return itemCustomId;
            case SPORT:
                return PccwCustomPropertiesUtils.getNpvrId(itemCustomFields);
            case CHANNEL:
                return getChannelId(isWebPayment);
            default:
                return "";
        }
    }

    /**
     * Web payments buy an HBO channel through the HBO library id from the general fields, and
     * other channels through the custom id; in-app flows use the plain item id.
     */
    private String getChannelId(boolean isWebPayment) {
        if (isWebPayment) {
            return isHobChannel() ? PccwCustomPropertiesUtils.getHboLibraryId(generalCustomFields) : itemCustomId;
        }
        return itemId;
    }

    public boolean isHobChannel() {
        return ItemUtils.isHboChannel(itemTitle);
    }

    public String getPaymentFlowItemId() {
        return getPaymentFlowContentInfo() == PaymentType.TVOD ? itemId : "";
    }

    /**
     * FREE items are entitled even with no entitlement record. Other flows look up the web content
     * id in the matching list, and an HBO channel is checked against the VOD library list. NONE, a
     * null record or a missing id gives false.
     */
    public boolean isItemEntitled(NmafEntitlement nmafEntitlement) {
        final PaymentType paymentType = getPaymentFlowContentInfo();
        if (paymentType == PaymentType.FREE) {
            return true;
        }

        boolean isEntitled = false;
        if (nmafEntitlement != null) {
            String contentId = getPaymentContentId(true);
            switch (paymentType) {
                case SVOD:
                    isEntitled = isIdInList(nmafEntitlement.getVodLibraryList(), contentId);
                    break;
                case TVOD:
                    isEntitled = isIdInList(nmafEntitlement.getPpvList(), contentId);
                    break;
                case SPORT:
                    isEntitled = isIdInList(nmafEntitlement.getNpvrList(), contentId);
                    break;
                case CHANNEL:
                    isEntitled = isIdInList(ItemUtils.isHboChannel(itemTitle)
                            ? nmafEntitlement.getVodLibraryList()
                            : nmafEntitlement.getChannelList(), contentId);
                    break;
            }
        }
        return isEntitled;
    }

    /**
     * Each id is tested for an exact, case-sensitive match.
     */
    private boolean isIdInList(String[] ids, String contentId) {
        if (ids == null || contentId == null) {
            return false;
        }

        for (String id : ids) {
            if (id.equals(contentId)) {
                return true;
            }
        }
        return false;
    }
}
