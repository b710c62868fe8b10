/*
 * Shows a how-to-download page whose text lines are built from format strings and rendered as
 * HTML, plus a button that hands three source app package names and a store URL to
 * AppUtils.launchApp. It reports visibility to an optional listener from three callbacks:
 * onHiddenChanged for show and hide, setUserVisibleHint for pager-style hints, and onResume, which
 * combines both. The listener must be set before those callbacks fire or their events are lost. It
 * may receive the same value several times in a row.
 */
package com.android.vd.tmate.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.vd.ui.BaseFragment;
import com.tmate.downloader.nowatermark.tmate.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.AppUtils;
import app.util.PlayStoreUtils;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onViewCreated and null until then.
     */
    public TextView copyLink1;
    public TextView copyLink2;
    public TextView share1;
    public TextView share2;
    public TextView share3;
    public TextView openTikTokButton;
    public OnVisibilityChangedListener visibilityListener;

    public void setVisibilityListener(OnVisibilityChangedListener listener) {
        visibilityListener = listener;
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    @Override
    public void onClick(View v) {
        // Rebuilt on every click, in a fixed order; only the first package is used to build the
        // store URL.
        List<String> pageIdentifierAppList = new ArrayList<>();
        pageIdentifierAppList.add(getString(R.string.download_source_app_package_name));
        pageIdentifierAppList.add(getString(R.string.download_source_app_package_name2));
        pageIdentifierAppList.add(getString(R.string.download_source_app_package_name_lite));
        String appStoreUrl = PlayStoreUtils.getAppStoreUrlForPackage(context, pageIdentifierAppList.get(0));
        AppUtils.launchApp(getActivity(),pageIdentifierAppList,appStoreUrl);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflating with a null root drops the layout root's own layout_* attributes, and the
        // container is not used.
        return inflater.inflate(R.layout.layout_how_download, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden true is reported as not visible, and false as visible.
        if (visibilityListener != null) visibilityListener.onVisibilityChanged(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports whether the guide is shown: neither hidden nor marked invisible to the user.
        if (visibilityListener != null) visibilityListener.onVisibilityChanged(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        copyLink1 = view.findViewById(R.id.tv_copylink1);
        copyLink2 = view.findViewById(R.id.tv_copylink2);
        share1 = view.findViewById(R.id.tv_share1);
        share2 = view.findViewById(R.id.tv_share2);
        share3 = view.findViewById(R.id.tv_share3);
        // Format arguments are substituted before HTML parsing, so markup inside an inserted name
        // is parsed as HTML too. choose_x is filled once with the link source app name here and
        // once with this app's name for share3.
        String text1 = String.format(Locale.getDefault(), getString(R.string.choose_x), getString(R.string.link_source_app_name));
        copyLink1.setText(Html.fromHtml(text1, null, null));
        String text2 = String.format(Locale.getDefault(), getString(R.string.tiktok_how_to), AppUtils.getAppName(getContext()));
        copyLink2.setText(Html.fromHtml(text2, null, null));
        // These two strings are used as they stand, with no format arguments.
        share1.setText(Html.fromHtml(getString(R.string.tiktok_how_to_2), null, null));
        share2.setText(Html.fromHtml(getString(R.string.tiktok_how_to_1), null, null));
        String text3 = String.format(Locale.getDefault(), getString(R.string.choose_x), AppUtils.getAppName(getContext()));
        share3.setText(Html.fromHtml(text3, null, null));
        openTikTokButton = view.findViewById(R.id.btn_open_tiktok);
        // The fragment itself is the click listener, so taps run onClick above.
        openTikTokButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before the view exists; the listener gets the raw hint, not combined with
        // isHidden as in onResume.
        super.setUserVisibleHint(isVisibleToUser);
        if (visibilityListener != null) visibilityListener.onVisibilityChanged(isVisibleToUser);
    }
}
