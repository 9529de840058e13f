/*
 * Hands out VodRequestBuilder instances in place of plain builders by overriding as, which the
 * typed entry points route through, and keeps the default request options typed as
 * AppGlideRequest. asBitmap, asDrawable and load(String) only narrow their return types, and their
 * casts rely on the superclass building through the overridden as.
 */
package nz.co.valralor.vod;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class VodRequestManager extends RequestManager {
    public VodRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
                             com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public VodRequestBuilder<Bitmap> asBitmap() {
        return (VodRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public VodRequestBuilder<Drawable> asDrawable() {
        return (VodRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public VodRequestBuilder<Drawable> load(String string) {
        return (VodRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        // Options that are already an AppGlideRequest are stored as they are. Any other options
        // are applied onto a new AppGlideRequest before being stored.
        if (requestOptions instanceof AppGlideRequest) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppGlideRequest().apply(requestOptions));
        }
    }

    /**
     * Builds the subclass builder from the glide and context fields inherited from RequestManager
     * and binds it to this manager.
     */
    @Override
    public <ResourceType> VodRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new VodRequestBuilder<>(glide, this, resourceClass, context);
    }
}
