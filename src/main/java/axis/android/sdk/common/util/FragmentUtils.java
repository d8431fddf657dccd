/*
 * Reads single arguments from a fragment's argument Bundle, returning a fallback when the fragment
 * has no arguments at all.
 */
package axis.android.sdk.common.util;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class FragmentUtils {

    public static final int ARGUMENT_DEFAULT_INT = -1;

    private FragmentUtils() {}

    public static Parcelable getParcelableArg(@NonNull Fragment fragment, String name) {
        Bundle args = fragment.getArguments();
        return args != null ? args.getParcelable(name) : null;
    }

    public static int getIntArg(@NonNull Fragment fragment, String name) {
        Bundle args = fragment.getArguments();
        // ARGUMENT_DEFAULT_INT applies only when there is no Bundle; a Bundle without the key
        // makes getInt return 0 instead.
        return args != null ? args.getInt(name) : ARGUMENT_DEFAULT_INT;
    }

    public static String getStringArg(@NonNull Fragment fragment, String name) {
        Bundle args = fragment.getArguments();
        return args != null ? args.getString(name) : null;
    }

    public static boolean getBooleanArg(@NonNull Fragment fragment, String name, boolean defaultValue) {
        Bundle args = fragment.getArguments();
        // Here the caller's default covers both a missing Bundle and a missing key.
        return args != null ? args.getBoolean(name, defaultValue) : defaultValue;
    }
}
