/*
 * Turns Wi-Fi on or off through the Wi-Fi service and returns that service's own success flag,
 * with NoChange counting as success.
 */
package com.galtatia.yapm.logic.actions;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.R;

import java.io.Serializable;

public class WiFiAction extends BaseAction implements Serializable {

  private static final long serialVersionUID = -1L;

  private transient WifiManager _wifiManager;

  public WiFiAction(int current) {
    super(current);
  }

  public boolean activate() {
    // Stays true for NoChange, which never touches the Wi-Fi service.
    boolean result = true;
    int currentIndex = getCurrent();
    if (currentIndex != Action.ActivateDeactivate.NoChange.ordinal()) {
      boolean isEnabled = currentIndex != Action.ActivateDeactivate.Deactivate.ordinal();
      if (_wifiManager == null) {
        // The manager is null before init or after deserialization, since the field is transient.
        return false;
      }
      // The call's own result is passed on, so a refused change reports false.
      result = _wifiManager.setWifiEnabled(isEnabled);
    }
    return result;
  }

  public boolean deactivate() {
    return true;
  }

  public void init() {
    Context context = GaltatiaCommModuleImpl.getInstance().getAppContext();
    // Obtained from the application context rather than directly from the module's context.
    _wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  public int getName() {
    return R.string.wifi;
  }

  @Override
  public Action clone() {
    Action clone = new WiFiAction(getCurrent());
    clone.init();
    return clone;
  }
}
