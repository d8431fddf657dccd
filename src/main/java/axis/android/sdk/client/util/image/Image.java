/*
 * Models an image request URL. The constructor parses an incoming URL and copies its query
 * parameters into fields. Its Width and Height give the original size and fill originWidth and
 * originHeight, not width and height. Callers then set the requested width and height and optional
 * resize and alignment values. buildUri rebuilds the URL from the stored scheme, authority and
 * path plus these fields, and it clamps the requested size to the original so the server is never
 * asked for a larger image. The aspect-ratio helpers derive one side from the other using the
 * original size.
 */
package axis.android.sdk.client.util.image;

import android.net.Uri;

import androidx.annotation.Nullable;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;

public class Image {
    private static final String TAG = Image.class.getSimpleName();

    /**
     * These names are read from the incoming query in processUrl and written back under the same
     * names by buildUri.
     */
    private static final String Q_PARAM_IMAGE_ID = "ImageId";
    private static final String Q_PARAM_ENTITY_ID = "EntityId";
    private static final String Q_PARAM_ENTITY_TYPE = "EntityType";
    private static final String Q_PARAM_LANG = "lang";
    //Imposed size to be resized
    private static final String Q_PARAM_WIDTH = "Width";
    //Imposed size to be resized
    private static final String Q_PARAM_HEIGHT = "Height";
    private static final String Q_PARAM_IMAGE_URL = "ImageUrl";
    private static final String Q_PARAM_QUALITY = "Quality";
    private static final String Q_PARAM_FORMAT = "Format";
    private static final String Q_PARAM_DEVICE = "device";
    private static final String Q_PARAM_RESIZE_ACTION = "ResizeAction";
    private static final String Q_PARAM_HORIZONTAL_ALIGNMENT = "HorizontalAlignment";
    private static final String Q_PARAM_VERTICAL_ALIGNMENT = "VerticalAlignment";
    private static final String Q_PARAM_SUBSCRIPTIONS = "subscriptions";
    private static final String Q_PARAM_SEGMENTS = "segmentationTags";

    //registered properties
    private String imageId;
    private String entityId;
    private String entityType;

    // resize and crop parametres
    // these are used to impose the size
    private int width;
    private int height;

    private int quality;
    private String format;
    private String device;

    private ImageType type;
    private Uri uri;

    //Original image size to avoid big resize
    //It will be used to avoid resize tbe image to a bigger size than original
    private int originWidth;
    private int originHeight;

    //Not required as default
    private String subscriptions;
    private String segments;

    private String lang;

    //Alter the way image is resized
    private String resizeAction;
    private String horizontalAlignment;
    private String verticalAlignment;
    private String imageUrl;

    /**
     * setType must run first because processUrl reads only the URL; a null or empty url leaves uri
     * null, so buildUri then returns null.
     */
    public Image(ImageType type, String url) {
        setType(type);
        processUrl(url);
    }

    /**
     * Reads every field from the URL's query. A missing parameter sets the matching String field
     * to null. Text fields are overwritten on every call, while numeric fields keep their previous
     * value when parsing fails.
     */
    public void processUrl(String url) {
        if (!StringUtils.isNull(url)) {
            //Get attr parameter
            setUri(Uri.parse(url));
            setSubscriptions(getUri().getQueryParameter(Q_PARAM_SUBSCRIPTIONS));
            setSegments(getUri().getQueryParameter(Q_PARAM_SEGMENTS));
            setImageId(getUri().getQueryParameter(Q_PARAM_IMAGE_ID));
            setEntityId(getUri().getQueryParameter(Q_PARAM_ENTITY_ID));
            setEntityType(getUri().getQueryParameter(Q_PARAM_ENTITY_TYPE));
            setLang(getUri().getQueryParameter(Q_PARAM_LANG));
            setImageUrl(getUri().getQueryParameter(Q_PARAM_IMAGE_URL));
            // Integer.parseInt throws NumberFormatException on a missing (null) or non-numeric
            // value. Each field is parsed in its own try block so that one bad number does not
            // skip the rest.
            try {
                setOriginWidth(Integer.parseInt(getUri().getQueryParameter(Q_PARAM_WIDTH)));
            } catch (NumberFormatException e) {
                AxisLogger.instance().e(TAG, e);
            }
            try {
                setOriginHeight(Integer.parseInt(getUri().getQueryParameter(Q_PARAM_HEIGHT)));
            } catch (NumberFormatException e) {
                AxisLogger.instance().e(TAG, e);
            }
            try {
                setQuality(Integer.parseInt(getUri().getQueryParameter(Q_PARAM_QUALITY)));
            } catch (NumberFormatException e) {
                AxisLogger.instance().e(TAG, e);
            }

            setFormat(getUri().getQueryParameter(Q_PARAM_FORMAT));
            setDevice(getUri().getQueryParameter(Q_PARAM_DEVICE));
            setResizeAction(getUri().getQueryParameter(Q_PARAM_RESIZE_ACTION));
            setHorizontalAlignment(getUri().getQueryParameter(Q_PARAM_HORIZONTAL_ALIGNMENT));
            setVerticalAlignment(getUri().getQueryParameter(Q_PARAM_VERTICAL_ALIGNMENT));
        }
    }

    /**
     * Width divided by height of the original. When originHeight is 0 it falls back to 1, so an
     * image of unknown size is treated as square; 1000 by 500 gives 2.0.
     */
    public float getAspectRatio() {
        return (getOriginHeight() == 0 ? 1 : (float) getOriginWidth() / getOriginHeight());
    }

    /**
     * Float division does not throw ArithmeticException. The cast truncates, so width 600 with a
     * ratio of 2.0 gives 300, and width 999 with that ratio gives 499.
     */
    public int calculateHeight(int width) {
        try {
            return (int) (width / getAspectRatio());
        } catch (ArithmeticException e) {
            AxisLogger.instance().e(TAG, e);
            return 0;
        }
    }

    /**
     * Height 300 with a ratio of 2.0 gives 600. The cast drops any fraction.
     */
    public int calculateWidth(int height) {
        return ((int) (height * getAspectRatio()));
    }

    @Nullable
    public Uri buildUri() {
        // The builder starts with no query. Copying only scheme, authority and path means old
        // parameters are dropped, so calling this method twice does not duplicate them.
        Uri.Builder uriBuilder = new Uri.Builder();
        if (getUri() != null) {
            uriBuilder.scheme(getUri().getScheme())
                    .encodedAuthority(getUri().getEncodedAuthority()).path(getUri().getPath());

            // These five parameters are always written. Quality is written even when it is 0, and
            // the ImageUrl value is wrapped in single quotes on each build.
            uriBuilder.appendQueryParameter(Q_PARAM_IMAGE_ID, getImageId())
                    .appendQueryParameter(Q_PARAM_ENTITY_ID, getEntityId())
                    .appendQueryParameter(Q_PARAM_ENTITY_TYPE, getEntityType())
                    .appendQueryParameter(Q_PARAM_QUALITY, "" + getQuality())
                    .appendQueryParameter(Q_PARAM_IMAGE_URL, ("'" + getImageUrl() + "'"));

            // The optional parameters below are added only when StringUtils.isNull returns false
            // for them, so unset values are left out of the query.
            if (!StringUtils.isNull(getSubscriptions())) {
                uriBuilder.appendQueryParameter(Q_PARAM_SUBSCRIPTIONS, getSubscriptions());
            }

            if (!StringUtils.isNull(segments)) {
                uriBuilder.appendQueryParameter(Q_PARAM_SEGMENTS, segments);
            }

            if (!StringUtils.isNull(getLang())) {
                uriBuilder.appendQueryParameter(Q_PARAM_LANG, getLang());
            }

            if (!StringUtils.isNull(getDevice())) {
                uriBuilder.appendQueryParameter(Q_PARAM_DEVICE, getDevice());
            }

            if (!StringUtils.isNull(getFormat())) {
                uriBuilder.appendQueryParameter(Q_PARAM_FORMAT, getFormat());
            }

            if (!StringUtils.isNull(getResizeAction())) {
                uriBuilder.appendQueryParameter(Q_PARAM_RESIZE_ACTION, getResizeAction());
            }
            if (!StringUtils.isNull(getHorizontalAlignment())) {
                uriBuilder.appendQueryParameter(Q_PARAM_HORIZONTAL_ALIGNMENT, getHorizontalAlignment());
            }
            if (!StringUtils.isNull(getVerticalAlignment())) {
                uriBuilder.appendQueryParameter(Q_PARAM_VERTICAL_ALIGNMENT, getVerticalAlignment());
            }

            // The width is clamped against the original size. With an original of 1920x1080, a
            // width of 2000 is sent as 1920. Any requested height above the original also forces
            // the original width, keeping the two sides consistent.
            if (getWidth() != 0) {
                int maxWidth = getWidth();
                if (maxWidth > getOriginWidth() || height > getOriginHeight()) {
                    uriBuilder.appendQueryParameter(Q_PARAM_WIDTH, "" + getOriginWidth());
                } else {
                    uriBuilder.appendQueryParameter(Q_PARAM_WIDTH, "" + maxWidth);
                }
            }
            // Height is clamped only against originHeight; a requested 1200 with an original of
            // 1080 is sent as 1080.
            if (getHeight() != 0) {
                int maxHeight = getHeight();
                if (maxHeight > getOriginHeight()) {
                    uriBuilder.appendQueryParameter(Q_PARAM_HEIGHT, "" + getOriginHeight());
                } else {
                    uriBuilder.appendQueryParameter(Q_PARAM_HEIGHT, "" + maxHeight);
                }
            }
            // The rebuilt Uri replaces the stored one, so getUri afterwards returns the request
            // URL rather than the parsed input.
            setUri(uriBuilder.build());
            return getUri();
        }
        return null;
    }


    public String getImageId() {
        return imageId;
    }

    private void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getEntityId() {
        return entityId;
    }

    private void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    private void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public ImageType getType() {
        return type;
    }

    private void setType(ImageType type) {
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    private void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public String getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(String subscriptions) {
        this.subscriptions = subscriptions;
    }

    public String getSegments() {
        return segments;
    }

    public void setSegments(String segments) {
        this.segments = segments;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getResizeAction() {
        return resizeAction;
    }

    public void setResizeAction(String resizeAction) {
        this.resizeAction = resizeAction;
    }

    public String getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(String horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public String getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(String verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
