/*
 * Subclasses Glide's RequestOptions and overrides each chaining method to call the superclass and
 * cast the result back, so a chain of calls stays typed as AppGlideRequest.
 */
package nz.co.valralor.vod;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

// Request options whose chained calls keep returning this type.
public final class AppGlideRequest extends com.bumptech.glide.request.RequestOptions {
    @Override
    public AppGlideRequest optionalCenterCrop() {
        // The cast succeeds only when the superclass hands back an object whose runtime class is
        // AppGlideRequest; otherwise it throws ClassCastException, and every override below relies
        // on the same condition.
        return (AppGlideRequest) super.optionalCenterCrop();
    }

    @Override
    public AppGlideRequest optionalCenterInside() {
        return (AppGlideRequest) super.optionalCenterInside();
    }

    @Override
    public AppGlideRequest optionalCircleCrop() {
        return (AppGlideRequest) super.optionalCircleCrop();
    }

    @Override
    public AppGlideRequest optionalFitCenter() {
        return (AppGlideRequest) super.optionalFitCenter();
    }

    @Override
    public AppGlideRequest override(int width, int height) {
        // Width and height go to the superclass unchanged; no range check happens in this
        // override.
        return (AppGlideRequest) super.override(width, height);
    }

    @Override
    public AppGlideRequest placeholder(Drawable drawable) {
        return (AppGlideRequest) super.placeholder(drawable);
    }

    @Override
    public AppGlideRequest priority(Priority priority) {
        return (AppGlideRequest) super.priority(priority);
    }

    @Override
    public <Y> AppGlideRequest set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // The type parameter ties the value to the option, so a mismatched pair fails to compile
        // rather than at the cast.
        return (AppGlideRequest) super.set(option, value);
    }

    @Override
    public AppGlideRequest signature(com.bumptech.glide.load.Key signature) {
        return (AppGlideRequest) super.signature(signature);
    }

    @Override
    public AppGlideRequest sizeMultiplier(float sizeMultiplier) {
        return (AppGlideRequest) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppGlideRequest skipMemoryCache(boolean skipMemoryCache) {
        return (AppGlideRequest) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public AppGlideRequest transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (AppGlideRequest) super.transform(transformation);
    }

    @Override
    public AppGlideRequest useAnimationPool(boolean isTransformationRequired) {
        return (AppGlideRequest) super.useAnimationPool(isTransformationRequired);
    }

    @Override
    public AppGlideRequest apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Options from the argument are combined with this object's by the superclass, and the
        // result is then cast like the others.
        return (AppGlideRequest) super.apply(requestOptions);
    }

    @Override
    public AppGlideRequest autoClone() {
        return (AppGlideRequest) super.autoClone();
    }

    @Override
    public AppGlideRequest centerCrop() {
        return (AppGlideRequest) super.centerCrop();
    }

    @Override
    public AppGlideRequest clone() {
        // Object cloning keeps the runtime class, so the copy is also an AppGlideRequest and this
        // cast holds.
        return (AppGlideRequest) super.clone();
    }

    @Override
    public AppGlideRequest decode(Class<?> resourceClass) {
        return (AppGlideRequest) super.decode(resourceClass);
    }

    @Override
    public AppGlideRequest diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (AppGlideRequest) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppGlideRequest downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (AppGlideRequest) super.downsample(downsampleStrategy);
    }

    @Override
    public AppGlideRequest error(int resourceId) {
        // Two error overloads exist: this one takes an Android resource id and the next takes a
        // Drawable, and both delegate the same way.
        return (AppGlideRequest) super.error(resourceId);
    }

    @Override
    public AppGlideRequest error(Drawable drawable) {
        return (AppGlideRequest) super.error(drawable);
    }
}
