/*
 * Shows a list of setting rows in a RecyclerView using two row layouts: header rows that show only
 * a title, and regular rows with an icon, title, optional subtitle and optional switch.
 * getItemViewType picks view type 0 or 1 per item. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the holder by that same number, so the three methods must
 * agree on 0 and 1. Row taps and switch taps go to an optional OnItemActionListener as the bound
 * position, together with the switch's new state where there is one. The adapter keeps the
 * caller's list reference as given.
 */
package com.android.vd.tmate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tmate.downloader.nowatermark.tmate.R;

import java.util.List;

import data.SettingItem;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then returns 0, so RecyclerView never asks getItemViewType or
     * onBindViewHolder to index it.
     */
    public final List<SettingItem> items;
    public final Context context;

    public interface OnItemActionListener {
        void onItemClick(int position);
        void onSwitchChanged(int position, boolean isChecked);
    }

    public OnItemActionListener listener;

    /**
     * Returns null only when there is no list; otherwise position must lie in 0..size-1 or
     * List.get throws IndexOutOfBoundsException.
     */
    public SettingItem getItem(int position) {
        if (items == null) return null;
        else return items.get(position);
    }

    public SettingAdapter(Context context, List<SettingItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        else return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: iconRes 0 with type -1 gives 0 (header); iconRes 0 with type 2 gives 1, a
        // regular row whose icon is left invisible.
        SettingItem item = items.get(position);
        // Rows without an icon and with a negative type are section headers
        if (item.iconRes == 0 && item.type <0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the one it was created with, so the cast below matches the
        // layout inflated in onCreateViewHolder.
        int viewType = holder.getItemViewType();
        SettingItem item = items.get(position);
        if (viewType == 0) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.title.setText(item.title);
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Visibility and checked state are set on every bind because holders are reused;
            // otherwise a recycled row would keep the previous row's switch.
            itemViewHolder.toggle.setVisibility(item.hasSwitch ? View.VISIBLE : View.GONE);
            itemViewHolder.toggle.setChecked(item.checked);
            // INVISIBLE rather than GONE keeps the icon's space in the layout; the image is only
            // set for a non-zero resource.
            itemViewHolder.icon.setVisibility(item.iconRes == 0 ? View.INVISIBLE : View.VISIBLE);
            if (item.iconRes != 0) itemViewHolder.icon.setImageResource(item.iconRes);
            itemViewHolder.title.setText(item.title);
            // A null or empty subtitle hides the view entirely.
            itemViewHolder.subtitle.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
            itemViewHolder.subtitle.setText(item.subtitle);
            itemViewHolder.itemView.setBackground(context.getDrawable(R.drawable.item_tmate_selector));
            // The listener is replaced on each bind and captures this bind's position and item.
            itemViewHolder.itemView.setOnClickListener(view -> {
                if (item.hasSwitch) {
                    // Only the view's state is flipped here; item.checked keeps its value, which
                    // the next bind applies again.
                    itemViewHolder.toggle.setChecked(!itemViewHolder.toggle.isChecked());
                    if (listener != null)
                        listener.onSwitchChanged(position, itemViewHolder.toggle.isChecked());
                } else if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            // A direct tap on a SwitchCompat toggles it before onClick runs, so isChecked already
            // holds the new value and is reported without flipping again.
            itemViewHolder.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onSwitchChanged(position, itemViewHolder.toggle.isChecked());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // The parent is passed with attach false so the row gets the parent's layout params while
        // RecyclerView does the attaching.
        if (viewType == 0) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_tmate_setting_head, parent, false);
            return new HeadViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_tmate_setting, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    /**
     * Looks up its four child views once per holder so binds reuse them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public SwitchCompat toggle;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivLogo);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubTitle);
            toggle = itemView.findViewById(R.id.swSwitch);
        }
    }

    /**
     * Holds only the title view of a header row.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvHead);
        }
    }
}
