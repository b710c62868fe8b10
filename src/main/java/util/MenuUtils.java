package util;

import android.annotation.SuppressLint;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Popup menus hide item icons unless told to show them.
 */
public class MenuUtils {
    @SuppressLint("RestrictedApi")
    public static void setIconsVisible(Menu menu, boolean visible) {
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(visible);
        }
    }
}
