/* Stand-in for the unavailable com.soltador.promo library: a plain "More apps" dialog instead of the
 * publisher's cross-promotion screen. */
package com.soltador.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class CrossPromotion {
    /** Whether the device is taken for a phone (true) or a tablet; the stand-in always says phone. */
    public static boolean IS_SMART_PHONE = true;

    /** Shows a "More apps" dialog unless the app is ad-free. */
    public static void showPromotionApp(Context context, boolean isAdFree) {
        if (isAdFree || context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("More apps")
                .setMessage("Other apps from the publisher would be listed here.")
                .setPositiveButton("Close", null)
                .show();
    }
}
