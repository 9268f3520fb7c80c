/*
 * Builds a cancellable dialog that offers premium with two buttons. Buy starts the configured
 * activity for a purchase with request code 3333. Restore starts it with the only-check extra set
 * and request code 3334. Both start from the given Activity, so their results reach that
 * Activity's onActivityResult under those codes.
 */
package com.miletec.framework.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.miletec.framework.R;
import com.miletec.framework.tools.Guard;

public final class PremiumControlDialogBuilder
{
    /**
     * Names the activity both buttons start and the string resource shown as the dialog message.
     */
    public static final class Customization
    {
        private final Class<? extends Activity> goPremiumActivity;
        private final int idStringPremiumDescription;

        public Customization(final Class<? extends Activity> goPremiumActivity, final int idStringPremiumDescription)
        {
            this.goPremiumActivity = goPremiumActivity;
            this.idStringPremiumDescription = idStringPremiumDescription;
        }

        int getIdStringPremiumDescription()
        {
            return this.idStringPremiumDescription;
        }

        Class<? extends Activity> getGoPremiumActivity()
        {
            return this.goPremiumActivity;
        }
    }

    private final Activity context;
    private final Customization customization;

    public PremiumControlDialogBuilder(final Activity context, final Customization customization)
    {
        Guard.nonNullArgument(context, "context");
        Guard.nonNullArgument(customization, "customization");

        this.context = context;
        this.customization = customization;
    }

    /**
     * Each call builds a new dialog, which the caller must show. There is no negative button, so
     * the back key, which setCancelable(true) allows, dismisses it.
     */
    public Dialog make()
    {
        return (new AlertDialog.Builder(this.context))
            .setTitle(R.string.about_premium_dialog_title)
            .setMessage(this.customization.getIdStringPremiumDescription())
            .setPositiveButton(R.string.about_premium_dialog_buy_button_title, new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int which)
                {
                    context.startActivityForResult(
                        new Intent(context, customization.getGoPremiumActivity()),
                        3333);
                }
            })
            .setNeutralButton(R.string.about_premium_dialog_restore_button_title, new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int which)
                {
                    // With this extra true, GoPremiumActivity reports whether the SKU is owned and
                    // never launches a purchase.
                    context.startActivityForResult(
                        new Intent(context, customization.getGoPremiumActivity())
                            .putExtra("com.miletec.framework.premium.GoPremiumActivity.EXTRA_ONLY_CHECK", true),
                        3334);
                }
            })
            .setCancelable(true)
            .create();
    }
}
