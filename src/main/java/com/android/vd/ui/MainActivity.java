/*
 * Main screen: a two-page ViewPager with a link page (LinkFragment) and a downloads page
 * (PostFragment), a top control bar, and a selection bar that replaces it while posts are being
 * picked. Button clicks and popup menu items go through onClick and handleMenuItem to the current
 * fragments, which are looked up from the pager adapter each time and are null until the pager
 * creates them. A link shared in from another app is read from the launching or new intent, held
 * in pendingSharedText and handed to LinkFragment on resume. The activity also keeps ads and
 * billing in step with premium status, starts the clipboard monitor service according to the fast
 * download preference, and exits the app on a second back press within three seconds.
 */
package com.android.vd.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.facebook.ads;
import com.android.vd.service.ClipBoardMonitorService;
import com.android.vd.tmate.adapter.MainStatePagerAdapter;
import com.android.vd.tmate.ui.LinkFragment;
import com.android.vd.tmate.ui.PostFragment;
import com.android.vd.tmate.ui.PostSortFragment;
import com.android.vd.tmate.ui.SettingActivity;
import com.google.android.material.tabs.TabLayout;
import com.tmate.downloader.nowatermark.tmate.R;

import app.ads.AdProvider;
import app.ads.BillingManager;
import app.attrs.DownloadManager;
import app.util.AnalyticsLogger;
import util.AppUtils;
import app.util.FragmentBackHelper;
import app.util.FragmentHelper;
import util.MenuUtils;
import app.util.PlayStoreUtils;
import app.util.PrefHelper;
import app.util.ProUtils;
import app.util.ToastUtils;
import app.util.UrlUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import selection.SelectionListener;
import event.EventBus;
import dialog.DialogHelper;
import tab.TabViewHolder;
import review.ReviewHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers with EventBus and DownloadManager in onCreate and with preferences in onResume; all
 * three are undone in onDestroy.
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks,
        ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener, SelectionListener
        , SharedPreferences.OnSharedPreferenceChangeListener, ReviewHost, DownloadManager.TaskListListener {

    /**
     * Set in onCreate to the most recently created instance, and cleared when that one is destroyed.
     */
    public static MainActivity instance;

    /**
     * EasyPermissions calls this method again once request 100 is fully granted; when both
     * permissions are already held it does nothing.
     */
    @AfterPermissionGranted(100)
    private void requestStoragePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {

            // Request code 100 must match the annotation above, or the re-run after granting would
            // not happen.
            EasyPermissions.requestPermissions(this, getString(R.string.request_external_storage), 100, perms);

        }
    }

    /**
     * Null before the first onCreate and after the current instance is destroyed.
     */
    public static MainActivity getInstance() {

        return instance;

    }

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public MainStatePagerAdapter pagerAdapter;
    /**
     * Filled in onCreate; index 0 is the link page and index 1 the downloads page, matching pager
     * positions.
     */
    public final List<String> tabTitles = new ArrayList<>();
    public final List<TabViewHolder> tabHolders = new ArrayList<>();
    /**
     * Link from a share intent that still waits for LinkFragment; an empty string means nothing is
     * pending.
     */
    public String pendingSharedText;
    /**
     * Time in milliseconds of the back press that showed the exit toast; 0 means none yet.
     */
    public long lastBackPressTime = 0;

    public ImageView shareAppButton;
    public ImageView showModeButton;
    public ImageView menuButton;
    public ImageView proButton;
    public ImageView haveProButton;
    public LinearLayout controlBar;
    public LinearLayout selectBar;
    public ImageView backButton;
    public TextView selectCountText;
    public ImageView deleteButton;
    public ImageView selectAllButton;
    public ImageView shareSelectedButton;
    /**
     * Both popup menus are built lazily, once each, anchored to the view passed on their first
     * show.
     */
    public PopupMenu homeMenu;
    public PopupMenu downloadMenu;

    private void applySort(int pos) {

        if (getPostFragment() != null) {

            getPostFragment().sortPosts(pos);
        }

    }

    /**
     * Returns true for every item, so the click counts as handled even when its id matches no
     * branch.
     */
    private boolean handleMenuItem(MenuItem menuItem) {

        int itemId = menuItem.getItemId();

        if (itemId == R.id.menu_how_download) {

            if (getLinkFragment() != null) {

                getLinkFragment().setGuideVisible(true);
            }

        } else if (itemId == R.id.menu_share) {

            shareApp();

        } else if (itemId == R.id.menu_setting) {

            startActivity(new Intent(this, SettingActivity.class));

        } else if (itemId == R.id.menu_sort) {

            PostSortFragment sortFragment = new PostSortFragment();

            // The chosen sort position is passed unchanged to PostFragment.sortPosts, if that
            // fragment exists.
            sortFragment.setOnSortListener(pos -> applySort(pos));

            sortFragment.show(getSupportFragmentManager(), "postSortFragment");

        } else if (itemId == R.id.menu_select) {

            if (getPostFragment() != null) {

                // Flips the current state: in selection mode this leaves it, otherwise it enters
                // it.
                setSelectMode(!getPostFragment().isInSelectionMode());

            }

        }

        return true;
    }

    public final void resetAds() {

        // Loads ads at once and then schedules a later load; premium users take the other path in
        // onPremiumChanged.
        AdProvider.getShared().loadAds();

        AdProvider.getShared().scheduleLoad();
    }

    public void updateSelectCount(int cnt) {

        // With a format such as "%d selected", a count of 3 shows "3 selected".
        String text = String.format(getString(R.string.select_count_format), cnt);

        selectCountText.setText(text);

    }

    public final void showPopupMenu(View view) {

        PopupMenu popupMenu;

        // Page 0 (the link page) gets the home menu; every other page gets the downloads menu.
        if (viewPager.getCurrentItem() == 0) {

            if (homeMenu == null) {

                homeMenu = new PopupMenu(this, view);

                MenuInflater inflater = homeMenu.getMenuInflater();

                inflater.inflate(R.menu.home_page_options_menu,

                        homeMenu.getMenu());

                MenuUtils.setIconsVisible(homeMenu.getMenu(), true);
            }

            popupMenu = homeMenu;

        } else {

            if (downloadMenu == null) {

                downloadMenu = new PopupMenu(this, view);

                MenuInflater inflater = downloadMenu.getMenuInflater();

                inflater.inflate(R.menu.download_page_options_menu,

                        downloadMenu.getMenu());

                MenuUtils.setIconsVisible(downloadMenu.getMenu(), true);

            }

            popupMenu = downloadMenu;

        }

        popupMenu.show();

        // The listener is set on each show; both menus route to handleMenuItem.
        popupMenu.setOnMenuItemClickListener(menuItem -> handleMenuItem(menuItem));

    }

    public final void shareApp() {

        // The same content name is logged with start, success and cancel events, so the funnel can
        // be followed.
        AnalyticsLogger.logSelectContent(this, "share_app", "tt_down_start");

        DialogHelper.showConfirmDialog(this,

                getString(R.string.share),

                getString(R.string.share_app_to_friend_title),

                getString(R.string.ok),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // App name, an empty string and the store URL twice fill the format's four
                        // slots in order.
                        String content = String.format(Locale.ENGLISH,

                                getString(R.string.share_app_to_friend_detail_content_format),

                                AppUtils.getAppName(MainActivity.this),

                                "",

                                PlayStoreUtils.getAppStoreUrl(MainActivity.this),

                                PlayStoreUtils.getAppStoreUrl(MainActivity.this));

                        Intent intent = new Intent();

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));

                        intent.setAction(Intent.ACTION_SEND);

                        intent.putExtra(Intent.EXTRA_TEXT, content);

                        intent.setType("text/plain");

                        // The chooser lets the user pick the target app each time instead of a
                        // remembered default.
                        startActivity(Intent.createChooser(intent, getString(R.string.share)));

                        AnalyticsLogger.logSelectContent(MainActivity.this, "share_app", "tt_down_success");

                    }

                },

                getString(R.string.cancel),

                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        AnalyticsLogger.logSelectContent(MainActivity.this, "share_app", "tt_down_cancel");

                    }

                });

    }

    public final void syncClipboardService() {

        // Defaults to true when the preference was never written.
        boolean isFastDownload = PrefHelper.getBooleanPref(this, "KEY_FAST_DOWNLOAD_MODE", true);

        try {

            if (isFastDownload) {

                // Both branches start the service; they differ only in whether the intent carries
                // ACTION_CANCEL_NOTIFY.
                ClipBoardMonitorService.startWork(this, new Intent());

            } else {

                Intent intent = new Intent();

                intent.setAction("ACTION_CANCEL_NOTIFY");

                ClipBoardMonitorService.startWork(this, intent);

            }

        } catch (Throwable e) {

            // Any failure from starting the service is logged and swallowed, so onCreate and
            // preference changes keep running.
            e.printStackTrace();

        }

    }

    @Override
    public void setSelectMode(boolean isInSelectionMode) {

        // The counter goes back to 0 on entering and on leaving selection mode.
        updateSelectCount(0);

        if (!isInSelectionMode) {

            // Leaving selection mode also clears the select-all state so the next entry starts
            // unselected.
            selectAllButton.setSelected(false);
        }

        if (getPostFragment() != null) {

            getPostFragment().setSelectionMode(isInSelectionMode);

        }

        // Exactly one of the two bars is visible at a time.
        controlBar.setVisibility(isInSelectionMode ? View.GONE : View.VISIBLE);

        selectBar.setVisibility(isInSelectionMode ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onSelectReset() {

    }

    public void reloadPosts() {

        if (getPostFragment() != null) {

            getPostFragment().reloadSortedPosts();

        }

    }

    /**
     * DownloadManager calls this from its pool once the saved posts are loaded.
     */
    @Override
    public void onTaskListChanged() {

        // Hops to the UI thread before fragment views are touched.
        runOnUiThread(this::reloadPosts);

    }

    public final void updateShowModeIcon(int mode) {

        // Mode 1 shows the list icon; any other value shows the grid icon.
        if (mode == 1) {

            showModeButton.setImageResource(R.mipmap.icon_list_show);

        } else {

            showModeButton.setImageResource(R.mipmap.icon_grid_show);

        }

    }

    @Override
    public void onPremiumChanged(boolean isUserProEnabled) {

        super.onPremiumChanged(isUserProEnabled);

        if (isUserProEnabled) {

            // Premium: AdProvider.onPrepare runs and any ad placeholder in this layout is hidden;
            // otherwise ads are loaded again.
            AdProvider.getShared().onPrepare();

            View adFLView = findViewById(R.id.fl_adplaceholder);

            if (adFLView != null) {

                adFLView.setVisibility(View.GONE);
            }

        } else {

            resetAds();

        }

        // Exactly one of the two pro buttons is shown, chosen by premium state.
        proButton.setVisibility(isUserProEnabled ? View.GONE : View.VISIBLE);

        haveProButton.setVisibility(isUserProEnabled ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // Only when the user chose not to be asked again does the system settings dialog open; a
        // plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            new AppSettingsDialog.Builder(this).build().show();

        }

    }

    @Override
    public void onBackPressed() {

        PostFragment postFragment = getPostFragment();

        // Back first leaves selection mode; only outside it do fragments or the exit check get the
        // press.
        if (postFragment != null && postFragment.isInSelectionMode()) {

            setSelectMode(!postFragment.isInSelectionMode());

        } else if (FragmentBackHelper.handleBackPress(this) == false) {

            handleBackExit();

        }

    }

    public final void handleBackExit() {

        // Example: a press at 10000 ms stores the time and shows the tip; a press at 12500 ms is
        // 2500 ms later, under 3000, so the app exits; at 13500 ms it would toast again and start
        // a new window.
        if (System.currentTimeMillis() - lastBackPressTime < 3000) {

            // The download notification channel is removed before the app's processes end.
            DownloadManager.getInstance().deleteNotificationChannel();

            exitApp();

        } else {

            lastBackPressTime = System.currentTimeMillis();

            ToastUtils.showToastResource(this, R.string.exit_tip, Toast.LENGTH_SHORT);

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The app settings screen's result is never forwarded. Only requests 1000 and 2000 with
        // RESULT_OK reach the fragments.
        if (requestCode != AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {

            if (requestCode == 1000

                    || requestCode == 2000) {

                if (resultCode == RESULT_OK) {

                    if (getLinkFragment() != null) {

                        // Both fragments get the same result; each decides whether the request
                        // code is its own.
                        getLinkFragment().onActivityResult(requestCode, resultCode, data);

                    }

                    if (getPostFragment() != null) {

                        getPostFragment().onActivityResult(requestCode, resultCode, data);
                    }

                }

            }

        }

    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager,
                                 @Nullable PagerAdapter oldAdapter,
                                 @Nullable PagerAdapter newAdapter) {

    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity against the fields set in onCreate.
        if (v == shareAppButton) {

            shareApp();

        } else if (v == deleteButton) {

            deleteSelected();

        } else if (v == selectAllButton) {

            toggleSelectAll();

        } else if (v == menuButton) {

            showPopupMenu(menuButton);

        } else if (v == showModeButton) {

            // Toggle: mode 1 becomes 2, and any other stored mode becomes 1.
            int curMode = getShowMode();
            int targetMode;

            if (curMode == 1) {

                targetMode = 2;

            } else {

                targetMode = 1;

            }

            updateShowModeIcon(targetMode);

            if (getPostFragment() != null) {

                getPostFragment().setPostShowMode(targetMode);
            }

            // Saved so getShowMode returns the new mode after a restart.
            PrefHelper.setIntPref(this, "KEY_POST_SHOW_MODE", targetMode);

        } else if (v == backButton) {

            setSelectMode(false);

        } else if (v == shareSelectedButton) {

            shareSelected();

        } else if (v == proButton || v == haveProButton) {

            // Pro and already-pro buttons open the same dialog.
            FragmentHelper.showProDialog(this, null);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set before anything else so getInstance works for code running during the rest of
        // onCreate.
        instance = this;

        // The BaseActivity override also applies the status bar style here.
        setContentView(R.layout.activity_main);

        tabTitles.clear();

        tabTitles.add(getResources().getString(R.string.pager_link));

        tabTitles.add(getResources().getString(R.string.pager_download));

        EventBus.getInstance().register(this);

        // Added straight into the manager's list; onDestroy removes it from the same list.
        DownloadManager.getInstance().listListeners.add(this);

        requestStoragePermissions();

        tabLayout = findViewById(R.id.tabLayout);

        viewPager = findViewById(R.id.viewPager);

        // Tab titles and tab views come from tabTitles, so its order fixes the page order.
        pagerAdapter = new MainStatePagerAdapter(this, getSupportFragmentManager(), tabTitles);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        // Keeps both page fragments attached while switching tabs, so the fragment getters keep
        // finding them.
        viewPager.setOffscreenPageLimit(2);

        tabHolders.clear();

        // tabTitles.get(i) assumes the tab count is no larger than the title count, which
        // setupWithViewPager gives here with two pages.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {

                TabViewHolder holder = pagerAdapter.createTabView(tabTitles.get(i));

                tabHolders.add(holder);

                if (i == 0) {

                    Drawable drawableTop = getResources()
                            .getDrawable(R.mipmap.ic_home_white);

                    // setCompoundDrawables uses the drawable's own bounds, so without setBounds
                    // the icon would have zero size and not show.
                    drawableTop.setBounds(0,
                            0,
                            drawableTop.getIntrinsicWidth(),
                            drawableTop.getIntrinsicHeight());
                    holder.titleView.setCompoundDrawables(null,
                            drawableTop,
                            null,
                            null);

                } else if (i == 1) {

                    Drawable drawableTop = getResources()
                            .getDrawable(R.mipmap.icon_download_page);

                    drawableTop.setBounds(0,
                            0,
                            drawableTop.getIntrinsicWidth(),
                            drawableTop.getIntrinsicHeight());
                    holder.titleView.setCompoundDrawables(null,
                            drawableTop,
                            null,
                            null);

                }

                // Clears the tab's own background so only the custom view is visible.
                tab.view.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

                tab.setCustomView(holder.view);
            }

        }

        viewPager.addOnPageChangeListener(this);

        showModeButton = findViewById(R.id.ivShowMode);

        showModeButton.setOnClickListener(this);

        menuButton = findViewById(R.id.ivMenu);

        menuButton.setOnClickListener(this);

        proButton = findViewById(R.id.ivPro);

        proButton.setOnClickListener(this);

        haveProButton = findViewById(R.id.ivHavePro);

        haveProButton.setOnClickListener(this);

        controlBar = findViewById(R.id.llCtrlBar);

        selectBar = findViewById(R.id.llSelectBar);

        backButton = findViewById(R.id.ivBack);

        backButton.setOnClickListener(this);

        selectCountText = findViewById(R.id.tvSelectNum);

        deleteButton = findViewById(R.id.ivDelete);

        deleteButton.setOnClickListener(this);

        selectAllButton = findViewById(R.id.ivSelectAll);

        selectAllButton.setOnClickListener(this);

        shareSelectedButton = findViewById(R.id.ivShare);

        shareSelectedButton.setOnClickListener(this);

        // A link shared at launch is held until onResume can give it to LinkFragment.
        pendingSharedText = getSharedText(getIntent());

        // Called by hand because the listener fires only on changes; it must follow the
        // findViewById calls above, since it uses showModeButton and the bars through
        // setSelectMode.
        onPageSelected(0);

        resetAds();

        // Billing starts before onPremiumChanged below, which needs proButton and haveProButton
        // already found.
        BillingManager.getInstance().init(this);

        onPremiumChanged(ProUtils.isProUser());

        // Brings the icon into line with the stored mode on start.
        updateShowModeIcon(getShowMode());

        syncClipboardService();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        PrefHelper.unregisterPrefListener(this, this);

        EventBus.getInstance().unregister(this);

        DownloadManager.getInstance().listListeners.remove(this);

        // A newer MainActivity may already have set instance; only this activity's own reference
        // is cleared.
        if (instance == this) {

            instance = null;

        }

    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Replaces any undelivered link; onResume, which follows, delivers it.
        pendingSharedText = getSharedText(intent);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        int selectColor = ContextCompat.getColor(this, R.color.tint_color);

        int unSelectColor = ContextCompat.getColor(this, R.color.tab_item_unselected_color);

        // The show-mode button only makes sense on the downloads page, so page 0 hides it.
        showModeButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        for (int i = 0; i < tabHolders.size(); i++) {

            Drawable[] drawables = tabHolders.get(i).titleView.getCompoundDrawables();

            // Index 1 is the top icon set in onCreate; the selected tab is tinted with tint_color
            // and the others with the unselected colour, using SRC_ATOP.
            if (drawables.length >= 2) {

                if (i == position) {

                    drawables[1].setColorFilter(selectColor, PorterDuff.Mode.SRC_ATOP);

                } else {

                    drawables[1].setColorFilter(unSelectColor, PorterDuff.Mode.SRC_ATOP);

                }

            }

        }

        // Changing page always leaves selection mode.
        setSelectMode(false);

        // Positions 0 and 1 show the control bar; any later page would hide it.
        controlBar.setVisibility(position < 2 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and re-run the
        // method annotated with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,

                MainActivity.this);

    }

    @Override
    public void onResume() {

        ads.get(this);

        super.onResume();

        // Registered on each resume and removed in onDestroy.
        PrefHelper.registerPrefListener(this, this);

        // Delivered once, then cleared so a later resume does not apply it again. Until the pager
        // has made LinkFragment (a cold start), the link waits here for LinkFragment.onStart.
        if (!TextUtils.isEmpty(pendingSharedText)) {

            if (getLinkFragment() != null) {

                getLinkFragment().setPendingLink(pendingSharedText);

                pendingSharedText = "";
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The key can be null, as when preferences are cleared on newer Android, so it is checked
        // first.
        if (TextUtils.isEmpty(key) == false) {

            if (key.equals("KEY_FAST_DOWNLOAD_MODE")) {

                syncClipboardService();
            }

        }

    }

    // Finishes all activities and kills the app's processes.
    public final void exitApp() {
        try {
            ActivityCompat.finishAffinity(this);
            final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : procList) {
                // The current process is skipped here and killed last, since killing it ends this
                // method.
                if (info.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(info.pid);
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final LinkFragment getLinkFragment() {

        // Null until onCreate creates the adapter.
        if (pagerAdapter == null) return null;

        // Anything at position 0 that is not a LinkFragment, including a page not yet created,
        // gives null.
        if (pagerAdapter.getFragment(0) instanceof LinkFragment) {

            return (LinkFragment) pagerAdapter.getFragment(0);
        }

        return null;
    }

    public final PostFragment getPostFragment() {

        if (pagerAdapter == null) return null;

        if (pagerAdapter.getFragment(1) instanceof PostFragment) {

            return (PostFragment) pagerAdapter.getFragment(1);

        }

        return null;

    }

    public final int getShowMode() {

        // Any negative stored value becomes mode 1; 0 and above are returned as stored.
        int curMode = PrefHelper.getIntPref(this, "KEY_POST_SHOW_MODE");

        if (curMode < 0) {

            curMode = 1;
        }

        return curMode;
    }

    public final String getSharedText(Intent intent) {

        if (intent == null) return "";

        // Get intent, action and MIME type
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND intents that declare a MIME type are read; a launcher start returns "".
        if (Intent.ACTION_SEND.equals(action) && type != null) {


            CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);

            // Null when the intent carries no text extra.
            String sharedText = text != null ? text.toString() : null;

            if ("text/plain".equals(type)) {

                // Text that UrlUtils.isHttpUrl rejects shows the not_website toast and yields "";
                // an accepted link is returned unchanged.
                if (!UrlUtils.isHttpUrl(sharedText)) {

                    ToastUtils.showToastMessage(this, getResources().getString(R.string.not_website));
                    return "";

                }

                return sharedText;
            }
        }

        // Other actions and MIME types, such as a shared image, give "".
        return "";
    }

    public void deleteSelected() {

        if (getPostFragment() != null) {

            getPostFragment().deleteSelectedPosts();
        }

    }

    public void shareSelected() {

        if (getPostFragment() != null) {

            getPostFragment().sharePostFiles();
        }

    }

    public void toggleSelectAll() {

        // Flips the button first, then passes the new state, so PostFragment selects all when it
        // turns on and clears all when it turns off.
        selectAllButton.setSelected(!selectAllButton.isSelected());

        if (getPostFragment() != null) {

            getPostFragment().selectAll(selectAllButton.isSelected());
        }

    }

}
