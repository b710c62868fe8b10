/*
 * Defines a top control strip for the video player: four image buttons inflated from a layout,
 * each click forwarded to one listener as a numeric action id. The tag and title buttons can be
 * hidden by callers.
 */
package com.android.vd.tmate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.tmate.downloader.nowatermark.tmate.R;

public class VideoPlayTopCtrlView extends LinearLayout implements View.OnClickListener {
    public ActionListener listener;
    public AppCompatImageView tagView;
    public AppCompatImageView titleView;
    public AppCompatImageView sourceView;
    public AppCompatImageView shareView;

    public VideoPlayTopCtrlView(Context context) {
        this(context, null);
    }

    public VideoPlayTopCtrlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views exist as soon as construction returns, and
     * the visibility setters work immediately.
     */
    public VideoPlayTopCtrlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflated without a parent and then added with MATCH_PARENT in both directions, so the layout
     * root's own size params are not used.
     */
    public final void initViews() {
        // Inflated without a parent and then added with MATCH_PARENT in both directions, so
        // the layout root's own size params are not used.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_player_top_ctrl, null);
        addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tagView = findViewById(R.id.ivPostTag);
        tagView.setOnClickListener(this);

        titleView = findViewById(R.id.ivPostTitle);
        titleView.setOnClickListener(this);

        sourceView = findViewById(R.id.ivPostSource);
        sourceView.setOnClickListener(this);

        shareView = findViewById(R.id.ivPostShare);
        shareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tagView) {
            if (listener != null) {
                listener.onActionClick(tagView, 0);
            }
        } else if (v == titleView) {
            if (listener != null) {
                listener.onActionClick(titleView, 1);
            }
        } else if (v == sourceView) {
            if (listener != null) {
                listener.onActionClick(sourceView, 2);
            }
        } else if (v == shareView) {
            if (listener != null) {
                listener.onActionClick(shareView, 4);
            }
        }

    }

    /**
     * GONE removes the button from layout, so the remaining buttons close up the space.
     */
    public void setCopyTagShow(boolean show) {
        if (tagView != null) {
            tagView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setCopyTitleShow(boolean show) {
        if (titleView != null) {
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener  {
        public void onActionClick(View v, int id);
    }
}
