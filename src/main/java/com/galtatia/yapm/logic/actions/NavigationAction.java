/*
 * Opens a map route between two fixed coordinate pairs when the action is set to Activate.
 * NoChange and Deactivate do nothing and still report success.
 */
package com.galtatia.yapm.logic.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.R;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationAction extends BaseAction implements Serializable {

  private static final long serialVersionUID = -1L;

  /**
   * Transient and filled by init, so a deserialized instance needs init before activate.
   */
  private transient Context _context;

  private static final Logger logger = LoggerFactory.getLogger(NavigationAction.class);
  
  public NavigationAction(int current) {
    super(current);
  }

  public boolean activate() {
    int currentIndex = getCurrent();
    // Compares against Activate only, so any other value, in range or not, skips the launch.
    if (currentIndex == Action.ActivateDeactivate.Activate.ordinal()) {

      String saddr = "20.344,34.34";
      String daddr = "20.5666,45.345";

      String uri = "http://maps.google.com/maps?saddr=" + saddr + "&daddr=" + daddr;
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
      // NEW_TASK is needed because the activity is started from the application context, not from
      // an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        _context.startActivity(intent);
      }
      catch (ActivityNotFoundException e) {
        // A device with no handler for the map link is only logged, and the method still returns
        // true.
        logger.error("activate", e);
      }
    }
    return true;
  }

  public boolean deactivate() {
    return true;
  }

  public void init() {
    _context = GaltatiaCommModuleImpl.getInstance().getAppContext();
  }

  public int getName() {
    return R.string.navigation;
  }

  @Override
  public Action clone() {
    Action clone = new NavigationAction(getCurrent());
    clone.init();
    return clone;
  }
}
