/*
 * Keeps one registry of device-setting actions, keyed by each action's localized display name. A
 * single instance is built when the class loads, and init fills it with one fresh action per
 * setting, each set to NoChange. Callers look actions up by name, usually to clone them and set
 * their own values. The application context is read once, at class load, and is used only to turn
 * resource ids into key strings.
 */
package com.galtatia.yapm.logic.actions;

import android.content.Context;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActionFactory {

  /**
   * Created eagerly in the static block, so getInstance never returns null.
   */
  private static ActionFactory           _instance;

  private Map<String, Action>            _actions;
  private Context                        _context;

  static {
    _instance = new ActionFactory();
  }

  private ActionFactory() {
    _actions = new HashMap<>();
    // Runs during class loading, so the comm module must already hold an app context before
    // ActionFactory is first touched.
    _context = GaltatiaCommModuleImpl.getInstance().getAppContext();
  }

  /**
   * Each action gets init before registration so it holds its system services; calling init twice
   * replaces the earlier entries with new ones under the same keys.
   */
  public void init() {
    Action newRingerAction = new RingerAction(RingerAction.RingerOptions.NoChange.ordinal());
    newRingerAction.init();
    getInstance().registerAction(newRingerAction);

    Action newBluetoothAction = new BluetoothAction(Action.ActivateDeactivate.NoChange.ordinal());
    newBluetoothAction.init();
    getInstance().registerAction(newBluetoothAction);

    Action newMobileDataAction = new MobileDataAction(Action.ActivateDeactivate.NoChange.ordinal());
    newMobileDataAction.init();
    getInstance().registerAction(newMobileDataAction);

    Action newAirplaneAction = new AirplaneAction(Action.ActivateDeactivate.NoChange.ordinal());
    newAirplaneAction.init();
    getInstance().registerAction(newAirplaneAction);

    Action newScreenOnAction = new ScreenOnAction(Action.ActivateDeactivate.NoChange.ordinal());
    newScreenOnAction.init();
    getInstance().registerAction(newScreenOnAction);

    Action newWiFiAction = new WiFiAction(Action.ActivateDeactivate.NoChange.ordinal());
    newWiFiAction.init();
    getInstance().registerAction(newWiFiAction);
  }

  public static ActionFactory getInstance() {
    return _instance;
  }

  public void registerAction(Action action) {
    // The key is the resolved string, so two actions whose names resolve to the same text leave
    // only the later one registered.
    _actions.put(_context.getString(action.getName()), action);
  }

  public Set<String> getAllActionNames() {
    // Returns the map's live key view, so it reflects later registrations and removing from it
    // removes the action.
    return _actions.keySet();
  }

  public Action getAction(String key) {
    return _actions.get(key);
  }
}
