// Stand-in for IabHelper, the in-app billing helper of Google's IAB v3 sample, which talked to the
// store's billing service (the AIDL service the store no longer serves). This one contacts nothing
// and answers "unpaid": setup succeeds, the inventory holds no purchase and a purchase flow ends
// without one. Every listener is called later on the main thread. Only tests may switch the
// inventory to "paid", through the package-private paidForTests.
package com.miletec.framework.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

  public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
  }

  public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
  }

  public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
  }

  private static final int RESPONSE_OK = 0;
  private static final int RESPONSE_ITEM_UNAVAILABLE = 4;

  /** Store response codes 0..8 in order. */
  private static final String[] RESPONSE_DESCRIPTIONS = {
      "OK", "User cancelled", "Unknown", "Billing unavailable", "Item unavailable",
      "Developer error", "Error", "Item already owned", "Item not owned"};

  /** Set only by tests (same package under src/test/java): every SKU counts as bought. */
  static boolean paidForTests = false;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  /** The key is accepted as the real helper takes it; nothing checks signatures here. */
  public IabHelper(Context context, String base64PublicKey) {
  }

  public void startSetup(final OnIabSetupFinishedListener listener) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
      }
    });
  }

  public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
    final Inventory inventory = new Inventory(paidForTests);
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory read."), inventory);
      }
    });
  }

  /** No store sells here, so the flow always ends with "item unavailable". */
  public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
      final OnIabPurchaseFinishedListener listener, String extraData) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onIabPurchaseFinished(
            new IabResult(RESPONSE_ITEM_UNAVAILABLE, "No store billing in this build."), null);
      }
    });
  }

  /** No store activity is ever started, so no result is this helper's. */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  public void dispose() {
    // nothing is bound
  }

  public static String getResponseDesc(int code) {
    if (0 <= code && code < RESPONSE_DESCRIPTIONS.length)
      return code + ":" + RESPONSE_DESCRIPTIONS[code];
    return code + ":Unknown response";
  }
}
