/*
 * Gives each component that triggers downloads a fixed integer code, and resolves codes back to
 * constants through a static lookup filled once when the class loads.
 */
package axis.android.sdk.app.downloads;

import android.util.SparseArray;

import androidx.annotation.Nullable;

// Different components which trigger downloads
public enum DownloadComponentType {
    ITEM_DETAIL_HERO(1),
    ITEM_DETAIL_EPISODE(2),
    MY_DOWNLOADS(3),
    DOWNLOAD_PANEL(4);

    private static final SparseArray<DownloadComponentType> lookup = new SparseArray<>();

    static {
        // Runs after the constants exist, since enum constants initialize before later static
        // fields and blocks.
        for (DownloadComponentType valueData : DownloadComponentType.values()) {
            lookup.put(valueData.type, valueData);
        }
    }

    @Nullable
    public static DownloadComponentType fromInteger(@Nullable Integer x) {
        if (x == null || lookup.get(x) == null) {
            return null;
        } else {
            return lookup.get(x);
        }
    }

    private final int type;

    DownloadComponentType(int type) {
        this.type = type;
    }

}
