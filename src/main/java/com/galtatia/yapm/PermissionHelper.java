/*
 * From API 23 on, asks the user to grant Do Not Disturb policy access and opens the matching
 * settings screen on Yes. Each No is counted in shared preferences, and once the count passes 3
 * the question is no longer shown.
 */
package com.galtatia.yapm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionHelper {

    private final static Logger log =
            LoggerFactory.getLogger(PermissionHelper.class);
    private static final String NUMBER_OF_TIMES_KEY = "number.of.no";

    public static void checkPermission(final Context context)
    {
        // Older versions have neither notification policy access nor getSystemService(Class), so
        // nothing is checked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        NotificationManager notificationManager =
                context.getSystemService(NotificationManager.class);


        if (!notificationManager.isNotificationPolicyAccessGranted()) {
            if(alreadyAskedTooManyTimes(context))
            {
                log.debug("alreadyAskedTooManyTimes");
            }
            else
            {
                // The dialog does not block; checkPermission returns at once and this listener
                // runs later with the user's choice.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int choice) {
                        switch (choice) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes opens settings but leaves the counter unchanged, so the
                                // question is asked again while access is still missing.
                                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                                context.startActivity(intent);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                increaseNumberOfTimes(context);
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.permission_explanation).setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }

        }
    }

    private static boolean alreadyAskedTooManyTimes(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        int numberOfTimesAsked = pref.getInt(NUMBER_OF_TIMES_KEY, 0);
        // Counts 0 to 3 still show the dialog; after the fourth No the stored count becomes 4 and
        // the dialog stops appearing.
        return numberOfTimesAsked > 3;
    }
    private static void increaseNumberOfTimes(Context context ) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        int numberOfTimesAsked = pref.getInt(NUMBER_OF_TIMES_KEY, 0);
        ++numberOfTimesAsked;
        // commit writes synchronously, so the next check already reads the new count.
        pref.edit().putInt(NUMBER_OF_TIMES_KEY,numberOfTimesAsked).commit();
    }

    private static void resetNumberOfTimes(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.shared_preferences), Context.MODE_PRIVATE);
        pref.edit().putInt(NUMBER_OF_TIMES_KEY,0).commit();

    }
}
