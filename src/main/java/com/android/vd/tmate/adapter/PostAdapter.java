/*
 * Shows a list of posts in one of two row layouts and supports a multi-select mode. layoutStyle
 * doubles as the view type: it chooses the small or big layout in onCreateViewHolder and the
 * cover's rounded corners in onBindViewHolder. Binding fills the avatar, cover, text, media type,
 * duration, watermark label and on-disk size, and wires each button to the PostActionListener with
 * an action code. In selection mode a tap toggles the row's index in selectedPositions, and the
 * checkboxes mirror that map; setSelectionMode, selectAll and getSelectedPosts manage and read it.
 */
package com.android.vd.tmate.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.view.RoundImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tmate.downloader.nowatermark.tmate.R;

import app.attrs.DownloadManager;

import app.media.IoUtils;
import app.util.DensityUtils;
import app.util.DurationFormatter;
import app.util.FileUtils;
import app.util.MediaInfoFormatter;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;



public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * May be null, which gives zero rows; it is replaced as a whole through setPosts.
     */
    public List<PostResultInfo> posts;
    public PostActionListener listener;
    /**
     * A value of 1 selects the small row layout; any other value selects the big one.
     */
    public int layoutStyle;
    public boolean selectionMode = false; // Trạng thái chế độ chọn
    /**
     * Keys and values are both the row index, so selecting rows 0 and 4 stores {0=0, 4=4}. Indices
     * are not tied to post objects, so they keep pointing at the same row numbers after setPosts.
     */
    public final Map<Integer, Integer> selectedPositions = new HashMap<>(); // Theo dõi các vị trí được chọn

    public PostAdapter(Context context, List<PostResultInfo> posts) {
        this.context = context;
        this.posts = posts;
    }

    /**
     * Reports the long press, then gives haptic feedback even when the view has haptics turned
     * off, as FLAG_IGNORE_VIEW_SETTING requests. Returning false leaves the long press unconsumed.
     */
    private boolean onItemLongClick(int position, View view) {
        if (listener != null) {
            listener.onItemLongClick(position);
        }
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        return false;
    }

    /**
     * In selection mode the tapped index is toggled and the checkbox is updated in place, without
     * a rebind; the listener is told of the click in either mode. Example: with {2=2} selected,
     * tapping row 2 empties the map and unchecks its box, then onItemClick(2) fires.
     */
    private void handleItemClick(int position, PostViewHolder holder, View view) {
        if (selectionMode) {
            if (selectedPositions.containsKey(position)) {
                selectedPositions.remove(position);
            } else {
                selectedPositions.put(position, position);
            }
            holder.selectCheckBox.setChecked(selectedPositions.containsKey(position));
        }
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * Same toggle as a row tap. The checkbox has already flipped itself by the time this runs, so
     * setChecked resets it to match the map. Outside selection mode only the listener is called.
     */
    private void handleCheckClick(int position, PostViewHolder holder, View view) {
        if (selectionMode) {
            if (selectedPositions.containsKey(position)) {
                selectedPositions.remove(position);
            } else {
                selectedPositions.put(position, position);
            }
            holder.selectCheckBox.setChecked(selectedPositions.containsKey(position));
        }
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    /**
     * Each action method passes the tapped button as the anchor view, together with a fixed action
     * code; these reach the listener only when one is set.
     */
    private void onMoreClick(PostViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onActionClick(holder.moreButton, position, -1);
        }
    }

    private void onTagClick(PostViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onActionClick(holder.tagIcon, position, 0);
        }
    }

    private void onTitleClick(PostViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onActionClick(holder.titleIcon, position, 1);
        }
    }

    private void onSourceClick(PostViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onActionClick(holder.sourceIcon, position, 2);
        }
    }

    private void onNewPostClick(PostViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onActionClick(holder.newPostIcon, position, 3);
        }
    }

    private void onShareClick(PostViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onActionClick(holder.shareButton, position, 4);
        }
    }

    private void onDeleteClick(PostViewHolder holder, int position, View v) {
        if (listener != null) {
            listener.onActionClick(holder.deleteButton, position, 5);
        }
    }

    // Chọn hoặc bỏ chọn tất cả
    public void selectAll(boolean select) {
        // Does nothing outside selection mode or when there is no list. Otherwise the map is
        // rebuilt from scratch: three posts with select true give {0=0, 1=1, 2=2}, and select
        // false gives an empty map. Every row is then rebound so the checkboxes follow, and the
        // listener is told the new state.
        if (selectionMode && posts != null) {
            selectedPositions.clear();
            if (select) {
                for (int i = 0; i < posts.size(); i++) {
                    selectedPositions.put(i, i);
                }
            }
            notifyDataSetChanged();

            if (listener != null) {
                listener.onSelectAllChanged(select);
            }
        }
    }

    /**
     * Rows are rebound from the new list; the selection map is left as it is.
     */
    public synchronized void setPosts(List<PostResultInfo> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    public void setListener(PostActionListener listener) {
        this.listener = listener;
    }

    public void setLayoutStyle(int layoutStyle) {
        // Because getItemViewType returns this value, the full rebind makes the RecyclerView
        // inflate rows in the new layout.
        this.layoutStyle = layoutStyle;
        notifyDataSetChanged();
    }

    // Bật/tắt chế độ chọn
    public void setSelectionMode(boolean selectionMode) {
        // Setting the current mode again is a no-op, so an active selection survives a repeated
        // enable. Leaving the mode clears the selection. Either change rebinds every row to show
        // or hide the checkboxes and the more button.
        if (this.selectionMode == selectionMode) {
            return;
        }
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Expects a non-null media list. The type icon and duration are reset first because holders
     * are reused across posts. No media hides the icon, and more than one media shows the
     * multi-media icon with no duration. A single video or audio gets its icon and, if the media
     * has a duration, the formatted duration. Any other single type hides the icon.
     */
    public final void bindMediaInfo(PostResultInfo post, PostViewHolder viewHolder) {
        List<MediaInfo> medias = post.getDownloadMedias();
        viewHolder.typeIcon.setVisibility(medias.isEmpty() ? View.GONE : View.VISIBLE);
        viewHolder.durationText.setVisibility(View.GONE);
        viewHolder.durationText.setText("");
        if (medias.isEmpty()) {
            return;
        }
        if (medias.size() > 1) {
            viewHolder.typeIcon.setImageResource(R.mipmap.icon_mutl_media);
            return;
        }
        // handle single
        MediaInfo mediaInfo = medias.get(0);
        if (mediaInfo.getMediaType() == MediaInfo.BOTH_AUDIO_VIDEO || mediaInfo.getMediaType() == MediaInfo.ONLY_VIDEO) {
            viewHolder.typeIcon.setImageResource(R.mipmap.icon_video);
            if (!TextUtils.isEmpty(mediaInfo.getDuration())) {
                viewHolder.durationText.setVisibility(View.VISIBLE);
                viewHolder.durationText.setText(DurationFormatter.formatDurationString(mediaInfo.getDuration()));
            }
        } else if (mediaInfo.getMediaType() == MediaInfo.ONLY_AUDIO) {
            viewHolder.typeIcon.setImageResource(R.mipmap.icon_music);
            if (!TextUtils.isEmpty(mediaInfo.getDuration())) {
                viewHolder.durationText.setVisibility(View.VISIBLE);
                viewHolder.durationText.setText(DurationFormatter.formatDurationString(mediaInfo.getDuration()));
            }
        } else {
            viewHolder.typeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * True only for exactly one video media; the media list must be non-null.
     */
    public final boolean isSingleVideo(PostResultInfo post) {
        if (post == null || post.getDownloadMedias().size() != 1) {
            return false;
        }
        MediaInfo mediaInfo = post.getDownloadMedias().get(0);
        return mediaInfo.getMediaType() == MediaInfo.ONLY_VIDEO || mediaInfo.getMediaType() == MediaInfo.BOTH_AUDIO_VIDEO;
    }

    @Override
    public int getItemCount() {
        if (posts == null) {
            return 0;
        }
        return posts.size();
    }

    public PostResultInfo getPost(int pos) {
        if (posts == null || pos < 0 || pos >= posts.size()) {
            return null;
        }
        return posts.get(pos);
    }

    /**
     * Sums the bytes on disk of this post's downloaded files. It skips null medias, medias with no
     * download task, and tasks whose saved file no longer exists. Example: two medias, the first
     * saved as a 1,048,576-byte file and the second never downloaded, format 1,048,576 bytes. An
     * empty list returns the empty string, and a list with no files on disk formats zero. The file
     * checks run on each bind.
     */
    public final String calcTotalSize(PostResultInfo post) {
        if (post == null || post.getDownloadMedias().isEmpty()) {
            return "";
        }
        long sizeL = 0L;
        for (int i = 0; i < post.getDownloadMedias().size(); i++) {
            MediaInfo info = post.getDownloadMedias().get(i);
            if (info == null) {
                continue;
            }
            DownloadTaskInfo dlInfo = DownloadManager.getInstance().getTaskInfo(info.getUrl());
            if (dlInfo == null) {
                continue;
            }
            File file = new File(dlInfo.getSavePath());
            if (!file.exists()) {
                continue;
            }
            sizeL += file.length();
        }
        return FileUtils.formatFileSize(sizeL);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Order follows the HashMap's values, which need not be ascending. An index past the end of
     * the current list, such as one kept after setPosts gave a shorter list, yields a null entry.
     */
    public List<PostResultInfo> getSelectedPosts() {
        List<PostResultInfo> selectedPosts = new ArrayList<>();
        List<Integer> selectedIndices = new ArrayList<>(selectedPositions.values());
        for (int i = 0; i < selectedIndices.size(); i++) {
            selectedPosts.add(getPost(selectedIndices.get(i)));
        }
        return selectedPosts;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getPost returns null only for an index outside the current list, and the holder is then
        // left untouched.
        PostResultInfo post = getPost(position);
        if (post == null) {
            return;
        }
        PostViewHolder viewHolder = (PostViewHolder) holder;
        if (TextUtils.isEmpty(post.getUserUrl())) {
            viewHolder.userLogo.setImageResource(R.mipmap.icon_default_user);
        } else {
            // The avatar gets 16dp rounded corners, with the default avatar shown as a placeholder
            // while it loads.
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(context, 16.0F)))
                    .placeholder(R.mipmap.icon_default_user);
            Glide.with(context)
                    .load(Uri.parse(post.getUserUrl()))
                    .apply(options)
                    .into(viewHolder.userLogo);
        }
        // Item post
        int radius = DensityUtils.dpToPx(context, 15.0F);
        // Style 1 and the other style round different corners of the cover, using the same 15dp
        // radius.
        if (layoutStyle == 1) {
            viewHolder.coverImage.setCornerRadii(radius, 0, 0, radius);
        } else {
            viewHolder.coverImage.setCornerRadii(radius, radius, 0, 0);
        }
        if (TextUtils.isEmpty(post.getMaskUrl())) {
            // Without a mask URL the default image shows first. It is replaced only when the first
            // media has a download task whose saved file still exists, which Glide then loads from
            // disk.
            viewHolder.coverImage.setImageResource(R.mipmap.default_video_icon);

            // Xử lý tìm file trong danh sách download
            List<MediaInfo> medias = post.getDownloadMedias();
            if (medias != null && !medias.isEmpty()) {
                DownloadTaskInfo dlInfo = DownloadManager.getInstance().getTaskInfo(medias.get(0).getUrl());
                if (dlInfo != null && IoUtils.fileExists(dlInfo.getSavePath())) {
                    Glide.with(context).load(Uri.fromFile(new File(dlInfo.getSavePath()))).into(viewHolder.coverImage);
                }
            }
        } else {
            Glide.with(context)
                    .load(Uri.parse(post.getMaskUrl()))
                    .into(viewHolder.coverImage);
        }

        // Null and empty names both bind as the empty string.
        String postUserName = TextUtils.isEmpty(post.getUserName()) ? "" : post.getUserName();
        viewHolder.userNameText.setText(postUserName);

        viewHolder.titleText.setText(post.getVideoDesc());

        // Thiết lập sự kiện click dài
        viewHolder.itemView.setOnLongClickListener(v -> onItemLongClick(position, v));

        // Thiết lập sự kiện click bình thường cho chế độ chọn
        viewHolder.itemView.setOnClickListener(v -> handleItemClick(position, viewHolder, v));

        // Thiết lập checkbox
        viewHolder.selectCheckBox.setChecked(selectedPositions.containsKey(position));
        // This listener and the others in this method capture the position given to this bind, so
        // a row keeps reporting that index until it is rebound.
        viewHolder.selectCheckBox.setOnClickListener(v -> handleCheckClick(position, viewHolder, v));

        // The views from here on are null-checked because findViewById returns null when the
        // inflated layout lacks that id.
        if (viewHolder.wmFlagText != null) {
            // The watermark label is shown only for a post with exactly one video media, though
            // its text is set for any single-media post.
            viewHolder.wmFlagText.setVisibility(isSingleVideo(post) ? View.VISIBLE : View.GONE);
            viewHolder.wmFlagText.setText(getPostText(post));
        }

        if (viewHolder.sizeText != null) {
            viewHolder.sizeText.setText(calcTotalSize(post));
        }

        if (viewHolder.moreButton != null) {
            viewHolder.moreButton.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        }

        viewHolder.selectCheckBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        if (viewHolder.moreButton != null) {
            viewHolder.moreButton.setOnClickListener(v -> onMoreClick(viewHolder, position, v));
        }

        if (viewHolder.tagIcon != null) {
            viewHolder.tagIcon.setVisibility(TextUtils.isEmpty(post.getTag()) ? View.GONE : View.VISIBLE);
            viewHolder.tagIcon.setOnClickListener(v -> onTagClick(viewHolder, position, v));
        }

        if (viewHolder.titleIcon != null) {
            // The title button stays visible when either the video title or the post URL is
            // present.
            viewHolder.titleIcon.setVisibility(TextUtils.isEmpty(post.getVideoTitle()) && TextUtils.isEmpty(post.getPostUrl()) ? View.GONE : View.VISIBLE);
            viewHolder.titleIcon.setOnClickListener(v -> onTitleClick(viewHolder, position, v));
        }

        if (viewHolder.sourceIcon != null) {
            viewHolder.sourceIcon.setOnClickListener(v -> onSourceClick(viewHolder, position, v));
        }

        if (viewHolder.newPostIcon != null) {
            // The new-post button is always hidden but still gets its click handler.
            viewHolder.newPostIcon.setVisibility(View.GONE);
            viewHolder.newPostIcon.setOnClickListener(v -> onNewPostClick(viewHolder, position, v));
        }

        if (viewHolder.shareButton != null) {
            viewHolder.shareButton.setOnClickListener(v -> onShareClick(viewHolder, position, v));
        }

        if (viewHolder.deleteButton != null) {
            viewHolder.deleteButton.setOnClickListener(v -> onDeleteClick(viewHolder, position, v));
        }

        // media item
        bindMediaInfo(post, viewHolder);
    }

    /**
     * The layout style is the view type, so rows made for another style are not reused.
     */
    @Override
    public int getItemViewType(int position) {
        return layoutStyle;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 1 gets the small row layout; every other value, including the default 0, gets
        // the big one.
        if (viewType == 1) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_post_small_view, parent, false);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_post_big_view, parent, false);
        }
        return new PostViewHolder(view);
    }

    /**
     * Returns the watermark label only for a post with exactly one media, of any type; no media or
     * several medias give the empty string. The media list must be non-null.
     */
    public final String getPostText(PostResultInfo post) {
        if (post == null || post.getDownloadMedias().isEmpty() || post.getDownloadMedias().size() > 1) {
            return "";
        }
        MediaInfo mediaInfo = post.getDownloadMedias().get(0);
        String label = MediaInfoFormatter.getWatermarkLabel(context, mediaInfo);
        return label;
    }

    public interface PostActionListener {
        // action: -1 more, 0 tag, 1 title, 2 source, 3 new post, 4 share, 5 delete
        void onActionClick(View anchorView, int position, int action);

        void onItemClick(int position);

        void onItemLongClick(int position);

        void onSelectAllChanged(boolean allSelected);
    }

    /**
     * Holds the views of either row layout; a field is null when its id is absent from the
     * inflated layout.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView coverImage;
        public AppCompatImageView typeIcon;
        public TextView durationText;
        public AppCompatImageView userLogo;
        public AppCompatTextView userNameText;
        public AppCompatTextView wmFlagText;
        public AppCompatImageView moreButton;
        public AppCompatTextView titleText;
        public AppCompatTextView sizeText;
        public AppCompatCheckBox selectCheckBox;

        // button action
        public AppCompatImageView tagIcon;
        public AppCompatImageView titleIcon;
        public AppCompatImageView sourceIcon;
        public AppCompatImageView newPostIcon;
        public AppCompatImageView shareButton;
        public AppCompatImageView deleteButton;

        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.ivPostCover);
            typeIcon = itemView.findViewById(R.id.ivPostType);
            durationText = itemView.findViewById(R.id.tvDuration);
            userLogo = itemView.findViewById(R.id.ivUserLogo);
            userNameText = itemView.findViewById(R.id.tvUserName);
            titleText = itemView.findViewById(R.id.tvPostTitle);
            moreButton = itemView.findViewById(R.id.ivMore);

            // Mapping các button action
            tagIcon = itemView.findViewById(R.id.ivPostTag);
            titleIcon = itemView.findViewById(R.id.ivPostTitle);
            sourceIcon = itemView.findViewById(R.id.ivPostSource);
            newPostIcon = itemView.findViewById(R.id.ivNewPost);
            shareButton = itemView.findViewById(R.id.ivPostShare);
            deleteButton = itemView.findViewById(R.id.ivPostDelete);
            selectCheckBox = itemView.findViewById(R.id.ckSelect);
            sizeText = itemView.findViewById(R.id.tvPostSize);
            wmFlagText = itemView.findViewById(R.id.tvWMFlag);
        }
    }
}
