/*
 * Tests the purchase flow and the ad places under Robolectric, using a BillingClient that lets the
 * test push a purchase and read the owned purchases. The first test lists the offer and taps the
 * pro button, and expects no purchase until the test pushes one itself. After that it expects the
 * pro flag stored, the purchase acknowledged, the buy button hidden, the ad placeholder gone and
 * the splash going straight to MainActivity. The second test loads the ads, waits for repeated
 * failures, and expects empty places, no interstitial and the close callback run at once.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.vd.tmate.MyApplication;
import com.android.vd.tmate.ui.SplashActivity;
import com.android.vd.ui.MainActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.ProUtils;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ProAndAdsTest {
    @Test
    public void theOfferStaysUnpaidUntilATestBuysAndThenAdsGoAndTheSplashIsSkipped() throws Exception {
        MainActivity main = AppHost.launchMain(null);
        // The offer's details arriving shows the billing connection and the product listing have
        // finished.
        AppHost.idleUntil(() -> BillingManager.getInstance().getSkuDetails() != null, 20);
        // The purchases query that follows the offer's listing answers from a thread of its own.
        Thread.sleep(300);
        // Runs the main looper for whatever the purchases query posted back.
        AppHost.advance(10);

        main.findViewById(R.id.ivPro).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(500);
        assertFalse(ProUtils.isProUser());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivPro).getVisibility());

        BillingClient client = BillingManager.getInstance().billingClient;
        // Pushes a completed purchase of the remove_ads product. BillingManager is expected to
        // store the pro flag from it.
        client.purchase(new Purchase("remove_ads", Purchase.PURCHASED, "token-1"));
        AppHost.advance(500);

        assertTrue(ProUtils.isProUser());
        // Acknowledgement is checked on the first owned purchase, which is the one just pushed.
        assertTrue(BillingClient.ownedPurchases.get(0).isAcknowledged());
        assertEquals(View.GONE, main.findViewById(R.id.ivPro).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivHavePro).getVisibility());
        assertEquals(View.GONE, main.getLinkFragment().getView().findViewById(R.id.fl_adplaceholder).getVisibility());
        // A new splash built after the purchase starts MainActivity next, read here from its
        // started intent.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyAdPlaceRunsThroughTheStandInAndStaysEmpty() {
        // The shared provider is cast to AdManager to reach failCounts.
        AdManager ads = (AdManager) AdProvider.getShared();
        ads.loadAds();
        // Waits until each place counted in failCounts has failed at least twice, so each has
        // settled on having no ad.
        AppHost.idleUntil(() -> ads.failCounts.values().stream().allMatch(count -> count >= 2), 20);
        FrameLayout place = new FrameLayout(RuntimeEnvironment.getApplication());
        place.setVisibility(View.GONE);

        // With no loaded ad, createView returns null and the place stays hidden.
        assertNull(ads.createView(place, 0, BaseAdManager.nativeLayoutKey));
        assertEquals(View.GONE, place.getVisibility());
        ads.loadInterstitial();
        AppHost.advance(100);
        assertFalse(ads.showInterstitial());

        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // loadAd sets isLoading at once. Advancing 100 lets the failure come back and clear it.
        app.adManager.loadAd(app);
        assertTrue(app.adManager.isLoading);
        AppHost.advance(100);
        assertFalse(app.adManager.isLoading);
        AtomicBoolean closed = new AtomicBoolean();
        // With no ad loaded, the close callback runs right away and the stored ad stays null.
        app.showInterstitialAd(Robolectric.buildActivity(MainActivity.class).get(), () -> closed.set(true));
        assertTrue(closed.get());
        assertNull(app.adManager.ad);
    }
}
