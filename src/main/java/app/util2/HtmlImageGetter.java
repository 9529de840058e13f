/*
 * Supplies placeholder drawables for Html image tags and fills them in asynchronously. getDrawable
 * returns an empty UrlDrawable at once and starts an ImageLoaderTask. That task downloads the
 * image in the background, optionally re-encodes it as JPEG, and sizes it by screen orientation.
 * Back on the main thread it hands the result to the placeholder and re-sets the TextView text so
 * layout uses the new bounds. The task reaches the view, getter and placeholder only through weak
 * references.
 */
package app.util2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URL;

public class HtmlImageGetter implements Html.ImageGetter {

    private TextView textView;
    /**
     * When non-null, openStream resolves image sources against this URI; otherwise each source
     * must be an absolute URI.
     */
    private URI baseUri;
    private boolean scaleEnabled;

    /**
     * compress and compressQuality are copied into every task. While compress is false, images go
     * through loadDirect.
     */
    private boolean compress = false;
    private int compressQuality = 50;

    /**
     * Construct the HtmlImageGetter which will execute AsyncTask and refresh the container
     *
     * @param textView the view
     */
    public HtmlImageGetter(TextView textView) {
        this.textView = textView;
        this.scaleEnabled = false;
    }

    @Override
    public Drawable getDrawable(String source) {
        // The placeholder is returned synchronously and keeps its initial bounds until
        // onPostExecute sets the real ones.
        UrlDrawable urlDrawable = new UrlDrawable();

        new ImageLoaderTask(urlDrawable, this, textView, this.scaleEnabled, this.compress, this.compressQuality).execute(source);

        return urlDrawable;
    }

    public class UrlDrawable extends BitmapDrawable {
        /**
         * This stays null until the download finishes, and draw does nothing while it is null.
         */
        protected Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    private static class ImageLoaderTask extends AsyncTask<String, Void, Drawable> {

        private String source;

        /**
         * If the placeholder, getter or resources have been collected, the task returns early or
         * ends without touching the view.
         */
        private final WeakReference<UrlDrawable> drawableRef;
        private final WeakReference<HtmlImageGetter> imageGetterRef;
        private final WeakReference<View> viewRef;
        private final WeakReference<Resources> resourcesRef;

        private boolean scaleEnabled;
        private float scale;

        private boolean compress = false;
        private int quality = 50;

        /**
         * AsyncTask for downloading an image from the web and refreshing the textview
         *
         * @param drawable    The (empty/null) drawable, should be a UrlDrawable object
         * @param imageGetter Reference to the HtmlImageGetter object
         * @param view        The view whose resources are used to create the drawable
         */
        public ImageLoaderTask(UrlDrawable drawable, HtmlImageGetter imageGetter, View view, boolean scaleEnabled, boolean compress, int quality) {
            this.drawableRef = new WeakReference<>(drawable);
            this.imageGetterRef = new WeakReference<>(imageGetter);
            this.viewRef = new WeakReference<>(view);
            // Resources are read from the view here, on the calling thread, so view must be
            // non-null.
            this.resourcesRef = new WeakReference<>(view.getResources());
            this.scaleEnabled = scaleEnabled;
            this.compress = compress;
            this.quality = quality;
        }

        private InputStream openStream(String source) throws IOException {
            final HtmlImageGetter imageGetter = imageGetterRef.get();
            if (imageGetter == null) {
                // A null stream here makes decoding fail, and the loaders catch that failure and
                // return null.
                return null;
            }

            final URL url;
            if (HtmlImageGetter.getBaseUri(imageGetter) != null) {
                url = HtmlImageGetter.getBaseUri(imageGetter).resolve(source).toURL();
            } else {
                url = URI.create(source).toURL();
            }
            // Any failure here, including a cast failure if the content is not a stream, is caught
            // by the loaders and yields null.
            return (InputStream) url.getContent();
        }

        private float bitmapScale(Bitmap bitmap) {
            // The scale depends only on the system display size, not on the bitmap. On a 1920x1080
            // landscape screen it is 0.6, so a 1000 px wide image gets 600 px bounds; in portrait
            // it is 1.0.
            return Resources.getSystem().getDisplayMetrics().widthPixels > Resources.getSystem().getDisplayMetrics().heightPixels ? 0.6f : 1.0f;
        }

        private float drawableScale(Drawable drawable) {
            return Resources.getSystem().getDisplayMetrics().widthPixels > Resources.getSystem().getDisplayMetrics().heightPixels ? 0.6f : 1.0f;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // The source is kept in a field so onPostExecute can report it.
            source = params[0];

            if (resourcesRef.get() == null) {
                return null;
            }

            if (this.compress) {
                return loadCompressed(resourcesRef.get(), source);
            } else {
                return loadDirect(resourcesRef.get(), source);
            }
        }

        /**
         * The image is decoded, re-encoded as JPEG at quality (0 to 100), then decoded again, so
         * the result has JPEG artifacts and no alpha. The original bitmap is recycled only after
         * compress has written its bytes.
         */
        public Drawable loadCompressed(Resources res, String source) {
            try {
                InputStream is = openStream(source);
                Drawable drawable = new BitmapDrawable(res, is);
                Bitmap b = ((BitmapDrawable) drawable).getBitmap();

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, quality, out);
                b.recycle();
                is.close();

                InputStream isb = new ByteArrayInputStream(out.toByteArray());
                Bitmap bitmap = BitmapFactory.decodeStream(isb);
                out.close();

                scale = bitmapScale(bitmap);
                drawable = new BitmapDrawable(res, bitmap);
                drawable.setBounds(0, 0,
                        (int) (drawable.getIntrinsicWidth() * scale),
                        (int) (drawable.getIntrinsicHeight() * scale));
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        public Drawable loadDirect(Resources res, String source) {
            try {
                InputStream is = openStream(source);
                Drawable drawable = new BitmapDrawable(res, is);
                this.scale = drawableScale(drawable);
                drawable.setBounds(0, 0,
                        (int) (drawable.getIntrinsicWidth() * scale),
                        (int) (drawable.getIntrinsicHeight() * scale));
                return drawable;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // With a null result the placeholder stays empty and draws nothing.
            if (result == null) {
                String error = "Drawable result is null! (source: " + source + ")";
                return;
            }

            UrlDrawable urlDrawable = drawableRef.get();
            if (urlDrawable == null) {
                return;
            }
            // change the reference of the current drawable to the result
            // from the HTTP call
            urlDrawable.setBounds(0,
                    0,
                    (int) (result.getIntrinsicWidth() * scale),
                    (int) (result.getIntrinsicHeight() * scale));
            urlDrawable.drawable = result;

            HtmlImageGetter imageGetter = imageGetterRef.get();
            if (imageGetter == null) {
                return;
            }

            // redraw the image by invalidating the container
            HtmlImageGetter.getTextView(imageGetter).invalidate();
            // re-set the text so it is laid out again
            HtmlImageGetter.getTextView(imageGetter).setText(HtmlImageGetter.getTextView(imageGetter).getText());
        }
    }

    /**
     * These static accessors let the static nested task read the getter's fields through its weak
     * reference, since the task holds no outer instance.
     */
    static URI getBaseUri(HtmlImageGetter imageGetter) {
        return imageGetter.baseUri;
    }

    static TextView getTextView(HtmlImageGetter imageGetter) {
        return imageGetter.textView;
    }
}
