/*
 * Contract for a device setting whose chosen value is stored as an int ordinal, applied by
 * activate and named by a string resource id.
 */
package com.galtatia.yapm.logic.actions;

public interface Action {

  enum ActivateDeactivate {NoChange, Activate, Deactivate}
  
  void init();
  
  int getCurrent();
  
  void setCurrent(int current);
  
  boolean activate();
  
  boolean deactivate();
  
  int getName();
  
  Action clone();
}
