/*
 * Registry of profiles offering lookup and listing by name, activation, creation, editing, factory
 * reset and saving to persistent storage.
 */
package com.galtatia.yapm.logic.profiles;

import android.content.Context;

public interface  ProfileManagerService {
    void init(Context context);

    Context getContext();

    void addProfile(Profile profile);

    void removeProfile(String name);

    String[] getAllProfileNames();

    Profile getProfile(String name);

    boolean activateProfile(String name);

    /***
     *
     * @return The name of created profile
     */
    String createNewProfile();

    /***
     * Save data to persistence storage
     */
    void store();

    void restoreFactoryProfiles();

    void changeProfile(String originalProfileName, Profile profile);
}
