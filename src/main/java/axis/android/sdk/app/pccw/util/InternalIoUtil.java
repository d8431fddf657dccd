package axis.android.sdk.app.pccw.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.common.log.AxisLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class InternalIoUtil {

    private InternalIoUtil() {

    }

    /**
     * Update an entity class (as file) in phone memory
     */
    public static void updateObjectFile(@NonNull Context context, @NonNull String fileName, @NonNull Object object) {

        // Any existing file is overwritten. The object must be Serializable. Failures are only
        // logged, so callers get no signal.
        File file = new File(context.getFilesDir(), fileName);
        try (FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
        } catch (Exception e) {
            AxisLogger.instance().e(e);
        }
    }

    /**
     * Delete an entity class (as file) in phone memory
     * @return the file is removed or not, if the file not found, result is true
     */
    public static boolean deleteFile(@NonNull Context context, @NonNull String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * Return an entity class (as a file) in phone memory
     * @return an Object represent the entity class
     */
    @Nullable
    public static Object getObjectFromFile(@NonNull Context context, @NonNull String fileName) {

        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file);
                    ObjectInputStream ois = new ObjectInputStream(fis)) {
                // Returns null when the file is missing, unreadable, or its class cannot be
                // loaded. The caller must cast the result to the expected type.
                return ois.readObject();
            } catch (Exception e) {
                AxisLogger.instance().e(e);
            }
        }
        return null;
    }

    /**
     * Check the certain entity class (file exists in memory)
     */
    public static boolean isExist(@NonNull Context context, @NonNull String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }
}
