/*
 * Checks the rows of SettingActivity's list: the fast download switch, the language dialog, and
 * the rate, feedback, privacy and version rows. The @Before method builds the screen, then
 * measures and lays out the RecyclerView at 1080 by 3000 so that each tested row has a view.
 * row(n) reads that view by adapter position, and nextStarted pops the next started intent from
 * the activity's shadow. The tests rely on each row keeping its fixed position.
 */
package com.android.vd.tmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.PrefHelper;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SettingActivity settings;
    RecyclerView rows;

    @Before
    public void open() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        rows = settings.findViewById(R.id.rvSetting);
        // Without a measure and layout the layout manager holds no child views, so row() would
        // find nothing.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
    }

    private View row(int position) {
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private Intent nextStarted() {
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void theFastDownloadSwitchIsKept() {
        SwitchCompat toggle = row(1).findViewById(R.id.swSwitch);
        // The switch starts on, matching the default of true used when the preference is read.
        assertTrue(toggle.isChecked());

        // Clicking the row, not the switch itself, flips the switch and writes the preference.
        row(1).performClick();

        assertFalse(toggle.isChecked());
        assertFalse(PrefHelper.getBooleanPref(settings, "KEY_FAST_DOWNLOAD_MODE", true));
        // A newly built screen reads the stored value back into its model list at the same
        // position.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(reopened.settingModelList.get(1).checked);
    }

    @Test
    public void aLanguageChoiceRecreatesTheScreenInThatLocale() {
        row(3).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView languages = dialog.getListView();
        // Picks the item at position 2 of the language list, with 2 as its id as well.
        languages.performItemClick(languages.getAdapter().getView(2, null, languages), 2, 2);

        // The choice is stored as its index, and the screen finishes and starts itself again.
        assertEquals(2, PrefHelper.getLanguage(settings));
        assertTrue(settings.isFinishing());
        Intent again = nextStarted();
        assertEquals(SettingActivity.class.getName(), again.getComponent().getClassName());
        // Building from the restarted intent shows stored index 2 applied as the Spanish locale,
        // es.
        SettingActivity recreated = Robolectric.buildActivity(SettingActivity.class, again).setup().get();
        assertEquals("es", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void rateFeedbackPrivacyAndVersionRows() {
        row(4).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the posted start a moment to run on the main looper.
        AppHost.advance(10);
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(), nextStarted().getDataString());

        row(5).performClick();
        // Feedback opens a mail draft whose first recipient is the support address.
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        row(6).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        // The version row shows the version name in its subtitle.
        assertEquals("1.0", ((TextView) row(7).findViewById(R.id.tvSubTitle)).getText().toString());
    }
}
