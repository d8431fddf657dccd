/*
 * Holds two in-memory caches, item summaries keyed by their id and list item config helpers keyed
 * by a caller-chosen string, backed by unsynchronized HashMaps.
 */
package axis.android.sdk.client.content.itementry;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.service.model.ItemSummary;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class ItemModel {

    private Map<String, ItemSummary> itemSummaryMap;
    private Map<String, ListItemConfigHelper> itemConfigHelperMap;

    public ItemModel() {
        itemSummaryMap = new HashMap<>();
        itemConfigHelperMap = new HashMap<>();
    }

    /**
     * A later summary with the same id replaces the earlier one. The item must be non-null,
     * because its id is read.
     */
    public void addItem(ItemSummary item) {
        itemSummaryMap.put(item.getId(), item);
    }

    /**
     * Returns null for an id that was never added.
     */
    public ItemSummary getItem(String itemId) {
        return itemSummaryMap.get(itemId);
    }

    public void addItemConfigHelper(String key, ListItemConfigHelper itemConfigHelper) {
        itemConfigHelperMap.put(key, itemConfigHelper);
    }

    public ListItemConfigHelper getItemConfigHelper(String key) {
        return itemConfigHelperMap.get(key);
    }
}
