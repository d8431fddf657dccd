/*
 * Describes one media file by its url and format as read by Gson, and defines two value enums for
 * delivery type and resolution.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class MediaFile {
    public enum DeliveryTypeEnum {
        @SerializedName("Stream")
        STREAM("Stream"),

        @SerializedName("Download")
        DOWNLOAD("Download");

        private String value;

        DeliveryTypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public enum ResolutionEnum {
        @SerializedName("SD")
        SD("SD"),

        /**
         * The Java name uses an underscore where the wire string has a dash; Gson still reads and
         * writes HD-720 through the annotation.
         */
        @SerializedName("HD-720")
        HD_720("HD-720"),

        @SerializedName("HD-1080")
        HD_1080("HD-1080");

        private String value;

        ResolutionEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("url")
    private String url = null;

    @SerializedName("format")
    private String format = null;

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }
}
