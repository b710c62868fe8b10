package data;

/**
 * The languages the settings screen offers, by index. Index 0 follows the system language.
 */
public class Languages {
    public static final String[] names = {
            "System default",
            "English",
            "Español",
            "Português",
            "Bahasa Indonesia",
            "Tiếng Việt",
            "中文"
    };

    /** Language tags in the order of names; "" is the system language. */
    public static final String[] tags = {"", "en", "es", "pt", "in", "vi", "zh"};
}
