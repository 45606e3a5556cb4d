/*
 * Turns airplane mode on or off from the stored ordinal by writing the system setting and then
 * broadcasting the mode-change intent. NoChange leaves everything untouched and counts as success.
 */
package com.galtatia.yapm.logic.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.R;

import java.io.Serializable;

public class AirplaneAction extends BaseAction implements Serializable {

  private static final long serialVersionUID = -1L;
  
  /**
   * Transient and set only by init, so a deserialized instance needs init before activate.
   */
  private transient Context _context;

  public AirplaneAction(int current) {
    super(current);
  }

  public boolean activate() {
    int currentIndex = getCurrent();
    if (currentIndex != Action.ActivateDeactivate.NoChange.ordinal()) {
      // Any value other than Deactivate enables, so Activate (1) writes 1 and Deactivate (2)
      // writes 0.
      boolean isEnabled = currentIndex != Action.ActivateDeactivate.Deactivate.ordinal();
      // Since Android 4.2 the setting is global and needs WRITE_SECURE_SETTINGS, and only system
      // apps may send the broadcast; a refusal is reported as failure.
      try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          Settings.Global.putInt(_context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 1 : 0);
        }
        else {
          Settings.System.putInt(_context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isEnabled ? 1 : 0);
        }
        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intent.putExtra("state", isEnabled);
        _context.sendBroadcast(intent);
      }
      catch (SecurityException e) {
        return false;
      }
    }
    // True for NoChange and after a write and broadcast that raised no SecurityException.
    return true;
  }

  public boolean deactivate() {
    return true;
  }

  public void init() {
    _context = GaltatiaCommModuleImpl.getInstance().getAppContext();
  }

  public int getName() {
    return R.string.Airplane;
  }

  @Override
  public Action clone() {
    Action clone = new AirplaneAction(getCurrent());
    clone.init();
    return clone;
  }
}
