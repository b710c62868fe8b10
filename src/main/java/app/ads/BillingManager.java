/*
 * Wraps the Google Play Billing client for one in-app product, "remove_ads", and keeps ProUtils'
 * pro flag in step with its purchase state. init builds the client and connects on a new thread; a
 * successful setup queries the product details, which then query existing purchases, and a
 * disconnect reconnects. Purchase updates and purchase queries both reduce to a purchased boolean,
 * and when it differs from the stored flag the flag is written and the registered PremiumListeners
 * are told. launchPurchaseFlow needs details from an earlier query.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.error.BillingException;
import app.util.ProUtils;

public class BillingManager {

    public BillingClient billingClient;
    /**
     * notifyPremiumChanged locks this list explicitly, because the synchronized wrapper does not
     * guard iteration on its own.
     */
    public final List<PremiumListener> purchaseListeners = Collections.synchronizedList(new ArrayList<>());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by querySkuDetails or fetchSkuDetails on success; while it is null or empty,
     * launchPurchaseFlow does nothing.
     */
    public List<SkuDetails> skuDetails;
    public static BillingManager instance;

    public final PurchasesUpdatedListener purchasesListener = this::onPurchasesUpdated;

    public BillingManager() {
    }

    /**
     * Creates the instance on first call; the second null check inside the lock keeps two threads
     * that both saw null from making two instances.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Acknowledges each delivered purchase, then derives purchased from the result: code 7 counts
     * as purchased whatever the list holds, and otherwise remove_ads must map to a purchase in
     * state 1. The flag and listeners change only on a difference. Example: code 0 with a null
     * list gives false, so a pro user is switched back and listeners receive false.
     */
    private void onPurchasesUpdated(BillingResult result, List list) {
        acknowledgeAll(list);
        boolean purchased = isPurchasedResult(result, list, "remove_ads");
        if (purchased != ProUtils.isProUser()) {
            ProUtils.setProUser(purchased);
            notifyPremiumChanged(purchased);
        }
        new StringBuilder().append("message = ").append(result.getDebugMessage()).append(", code = ").append(result.getResponseCode());
    }

    /**
     * Each call starts a new thread just to call startConnection.
     */
    public final void runInBackground(final Runnable callback) {
        new Thread(() -> startConnection(callback)).start();
    }

    /**
     * Setup code 0 triggers querySkuDetails and other codes are logged. callback runs in both
     * cases, so it may find the client still not ready. A disconnect starts a new connection with
     * no callback.
     */
    private void startConnection(final Runnable callback) {
        try {
            billingClient.startConnection(
                    new BillingClientStateListener() {

                        @Override
                        public void onBillingServiceDisconnected() {
                            runInBackground(null);
                        }

                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult result) {
                            if (result.getResponseCode() == 0) {
                                querySkuDetails();
                            } else {
                                FirebaseCrashlytics.getInstance().recordException(new BillingException("startConnect , code = " + result.getResponseCode() + ", message = " + result.getDebugMessage()));
                            }

                            if (callback != null) callback.run();
                        }
                    }
            );
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }

    /**
     * Runs callback at once when connected, or after a new connection attempt finishes;
     * billingClient must already be built by init.
     */
    public final void runWhenReady(final Runnable callback) {
        if (billingClient.isReady()) {
            callback.run();
        } else {
            runInBackground(callback);
        }
    }

    /**
     * Maps each non-empty SKU to the purchase that lists it, skipping null purchases and purchases
     * with no SKUs; a SKU listed by several purchases maps to the last one. A null list gives an
     * empty map.
     */
    public final Map<String, Purchase> indexPurchasesBySku(List<Purchase> list) {
        Map<String, Purchase> map = new HashMap<>();
        if (list == null) {
            return map;
        }
        for (Purchase purchase : list) {
            if (purchase == null || purchase.getSkus().isEmpty()) {
                continue;
            }
            for (String str : purchase.getSkus()) {
                if (!TextUtils.isEmpty(str)) {
                    map.put(str, purchase);
                }
            }
        }

        return map;
    }

    public final void acknowledgeAll(List<Purchase> list) {
        if (list == null || list.size() <= 0) return;
        for (Purchase mPurchase : list) {
            acknowledgePurchase(mPurchase);
        }
    }

    /**
     * Only purchases in state 1 that are not yet acknowledged are sent, and the request waits for
     * a connected client through runWhenReady. The response is not acted on.
     */
    public void acknowledgePurchase(Purchase purchase) {
        int state = purchase.getPurchaseState();
        new StringBuilder().append("Purchase state, ").append(state);
        if (state != 1) {
            return;
        }
        final boolean isAcknowledged = purchase.isAcknowledged();
        if (isAcknowledged) {
            return;
        }

        final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                        new StringBuilder().append("Acknowledge  purchase, ").append(result.getResponseCode()).append(", message = ").append(result.getDebugMessage());
                    }
                });
            }
        });
    }

    /**
     * Same rule as isPurchasedResult but taking the raw response code: 7 means purchased,
     * otherwise remove_ads must map to a purchase in state 1.
     */
    public final boolean isPurchased(int reponse, @Nullable List<Purchase> purchases, String productId) {
        if (reponse == 7) {
            return true;
        }
        Purchase purchase = indexPurchasesBySku(purchases).get(productId);
        return isPurchaseComplete(purchase);
    }

    public final boolean isPurchasedResult(@NonNull BillingResult result, @Nullable List<Purchase> purchases, String productId) {
        if (result.getResponseCode() == 7) {
            return true;
        }
        Purchase purchase = indexPurchasesBySku(purchases).get(productId);
        return isPurchaseComplete(purchase);
    }

    public final boolean isPurchaseComplete(Purchase purchase) {
        return purchase != null && purchase.getPurchaseState() == 1;
    }

    /**
     * Runs on a worker thread started by querySkuAsync and uses the blocking purchase query, then
     * posts the result so the flag change and listener calls happen on the main thread.
     */
    private void queryPurchases(final PremiumListener purchaseListener) {
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
        final boolean purchased = isPurchased(purchasesResult.getBillingResult().getResponseCode(), purchasesResult.getPurchasesList(), "remove_ads");
        mainHandler.post(() -> applyPurchaseState(purchased, purchaseListener));
    }

    public void addPremiumListener(PremiumListener listener) {
        if (listener == null) return;
        if (!purchaseListeners.contains(listener)) {
            purchaseListeners.add(listener);
        }
    }

    public void removePremiumListener(PremiumListener listener) {
        if (listener == null) return;
        purchaseListeners.remove(listener);
    }

    public final void notifyPremiumChanged(boolean isPremium) {
        synchronized (purchaseListeners) {
            for (PremiumListener listener : purchaseListeners) {
                listener.onPremiumChanged(isPremium);
            }
        }
    }

    /***
     * query purchases in the background
     */
    public void querySkuAsync(@Nullable PremiumListener listener) {
        // With no client or no connection, nothing runs and nothing is queued for later.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }

        new Thread(() -> queryPurchases(listener)).start();
    }

    /**
     * Must run before any method that touches billingClient; pending purchases are enabled and the
     * connection starts at once with no callback.
     */
    public void init(FragmentActivity activity) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();
        runInBackground(null);
    }

    /***
     * query sku details
     */
    public final void querySkuDetails() {
        // Success stores the details and chains a purchase query with no listener; a failure or a
        // null list is logged and leaves skuDetails unchanged.
        if (billingClient != null && billingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("remove_ads");
            SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
            skuDetailsParamsBuilder.setSkusList(skuList).setType("inapp");
            billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), (responseCode, skuDetailsList) -> {
                if (skuDetailsList != null && responseCode.getResponseCode() == 0) {
                    skuDetails = skuDetailsList;
                    querySkuAsync(null);
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new BillingException("querySkuAsync , code = " + responseCode.getResponseCode() + ", message = " + responseCode.getDebugMessage()));
                }
            });
        }
    }

    /**
     * Like querySkuDetails but reports to callback: false and null at once when not connected,
     * true and the list on success, false and null on failure. It does not go on to query
     * purchases.
     */
    public void fetchSkuDetails(final BillingManager.SkuCallback callback) {
        if (billingClient == null || !billingClient.isReady()) {
            if (callback != null) callback.onResult(false, null);
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add("remove_ads");
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), (responseCode, skuDetailsList) -> {
            if (skuDetailsList != null && responseCode.getResponseCode() == 0) {
                skuDetails = skuDetailsList;
                if (callback != null) callback.onResult(true, skuDetailsList);
            } else {
                if (callback != null) callback.onResult(false, null);
                FirebaseCrashlytics.getInstance().recordException(new BillingException("querySkuAsync , code = " + responseCode.getResponseCode() + ", message = " + responseCode.getDebugMessage()));
            }
        });
    }

    /**
     * Starts checkout for the first stored SkuDetails. The result of the purchase arrives later in
     * onPurchasesUpdated; here only a non-zero launch code is logged.
     */
    public void launchPurchaseFlow(FragmentActivity activity) {
        if (skuDetails == null || skuDetails.isEmpty()) {
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build();
        BillingResult responseCode = billingClient.launchBillingFlow(activity, flowParams);
        if (responseCode.getResponseCode() != 0) {
            FirebaseCrashlytics.getInstance().recordException(new BillingException("launchBillingFlow , code = " + responseCode.getResponseCode() + ", message = " + responseCode.getDebugMessage()));
        }
    }

    /**
     * Unlike onPurchasesUpdated, this also calls the given listener directly on a change, so a
     * listener that is also registered hears the change twice.
     */
    private void applyPurchaseState(boolean isPurchased, @Nullable PremiumListener purchaseListener) {
        if (isPurchased != ProUtils.isProUser()) {
            ProUtils.setProUser(isPurchased);
            notifyPremiumChanged(isPurchased);
            if (purchaseListener != null) {
                purchaseListener.onPremiumChanged(isPurchased);
            }
        }
    }

    public List<SkuDetails> getSkuDetails() {
        return skuDetails;
    }

    public interface PremiumListener {
        void onPremiumChanged(boolean isPremium);
    }


    public interface SkuCallback {
        void onResult(boolean success, List<SkuDetails> skus);
    }


}
