/*
 * Each call to app_launched first checks the "dontshowagain" flag in the private "apprater"
 * preferences and returns at once if it is set, so the count stops growing from then on. Otherwise
 * the call raises "launch_count" by one and shows the dialog. "Rate" opens a market URI built from
 * the package name and sets the flag, "No thanks" only sets the flag, and "Later" just closes the
 * dialog.
 */
package com.miritor.christmascoloringbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, from LAUNCHES_UNTIL_PROMPT on, asks the user to rate the app until they
 * rate it or decline.
 */
public class AppRater {
    static final int LAUNCHES_UNTIL_PROMPT = 5;
    static final String PREFS_NAME = "apprater";

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return; }

        // The count is stored before the check, so calls 1 to 4 only count and the fifth call is
        // the first to prompt. With LAUNCHES_UNTIL_PROMPT at 5, every later call prompts again
        // until the flag is set.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        prefs.edit().putLong("launch_count", launchCount).commit();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rate " + context.getString(R.string.app_name));
        builder.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!");
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
                prefs.edit().putBoolean("dontshowagain", true).commit();
            }
        });
        // A null listener makes the button just dismiss, so the next launch, with its count now
        // past the limit, prompts again.
        builder.setNeutralButton("Later", null);
        builder.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("dontshowagain", true).commit();
            }
        });
        builder.create().show();
    }
}
