/*
 * Holds the display values for one download panel: heading and subheading text, an error flag, a
 * progress number, visibility, whether the subheading is hidden, and the download state. It is a
 * plain mutable bean with getters and setters and no logic of its own.
 */
package axis.android.sdk.app.downloads.model;

import axis.android.sdk.downloads.model.DownloadStatus;

public class DownloadPanelUiModel {
    private String heading;
    private String subHeading;
    private boolean isError;
    /**
     * No range is checked here; whatever int the caller stores is returned unchanged.
     */
    private int progress;
    private boolean isVisible;
    /**
     * Starts false, so the subheading counts as shown until a caller hides it; isError and
     * isVisible also start false, by the language default.
     */
    private boolean isSubHeadingHidden = false;
    private DownloadStatus.State state;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isSubHeadingHidden() {
        return isSubHeadingHidden;
    }

    public void setSubHeadingHidden(boolean subHeadingHidden) {
        isSubHeadingHidden = subHeadingHidden;
    }

    public DownloadStatus.State getState() {
        return state;
    }

    public void setState(DownloadStatus.State state) {
        this.state = state;
    }
}
