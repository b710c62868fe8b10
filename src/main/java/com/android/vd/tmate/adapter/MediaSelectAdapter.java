/*
 * Lists the download medias of one post as selectable rows. Each bind asks the DownloadManager
 * singleton whether the media is downloaded to pick the row icon, then fills the label and size.
 * It also hooks a click that hands this adapter and the row position to the registered listener,
 * which can then look the media up with getMedia.
 */
package com.android.vd.tmate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.tmate.downloader.nowatermark.tmate.R;

import app.attrs.DownloadManager;

import app.util.FileUtils;
import app.util.MediaInfoFormatter;

public class MediaSelectAdapter extends RecyclerView.Adapter<MediaSelectAdapter.MediaViewHolder> {
    public final Context context;
    /**
     * Source of the rows; a null post or a null media list gives zero rows.
     */
    public final PostResultInfo postInfo;
    public OnItemClickListener listener;

    public MediaSelectAdapter(Context context, PostResultInfo mediaList) {
        this.context = context;
        this.postInfo = mediaList;
    }

    /**
     * Nothing is reported until a listener has been set through setOnItemClickListener.
     */
    private void onItemClick(int pos, View view) {
        if (listener != null) {
            listener.onMediaSelected(this, pos);
        }
    }

    /**
     * Bounds-checked lookup for listener callbacks. It returns null for a missing post or list, or
     * for a position outside 0 to size-1, for example position 3 in a three-item list.
     */
    public MediaInfo getMedia(int position) {
        if (postInfo == null || postInfo.getDownloadMedias() == null || position < 0 || position >= postInfo.getDownloadMedias().size()) {
            return null;
        }
        return postInfo.getDownloadMedias().get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        if (postInfo == null || postInfo.getDownloadMedias() == null) {
            return;
        }
        MediaInfo media = postInfo.getDownloadMedias().get(position);
        // Download state is queried again on every bind, so a row that is rebound after its
        // download finishes switches to the check icon.
        boolean isDownload = DownloadManager.getInstance().isDownloaded(media);
        if (!isDownload) {
            // Downloaded rows show a check; other rows show the download icon, which is then
            // replaced by the music icon for audio.
            holder.downloadIcon.setImageResource(R.mipmap.icon_download_page);
            if (media.getMediaType() == MediaInfo.ONLY_AUDIO) {
                holder.downloadIcon.setImageResource(R.mipmap.icon_music);
            }
        } else {
            holder.downloadIcon.setImageResource(R.mipmap.ic_check_white);
        }
        // The primary-color tint is applied to whichever of the three icons was chosen.
        holder.downloadIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        holder.resolutionText.setText(MediaInfoFormatter.getWatermarkLabel(context, media));
        // A size of zero or less hides the size text, though the formatted text is still set.
        holder.sizeText.setVisibility(media.getTotalSize() <= 0 ? View.GONE : View.VISIBLE);
        holder.sizeText.setText(FileUtils.formatFileSize(media.getTotalSize()));
        // The lambda captures the position passed to this bind, so the reported index is the one
        // the row had when it was last bound.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        // The HD badge is hidden on every row.
        holder.hdIcon.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_tmate_media_select, parent, false);
        return new MediaViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (postInfo == null || postInfo.getDownloadMedias() == null) {
            return 0;
        }
        return postInfo.getDownloadMedias().size();
    }

    public interface OnItemClickListener {
        void onMediaSelected(MediaSelectAdapter adapter, int position);
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public TextView resolutionText;
        public TextView sizeText;
        public ImageView downloadIcon;
        public ImageView hdIcon;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            resolutionText = itemView.findViewById(R.id.tvMediaResolution);
            sizeText = itemView.findViewById(R.id.tvMediaSize);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            hdIcon = itemView.findViewById(R.id.ivHD);
        }
    }
}
