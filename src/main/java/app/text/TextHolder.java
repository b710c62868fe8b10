/*
 * Holds a publicly assignable string; getText returns null until it is set.
 */
package app.text;

public class TextHolder {
    public String text;

    public String getText() {
        return text;
    }
}
