package data;

/**
 * One settings row. type picks what a tap does; a negative type with no icon is a section header.
 */
public class SettingItem {
    public final int type;
    public final int iconRes;
    public final String title;
    public final String subtitle;
    public final boolean hasSwitch;
    public final boolean checked;

    public SettingItem(int type, int iconRes, String title, String subtitle) {
        this(type, iconRes, title, subtitle, false, false);
    }

    public SettingItem(int type, int iconRes, String title, String subtitle, boolean hasSwitch, boolean checked) {
        this.type = type;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.hasSwitch = hasSwitch;
        this.checked = checked;
    }
}
