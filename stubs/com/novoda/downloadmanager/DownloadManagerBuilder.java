// Stand-in for com.novoda:download-manager 2.x (not served by any registry): configures and builds
// the DownloadManager.
package com.novoda.downloadmanager;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DownloadManagerBuilder {

    private final Context context;
    private final Handler callbackHandler;
    private final int notificationIcon;
    private HttpClient httpClient = new HttpUrlConnectionHttpClient();
    private final List<StorageRequirementRule> storageRequirementRules = new ArrayList<>();
    private final List<DownloadBatchRequirementRule> downloadBatchRequirementRules = new ArrayList<>();
    private NotificationCustomizer<DownloadBatchStatus> notificationCustomizer;
    private long callbackThrottleMillis = 0;

    private DownloadManagerBuilder(Context context, Handler callbackHandler, int notificationIcon) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callbackHandler = callbackHandler;
        this.notificationIcon = notificationIcon;
    }

    public static DownloadManagerBuilder newInstance(Context context, Handler callbackHandler,
                                                     int notificationIcon) {
        return new DownloadManagerBuilder(context, callbackHandler, notificationIcon);
    }

    public DownloadManagerBuilder withCustomHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public DownloadManagerBuilder withStorageRequirementRules(StorageRequirementRule... rules) {
        storageRequirementRules.addAll(Arrays.asList(rules));
        return this;
    }

    public DownloadManagerBuilder withDownloadBatchRequirementRules(DownloadBatchRequirementRule... rules) {
        downloadBatchRequirementRules.addAll(Arrays.asList(rules));
        return this;
    }

    public DownloadManagerBuilder withNotification(NotificationCustomizer<DownloadBatchStatus> customizer) {
        this.notificationCustomizer = customizer;
        return this;
    }

    /**
     * Progress updates of a batch reach the callbacks at most once per this time; changes of
     * status always do.
     */
    public DownloadManagerBuilder withCallbackThrottleByTime(TimeUnit timeUnit, long quantity) {
        this.callbackThrottleMillis = timeUnit.toMillis(quantity);
        return this;
    }

    public DownloadManager build() {
        return new DownloadManager(context, callbackHandler, notificationIcon, httpClient,
                storageRequirementRules, downloadBatchRequirementRules, notificationCustomizer,
                callbackThrottleMillis);
    }
}
