/*
 * Shared base that stores the selected ordinal for every concrete action.
 */
package com.galtatia.yapm.logic.actions;

import java.io.Serializable;

public abstract class BaseAction implements Action, Serializable {

  private static final long serialVersionUID = -1L;
  /**
   * Holds an ordinal of the subclass's option enum, NoChange being 0.
   */
  private int _current;

  public BaseAction(int current) {
    _current = current;
  }

  @Override
  public int getCurrent() {
    return _current;
  }

  @Override
  public void setCurrent(int current) {
    _current = current;
  }

  @Override
  public abstract Action clone();
}
