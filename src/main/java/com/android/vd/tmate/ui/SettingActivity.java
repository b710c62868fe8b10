/*
 * Shows the settings screen as a list of SettingItem rows, each tagged with a numeric type. The
 * list is rebuilt on every resume. Row clicks are dispatched by type to dialogs, links or a
 * feedback email. Switch rows store booleans in preferences. Picking a language saves its index
 * and relaunches this activity.
 */
package com.android.vd.tmate.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.tmate.adapter.SettingAdapter;
import com.android.vd.ui.BaseActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import data.Languages;
import data.SettingItem;

import java.util.ArrayList;
import java.util.List;

import app.util.AnalyticsLogger;
import util.AppUtils;
import app.util.PlayStoreUtils;
import app.util.PrefHelper;
import app.util.RateUsHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingAdapter.OnItemActionListener {
    public RecyclerView rvSetting;
    public ImageView ivSettingBack;

    public SettingAdapter settingAdapter;
    public final List<SettingItem> settingModelList = new ArrayList<>();

    /**
     * Type 0 does nothing; 1 opens the language dialog; 2 opens the rate dialog; 3 opens the
     * developer page; 4 writes a feedback email; 5 opens the feedback page. Types with no case,
     * such as the -1 headers and the version row 6, do nothing.
     */
    @Override
    public void onItemClick(int pos) {
        if (settingAdapter == null) {
            return;
        }

        SettingItem model = settingAdapter.getItem(pos);
        if (model == null) {
            return;
        }

        switch (model.type) {
            case 0:
                doNothing();
                break;
            case 1:
                showLanguageDialog();
                break;
            case 2:
                RateUsHelper.showRateUsDialog(this);
                break;
            case 3:
                RateUsHelper.openUrl(this, PlayStoreUtils.getDeveloperPageUrl());
                break;
            case 4:
                // The version name falls back to "" if the package lookup fails. The mail body
                // begins with blank lines, followed by the package name and version.
                PackageManager pm = getPackageManager();
                String versionName;
                try {
                    versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionName = "";
                }
                String content = "\n\n\n\n\n" +
                        "appName: " + getPackageName() + "\n" +
                        " version = " + versionName;
                String title = "Feedback To Us: ";
                RateUsHelper.sendFeedbackEmail(this, new String[]{"feedback@support.example"}, content, title);
                break;
            case 5:
                RateUsHelper.openFeedbackPage(this);
                break;
        }
    }

    @Override
    public void onSwitchChanged(int pos, boolean checked) {
        // Unlike onItemClick, this does not null-check settingAdapter. It relies on
        // loadSettingItems having created the adapter first.
        SettingItem model = settingAdapter.getItem(pos);
        if (model == null) {
            return;
        }
        switch (model.type) {
            case 7:
                // Uses the same key that loadSettingItems reads to set the switch's initial state.
                PrefHelper.setBooleanPref(this, "KEY_FAST_DOWNLOAD_MODE", checked);
                break;
            case 8:
                PrefHelper.setBooleanPref(this, "KEY_SHOW_EXPLORE", checked);
        }
    }

    /**
     * Exceptions are dropped, so a failed save still lets the dialog go on and relaunch the
     * screen.
     */
    @Override
    public void saveLanguage(Context context, final int language) {
        try {
            PrefHelper.setLanguage(context, language);
        } catch (Exception e) {
        }
    }

    /**
     * The stored language index preselects a row, and which is an index into Languages.names.
     * After saving, this instance finishes and a new one of the same class starts, so the screen
     * is rebuilt once the new index is in place.
     */
    public void showLanguageDialog() {
        String[] languages = Languages.names;
        int preLanguage = PrefHelper.getLanguage(this);
        Context context = this;
        // Logs an analytics event each time the dialog is opened, whether or not a language is
        // picked.
        AnalyticsLogger.logSelectContent(context, "tt_down_modify_language", "tt_down_start");
        new AlertDialog.Builder(this, R.style.MyAlertDarkDialogStyle)
                .setTitle(R.string.change_language_title)
                .setSingleChoiceItems(languages, preLanguage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveLanguage(context, which);
                        final Intent intent = new Intent(context, context.getClass());
                        finish();
                        startActivity(intent);
                    }
                }).show();
    }

    public final void doNothing() {
    }

    /**
     * The list is cleared first so that repeated resumes don't duplicate rows. A new adapter and
     * layout manager are attached on each call.
     */
    public final void loadSettingItems() {
        settingModelList.clear();

        // Section headers use type -1 and icon 0, so clicks on them match no case.
        settingModelList.add(new SettingItem(-1, 0, getString(R.string.setting_download), ""));

        // Fast download defaults to on when the preference has never been set.
        SettingItem downModel = new SettingItem(
                7,
                0,
                getString(R.string.ins_setting_fast_download),
                getString(R.string.ins_setting_fast_download_desc),
                true,
                PrefHelper.getBooleanPref(this, "KEY_FAST_DOWNLOAD_MODE", true));
        settingModelList.add(downModel);

        settingModelList.add(new SettingItem(-1, 0, getString(R.string.setting_general), ""));
        settingModelList.add(new SettingItem(1, R.mipmap.ic_setting_language, getString(R.string.setting_general_language), ""));
        settingModelList.add(new SettingItem(2, R.mipmap.ic_setting_rate, getString(R.string.setting_general_rate), ""));
        settingModelList.add(new SettingItem(4, R.mipmap.ic_setting_feedback, getString(R.string.setting_general_feedback), ""));
        settingModelList.add(new SettingItem(5, R.mipmap.ic_setting_privacy_policy, getString(R.string.setting_general_privacy), ""));
        settingModelList.add(new SettingItem(6, R.mipmap.ic_setting_version, getString(R.string.setting_general_version), AppUtils.getVersionName(this)));

        rvSetting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        settingAdapter = new SettingAdapter(this, settingModelList);
        settingAdapter.setListener(this);
        rvSetting.setAdapter(settingAdapter);
    }

    /**
     * Only the back view registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Only binds views here. The list loads in onResume, so switch states match the stored
     * preferences after returning to this screen.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmate_setting);

        rvSetting = findViewById(R.id.rvSetting);
        ivSettingBack = findViewById(R.id.tvBack);
        ivSettingBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        loadSettingItems();
    }
}
