/*
 * Static Gson helpers for converting objects to JSON and back, used by ApiHandler to parse error
 * bodies. Each call creates a new default Gson, which lacks the date adapters that AxisRetrofit
 * registers.
 */
package axis.android.sdk.client.base.network;

import androidx.annotation.Nullable;

import axis.android.sdk.common.log.AxisLogger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    private JsonUtils() {
    }

    public static <T> String serializeToJson(T obj) {
        return new Gson().toJson(obj);
    }

    @Nullable
    public static <T> T deserializeFromJson(String json, Class<T> classOfT) {
        // Malformed JSON is logged at debug level and yields null, and Gson also returns null for
        // null or empty input, so callers must handle null.
        T result = null;

        try {
            result = new Gson().fromJson(json, TypeToken.get(classOfT).getType());
        } catch (JsonSyntaxException e) {
            AxisLogger.instance().d(TAG, e.getMessage(), e);
        }

        return result;
    }

    @Nullable
    public static <T> T deserializeFromJson(String json, Type typeOfT) {
        T result = null;

        try {
            result = new Gson().fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            AxisLogger.instance().d(TAG, e.getMessage(), e);
        }

        return result;
    }

    @Nullable
    public static <T> T deserializeFromJson(String json, TypeToken typeOfT) {
        T result = null;

        try {
            result = new Gson().fromJson(json, typeOfT.getType());
        } catch (JsonSyntaxException e) {
            AxisLogger.instance().d(TAG, e.getMessage(), e);
        }

        return result;
    }
}
