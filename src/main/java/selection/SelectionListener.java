/*
 * Callbacks a screen implements to enter or leave selection mode and to learn that the selection
 * was cleared.
 */
package selection;

public interface SelectionListener {
    void setSelectMode(boolean isInSelectionMode);

    void onSelectReset();
}
