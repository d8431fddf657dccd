package axis.android.sdk.downloads.provider.novoda;

/**
 * Holds the largest total size in bytes a download batch may have; read by
 * DownloadBatchSizeRequirementRule.
 */
public class BatchSizeProvider {
    private final long maxSizeOfBatch;

    public BatchSizeProvider(long maxSizeOfBatch) {
        this.maxSizeOfBatch = maxSizeOfBatch;
    }

    public long getMaxSizeOfBatch() {
        return maxSizeOfBatch;
    }
}
