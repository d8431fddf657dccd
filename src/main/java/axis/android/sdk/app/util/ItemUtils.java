/*
 * Static helpers that read display and payment details from catalogue models. The first offer in a
 * list supplies price, expiry, play and rental periods. The first item of an item list supplies a
 * season or episode number, and an item's type chain leads to its parent show. Payment
 * classification reads the item's custom fields through PccwCustomPropertiesUtils and SportUtils,
 * and getContentType builds on that result to pick a playback content type. No method keeps state,
 * so calls can come in any order.
 */
package axis.android.sdk.app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Offer;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ItemUtils {
    private final static String TAG = ItemUtils.class.getSimpleName();
    private static final String PAYMENT_TYPE_PPV = "PPV";
    private static final String PAYMENT_TYPE_SVOD = "SVOD";

    /**
     * A price must be strictly above this to count as a charge, so zero or a negative price gives
     * no entitlement price.
     */
    private static final float THRESHOLD_PRICE = 0;

    private static final String HBO_PREFIX = "hbo";
    private static final String HBO_LIBRARY_ID = "L50001";
    private static final String DECIMAL_PATTERN = "#0.00";
    private static final String PRICE_SUFFIX = ".00";

    private static final int PRICE_START_INDEX = 0;
    private static final int PRICE_END_INDEX = 3;
    private static final String PAYMENT_TYPE_FREE = "FREE";

    private ItemUtils() {
    }

    /**
     * Formats the first offer's price with two decimals and an English decimal point, then drops a
     * trailing .00. For example, 12.0 becomes "12.00" and then "12", while 12.5 stays "12.50".
     * Returns null when there is no first offer, no price, or a price of zero or below.
     */
    public static String getEntitlementPrice(List<Offer> offers) {
        Offer offer = getOffer(offers);
        return offer != null && offer.getPrice() != null && offer.getPrice() > THRESHOLD_PRICE ?
                updatePriceFormat(new DecimalFormat(DECIMAL_PATTERN, DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(offer.getPrice()))
                : null;
    }

    /**
     * Only the first item of the list is read; a null or empty list, or a null first item, gives
     * null after the error log in getItemSummaryNumber.
     */
    public static String getItemListNumber(ItemList itemList, boolean isSeason) {
        return getItemSummaryNumber(getItemSummary(itemList), isSeason);
    }

    public static String getItemSummaryNumber(ItemSummary itemSummary, boolean isSeason) {
        if (itemSummary != null) {
            return String.valueOf(isSeason ? itemSummary.getSeasonNumber() : itemSummary.getEpisodeNumber());
        }
        AxisLogger.instance().e("Episode number or Season number is not available.");
        return null;
    }

    private static ItemSummary getItemSummary(ItemList itemList) {
        return itemList == null || itemList.getItems() == null || itemList.getItems().isEmpty() || itemList.getItems().get(0) == null ?
                null : itemList.getItems().get(0);
    }

    /**
     * Checks only that both lists exist and hold at least one entry; the entries themselves may
     * still be null.
     */
    public static boolean isSeasonEpisodeAvailable(ItemList seasonItemList, ItemList episodeItemList) {
        return seasonItemList != null && seasonItemList.getItems() != null && !seasonItemList.getItems().isEmpty()
                && episodeItemList != null && episodeItemList.getItems() != null && !episodeItemList.getItems().isEmpty();
    }

    /**
     * Formats the first offer's end date with the caller's SimpleDateFormat pattern in the
     * device's default locale, so month names follow the user's language. Returns null when there
     * is no usable first offer or it has no end date.
     */
    public static String getExpiryDate(List<Offer> offers, final String pattern) {
        String expiryDate;
        if (getOffer(offers) != null && offers.get(0).getEndDate() != null) {
            DateFormat formatterOutput = new SimpleDateFormat(pattern, Locale.getDefault());
            Date endDate = offers.get(0).getEndDate().toDate();
            expiryDate = formatterOutput.format(endDate);
        } else {
            expiryDate = null;
        }
        return expiryDate;
    }

    // region Util methods
    private static String updatePriceFormat(String price) {
        // PRICE_END_INDEX is the length of the .00 suffix, so "12.00" is cut to "12"; any other
        // ending is kept.
        return price.endsWith(PRICE_SUFFIX) ? price.substring(PRICE_START_INDEX, price.length() - PRICE_END_INDEX) : price;
    }

    private static Offer getOffer(List<Offer> offers) {
        return offers == null || offers.isEmpty() || offers.get(0) == null ? null : offers.get(0);
    }

    public static boolean isHboChannel(String channelTitle) {
        // Lower-casing with a fixed English locale keeps the prefix test the same in every device
        // language, so "HBO Family" matches.
        return channelTitle != null && channelTitle.toLowerCase(Locale.ENGLISH).startsWith(HBO_PREFIX);
    }

    public static Integer getPlayPeriod(List<Offer> offers) {
        Offer offer = getOffer(offers);
        return offer != null ? offer.getPlayPeriod() : null;
    }

    public static Integer getRentalPeriod(List<Offer> offers) {
        return getOffer(offers) != null ? getOffer(offers).getRentalPeriod() : null;
    }

    /**
     * True as soon as any offer has the DOWNLOAD delivery type; an empty list gives false.
     */
    public static boolean getDownloadable(List<Offer> offers) {
        for (Offer offer : offers) {
            if (offer.getDeliveryType() == Offer.DeliveryTypeEnum.DOWNLOAD) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public static String getTitle(boolean isSports, boolean isLive, ItemDetail itemDetail) {
        // Sports and live items show their own title; everything else shows the title of the
        // parent show found by getShow, which may be null.
        return isSports || isLive ? itemDetail.getTitle() : getShowTitle(itemDetail);
    }

    @Nullable
    private static String getShowTitle(ItemDetail itemDetail) {
        ItemDetail show = getShow(itemDetail);
        return show == null ? null : show.getTitle();
    }

    /**
     * Walks up the hierarchy by type. A show is returned as is, a season gives its show, and an
     * episode goes through its season to that season's show. An episode without a season, or any
     * other type, logs a warning and returns null.
     */
    @Nullable
    public static ItemDetail getShow(ItemDetail itemDetail) {
        ItemDetail show;
        switch (itemDetail.getType()) {
            case SHOW:
                show = itemDetail;
                break;
            case SEASON:
                show = itemDetail.getShow();
                break;
            case EPISODE:
                ItemDetail season = itemDetail.getSeason();
                if (season != null) {
                    show = season.getShow();
                } else {
                    AxisLogger.instance().w(TAG, "Could not retrieve Show Details from Season");
                    return null;
                }
                break;
            default:
                AxisLogger.instance().w(TAG, "{0} is not supported to retrieve a show detail object");
                return null;
        }
        return show;
    }

    /**
     * Decides the payment flow in priority order. An OttPaymentType custom field comes first and
     * is compared in upper case, so "ppv" maps to TVOD, "svod" to SVOD and "free" to FREE.
     * Otherwise a sports program is classified by its sport event template: live, rerun and
     * coming-up events are SPORT, and catch-up is SVOD. Failing both, a channel item is CHANNEL,
     * and anything else, including unknown payment strings or templates, is NONE.
     */
    public static PaymentType getPaymentFlowContentInfo(@NonNull Object customFields,
                                                        boolean isSports,
                                                        @Nullable ItemSummary.TypeEnum type) {
        String paymentType = PccwCustomPropertiesUtils.getPaymentType(customFields);
        if (paymentType != null) {
            switch (paymentType.toUpperCase(Locale.ROOT)) {
                case PAYMENT_TYPE_PPV:
                    return PaymentType.TVOD;
                case PAYMENT_TYPE_SVOD:
                    return PaymentType.SVOD;
                case PAYMENT_TYPE_FREE:
                    return PaymentType.FREE;
            }
        }

        if (isSports && type == ItemSummary.TypeEnum.PROGRAM) {
            SportEventTemplate sportEventTemplate = SportUtils.getSportEventType(customFields);
            if (sportEventTemplate != null) {
                switch (sportEventTemplate) {
                    case LIVE:
                    case RERUN:
                    case COMING_UP:
                        return PaymentType.SPORT;
                    case CATCH_UP:
                        return PaymentType.SVOD;
                }
            }
        }

        if (type == ItemSummary.TypeEnum.CHANNEL) {
            return PaymentType.CHANNEL;
        }

        return PaymentType.NONE;
    }

    /**
     * Reuses the payment classification, treating every PROGRAM item as sports. A SPORT result is
     * NPVR only for a live event and VOD otherwise. A channel is HBO_LIVE when its title starts
     * with hbo, and LIVE otherwise. All other items are HBO_VOD when their library id matches
     * HBO_LIBRARY_ID, else VOD.
     */
    public static ContentType getContentType(@NonNull ItemSummary itemSummary) {
        PaymentType paymentType = getPaymentFlowContentInfo(itemSummary.getCustomFields(), itemSummary.getType() == ItemSummary.TypeEnum.PROGRAM, itemSummary.getType());

        if (paymentType == PaymentType.SPORT) {
            SportEventTemplate sportEventTemplate = SportUtils.getSportEventType(itemSummary.getCustomFields());
            return sportEventTemplate == SportEventTemplate.LIVE ? ContentType.NPVR : ContentType.VOD;
        }

        if (paymentType == PaymentType.CHANNEL) {
            return isHboChannel(itemSummary.getTitle()) ? ContentType.HBO_LIVE : ContentType.LIVE;
        }

        return isHboVod(itemSummary.getCustomFields()) ? ContentType.HBO_VOD : ContentType.VOD;
    }

    private static boolean isHboVod(Object customFields) {
        // Case is ignored, and calling equalsIgnoreCase on the constant means a missing library id
        // simply gives false.
        return HBO_LIBRARY_ID.equalsIgnoreCase(PccwCustomPropertiesUtils.getItemLibraryId(customFields));
    }
}
