/*
 * Formats byte counts as short size labels and saves remote images to local paths.
 * asyncDownloadImage has Glide fetch the image into a File; once that is ready, the image is
 * handed to writeDownloadedFile, which copies it byte for byte to the target path. Copy errors are
 * logged and never reach the caller.
 */
package axis.android.sdk.downloads.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.common.di.qualifiers.ForApplication;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Func;
import axis.android.sdk.common.objects.functional.Func1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() { }

    /**
     * Walks up the units by integer division by 1024 and stops at the first unit whose next step
     * would truncate to zero. For example, 1536 gives 1 kb, so "1kb"; 5,000,000 gives 4882 kb,
     * then 4 MB, so "4MB". Zero or negative input returns the empty string, and there is no space
     * before the unit.
     */
    public static String getSizeDescriptionForFile(long fileSizeInBytes) {

        String sizeText = "";

        if (fileSizeInBytes > 0) {
            long sizeInKb = fileSizeInBytes / 1024;
            if (sizeInKb > 0) {
                long sizeInMb = sizeInKb / 1024;
                if (sizeInMb > 0) {
                    long sizeInGb = sizeInMb / 1024;
                    if (sizeInGb > 0) {
                        sizeText = sizeInGb + "GB";
                    } else {
                        sizeText = sizeInMb + "MB";
                    }
                } else {
                    sizeText = sizeInKb + "kb";
                }
            } else {
                sizeText = fileSizeInBytes + "bytes";
            }
        }

        return sizeText;
    }

    /**
     * Returns right after queuing the request. The copy runs later inside onResourceReady, and
     * only if Glide delivers the file.
     */
    public static void asyncDownloadImage(@ForApplication Context context,
                                          String imageSrc,
                                          String targetFileLocation) {

        Glide.with(context)
                .downloadOnly()
                .load(imageSrc)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(
                            @NonNull File srcFile, @Nullable Transition<? super File> transition) {
                        writeDownloadedFile(srcFile, targetFileLocation);
                    }
                });
    }

    /**
     * Copies with no progress or completion callbacks.
     */
    private static void writeDownloadedFile(File srcFile, String targetFileLocation) {
        writeDownloadedFile(srcFile, targetFileLocation, null, null);
    }

    /**
     * The target is opened with append false, so an existing file is overwritten. The progress
     * callback gets the running total, not the chunk size: a 10,000-byte file read in full
     * 4096-byte chunks reports 4096, 8192 and then 10000. The completion callback runs only after
     * a flush with no exception, and an IOException skips it.
     */
    private static void writeDownloadedFile(File src, String target, @Nullable Func1<Long, Void> onBytesCopiedCallback, @Nullable Func<Void> onFileCopiedCallback) {

        try {
            File targetFile = new File(target);

            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(targetFile,false)) {

                byte[] buf = new byte[4096];
                int len;
                long bytesWritten = 0;

                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    bytesWritten += len;

                    if (onBytesCopiedCallback != null) {
                        onBytesCopiedCallback.call(bytesWritten);
                    }
                }

                out.flush();

                if (onFileCopiedCallback != null) {
                    onFileCopiedCallback.call();
                }
            }
        } catch (IOException e) {
            AxisLogger.instance().e("file Download failed", e);
        }
    }

}
