/*
 * Loads a URL into an ImageView through Glide while pausing the other requests of the view's
 * context. The work is posted to the view, so it runs later on the UI thread and sizes the request
 * to the view's width and height at that moment. The pending target is kept in the view's tag, so
 * a later call on the same view cancels it first. Each result callback clears the tag, resumes the
 * paused requests and reports success or failure.
 */
package com.teldetor.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Description: glide加载图片说明：
 * <p>
 * 调用{@link #loadImageFirst(ImageView, int, String, OnGlideLoadResult)}加载图片
 * <p>
 * 注意： 此方法处理了loading以及failed。
 * <p/>
 */

public class HboGlideUtil {

    public interface OnGlideLoadResult {
        void onSuccess();
        // 下载失败的时候调用
        void onFailed();
    }

    private static final String TAG = "GlideUtils";

    /**
     *  加载图片，加载期间暂停该页面的其他请求，加载结束后恢复。
     *
     * @param imgUrl                     : 图片地址
     * @param glideLoadSuccessCallback : 加载成功或失败后的回调
     */
    public static void loadImageFirst(final ImageView imageView, final int imgDefaultSource, final String imgUrl, OnGlideLoadResult glideLoadSuccessCallback) {
        // 调用一次，启动图片下载。
        imageView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG,"GlideUtils loadImageFirst:  " + imgUrl);
                // Clearing the earlier target cancels its load, so a late result cannot overwrite
                // this one. Glide then calls that target's onLoadCleared, which resumes requests.
                if(imageView.getTag() != null && imageView.getTag() instanceof Target){
                    Glide.with(imageView.getContext()).clear((Target)imageView.getTag());
                    imageView.setTag(null);
                }
                boolean isDestroy = false;
                if(imageView.getContext() instanceof Activity) {
                    isDestroy = ((Activity) imageView.getContext()).isDestroyed();
                }
                // This returns before anything is paused, so these paths need no resume.
                if (TextUtils.isEmpty(imgUrl) || isDestroy) {
                    return;
                }
                final RequestManager requestManager = Glide.with(imageView.getContext());
                // Requests stay paused until one of the target's callbacks resumes them.
                requestManager.pauseRequests();
                RequestBuilder<Drawable> requestBuilder = Glide.get(imageView.getContext()).getRequestManagerRetriever()
                        .get(imageView)
                        .load(imgUrl);
                RequestOptions requestOptions = new RequestOptions();
                // Both 0 and -1 mean no placeholder. Any other value is shown as a resource id
                // while the load runs.
                if(imgDefaultSource != 0 && imgDefaultSource != -1) {
                    imageView.setImageResource(imgDefaultSource);
                }
                requestBuilder.apply(requestOptions.override(imageView.getWidth(), imageView.getHeight()));
                SimpleTarget simpleTarget = new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        requestManager.resumeRequests();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                        imageView.setTag(null);
                        // The result callback is used without a null check, so callers must pass
                        // one.
                        glideLoadSuccessCallback.onFailed();
                        requestManager.resumeRequests();
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imageView.setImageDrawable(resource);
                        imageView.setTag(null);
                        glideLoadSuccessCallback.onSuccess();
                        requestManager.resumeRequests();
                    }
                };
                // The tag is set before into(), so a load that completes at once still finds it
                // and clears it.
                imageView.setTag(simpleTarget);
                requestBuilder.into(simpleTarget);
            }
        });
    }
}
