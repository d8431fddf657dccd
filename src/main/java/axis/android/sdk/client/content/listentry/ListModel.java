/*
 * Single shared cache, keyed by list id, of fetched item lists and their entry properties. Adding
 * an existing id replaces the earlier entry.
 */
package axis.android.sdk.client.content.listentry;

import androidx.annotation.NonNull;

import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.service.model.ItemList;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class ListModel {
   // Map of fetched item list with list id as key
   private Map<String, ItemList> itemListMap = new HashMap<>();

   // Map of entry properties by id
   private Map<String, PageEntryProperties> entryPropertiesMap = new HashMap<>();

   public ListModel() {}

   public void addItemList(@NonNull ItemList itemList) {
      // The key is the list's own id, so lookups must use that same id.
      itemListMap.put(itemList.getId(), itemList);
   }

   /**
    * Returns null for an id that was never added.
    */
   public ItemList getItemList(String itemListId) {
      return itemListMap.get(itemListId);
   }

   public void addEntryProperties(String itemListId, @NonNull PageEntryProperties properties) {
      entryPropertiesMap.put(itemListId, properties);
   }

   public PageEntryProperties getEntryProperties(String itemListId) {
      return entryPropertiesMap.get(itemListId);
   }
}
