/*
 * Gathers download fields through chained setters, then builds a DownloadEntity in a single call.
 * build uses the three-argument constructor, so the entity's timestamp is taken when build runs,
 * not when the builder is made. It then copies each other field through the entity's setters.
 * expiredTime is never set here, so built entities keep it at 0.
 */
package axis.android.sdk.downloads.db.entity;

import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.downloads.model.DownloadStatus;

public class DownloadEntityBuilder {
    private String id;
    private String url;
    private DownloadStatus downloadStatus;
    private UserProfile userProfile;
    private PlaybackMediaMeta playbackMediaMeta;
    private String localFileUrl;
    private String fileName;
    private String title;
    private String subTitle;
    private String accountId;
    private String contentType;
    private String pin;
    private String paymentType;

    public DownloadEntityBuilder setId(String id) {
        this.id = id;
        return this;
    }

    public DownloadEntityBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadEntityBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadEntityBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    /**
     * Stored as downloadStatus. It must be set before build, because the entity setter reads its
     * state.
     */
    public DownloadEntityBuilder setStatus(DownloadStatus status) {
        this.downloadStatus = status;
        return this;
    }

    public DownloadEntityBuilder setUserProfile(UserProfile currentUserData) {
        this.userProfile = currentUserData;
        return this;
    }

    public DownloadEntityBuilder setPlaybackMediaMeta(PlaybackMediaMeta assetContentMediaList) {
        this.playbackMediaMeta = assetContentMediaList;
        return this;
    }

    public DownloadEntityBuilder setLocalFileUrl(String assetId) {
        this.localFileUrl = assetId;
        return this;
    }

    public DownloadEntityBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadEntityBuilder setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public DownloadEntityBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public DownloadEntityBuilder setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public DownloadEntityBuilder setPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    /**
     * Each call makes a new entity, so one builder can be reused for several entities with the
     * same values, each stamped with its own build time.
     */
    public DownloadEntity build() {
        DownloadEntity downloadEntity = new DownloadEntity(id,
                url,
                title);

        // Besides storing the status object, this fills the entity's status string column from its
        // state.
        downloadEntity.setDownloadStatus(downloadStatus);
        downloadEntity.setUserProfile(userProfile);
        downloadEntity.setPlaybackMediaMeta(playbackMediaMeta);
        downloadEntity.setLocalFileUrl(localFileUrl);
        downloadEntity.setFileName(fileName);
        // accountId is half of the composite primary key, so two builds that differ only here give
        // two separate rows.
        downloadEntity.setAccountId(accountId);
        downloadEntity.setSubTitle(subTitle);
        downloadEntity.setContentType(contentType);
        downloadEntity.setPin(pin);
        downloadEntity.setPaymentType(paymentType);
        return downloadEntity;
    }
}
