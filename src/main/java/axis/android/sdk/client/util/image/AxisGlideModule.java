/*
 * Configures the app-wide Glide instance. It scales Glide's computed memory cache and bitmap pool
 * by the factors in ImageLoader and makes ImageLoader's decode format the default for every
 * request. It also places a disk cache of ImageLoader.IMAGE_DISK_CACHE_SIZE bytes in the
 * application's cache directory.
 */
package axis.android.sdk.client.util.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class AxisGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        // Each size starts from Glide's estimate for this device and is multiplied by 1.2, so an
        // estimate of 10,000,000 bytes becomes 12,000,000. The int cast drops any fraction.
        int memoryCacheSize = (int) (calculator.getMemoryCacheSize() * ImageLoader.CACHE_SIZE_FACTOR);
        int bitmapPoolSize = (int) (calculator.getBitmapPoolSize() * ImageLoader.BITMAP_POOL_SIZE);

        builder.setDefaultRequestOptions(new RequestOptions().format(ImageLoader.IMAGE_DECODE_FORMAT))
                .setMemoryCache(new LruResourceCache(memoryCacheSize))
                .setBitmapPool(new LruBitmapPool(bitmapPoolSize))
                .setDiskCache(new DiskLruCacheFactory(context.getApplicationContext().getCacheDir().getPath(), ImageLoader.IMAGE_DISK_CACHE_SIZE));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false keeps Glide from scanning AndroidManifest.xml for module entries, so
        // this annotated module alone sets the options above.
        return false;
    }
}
