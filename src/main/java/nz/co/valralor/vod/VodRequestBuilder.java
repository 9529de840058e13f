/*
 * Narrows the return type of Glide's fluent RequestBuilder options to VodRequestBuilder, so
 * chained calls keep the subclass type. Each override calls the superclass method and casts the
 * result. Most casts rely on the superclass returning this builder; clone relies on the copy
 * keeping its runtime class. VodRequestManager creates instances through its as method, and
 * asBitmap, asDrawable and load(String) also reach this type through that method.
 */
package nz.co.valralor.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

public class VodRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so only code in this package can construct a builder; other code gets one
     * from VodRequestManager.
     */
    VodRequestBuilder(Glide glide, RequestManager requestManager,
                      Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Appends to any listeners already set rather than replacing them.
     */
    @Override
    public VodRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (VodRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * Merges the given options into this builder's options, and values set in requestOptions win
     * over earlier ones.
     */
    @Override
    public VodRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (VodRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * Gives a typed copy, so a configured builder can be branched without changing the original.
     */
    @Override
    public VodRequestBuilder<TranscodeType> clone() {
        return (VodRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public VodRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (VodRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public VodRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (VodRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public VodRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy signature) {
        return (VodRequestBuilder<TranscodeType>) super.downsample(signature);
    }

    /**
     * Like the Drawable overload below, this sets what is shown when the load fails and keeps the
     * subclass type.
     */
    @Override
    public VodRequestBuilder<TranscodeType> error(int resourceId) {
        return (VodRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @Override
    public VodRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (VodRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @Override
    public VodRequestBuilder<TranscodeType> load(Object model) {
        return (VodRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * A separate String overload means that a String argument resolves here rather than to
     * load(Object), which is more specific in Java's overload resolution.
     */
    @Override
    public VodRequestBuilder<TranscodeType> load(String url) {
        return (VodRequestBuilder<TranscodeType>) super.load(url);
    }

    /**
     * The optional transformations apply only to resource types that have a matching
     * transformation registered, and skip other types instead of failing.
     */
    @Override
    public VodRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (VodRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public VodRequestBuilder<TranscodeType> optionalCenterInside() {
        return (VodRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public VodRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (VodRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public VodRequestBuilder<TranscodeType> optionalFitCenter() {
        return (VodRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Fixes the target size in pixels instead of taking it from the target view.
     */
    @Override
    public VodRequestBuilder<TranscodeType> override(int width, int height) {
        return (VodRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public VodRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (VodRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public VodRequestBuilder<TranscodeType> priority(Priority priority) {
        return (VodRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * The type parameter Y ties the value's type to the option's declared type at compile time.
     */
    @Override
    public <Y> VodRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (VodRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public VodRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key decodeFormat) {
        return (VodRequestBuilder<TranscodeType>) super.signature(decodeFormat);
    }

    /**
     * Glide accepts only values from 0 to 1. For example, 0.5 for a 200x100 target loads at
     * 100x50.
     */
    @Override
    public VodRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (VodRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Passing true bypasses the memory cache for this request only, while the disk cache still
     * follows diskCacheStrategy.
     */
    @Override
    public VodRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (VodRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public VodRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (VodRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public VodRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (VodRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public VodRequestBuilder<TranscodeType> useAnimationPool(boolean isRequestListener) {
        return (VodRequestBuilder<TranscodeType>) super.useAnimationPool(isRequestListener);
    }
}
