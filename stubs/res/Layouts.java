// Stand-in for the JW Player Android SDK's layout ids (not served here): a chapter row and a menu
// row, in the app's resources.
package res;

import com.valralor.android.R;

public final class Layouts {
    public static final int chapterItem = R.layout.player_chapter_item;
    public static final int menuItem = R.layout.player_menu_item;

    private Layouts() {
    }
}
