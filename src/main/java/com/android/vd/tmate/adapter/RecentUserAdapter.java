/*
 * Shows a list of recently visited users, each row an avatar and a name; tapping a row hands its
 * position to the OnUserClickListener. The adapter keeps the caller's list by reference and has no
 * setter, so changes made to that list appear only after the caller notifies the adapter.
 */
package com.android.vd.tmate.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tmate.downloader.nowatermark.tmate.R;

import model.RecentUser;

import java.util.List;

import app.util.DensityUtils;




public class RecentUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * A null list gives zero rows, so onBindViewHolder is never called against it.
     */
    public final List<RecentUser> users;
    public OnUserClickListener listener;

    public RecentUserAdapter(Context context, List<RecentUser> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * Nothing is reported until setOnUserClickListener has set a listener.
     */
    private void onItemClick(int pos, View view) {
        if (listener != null) {
            listener.onUserClick(pos);
        }
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (users == null) {
            return 0;
        }
        return users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position comes from the RecyclerView and lies within 0 to getItemCount()-1, so no
        // bounds check is made here.
        RecentUser user = users.get(position);
        RecentUserViewHolder viewHolder = (RecentUserViewHolder) holder;
        // An empty or null avatar URL shows the default image. Otherwise Glide loads the avatar
        // with 22dp rounded corners and shows the default image as a placeholder while it loads.
        if (TextUtils.isEmpty(user.userUrl)) {
            viewHolder.logoImage.setImageResource(R.mipmap.icon_default_user);
        } else {
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(context, 22.0F)))
                    .placeholder(R.mipmap.icon_default_user);
            Glide.with(context)
                    .load(Uri.parse(user.userUrl))
                    .apply(options)
                    .into(viewHolder.logoImage);
        }
        viewHolder.nameText.setText(user.userName);
        // The click lambda captures this bind's position, so the index reported is the one the row
        // had when it was last bound.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recent_visit_user, parent, false);
        return new RecentUserViewHolder(view);
    }

    public interface OnUserClickListener {
        void onUserClick(int pos);
    }

    public static class RecentUserViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoImage;
        public TextView nameText;

        public RecentUserViewHolder(@NonNull View itemView) {
            super(itemView);
            logoImage = itemView.findViewById(R.id.ivUserLogo);
            nameText = itemView.findViewById(R.id.tvUserName);
        }
    }
}
