/*
 * Shows one post in a bottom-anchored dialog: a header with the user's avatar, name, description,
 * cover image and first media duration, above a list of the post's media. bindPost fills every
 * view and a new MediaSelectAdapter from postResult. It then starts a worker thread that fetches
 * missing media sizes, caches them by URL in a static map shared by all instances, and posts
 * adapter refreshes to the main looper. Picking a media dismisses the dialog and forwards the pick
 * to the caller's listener. postResult is saved as a Parcelable and rebound when view state is
 * restored.
 */
package com.android.vd.tmate.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.adapter.MediaSelectAdapter;
import com.android.vd.ui.BaseDialogFragment;
import com.android.vd.ui.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tmate.downloader.nowatermark.tmate.R;


import java.util.Collections;
import java.util.HashMap;
import java.util.Map;


import app.util.DensityUtils;
import app.util.DurationFormatter;
import app.util.FileUtils;


public class SelectFragment extends BaseDialogFragment implements MediaSelectAdapter.OnItemClickListener {
    public AppCompatImageView maskImage;
    public AppCompatImageView userLogoView;
    public AppCompatTextView userNameView;
    public AppCompatTextView contentView;
    public RecyclerView mediaRecycler;
    public AppCompatTextView durationView;
    public PostResultInfo postResult;
    public MediaSelectAdapter.OnItemClickListener mediaClickListener;
    /**
     * Bound to the main looper, so size updates from the worker thread reach the adapter on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static and synchronized, so cached sizes outlive each dialog and can be read and written
     * from several worker threads; keys are media URLs.
     */
    public static final Map<String, Long> totalSizeCache = Collections.synchronizedMap(new HashMap<>());
    public MediaSelectAdapter mediaAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media_select, null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (postResult != null) {
            // Same key that onViewStateRestored reads back.
            outState.putParcelable("mRequestResult", postResult);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so its layout is applied here.
        applyDialogLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        maskImage = view.findViewById(R.id.ivPostMask);
        userLogoView = view.findViewById(R.id.ivUserLogo);
        userNameView = view.findViewById(R.id.tvUserName);
        contentView = view.findViewById(R.id.tvPostContent);
        mediaRecycler = view.findViewById(R.id.tvMedia);
        mediaRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        durationView = view.findViewById(R.id.tvDuration);
        // A post set through setPostResult before the fragment had a context is bound here.
        bindPost();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved post replaces any post set earlier and is bound again.
            postResult = savedInstanceState.getParcelable("mRequestResult");
            bindPost();
        }
    }
    
    public final void loadMediaSizesAsync(PostResultInfo result) {
        new Thread(() -> fillMediaSizes(result)).start();
    }

    /**
     * Runs off the main thread. Only media with size 0 are filled, and only while the fragment is
     * still added. A URL already in the cache skips the network lookup, and each filled item posts
     * a full adapter refresh.
     */
    private void fillMediaSizes(PostResultInfo result) {
        for (int i = 0; i < result.getDownloadMedias().size(); i++) {
            MediaInfo mediaInfo = result.getDownloadMedias().get(i);
            boolean attached = isAdded();
            if (mediaInfo != null && mediaInfo.getTotalSize() == 0 && attached) {
                Long cachedSize = totalSizeCache.get(mediaInfo.getUrl());
                if (cachedSize == null) {
                    // Blocking remote length lookup; whatever it returns is cached for the URL, so
                    // the same URL is not asked again.
                    cachedSize = FileUtils.getRemoteFileLength(mediaInfo.getUrl());
                    totalSizeCache.put(mediaInfo.getUrl(), cachedSize);
                }
                mediaInfo.setTotalSize(cachedSize);
                handler.post(() -> notifyAdapterChanged());
            }
        }
    }

    private void notifyAdapterChanged() {
        // Refreshes whichever adapter bindPost created most recently.
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Makes the window background transparent, full screen width, and anchored to the bottom
     * centre with wrap-content height and the bottom-sheet animation. Returns without change if
     * the dialog, activity, window manager or window is missing.
     */
    public final void applyDialogLayout() {
        if (getDialog() == null || getActivity() == null) {
            return;
        }
        WindowManager windowManager = getActivity().getWindowManager();
        if (windowManager == null) {
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setLayout first sizes the window to the display width; the attributes below then set
        // width to MATCH_PARENT and height to WRAP_CONTENT.
        dialogWindow.setLayout(dm.widthPixels, dialogWindow.getAttributes().height);

        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = R.style.bottomSheet_animation;
        dialogWindow.setAttributes(attributes);
    }
    
    @Override
    public void onMediaSelected(MediaSelectAdapter adapter, int adapterPosition) {
        // Dismissing with state loss allowed avoids an exception when the pick arrives after the
        // activity saved its state; the listener is called after the dismissal.
        dismissAllowingStateLoss();
        if (mediaClickListener != null) {
            mediaClickListener.onMediaSelected(adapter, adapterPosition);
        }
    }

    public void setOnMediaClickListener(MediaSelectAdapter.OnItemClickListener onMediaClickListener) {
        this.mediaClickListener = onMediaClickListener;
    }

    public void setPostResult(PostResultInfo requestResult) {
        this.postResult = requestResult;
        // Binds at once only if the fragment already has a context; otherwise onViewCreated binds
        // it.
        bindPost();
    }

    public final void bindPost() {
        if (postResult == null || getContext() == null) {
            return;
        }
        // The duration stays hidden unless the first media has a non-empty duration string.
        durationView.setVisibility(View.GONE);
        if (!postResult.getDownloadMedias().isEmpty()) {
            MediaInfo firstInfo = postResult.getDownloadMedias().get(0);
            if (firstInfo != null && !TextUtils.isEmpty(firstInfo.getDuration())) {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(DurationFormatter.formatDurationString(firstInfo.getDuration()));
            }
        }
        userNameView.setText(postResult.getUserName());
        contentView.setText(postResult.getVideoDesc());
        if (!TextUtils.isEmpty(postResult.getMaskUrl())) {
            // The cover image gets a 3 dp rounded transform and is skipped when the mask URL is
            // empty.
            RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundTransform(
                    getContext(),
                    DensityUtils.dpToPx(getContext(), 3.0F)
            ));
            Glide
                    .with(getContext())
                    .load(Uri.parse(postResult.getMaskUrl()))
                    .apply(options)
                    .into(maskImage);
        }
        if (!TextUtils.isEmpty(postResult.getUserUrl())) {
            // The avatar uses 17 dp rounded corners with the default icon as placeholder; without
            // a URL the default icon is set directly.
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(getContext(), 17.0F)))
                    .placeholder(R.mipmap.icon_default_user);
            Glide
                    .with(getContext())
                    .load(Uri.parse(postResult.getUserUrl()))
                    .apply(options)
                    .into(userLogoView);
        } else {
            userLogoView.setImageResource(R.mipmap.icon_default_user);
        }
        // Each bind creates a fresh adapter for the post and starts a new size-loading thread.
        mediaAdapter = new MediaSelectAdapter(getContext(), postResult);
        mediaAdapter.setOnItemClickListener(this);
        mediaRecycler.setAdapter(mediaAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        mediaRecycler.addItemDecoration(itemDecoration);
        loadMediaSizesAsync(postResult);
    }
}
