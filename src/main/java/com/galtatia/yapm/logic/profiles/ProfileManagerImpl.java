/*
 * Keeps all profiles in memory keyed by name, tracks which one is active and persists the map
 * through the ProfilesStorage singleton. init must run first: it hands the context to storage and
 * loads saved or default profiles, and createNewProfile later needs that context. The mutating
 * methods other than addProfile write the full set back to file right away.
 */
package com.galtatia.yapm.logic.profiles;

import android.content.Context;

import com.galtatia.yapm.R;
import com.galtatia.yapm.events.ProfilesChangedEvent;
import com.galtatia.yapm.injection.ProfileManagerModuleImpl;

import java.util.Hashtable;
import java.util.Map;

public class ProfileManagerImpl implements ProfileManagerService {

    /**
     * Hashtable keyed by profile name, so a second profile with the same name replaces the first.
     * Iteration order follows the hash table, not insertion order.
     */
    private final Map<String ,Profile> _profiles;
    private Context _context;

    private Profile _activeProfile;

    public ProfileManagerImpl(){
        _profiles = new Hashtable<String, Profile>(30);
        _activeProfile = null;
    }

    @Override
    public void init(Context context){
        _context = context;
        ProfilesStorage storage = ProfilesStorage.getInstance();
        storage.init(context);
        storage.load(this);
    }

    @Override
    public Context getContext() {
        return _context;
    }

    @Override
    public void addProfile(Profile profile) {
        _profiles.put(profile.getName(), profile);
    }

    @Override
    public void removeProfile(String name) {
        _profiles.remove(name);
        store();
    }

    @Override
    public String[] getAllProfileNames() {
        Object[] objects = _profiles.keySet().toArray();

        String[] names = new String[objects.length];

        for (int i = 0; i < objects.length; ++i){
            names[i] = (String)objects[i];
        }
        return names;
    }

    @Override
    public Profile getProfile(String name) {
        return _profiles.get(name);
    }

    @Override
    public boolean activateProfile(String name) {
        Profile profile = getProfile(name);
        if (profile == null)
        {
            //TODO: Log exception NoSuchProfile
            return false;
        }

        // The previous profile is deactivated before the new one is activated, so activating the
        // same name again runs deactivate and then activate on it.
        if (_activeProfile != null) _activeProfile.deactivate();
        _activeProfile = profile;
        return _activeProfile.activate();
    }

    @Override
    public String createNewProfile() {
        String prefix = _context.getString(R.string.NewProfileName);
        int count = 1;// numeric suffix appended to prefix, starting at one
        String name = prefix + count;

        // Finds the first unused suffix: if prefix+1 and prefix+2 are taken, count stops at 3.
        while (_profiles.get(name)!= null){
            count++;
            name = prefix + count;
        }

        ProfilesStorage.getInstance().createNewProfile(this, name);

        store();

        return name;
    }

    @Override
    public void store() {
        ProfilesStorage.getInstance().save(this);

    }

    @Override
    public void restoreFactoryProfiles() {
        _profiles.clear();
        ProfilesStorage.getInstance().restoreDefaultProfiles(this);
        store();
    }

    @Override
    public void changeProfile(String originalProfileName, Profile profile) {
        // Removing first lets a rename drop the old key; removeProfile already stores once, and
        // the later store writes the final state.
        removeProfile(originalProfileName);
        // Actions that the editor added to the copy get their system services here, as loaded
        // profiles do in ProfilesStorage.
        profile.init();
        addProfile(profile);
        store();

        ProfileManagerModuleImpl.getInstance().getBusService().post(new ProfilesChangedEvent());
    }
}
