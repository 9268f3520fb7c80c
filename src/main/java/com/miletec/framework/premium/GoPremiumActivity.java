/*
 * Checks ownership of a single premium SKU through in-app billing, buys it if needed, and then
 * finishes. onCreate runs the subclass hook, shows the layout and starts billing setup. On success
 * the inventory is queried, and the inventory listener then restores an owned purchase, reports it
 * missing when the only-check extra is set, or launches the purchase flow. The outcome of that
 * flow reaches purchaseFinishedListener through onActivityResult. Once onDestroy has disposed of
 * the helper and nulled it, every listener returns early.
 */
package com.miletec.framework.premium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.miletec.framework.R;
import com.miletec.framework.billing.IabHelper;
import com.miletec.framework.billing.IabResult;
import com.miletec.framework.billing.Inventory;
import com.miletec.framework.billing.Purchase;
import com.miletec.framework.tools.Guard;

public abstract class GoPremiumActivity extends Activity
{
    /**
     * Holds the content layout id, the billing public key and the SKU of the premium product.
     */
    public static final class Customization
    {
        private final int idLayout;
        private final String base64EncodedPublicKey;
        private final String skuPremium;

        public Customization(final int idLayout, final String base64EncodedPublicKey, final String skuPremium)
        {
            this.idLayout = idLayout;
            this.base64EncodedPublicKey = base64EncodedPublicKey;
            this.skuPremium = skuPremium;
        }

        int getIdLayout()
        {
            return this.idLayout;
        }

        String getBase64EncodedPublicKey()
        {
            return this.base64EncodedPublicKey;
        }

        String getSkuPremium()
        {
            return this.skuPremium;
        }
    }

    private final Customization customization;

    /**
     * Android creates activities through a no-argument constructor, so a subclass calls this from
     * its own constructor with a fixed Customization.
     */
    protected GoPremiumActivity(final Customization customization)
    {
        Guard.nonNullArgument(customization, "customization");

        this.customization = customization;
    }

    /**
     * A disposal failure is printed and swallowed. The nulled helper is what makes late billing
     * callbacks return early.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try
        {
            if (null != this.helper)
            {
                this.helper.dispose();
                this.helper = null;
            }
        }
        catch (final Throwable exception)
        {
            System.out.println("failure while disposing iab helper: " + exception.getMessage());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A colour of 0 is fully transparent, so whatever is behind the activity shows through.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Runs before setContentView, so the layout is not yet inflated when the hook is called.
        prepareView();

        setContentView(this.customization.getIdLayout());
        this.helper = new IabHelper(this, this.customization.getBase64EncodedPublicKey());
        this.helper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(final IabResult result)
            {
                if (!result.isSuccess())
                {
                    complain(R.string.screen_go_premium_setup_fail);
                    finishDelayed();
                    return;
                }

                if (null == helper)
                    return;

                helper.queryInventoryAsync(gotInventoryListener);
            }
        });
    }

    /**
     * Posts the finish call 400 ms later on the calling thread's looper.
     */
    private void finishDelayed()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        }, 400);
    }

    /**
     * Results the helper does not claim, which it signals by returning false, go to the default
     * handling. After onDestroy every result is dropped.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (null == this.helper)
            return;

        if (!this.helper.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private IabHelper helper;

    private final IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        public void onQueryInventoryFinished(final IabResult result, final Inventory inventory)
        {
            if (null == helper)
                return;

            if (result.isFailure())
            {
                complain(R.string.screen_go_premium_inventory_query_fail);
                finish();
                return;
            }

            if (null != inventory.getPurchase(customization.getSkuPremium()) )
            {
                handlePremiumIsHere();
                alert(R.string.screen_go_premium_restored);
                finish();
            }
            else
            {
                // This key must match the literal that PremiumControlDialogBuilder puts on its
                // restore intent.
                if (getIntent().getBooleanExtra("com.miletec.framework.premium.GoPremiumActivity.EXTRA_ONLY_CHECK", false))
                {
                    alert(R.string.screen_go_premium_not_owned);
                    finish();
                }
                else
                {
                    // 10001 is the request code the purchase result comes back under in
                    // onActivityResult.
                    helper.launchPurchaseFlow(GoPremiumActivity.this, customization.getSkuPremium(), 10001, purchaseFinishedListener, "");
                }
            }
        }
    };

    /**
     * Every result finishes the activity. A successful purchase of some other SKU shows nothing
     * and never calls handlePremiumIsHere.
     */
    private final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (null == helper)
                return;

            if (result.isFailure())
            {
                complain(R.string.screen_go_premium_fail);
            }
            else if (purchase.getSku().equals(customization.getSkuPremium()))
            {
                alert(R.string.screen_go_premium_success);
                handlePremiumIsHere();
            }

            finish();
        }
    };

    private void complain(final int messageResId)
    {
        // Joins the shared complaint prefix and the message with a space, shown as a long toast.
        alert(getString(R.string.screen_go_premium_complain_prefix) + " " + getString(messageResId));
    }

    private void alert(final int messageResId)
    {
        alert(getString(messageResId));
    }

    private void alert(final String message)
    {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected abstract void prepareView();

    protected abstract void handlePremiumIsHere();
}
