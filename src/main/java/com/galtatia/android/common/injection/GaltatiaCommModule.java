/*
 * Contract for a process-wide holder of the app context, shared preferences and event bus, whose
 * setters let preferences or bus be replaced after init.
 */
package com.galtatia.android.common.injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtatia.android.common.bus.BusService;

public interface GaltatiaCommModule {
    void init(Context appContext, boolean inTest);

    Context getAppContext();
    SharedPreferences getSharedPreferences();
    void setSharedPreferences(SharedPreferences preferences);
    BusService getBusService();
    void setBusService(BusService bus);
}
