package nz.co.valralor.vod;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

// Request options whose chained calls keep returning this type.
public final class AppGlideRequest extends k8.f_2 {
    /**
     * Every override only narrows the return type by casting the superclass result. If a
     * superclass method ever returns an object that is not an AppGlideRequest, the cast throws
     * ClassCastException. Any new chained method needs the same override, or the chain falls back
     * to the superclass type.
     */
    @Override
    public AppGlideRequest P() {
        return (AppGlideRequest) super.P();
    }

    @Override
    public AppGlideRequest Q() {
        return (AppGlideRequest) super.Q();
    }

    @Override
    public AppGlideRequest R() {
        return (AppGlideRequest) super.R();
    }

    @Override
    public AppGlideRequest S() {
        return (AppGlideRequest) super.S();
    }

    @Override
    public AppGlideRequest V(int width, int height) {
        return (AppGlideRequest) super.V(width, height);
    }

    @Override
    public AppGlideRequest W(Drawable drawable) {
        return (AppGlideRequest) super.W(drawable);
    }

    @Override
    public AppGlideRequest X(Priority priority) {
        return (AppGlideRequest) super.X(priority);
    }

    /**
     * The type parameter Y ties the option to its value's type, so a mismatched pair does not
     * compile.
     */
    @Override
    public <Y> AppGlideRequest b0(s7.g_2<Y> option, Y value) {
        return (AppGlideRequest) super.b0(option, value);
    }

    @Override
    public AppGlideRequest c0(s7.f_2 signature) {
        return (AppGlideRequest) super.c0(signature);
    }

    @Override
    public AppGlideRequest d0(float sizeMultiplier) {
        return (AppGlideRequest) super.d0(sizeMultiplier);
    }

    @Override
    public AppGlideRequest e0(boolean skipMemoryCache) {
        return (AppGlideRequest) super.e0(skipMemoryCache);
    }

    @Override
    public AppGlideRequest h0(s7.l_2<Bitmap> transformation) {
        return (AppGlideRequest) super.h0(transformation);
    }

    @Override
    public AppGlideRequest j0(boolean isTransformationRequired) {
        return (AppGlideRequest) super.j0(isTransformationRequired);
    }

    @Override
    public AppGlideRequest b(k8.a_2<?> requestOptions) {
        return (AppGlideRequest) super.b(requestOptions);
    }

    @Override
    public AppGlideRequest c() {
        return (AppGlideRequest) super.c();
    }

    @Override
    public AppGlideRequest d() {
        return (AppGlideRequest) super.d();
    }

    /**
     * The cast succeeds only if the superclass clone produces this runtime class.
     */
    @Override
    public AppGlideRequest clone() {
        return (AppGlideRequest) super.clone();
    }

    @Override
    public AppGlideRequest g(Class<?> resourceClass) {
        return (AppGlideRequest) super.g(resourceClass);
    }

    @Override
    public AppGlideRequest h(u7.j_2 diskCacheStrategy) {
        return (AppGlideRequest) super.h(diskCacheStrategy);
    }

    @Override
    public AppGlideRequest i(b8.m_2 downsampleStrategy) {
        return (AppGlideRequest) super.i(downsampleStrategy);
    }

    @Override
    public AppGlideRequest j(int resourceId) {
        return (AppGlideRequest) super.j(resourceId);
    }

    @Override
    public AppGlideRequest k(Drawable drawable) {
        return (AppGlideRequest) super.k(drawable);
    }
}
