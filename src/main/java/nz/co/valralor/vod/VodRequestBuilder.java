package nz.co.valralor.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * Narrows the return type of the inherited fluent methods so chained calls keep returning
 * VodRequestBuilder. Each override only casts the parent's result. A parent method without an
 * override here returns a plain RequestBuilder and ends the chain's Vod typing.
 */
public class VodRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private. In the code shown, instances come only from VodRequestManager.as.
     */
    VodRequestBuilder(Glide glide, RequestManager requestManager,
                      Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public VodRequestBuilder<TranscodeType> k0(k8.e_2<TranscodeType> requestListener) {
        return (VodRequestBuilder<TranscodeType>) super.k0(requestListener);
    }

    @Override
    public VodRequestBuilder<TranscodeType> apply(k8.a_2<?> requestOptions) {
        return (VodRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public VodRequestBuilder<TranscodeType> clone() {
        return (VodRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public VodRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (VodRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public VodRequestBuilder<TranscodeType> h(u7.j_2 strategy) {
        return (VodRequestBuilder<TranscodeType>) super.h(strategy);
    }

    @Override
    public VodRequestBuilder<TranscodeType> i(b8.m_2 signature) {
        return (VodRequestBuilder<TranscodeType>) super.i(signature);
    }

    @Override
    public VodRequestBuilder<TranscodeType> j(int resourceId) {
        return (VodRequestBuilder<TranscodeType>) super.j(resourceId);
    }

    @Override
    public VodRequestBuilder<TranscodeType> k(Drawable drawable) {
        return (VodRequestBuilder<TranscodeType>) super.k(drawable);
    }

    @Override
    public VodRequestBuilder<TranscodeType> x0(Object model) {
        return (VodRequestBuilder<TranscodeType>) super.x0(model);
    }

    @Override
    public VodRequestBuilder<TranscodeType> load(String url) {
        return (VodRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    public VodRequestBuilder<TranscodeType> P() {
        return (VodRequestBuilder<TranscodeType>) super.P();
    }

    @Override
    public VodRequestBuilder<TranscodeType> Q() {
        return (VodRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public VodRequestBuilder<TranscodeType> R() {
        return (VodRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    public VodRequestBuilder<TranscodeType> S() {
        return (VodRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public VodRequestBuilder<TranscodeType> override(int width, int height) {
        return (VodRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public VodRequestBuilder<TranscodeType> W(Drawable drawable) {
        return (VodRequestBuilder<TranscodeType>) super.W(drawable);
    }

    @Override
    public VodRequestBuilder<TranscodeType> priority(Priority priority) {
        return (VodRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> VodRequestBuilder<TranscodeType> set(s7.g_2<Y> option, Y value) {
        return (VodRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public VodRequestBuilder<TranscodeType> c0(s7.f_2 decodeFormat) {
        return (VodRequestBuilder<TranscodeType>) super.c0(decodeFormat);
    }

    @Override
    public VodRequestBuilder<TranscodeType> d0(float sizeMultiplier) {
        return (VodRequestBuilder<TranscodeType>) super.d0(sizeMultiplier);
    }

    @Override
    public VodRequestBuilder<TranscodeType> e0(boolean skipMemoryCache) {
        return (VodRequestBuilder<TranscodeType>) super.e0(skipMemoryCache);
    }

    @Override
    public VodRequestBuilder<TranscodeType> h0(s7.l_2<Bitmap> transformation) {
        return (VodRequestBuilder<TranscodeType>) super.h0(transformation);
    }

    @Override
    public VodRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (VodRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public VodRequestBuilder<TranscodeType> j0(boolean isRequestListener) {
        return (VodRequestBuilder<TranscodeType>) super.j0(isRequestListener);
    }
}
