package com.galtatia.yapm.logic.actions;

import android.content.Context;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide registry of action prototypes, keyed by their localized display name; each is
 * registered with NoChange.
 */
public class ActionFactory {

  private static ActionFactory           _instance;

  private Map<String, Action>            _actions;
  private Context                        _context;

  static {
    // Built at class load, so the app context must already be available when this class is first
    // used.
    _instance = new ActionFactory();
  }

  private ActionFactory() {
    _actions = new HashMap<>();
    _context = GaltatiaCommModuleImpl.getInstance().getAppContext();
  }

  /**
   * Each action is initialized before registering so its system services are ready; calling again
   * replaces entries with the same name.
   */
  public void init() {
    Action newRingerAction = new RingerAction(RingerAction.RingerOptions.NoChange.ordinal());
    newRingerAction.init();
    getInstance().registerAction(newRingerAction);

    Action newBTAction = new BluetoothAction(Action.ActivateDeactivate.NoChange.ordinal());
    newBTAction.init();
    getInstance().registerAction(newBTAction);

    Action newMDAction = new MobileDataAction(Action.ActivateDeactivate.NoChange.ordinal());
    newMDAction.init();
    getInstance().registerAction(newMDAction);

    Action newAAction = new AirplaneAction(Action.ActivateDeactivate.NoChange.ordinal());
    newAAction.init();
    getInstance().registerAction(newAAction);

    Action newOSAction = new ScreenOnAction(Action.ActivateDeactivate.NoChange.ordinal());
    newOSAction.init();
    getInstance().registerAction(newOSAction);

    Action newWFAction = new WiFiAction(Action.ActivateDeactivate.NoChange.ordinal());
    newWFAction.init();
    getInstance().registerAction(newWFAction);
  }

  public static ActionFactory getInstance() {
    return _instance;
  }

  public void registerAction(Action action) {
    // The key comes from a string resource, so two actions with the same name overwrite each other
    // and keys follow the locale.
    _actions.put(_context.getString(action.getName()), action);
  }

  public Set<String> getAllActionNames() {
    // Returns a live view of the map, not a copy.
    return _actions.keySet();
  }

  public Action getAction(String key) {
    return _actions.get(key);
  }
}
