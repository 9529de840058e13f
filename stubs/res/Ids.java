// Stand-in for the JW Player Android SDK's resource ids (not served here): the views of a chapter
// row and of a menu row, in the app's resources.
package res;

import com.valralor.android.R;

public final class Ids {
    public static final int chapterTitle = R.id.chapter_title;
    public static final int chapterTime = R.id.chapter_time;
    public static final int chapterThumbnail = R.id.chapter_thumbnail;
    public static final int menuItemLabel = R.id.menu_item_label;

    private Ids() {
    }
}
