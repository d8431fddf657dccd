/*
 * Holds no fields, so Gson reads any JSON object into it and writes it as {}.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class DeviceAuthorizationCode {
}
