/*
 * Static helper that shows a short Toast with the given text.
 */
package com.dralatix.utility;

import android.content.Context;
import android.widget.Toast;

public class ActivityUtility {

    public static void showShortToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
