/*
 * View model for an item detail page entry. The constructor casts the entry's item to ItemDetail
 * and picks custom metadata from the page helper's show when one exists, otherwise from the item
 * itself. Offers and credits come from the stored detail, while trailers come from the page's
 * item. getSortedCredits groups credits as directors, actors, then the rest, keeping at most 20
 * per group. setRefreshedPage reloads the page by path from the page model and swaps in its item
 * and the entry with the matching template.
 */
package axis.android.sdk.app.templates.pageentry.base.viewmodels;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.page.itemdetail.ItemDetailPageHelper;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.Credit;
import axis.android.sdk.service.model.ItemCustomMetadata;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Offer;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This viewmodel class provides the abstraction between the data and the view layers for
 * {@link ItemDetail} objects.
 */
public abstract class BaseItemDetailViewModel extends BaseItemEntryViewModel {

    private static final String TAG = BaseItemDetailViewModel.class.getSimpleName();

    /**
     * This cap applies to each of the three credit groups separately, so getSortedCredits returns
     * at most 60 credits.
     */
    private final static int MAX_NUMBER_CAST = 20;
    private final ContentActions contentActions;
    private ItemDetail itemDetail;
    private List<ItemCustomMetadata> customMetadataList;

    public BaseItemDetailViewModel(@NonNull Page page, @NonNull PageEntry pageEntry,
                                   ContentActions contentActions) {
        super(page, pageEntry);
        // The super constructor has already thrown IllegalStateException if the entry has no item.
        // If the item is only a summary, the cast fails, the error is logged, and both itemDetail
        // and customMetadataList stay null. contentActions is still assigned below.
        try {
            this.itemDetail = (ItemDetail) getItem();
            ItemDetailPageHelper helper = new ItemDetailPageHelper(page);
            if (helper.getShow() != null) {
                customMetadataList = helper.getShow().getCustomMetadata();
            } else {
                customMetadataList = itemDetail.getCustomMetadata();
            }

        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "Page Entry contains an ItemSummery instead of ItemDetail", e);
        }
        this.contentActions = contentActions;
    }

    public String getItemId() {
        return getItem().getId();
    }

    public String getItemCustomId() {
        return getItem().getCustomId();
    }

    /**
     * Indicates if trailers for the <code>Item</code> are available, i.e. if
     * <code>getTrailers</code> returns a non-empty list.
     *
     * @return true if trailers are available false otherwise
     */
    public boolean areTrailersAvailable() {
        return getTrailers() != null && !getTrailers().isEmpty();
    }

    /**
     * Retrieves the list of offers for an individual item detail.
     *
     * @return list of {@link Offer}
     */
    public List<Offer> getOffers() {
        // This relies on itemDetail being set. After a failed cast in the constructor it is null,
        // so this and getCredits throw a NullPointerException.
        return getItemDetail().getOffers();
    }

    public List<Credit> getCredits() {
        return getItemDetail().getCredits();
    }

    /**
     * Retrieves the list of trailer {@link ItemSummary} entries for the item of the current page
     *
     * @return List<ItemSummary>, or null if the page has no item
     */
    public List<ItemSummary> getTrailers() {
        // This reads the item from the page rather than from the itemDetail field, so it still
        // works when the constructor's cast failed.
        ItemDetail itemDetail = getPage().getItem();
        return itemDetail == null ? null : itemDetail.getTrailers();
    }

    public ItemDetail getItemDetail() {
        return itemDetail;
    }

    public void setItemDetail(ItemDetail itemDetail) {
        this.itemDetail = itemDetail;
    }

    public List<ItemCustomMetadata> getCustomMetadataList() {
        return customMetadataList;
    }

    public void setCustomMetadataList(List<ItemCustomMetadata> customMetadataList) {
        this.customMetadataList = customMetadataList;
    }

    /**
     * Example input, in order: writer W, actor A1, director D, producer P, actor A2. The output is
     * D, A1, A2, then W and P ordered by the declaration order of their roles. Actors and
     * directors keep their input order.
     */
    public List<Credit> getSortedCredits() {
        List<Credit> originalCredits = getCredits();
        if (originalCredits == null) {
            return Collections.emptyList();
        }
        List<Credit> actors = new ArrayList<>();
        List<Credit> directors = new ArrayList<>();
        List<Credit> other = new ArrayList<>();

        List<Credit> sortedCredits = new ArrayList<>(originalCredits.size());

        for (Credit credit : originalCredits) {
            switch (credit.getRole()) {
                case ACTOR:
                    addCreditWithSort(actors, credit, false);
                    break;
                case DIRECTOR:
                    addCreditWithSort(directors, credit, false);
                    break;
                default:
                    addCreditWithSort(other, credit, true);
                    break;
            }
        }

        sortedCredits.addAll(directors);
        sortedCredits.addAll(actors);
        sortedCredits.addAll(other);

        return sortedCredits;
    }

    private void addCreditWithSort(@NonNull List<Credit> creditList, Credit credit, boolean doSortByRole) {
        // The limit is checked before adding, so once a group holds 20 credits, later ones are
        // dropped. For the sorted group, that keeps the first 20 encountered, not the 20 lowest
        // roles.
        if (creditList.size() < MAX_NUMBER_CAST) {
            creditList.add(credit);
            if (doSortByRole) {
                // The list is re-sorted after every insert. Because Collections.sort is stable,
                // credits with equal roles keep their input order.
                Collections.sort(creditList, (c1, c2) -> c1.getRole().compareTo(c2.getRole()));
            }
        }
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    /**
     * As a PublishSubject, it delivers to each subscriber only values emitted after that
     * subscriber joins.
     */
    public PublishSubject<String> getRefreshRowsAction() {
        return getContentActions().getPageActions().getPageModel().getRefreshRowsAction();
    }

    /**
     * Page and item are replaced before the cast. If the new item is only a summary, the cast
     * fails and itemDetail keeps its old value while getItem returns the new one.
     */
    public void setRefreshedPage() {
        Page refreshedPage = getContentActions().getPageActions().getPageModel().getPage(getPage().getPath());
        setPage(refreshedPage);
        setItem(refreshedPage.getItem());
        try {
            this.setItemDetail((ItemDetail) getItem());
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "Page Entry contains an ItemSummery instead of ItemDetail", e);
        }

        // The loop does not stop at the first match, so the last entry whose template matches
        // wins. With no match, the current page entry is kept.
        for (PageEntry targetEntry : refreshedPage.getEntries()) {
            if (PageEntryTemplate.fromString(targetEntry.getTemplate())
                    == PageEntryTemplate.fromString(getPageEntry().getTemplate())) {
                setPageEntry(targetEntry);
            }
        }
    }
}
