/*
 * Adds a getter and a setter for the profile manager service to the common module's contract.
 */
package com.galtatia.yapm.injection;

import com.galtatia.android.common.injection.GaltatiaCommModule;
import com.galtatia.yapm.logic.profiles.ProfileManagerService;

public interface ProfileManagerModule extends GaltatiaCommModule {

    ProfileManagerService getProfileManagerService();
    void setProfileManagerService(ProfileManagerService profileManagerService);

}
