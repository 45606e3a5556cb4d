/*
 * Sets the phone's ringer mode from the stored option. On Android M and later a change is made
 * only if do-not-disturb policy access has been granted. NoChange, or a ringer already in the
 * wanted mode, counts as success without checking access.
 */
package com.galtatia.yapm.logic.actions;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.R;
import com.galtatia.yapm.injection.ProfileManagerModuleImpl;

import java.io.Serializable;

public class RingerAction extends BaseAction implements Serializable {

  private static final long serialVersionUID = -1L;

  /**
   * The ordinals are what gets stored, so NoChange must stay first and the order must not change.
   */
  public enum RingerOptions {
    NoChange, RINGER_MODE_NORMAL, RINGER_MODE_SILENT, RINGER_MODE_VIBRATE
  }

  /**
   * Transient, set by init, and null until init has run.
   */
  private transient AudioManager _audioManager;

  public RingerAction(int current) {
    super(current);
  }

  public boolean activate() {
    boolean result = true;
    int currentIndex = getCurrent();
    if (currentIndex == RingerOptions.NoChange.ordinal()) {
      // Returns before the null check on the audio manager, so NoChange succeeds even without
      // init.
      return result;
    }
    if (_audioManager == null) {
      return false;
    }
    int nowRingerMode = _audioManager.getRingerMode();
    int desiredRingerMode;

    if (currentIndex == RingerOptions.RINGER_MODE_SILENT.ordinal()) {
      desiredRingerMode = AudioManager.RINGER_MODE_SILENT;
    }
    else if (currentIndex == RingerOptions.RINGER_MODE_VIBRATE.ordinal()) {
      desiredRingerMode = AudioManager.RINGER_MODE_VIBRATE;
    }
    else {
      // Any other ordinal, including out-of-range ones, means normal, so 1 maps to normal and 2 to
      // silent.
      desiredRingerMode = AudioManager.RINGER_MODE_NORMAL;
    }
    if (nowRingerMode == desiredRingerMode) {
      // Skipping the change here avoids failing on missing policy access when nothing has to
      // change.
      return result;
    }
    if (checkForAccess()) {
      _audioManager.setRingerMode(desiredRingerMode);
    }
    else {
      // Without access the ringer stays as it is and the caller sees false.
      result = false;
    }
    return result;
  }

  private boolean checkForAccess() {
    boolean result = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // The context comes from the profile module, not the comm module that init uses.
      Context context = ProfileManagerModuleImpl.getInstance().getAppContext();
      NotificationManager notificationManager;
      notificationManager = context.getSystemService(NotificationManager.class);
      if (!notificationManager.isNotificationPolicyAccessGranted()) {
        result = false;
      }
    }
    return result;
  }

  public boolean deactivate() {
    return true;
  }

  public void init() {
    _audioManager = (AudioManager) GaltatiaCommModuleImpl.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
  }

  public int getName() {
    return R.string.ringer;
  }

  @Override
  public Action clone() {
    Action clone = new RingerAction(getCurrent());
    clone.init();
    return clone;
  }
}
