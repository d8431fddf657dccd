/*
 * Maps content type strings to constants, with toString returning the lower-case wire name.
 */
package axis.android.sdk.nmafutils;

public enum ContentType {
    VOD("vod"),
    LIVE("live"),
    NPVR("npvr"),
    HBO_VOD("hbo_vod"),
    HBO_LIVE("hbo_live");

    private final String name;

    ContentType(String name) {
        this.name = name;
    }

    /**
     * Case-sensitive, unlike generateFromString: LIVE.equalsName("LIVE") is false.
     */
    public boolean equalsName(String otherName) {

        return name.equals(otherName);
    }

    public String toString() {
        return this.name;
    }

    public static ContentType generateFromString(String contentType){
        // The input is lower-cased first, so "LIVE" maps to LIVE; a null argument throws
        // NullPointerException.
        switch (contentType.toLowerCase()){
            case "live":
                return LIVE;
            case "npvr":
                return NPVR;
            case "hbo_vod":
                return HBO_VOD;
            case "hbo_live":
                return HBO_LIVE;
            default:
                // Both "vod" and any unrecognised value, such as "movie", end up here.
                return VOD; // NOSONAR
        }
    }
}
