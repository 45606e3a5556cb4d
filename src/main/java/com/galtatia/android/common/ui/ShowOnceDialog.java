/*
 * Shows an alert until the user ticks a "don't show again" box, and tells a listener when it is
 * done. The flag is kept under a caller-given key in a private preferences file. show reads the
 * flag and then either goes straight to the listener or builds the dialog. The OK handler writes
 * the checkbox state back before calling the listener.
 */
package com.galtatia.android.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.galtatia.common.R;

public class ShowOnceDialog {
    private static final String PREFERENCES_FILE = "galtatia.preferences";
    private final Context _context;
    private final String _title;
    private final String _msg;
    private final String _prefKey;
    private final int _icon;
    private final ShowOnceListener _listener;

    public ShowOnceDialog(Context context, int icon, String title, String msg, String prefKey, ShowOnceListener listener) {
        _context = context;
        _icon = icon;
        _title = title;
        _msg = msg;
        _prefKey = prefKey;
        _listener = listener;
    }

    public void show() {
        SharedPreferences settings = _context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        // A missing key reads as false, so the first call for a key always shows the dialog.
        boolean skipMessage = settings.getBoolean(_prefKey, false);
        if(!skipMessage) {
            LayoutInflater inflater = LayoutInflater.from(_context);
            View layout = inflater.inflate(R.layout.popup_show_once, null);
            final CheckBox dontShowAgain = (CheckBox) layout.findViewById(R.id.cb_skip);

            AlertDialog.Builder builder = new AlertDialog.Builder(_context)
                    .setView(layout)
                    .setIcon(_icon)
                    .setTitle(_title)
                    .setMessage(_msg)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = _context.getSharedPreferences(PREFERENCES_FILE,  Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // The checkbox state is written even when unticked, so pressing OK
                            // with the box clear stores false and the dialog shows again next
                            // time; commit writes synchronously before the listener runs.
                            editor.putBoolean(_prefKey, dontShowAgain.isChecked());
                            editor.commit();

                            _listener.onShowDialogCompleted();
                        }
                    });
            builder.show();
        }else{
            _listener.onShowDialogCompleted();
        }
    }
}
