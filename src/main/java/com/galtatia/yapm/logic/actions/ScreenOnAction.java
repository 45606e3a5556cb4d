/*
 * Keeps the screen on, dimmed, by holding a wake lock, and lets it go again on Deactivate. Every
 * instance points at the same static lock, created the first time any instance runs init.
 */
package com.galtatia.yapm.logic.actions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.R;

import java.io.Serializable;

public class ScreenOnAction extends BaseAction implements Serializable {

  private static final long serialVersionUID = -1L;

  /**
   * Per-instance alias of the shared lock, transient and set only by init.
   */
  private transient PowerManager.WakeLock _wakeLock;

  /**
   * One lock for every profile, so a Deactivate releases what another profile's Activate holds.
   */
  private static PowerManager.WakeLock s_wakeLock;

  public ScreenOnAction(int current) {
    super(current);
  }

  @SuppressLint("Wakelock")
  public boolean activate() {
    int currentIndex = getCurrent();
    if (currentIndex != Action.ActivateDeactivate.NoChange.ordinal()) {
      boolean isEnabled = currentIndex != Action.ActivateDeactivate.Deactivate.ordinal();
      if (_wakeLock == null) {
        // Null means init was not called, for example after deserialization.
        return false;
      }
      if (isEnabled) {
        // The lock counts no references, so a repeated Activate is freed by one release.
        _wakeLock.acquire();
      }
      else if (_wakeLock.isHeld()) {
        _wakeLock.release();
      }
    }
    return true;
  }

  public boolean deactivate() {
    return true;
  }

  public void init() {
    // The lock is built only once, and later inits reuse it, so clones and profiles share one
    // lock.
    if (s_wakeLock == null) {
      Context context = GaltatiaCommModuleImpl.getInstance().getAppContext();
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      s_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ProfileManagerTag");
      s_wakeLock.setReferenceCounted(false);
    }
    _wakeLock = s_wakeLock;
  }

  public int getName() {
    return R.string.screen;
  }

  @Override
  public Action clone() {
    Action clone = new ScreenOnAction(getCurrent());
    clone.init();
    return clone;
  }
}
