/*
 * Checks in the background whether the premium SKU is still owned, and runs a callback when it is
 * not. Billing setup and the inventory query are chained asynchronously, and the method returns
 * before either completes. A failed setup or query ends the check silently. Only a successful
 * query that finds no purchase for the SKU invokes the callback, and only if one was given.
 */
package com.miletec.framework.premium;

import android.content.Context;

import com.miletec.framework.billing.IabHelper;
import com.miletec.framework.billing.IabResult;
import com.miletec.framework.billing.Inventory;
import com.miletec.framework.tools.Guard;
import com.miletec.framework.tools.delegate.Code0;

public final class PremiumChecker
{
    /**
     * onCancellation may be null. The other three arguments are checked.
     */
    public static void checkPremiumCancellation(final Context context, final String base64encodedKey, final String skuPremium, final Code0 onCancellation)
    {
        Guard.nonNullArgument(context, "context");
        Guard.nonNullArgument(base64encodedKey, "base64encodedKey");
        Guard.nonNullArgument(skuPremium, "skuPremium");

        final IabHelper helper = new IabHelper(context, base64encodedKey);

        helper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(final IabResult result)
            {
                if (!result.isSuccess())
                    return;

                helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
                {
                    @Override
                    public void onQueryInventoryFinished(final IabResult result, final Inventory inventory)
                    {
                        if (result.isFailure())
                            return;

                        if (null == inventory.getPurchase(skuPremium))
                            if (null != onCancellation)
                                onCancellation.invoke();
                    }
                });
            }
        });
    }
}
