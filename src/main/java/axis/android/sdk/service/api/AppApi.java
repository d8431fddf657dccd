package axis.android.sdk.service.api;

import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.AppConfig;
import axis.android.sdk.service.model.Page;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

/**
 * Unlike AccountApi, these methods declare no type or scope headers. Each still comes as an RxJava
 * 1 method with an Rx2 twin that must stay identical.
 */
public interface AppApi {
  
  /**
   * Query the applications configuration.
   * Query the applications configuration
   * @param include Include app configs in the response (optional)
   * @param device Device id (optional)
   * @param sub Packaging format for the manifest file (optional)
   * @param segments Available segment types (optional)
   * @param ff Comma separated fields to be expanded (optional)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @return AppConfig
   */
  @GET("config")
  Observable<Response<AppConfig>> getAppConfig(
          @retrofit2.http.Query("include") CollectionFormats.CSVParams include, @retrofit2.http.Query("device") String device, @retrofit2.http.Query("sub") String sub, @retrofit2.http.Query("segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang
  );
  /**
   * include, segments and ff are each one query value. Any null argument is left out of the URL,
   * so all-null arguments request plain "config".
   */
  @GET("config")
  io.reactivex.Observable<Response<AppConfig>> getAppConfigRx2(
          @retrofit2.http.Query("include") CollectionFormats.CSVParams include, @retrofit2.http.Query("device") String device, @retrofit2.http.Query("sub") String sub, @retrofit2.http.Query("segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang
  );


  /**
   * Query the content of a page.
   * Query the content of a page
   * @param path path of the page (required)
   * @param listPageSize the number of rows to be loaded per list (optional)
   * @param listPageSizeLarge the number of rows to be loaded for large lists (optional)
   * @param maxListPrefetch the number of lists to prefetch (optional)
   * @param itemDetailExpand whether the item list in a detail page is expanded (optional)
   * @param itemDetailSelectSeason season selected by default in the episode list of an item detail page (optional)
   * @param textEntryFormat format of text entry strings, like long or short (optional)
   * @param maxRating the maximum allowed rating of the returned content (optional)
   * @param device Device id (optional)
   * @param sub Packaging format for the manifest file (optional)
   * @param segments Available segment types (optional)
   * @param ff Comma separated fields to be expanded (optional)
   * @param lang ISO 639-2 alpha-3 language code (optional)
   * @param filterByEntitlements Should entitlement filters be applied to the response (optional)
   * @return Page
   */
  @GET("page")
  Observable<Response<Page>> getPage(
          @retrofit2.http.Query("path") String path, @retrofit2.http.Query("list_page_size") Integer listPageSize, @retrofit2.http.Query("list_page_size_large") Integer listPageSizeLarge, @retrofit2.http.Query("max_list_prefetch") Integer maxListPrefetch, @retrofit2.http.Query("item_detail_expand") String itemDetailExpand, @retrofit2.http.Query("item_detail_select_season") String itemDetailSelectSeason, @retrofit2.http.Query("text_entry_format") String textEntryFormat, @retrofit2.http.Query("max_rating") String maxRating, @retrofit2.http.Query("device") String device, @retrofit2.http.Query("sub") String sub, @retrofit2.http.Query("segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang, @retrofit2.http.Query("filterByEntitlements") Boolean filterByEntitlements
  );
  /**
   * Query names are snake_case except filterByEntitlements, and only the annotation strings shape
   * the URL, not the Java parameter names. Boxed Integer and Boolean let null omit a parameter,
   * and true is sent as "true". Example: path "home" with listPageSize 12 gives
   * page?path=home&list_page_size=12.
   */
  @GET("page")
  io.reactivex.Observable<Response<Page>> getPageRx2(
          @retrofit2.http.Query("path") String path, @retrofit2.http.Query("list_page_size") Integer listPageSize, @retrofit2.http.Query("list_page_size_large") Integer listPageSizeLarge, @retrofit2.http.Query("max_list_prefetch") Integer maxListPrefetch, @retrofit2.http.Query("item_detail_expand") String itemDetailExpand, @retrofit2.http.Query("item_detail_select_season") String itemDetailSelectSeason, @retrofit2.http.Query("text_entry_format") String textEntryFormat, @retrofit2.http.Query("max_rating") String maxRating, @retrofit2.http.Query("device") String device, @retrofit2.http.Query("sub") String sub, @retrofit2.http.Query("segments") CollectionFormats.CSVParams segments, @retrofit2.http.Query("ff") CollectionFormats.CSVParams ff, @retrofit2.http.Query("lang") String lang, @retrofit2.http.Query("filterByEntitlements") Boolean filterByEntitlements
  );

}
