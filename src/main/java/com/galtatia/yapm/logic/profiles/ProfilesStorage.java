/*
 * Persists the manager's profiles as one serialized list in a private app file and builds the
 * built-in default profiles. A single eagerly created instance is shared, and init must set its
 * context before save, load or any create method, since each of them reads _context. load first
 * tries the file and, if reading fails with any IOException or an unknown class, falls back to the
 * four defaults. Every profile it creates or reads gets init() before being handed to the
 * manager's addProfile.
 */
package com.galtatia.yapm.logic.profiles;

import android.content.Context;

import com.galtatia.yapm.R;
import com.galtatia.yapm.logic.actions.Action;
import com.galtatia.yapm.logic.actions.BluetoothAction;
import com.galtatia.yapm.logic.actions.RingerAction;
import com.galtatia.yapm.logic.actions.WiFiAction;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class ProfilesStorage {

    private static ProfilesStorage _instance = new ProfilesStorage();

    private static final String s_fileName = "profiles.dat";
    private Context _context;

    private ProfilesStorage() {}

    public static ProfilesStorage getInstance() {
        return _instance;
    }

    public void init(Context context){
        _context = context;
    }

    public void save(ProfileManagerService service)
    {
        // Profiles are gathered in the order getAllProfileNames returns, so the file's order
        // follows the hash table, not the order in which they were added.
        List<Profile> profiles = new ArrayList<Profile>();

        String[] names = service.getAllProfileNames();

        for(String name : names){
            Profile p = service.getProfile(name);
            profiles.add(p);
        }

        FileOutputStream fos = null;
        try
        {
            // MODE_PRIVATE truncates any existing file, so each save replaces the whole previous
            // contents.
            fos= _context.openFileOutput(s_fileName, Context.MODE_PRIVATE);//TODO: check file status
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(profiles);
            out.close();
            fos.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Closes the stream again if an exception skipped the close calls above.
            close(fos);
        }
    }

    public void load(ProfileManagerService manager)
    {
        if (!loadProfilesFromFile(manager)){
           restoreDefaultProfiles(manager);
        }
    }

    private boolean loadProfilesFromFile(ProfileManagerService manager)
    {
        FileInputStream fis = null;
        try
        {
            // On first run there is no file yet, so openFileInput throws FileNotFoundException,
            // which is an IOException, and load falls back to the defaults.
            fis = _context.openFileInput(s_fileName);
            ObjectInputStream in = new ObjectInputStream(fis);

            // The cast matches save, which writes an ArrayList of Profile.
            List<Profile> profiles = (ArrayList<Profile>) in.readObject();

            in.close();

            for (Profile p : profiles)
            {
                // Deserialized actions are initialized here before the profile becomes visible to
                // the manager.
                p.init();
                manager.addProfile(p);
            }

        }
        catch(IOException ex)
        {
            ex.printStackTrace();
            return false;
        }
        catch(ClassNotFoundException ex)
        {
            ex.printStackTrace();
            return false;
        }
        finally
        {
            close(fis);
        }

        return true;
    }

    /**
     * Null-safe close that prints and swallows errors, used from finally blocks where the stream
     * may never have been opened.
     */
    private static void close(Closeable stream)
    {
        try
        {
            if (stream != null) stream.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Adds four profiles through addProfile, so each one replaces any existing profile with the
     * same localized name and leaves all other profiles in place.
     */
    public void restoreDefaultProfiles(ProfileManagerService manager){
        createPhone(manager);
        createCar(manager);
        createHome(manager);
        createMeeting(manager);
    }

    private void createPhone(ProfileManagerService manager){
        List<Action> actions = new LinkedList<Action>();

        // The action constructors take the enum constant's ordinal as an int, so reordering those
        // enum constants would change which setting these defaults select.
        actions.add(new WiFiAction(Action.ActivateDeactivate.Deactivate.ordinal()));
        actions.add(new BluetoothAction(Action.ActivateDeactivate.Deactivate.ordinal()));
        actions.add(new RingerAction(RingerAction.RingerOptions.RINGER_MODE_NORMAL.ordinal()));

        Profile profile = new ProfileImpl(_context.getString(R.string.Phone),R.drawable.phone,actions );
        profile.init();
        manager.addProfile(profile);
    }

    private void createCar(ProfileManagerService manager){
        List<Action> actions = new LinkedList<Action>();

        actions.add(new WiFiAction(Action.ActivateDeactivate.Deactivate.ordinal()));
        actions.add(new BluetoothAction(Action.ActivateDeactivate.Activate.ordinal()));
        actions.add(new RingerAction(RingerAction.RingerOptions.RINGER_MODE_NORMAL.ordinal()));

        Profile profile = new ProfileImpl(_context.getString(R.string.Car),R.drawable.car,actions );
        profile.init();
        manager.addProfile(profile);
    }

    private void createHome(ProfileManagerService manager){
        List<Action> actions = new LinkedList<Action>();

        actions.add(new WiFiAction(Action.ActivateDeactivate.Activate.ordinal()));
        actions.add(new BluetoothAction(Action.ActivateDeactivate.Deactivate.ordinal()));
        actions.add(new RingerAction(RingerAction.RingerOptions.RINGER_MODE_NORMAL.ordinal()));

        Profile profile = new ProfileImpl(_context.getString(R.string.Home),R.drawable.home,actions );
        profile.init();
        manager.addProfile(profile);
    }

    private void createMeeting(ProfileManagerService manager){
        List<Action> actions = new LinkedList<Action>();

        actions.add(new WiFiAction(Action.ActivateDeactivate.Activate.ordinal()));
        actions.add(new BluetoothAction(Action.ActivateDeactivate.Deactivate.ordinal()));
        actions.add(new RingerAction(RingerAction.RingerOptions.RINGER_MODE_VIBRATE.ordinal()));

        Profile profile = new ProfileImpl(_context.getString(R.string.Meeting),R.drawable.meeting,actions );
        profile.init();
        manager.addProfile(profile);
    }

    public void createNewProfile(ProfileManagerService manager, String name) {

        List<Action> actions = new LinkedList<Action>();
        // A new profile starts with no actions and the generic android image; addProfile would
        // replace any existing profile that already has this name.
        Profile profile = new ProfileImpl(name,R.drawable.android,actions );
        profile.init();
        manager.addProfile(profile);
    }
}
