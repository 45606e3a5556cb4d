/*
 * Process-wide singleton that creates the profile manager service and forwards app context, shared
 * preferences and bus access to the common module. getInstance builds it lazily with
 * double-checked locking. init must run before getProfileManagerService returns a service. In test
 * mode init creates none, so the service stays null until setProfileManagerService supplies one.
 */
package com.galtatia.yapm.injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtatia.android.common.bus.BusService;
import com.galtatia.android.common.injection.GaltatiaCommModule;
import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.yapm.logic.profiles.ProfileManagerImpl;
import com.galtatia.yapm.logic.profiles.ProfileManagerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// injection singleton
public class ProfileManagerModuleImpl implements ProfileManagerModule {

    private final static Logger log = LoggerFactory.getLogger(ProfileManagerModuleImpl.class);

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built instance.
     */
    private volatile static ProfileManagerModuleImpl sInstance;
    private static GaltatiaCommModule sCommModule;
    private ProfileManagerService mProfileManagerService;

    public static ProfileManagerModule getInstance() {

        // Fast path: after creation, callers skip the lock entirely.
        if (sInstance == null) {
            synchronized (ProfileManagerModuleImpl.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
                if (sInstance == null) {
                    // The common module is fetched once, before the first instance is published.
                    // Every delegating method below depends on it.
                    sCommModule = GaltatiaCommModuleImpl.getInstance();
                    sInstance = new ProfileManagerModuleImpl();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void init(Context appContext,boolean inTest){

        log.debug("init");

        // The common module is initialised first, in test mode as well.
        sCommModule.init(appContext,inTest);

        // In test mode the service field is left as it is, so a service passed earlier to
        // setProfileManagerService survives.
        if(inTest)System.out.println("init in test, no initialization");
        else {
            // Outside test mode, each init call creates and initialises a new ProfileManagerImpl,
            // replacing any service set earlier.
            mProfileManagerService = new ProfileManagerImpl();
            mProfileManagerService.init(appContext);
        }
    }

    public ProfileManagerService getProfileManagerService(){
        return mProfileManagerService;
    }

    public void setProfileManagerService(ProfileManagerService aProfileManagerService){
        mProfileManagerService = aProfileManagerService;
    }

    /**
     * The remaining methods hold no state of their own and forward to the shared common module.
     */
    @Override
    public Context getAppContext() {
        return sCommModule.getAppContext();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return sCommModule.getSharedPreferences();
    }

    @Override
    public void setSharedPreferences(SharedPreferences preferences) {
        sCommModule.setSharedPreferences(preferences);
    }

    @Override
    public BusService getBusService() {
        return sCommModule.getBusService();
    }

    @Override
    public void setBusService(BusService bus) {
        sCommModule.setBusService(bus);
    }
}
