/*
 * Callback run once the show-once dialog is skipped or acknowledged.
 */
package com.galtatia.android.common.ui;

public interface ShowOnceListener {
    public void onShowDialogCompleted();
}
