package axis.android.sdk.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for the chain-play settings of the download page, in seconds, plus the My
 * Downloads title.
 */
public class DownloadPageInfo implements Parcelable {
    /**
     * Used by Android to rebuild instances from a Parcel, for example when one is passed in an
     * Intent or Bundle.
     */
    public static final Creator<DownloadPageInfo> CREATOR = new Creator<DownloadPageInfo>() {
        @Override
        public DownloadPageInfo createFromParcel(Parcel in) {
            return new DownloadPageInfo(in);
        }

        @Override
        public DownloadPageInfo[] newArray(int size) {
            return new DownloadPageInfo[size];
        }
    };
    private int chainPlayCountDown;
    private int chainPlaySqueezeback;
    private int chainPlayTimeout;

    private String myDownloadsTitle;

    /**
     * The argument order differs from the field order: squeezeback comes before countdown here.
     */
    public DownloadPageInfo(String myDownloadsTitle, int chainPlaySqueezeback, int chainPlayCountDown, int chainPlayTimeout) {

        this.myDownloadsTitle = myDownloadsTitle;
        this.chainPlayCountDown = chainPlayCountDown;
        this.chainPlaySqueezeback = chainPlaySqueezeback;
        this.chainPlayTimeout = chainPlayTimeout;

    }

    /**
     * Reads in the exact order writeToParcel writes: countdown, squeezeback, timeout, then title.
     * Changing either side alone assigns values to the wrong fields.
     */
    protected DownloadPageInfo(Parcel in) {
        chainPlayCountDown = in.readInt();
        chainPlaySqueezeback = in.readInt();
        chainPlayTimeout = in.readInt();
        myDownloadsTitle = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Keep this order in step with the Parcel constructor, because the parcel holds no field
        // names.
        out.writeInt(chainPlayCountDown);
        out.writeInt(chainPlaySqueezeback);
        out.writeInt(chainPlayTimeout);
        out.writeString(myDownloadsTitle);
    }

    /**
     * Returns the CountDown value in seconds
     *
     * @return int value CountDown value in seconds
     */
    public int getChainPlayCountDown() {
        return chainPlayCountDown;
    }

    /**
     * Setter for Countdown time in seconds
     *
     * @param chainPlayCountDown CountDown value in seconds
     */
    public void setChainPlayCountDown(int chainPlayCountDown) {
        this.chainPlayCountDown = chainPlayCountDown;
    }

    /**
     * Returns the squeeze back value in seconds
     *
     * @return int squeezeback value in seconds
     */
    public int getChainPlaySqueezeback() {
        return chainPlaySqueezeback;
    }

    /**
     * Setter for Squeezeback time in seconds
     *
     * @param chainPlaySqueezeback squeezeback in seconds
     */
    public void setChainPlaySqueezeback(int chainPlaySqueezeback) {
        this.chainPlaySqueezeback = chainPlaySqueezeback;
    }

    /**
     * Returns the video play timeout value in seconds
     *
     * @return int chain play timeout value in seconds
     */
    public int getChainPlayTimeout() {
        return chainPlayTimeout;
    }

    /**
     * Setter for video autoplay timeout value
     *
     * @param chainPlayTimeout timeout for video playback in seconds
     */
    public void setChainPlayTimeout(int chainPlayTimeout) {
        this.chainPlayTimeout = chainPlayTimeout;
    }

    /**
     * Returns MyDownloadsPage Title
     *
     * @return String MyDownloadsPage Title
     */
    public String getMyDownloadsTitle() {
        return myDownloadsTitle;
    }

    /**
     * Setter for MyDownloadsPage
     *
     * @param myDownloadsTitle page string val
     */
    public void setMyDownloadsTitle(String myDownloadsTitle) {
        this.myDownloadsTitle = myDownloadsTitle;
    }

}
