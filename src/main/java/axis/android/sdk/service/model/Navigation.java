package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Navigation {
    /**
     * Stays null when the JSON lacks the key.
     */
    @SerializedName("header")
    private List<NavEntry> header = null;

    @SerializedName("account")
    private NavEntry account = null;

    @SerializedName("footer")
    private NavEntry footer = null;

    @SerializedName("copyright")
    private String copyright = null;

    public List<NavEntry> getHeader() {
        return header;
    }

    public NavEntry getAccount() {
        return account;
    }

    public NavEntry getFooter() {
        return footer;
    }

    public String getCopyright() {
        return copyright;
    }
}
