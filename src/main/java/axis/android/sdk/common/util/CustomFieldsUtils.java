/*
 * Reads typed values from a custom-fields object that is expected to be a Map keyed by field name,
 * and writes one field into it. Every accessor goes through applyFieldOperation, which returns
 * null when the object is not a Map or when the stored value has the wrong type. The public
 * getters then turn that null into a typed default or a second parsing attempt. The string, double
 * and list getters return null, not their default, for a key that is present but mapped to null.
 */
package axis.android.sdk.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Func1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"PMD.CyclomaticComplexity", "unchecked"})
public final class CustomFieldsUtils {

    private static final String TAG = CustomFieldsUtils.class.getSimpleName();

    private static final String STRING_DEFAULT_VALUE = "";
    private static final int INTEGER_DEFAULT_VALUE = 0;
    private static final boolean BOOLEAN_DEFAULT_VALUE = false;
    private static final double DOUBLE_DEFAULT_VALUE = 0;

    private CustomFieldsUtils() {
    }

    public static String getCustomFieldStringValue(@Nullable Object customFields, String name) {
        return CustomFieldsUtils.<String, String>applyFieldOperation(customFields, name,
                customFieldsMap -> customFieldsMap.containsKey(name) ? customFieldsMap.get(name) : STRING_DEFAULT_VALUE);
    }

    public static Double getCustomFieldDoubleValue(@Nullable Object customFields, String name) {
        return CustomFieldsUtils.<Double, Double>applyFieldOperation(customFields, name,
                customFieldsMap -> customFieldsMap.containsKey(name) ? customFieldsMap.get(name) : Double.valueOf(DOUBLE_DEFAULT_VALUE));
    }

    public static List<String> getCustomFieldListStringValue(@Nullable Object customFields, String name) {
        return CustomFieldsUtils.<List<String>, List<String>>applyFieldOperation(customFields, name,
                customFieldsMap -> customFieldsMap.containsKey(name) ? customFieldsMap.get(name) : new ArrayList<>());
    }

    public static Boolean getCustomFieldBooleanValue(@Nullable Object customFields, String name) {
        // A boolean received as a string fails the cast above, so fall back to parsing the string value.
        Boolean value = CustomFieldsUtils.<Boolean, Boolean>applyFieldOperation(customFields, name,
                customFieldsMap -> customFieldsMap.containsKey(name) ? customFieldsMap.get(name) : Boolean.valueOf(BOOLEAN_DEFAULT_VALUE));

        // Example: a stored "TRUE" fails the Boolean cast, so the string path lowercases it and
        // yields true. A stored 1 fails both casts and yields false, as does a non-Map input.
        if (value == null) {
            String string = CustomFieldsUtils.getCustomFieldStringValue(customFields, name);
            value = (string != null) ? Boolean.valueOf(string.toLowerCase()) : BOOLEAN_DEFAULT_VALUE;
        }

        return value != null ? value : BOOLEAN_DEFAULT_VALUE;
    }

    public static Integer getCustomFieldIntegerValue(@Nullable Object customFields, String name) {
        // The Double lookup comes first, so a stored 3.7 returns 3 by truncation. A missing key
        // returns 0 from the Double default without reaching the Integer lookup.
        Double doubleValue = CustomFieldsUtils.getCustomFieldDoubleValue(customFields, name);
        if (doubleValue != null) {
            return doubleValue.intValue();
        }

        // Reached when the Double lookup gives null; for example, a stored Integer 5 fails the
        // Double cast and returns 5 here.
        Integer integerValue = CustomFieldsUtils.getCustomFieldIntegerValueInternal(customFields, name);
        return integerValue != null ? integerValue : INTEGER_DEFAULT_VALUE;
    }

    @Nullable
    public static Integer getCustomFieldIntegerValueInternal(@Nullable Object customFields, String name) {
        return CustomFieldsUtils.<Integer, Integer>applyFieldOperation(customFields, name,
                customFieldsMap -> customFieldsMap.containsKey(name) ? customFieldsMap.get(name) : Integer.valueOf(INTEGER_DEFAULT_VALUE));
    }

    public static <T> T addCustomField(@NonNull Object customFields, String name, T value) {
        Preconditions.checkNotNull(customFields, "customFields cannot be null");
        // Returns what Map.put returns: the value previously stored under name, or null. A map
        // that rejects writes throws from put, because only ClassCastException is caught.
        return CustomFieldsUtils.<T, T>applyFieldOperation(customFields, name, customFieldsMap -> customFieldsMap.put(name, value));
    }


    /**
     * Applies template method to operate on custom fields.
     *
     * @param customFields presumably of type Map
     * @param name of custom field
     * @param operation to be run with custom fields
     * @param <T> type of the custom field values
     * @param <R> mostly value of custom field
     *
     * @return value extracted from custom fields, or null on error
     */
    @Nullable
    private static <T, R> R applyFieldOperation(@Nullable Object customFields, String name,
                                   Func1<Map<String, T>, R> operation) {
        if (customFields == null || !(customFields instanceof Map)) {
            return null;
        }

        try {
            // The cast to Map<String, T> is unchecked. In a typed getter, a wrong value type
            // therefore surfaces as a ClassCastException inside the operation, where the lambda
            // returns the value, and it is caught below.
            return operation.call((Map<String, T>) customFields);
        } catch (ClassCastException e) {
            AxisLogger.instance().d(TAG, "Custom field not found: " + name + e.toString());
        }

        return null;
    }
}
