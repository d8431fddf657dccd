/*
 * Converts a raw custom properties object, as parsed into a Gson LinkedTreeMap, into
 * PageEntryProperties. It returns null for null input.
 */
package axis.android.sdk.client.content.listentry;

import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.common.log.AxisLogger;

import com.google.gson.internal.LinkedTreeMap;

public class ListUtils {
   private static final String TAG = "ListUtils";

   private ListUtils() {}

   public static PageEntryProperties getCustomProperties(Object customProperties) {
      PageEntryProperties pageEntryProperties = null;
      if (customProperties != null) {
         try {
            // Any other object type throws ClassCastException here, which is logged, and the
            // method then returns null.
            pageEntryProperties = new PageEntryProperties((LinkedTreeMap) customProperties);
         } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "Custom fields object return type is mismatching", e);
         }
      }
      return pageEntryProperties;
   }
}
