/*
 * Turns mobile data on or off through the telephony service. The context is fetched on every call,
 * so init has nothing to prepare.
 */
package com.galtatia.yapm.logic.actions;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.R;

import java.io.Serializable;

public class MobileDataAction extends BaseAction implements Serializable {

  private static final long serialVersionUID = -1L;

  public MobileDataAction(int current) {
    super(current);
  }

  public boolean activate() {
    int currentIndex = getCurrent();
    if (currentIndex != Action.ActivateDeactivate.NoChange.ordinal()) {
      boolean isEnabled = currentIndex != Action.ActivateDeactivate.Deactivate.ordinal();
      // Only Activate (1) and Deactivate (2) reach here, with Activate giving true and Deactivate
      // false.
      enableMobileState(isEnabled);
    }
    // True whatever the telephony call did, since it returns nothing; only an exception it throws
    // gets past this method.
    return true;
  }

  public boolean deactivate() {
    return true;
  }

  public void init() {
  }

  public int getName() {
    return R.string.mobile_data;
  }

  @Override
  public Action clone() {
    Action clone = new MobileDataAction(getCurrent());
    clone.init();
    return clone;
  }

  private void enableMobileState(boolean isEnabled) {
    Context context = GaltatiaCommModuleImpl.getInstance().getAppContext();
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager.setDataEnabled(isEnabled);
  }
}
