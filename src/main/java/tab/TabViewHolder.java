package tab;

import android.view.View;
import android.widget.TextView;

/**
 * The custom view of one main tab and its title.
 */
public class TabViewHolder {
    public View view;
    public TextView titleView;
}
