/*
 * Holds the app context, default shared preferences and a bus behind one lazily created instance.
 * getInstance creates the object on first use; init then fills the three fields once unless called
 * in test mode, and the setters let tests swap preferences or bus afterwards. Until init or a
 * setter has run, the getters return null.
 */
package com.galtatia.android.common.injection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galtatia.android.common.bus.BusImpl;
import com.galtatia.android.common.bus.BusService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GaltatiaCommModuleImpl implements GaltatiaCommModule {

    private static final Logger log = LoggerFactory.getLogger(GaltatiaCommModuleImpl.class);

    private static GaltatiaCommModule sInstance;

    private Context mApplicationContext;

    private SharedPreferences mSharedPreferences;

    private BusService mBusService;

    private boolean mIsInitialized;

    /**
     * Creates the instance on the first call; the second null check inside the class lock stops a
     * thread that waited on the lock from building a second one.
     */
    public static GaltatiaCommModule getInstance() {
        if (sInstance == null) {
            synchronized (GaltatiaCommModuleImpl.class) {
                if (sInstance == null) {
                    log.info("getInstance created");
                    sInstance = new GaltatiaCommModuleImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Context appContext, boolean inTest) {
        // Only the first call with inTest false sets the flag and fills context, preferences and
        // bus; a later call, or a call with inTest true, just logs a warning and changes nothing.
        if (!(mIsInitialized || inTest)) {
            log.debug("init");
            mIsInitialized = true;
            mApplicationContext = appContext;
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
            mBusService = new BusImpl();
        } else {
            log.warn("init but already initialized, skip... - you should not see this warning in non-testing env!");
        }
    }

    @Override
    public Context getAppContext() {
        return mApplicationContext;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    @Override
    public void setSharedPreferences(SharedPreferences preferences) {
        mSharedPreferences = preferences;
    }

    @Override
    public BusService getBusService() {
        return mBusService;
    }

    @Override
    public void setBusService(BusService bus) {
        mBusService = bus;
    }
}
