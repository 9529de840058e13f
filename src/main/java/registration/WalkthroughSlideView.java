package registration;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.welveza.android.widget.TextView;
import com.valralor.android.R;

/**
 * One walkthrough slide: an image above a line of body text, set once at construction.
 */
public class WalkthroughSlideView extends RelativeLayout {

    /**
     * Constructor
     * @param context Context object.
     * @param imageResId Resource id of the slide image to display
     * @param bodyTextResId Resource id of the string to display
     */
    public WalkthroughSlideView(Context context, int imageResId, int bodyTextResId) {
        super(context);

        bindSlide(context, imageResId, bodyTextResId);
    }


    private void bindSlide(Context context, int imageResId, int bodyTextResId) {
        // Attaches to this view, so the slide layout's children become children of this
        // RelativeLayout.
        LayoutInflater.from(context)
                .inflate(R.layout.view_walkthrough_slide, this, true);

        ImageView imageView = findViewById(R.id.slide_image);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, imageResId));

        TextView textView = findViewById(R.id.slide_body);
        textView.setText(getResources().getString(bodyTextResId));
    }
}
