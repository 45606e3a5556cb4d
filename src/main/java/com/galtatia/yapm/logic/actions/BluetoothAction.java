/*
 * Switches the default Bluetooth adapter on or off according to the stored ordinal, reporting the
 * adapter's own result.
 */
package com.galtatia.yapm.logic.actions;

import android.bluetooth.BluetoothAdapter;

import com.galtatia.yapm.R;

import java.io.Serializable;

public class BluetoothAction extends BaseAction implements Serializable {

  private static final long serialVersionUID = -1L;

  private transient BluetoothAdapter _adapter;

  public BluetoothAction(int current) {
    super(current);
  }

  @Override
  public boolean activate() {
    boolean result = false;
    // The adapter is null before init, after deserialization, or on devices without Bluetooth, and
    // then even NoChange reports failure.
    if (_adapter == null) {
      return result;
    }
    int currentIndex = getCurrent();
    if (currentIndex != Action.ActivateDeactivate.NoChange.ordinal()) {
      boolean isEnabled = currentIndex != Action.ActivateDeactivate.Deactivate.ordinal();
      // Uses whatever enable or disable returns, so false means the adapter refused to start the
      // change.
      result = isEnabled ? _adapter.enable() : _adapter.disable();
    }
    else {
      result = true;
    }
    return result;
  }

  @Override
  public boolean deactivate() {
    return true;
  }

  @Override
  public void init() {
    _adapter = BluetoothAdapter.getDefaultAdapter();
  }

  @Override
  public int getName() {
    return R.string.bluetooth;
  }

  @Override
  public Action clone() {
    Action clone = new BluetoothAction(getCurrent());
    clone.init();
    return clone;
  }
}
