package review;

import selection.SelectionListener;

/**
 * A host screen whose review mode is its selection mode.
 */
public interface ReviewHost extends SelectionListener {
    default void setReviewMode(boolean isInReviewMode) {
        setSelectMode(isInReviewMode);
    }
}
