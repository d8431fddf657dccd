/*
 * Flags a download batch whose total size in bytes exceeds the maximum given by the injected
 * provider.
 */
package axis.android.sdk.downloads.provider.novoda;

import com.novoda.downloadmanager.DownloadBatchRequirementRule;
import com.novoda.downloadmanager.DownloadBatchStatus;

public class DownloadBatchSizeRequirementRule implements DownloadBatchRequirementRule {
    private final BatchSizeProvider batchSizeProvider;

    public DownloadBatchSizeRequirementRule(BatchSizeProvider batchSizeProvider) {
        this.batchSizeProvider = batchSizeProvider;
    }

    @Override
    public boolean hasViolatedRule(DownloadBatchStatus downloadBatchStatus) {
        // The comparison is strict, so a batch exactly at the maximum passes: with a maximum of
        // 100, a total of 100 is allowed and 101 violates the rule.
        return this.batchSizeProvider.getMaxSizeOfBatch() < downloadBatchStatus.bytesTotalSize();
    }
}
