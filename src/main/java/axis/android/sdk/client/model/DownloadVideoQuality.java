/*
 * Download quality levels, each paired with a display string. The static map lets fromString
 * resolve those strings back to constants.
 */
package axis.android.sdk.client.model;

import java.util.HashMap;
import java.util.Map;

public enum DownloadVideoQuality {
    STANDARD("Standard"),
    HIGH("High");

    private static final Map<String, DownloadVideoQuality> lookup = new HashMap<>();
    static {
        for (DownloadVideoQuality d : DownloadVideoQuality.values()) {
            lookup.put(d.getDownloadQuality(), d);
        }
    }

    private String value;
    DownloadVideoQuality(String value){
        this.value = value;
    }

    /**
     * Exact, case-sensitive match; "High" gives HIGH, while "high" or null gives null.
     */
    public static DownloadVideoQuality fromString(String text) {
        return lookup.get(text);
    }

    @Override
    public String toString(){ return String.valueOf(value); }

    public String getDownloadQuality() {
        return value;
    }
}
