/*
 * Applies each profile action straight against Robolectric's shadowed system services and checks
 * the device state it leaves, then checks ActionFactory's registry of display names. An action is
 * built with the ordinal of the option it wants, and init has to run before activate; apply does
 * both and returns what activate returns. The tests share the module's application context, so
 * each one sets the state it starts from, such as Wi-Fi or the ringer, instead of assuming it.
 */
package com.galtatia.yapm.logic.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galtatia.yapm.injection.ProfileManagerModuleImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;

/** The actions as a profile's activate applies them, and the registry of ActionFactory. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /**
     * These are the ordinals of the three options, which are the ints the action constructors and
     * setCurrent take.
     */
    private static final int NO_CHANGE = Action.ActivateDeactivate.NoChange.ordinal();
    private static final int ACTIVATE = Action.ActivateDeactivate.Activate.ordinal();
    private static final int DEACTIVATE = Action.ActivateDeactivate.Deactivate.ordinal();

    /** The context that the actions use, see ../shared/android-build.md */
    private final Context mContext = ProfileManagerModuleImpl.getInstance().getAppContext();

    /**
     * The next activity that this context started: an earlier test's application records it with
     * its own main thread's instrumentation.
     */
    private Intent nextStartedActivity() {
        // Reaches the ActivityThread behind the module's context by reflection; the start is then
        // read from that thread's instrumentation shadow through a method called by name.
        ActivityThread thread = ReflectionHelpers.getField(((ContextWrapper) mContext).getBaseContext(), "mMainThread");
        return ReflectionHelpers.callInstanceMethod(shadowOf(thread.getInstrumentation()), "getNextStartedActivity");
    }

    private static boolean apply(Action action) {
        // Without init, activate returns false, as the Wi-Fi and screen-on tests show.
        action.init();
        return action.activate();
    }

    @Test
    public void wifiIsLeftSwitchedOnAndOff() {
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // NoChange still counts as success and leaves Wi-Fi on.
        assertTrue(apply(new WiFiAction(NO_CHANGE)));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(apply(new WiFiAction(DEACTIVATE)));
        assertFalse(wifi.isWifiEnabled());
        assertTrue(apply(new WiFiAction(ACTIVATE)));
        assertTrue(wifi.isWifiEnabled());
        // not initialised
        assertFalse(new WiFiAction(ACTIVATE).activate());
    }

    @Test
    public void bluetoothIsLeftSwitchedOnAndOff() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        // NoChange leaves Bluetooth in the disabled state set just before.
        assertTrue(apply(new BluetoothAction(NO_CHANGE)));
        assertFalse(adapter.isEnabled());
        assertTrue(apply(new BluetoothAction(ACTIVATE)));
        assertTrue(adapter.isEnabled());
        assertTrue(apply(new BluetoothAction(DEACTIVATE)));
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void ringerChangesOnlyWithPolicyAccess() {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        NotificationManager notifications = mContext.getSystemService(NotificationManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        int silent = RingerAction.RingerOptions.RINGER_MODE_SILENT.ordinal();

        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        // Without policy access, switching to silent fails: activate returns false and the ringer
        // stays normal.
        assertFalse(apply(new RingerAction(silent)));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // already in the wanted mode, so no access is needed
        assertTrue(apply(new RingerAction(RingerAction.RingerOptions.RINGER_MODE_NORMAL.ordinal())));
        // NoChange succeeds even without init.
        assertTrue(new RingerAction(RingerAction.RingerOptions.NoChange.ordinal()).activate());

        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        assertTrue(apply(new RingerAction(silent)));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(apply(new RingerAction(RingerAction.RingerOptions.RINGER_MODE_VIBRATE.ordinal())));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void screenOnHoldsAndReleasesItsWakeLock() {
        ScreenOnAction screen = new ScreenOnAction(ACTIVATE);
        // Before init, activate fails and takes no lock.
        assertFalse(screen.activate());
        assertTrue(apply(screen));
        // Reads the action's private wake lock by reflection, so the test can check whether it is
        // held.
        PowerManager.WakeLock lock = ReflectionHelpers.getField(screen, "_wakeLock");
        assertTrue(lock.isHeld());

        screen.setCurrent(NO_CHANGE);
        assertTrue(screen.activate());
        // NoChange leaves the lock held.
        assertTrue(lock.isHeld());
        screen.setCurrent(DEACTIVATE);
        assertTrue(screen.activate());
        assertFalse(lock.isHeld());

        // one profile's Activate, tapped twice, is undone by another profile's Deactivate
        screen.setCurrent(ACTIVATE);
        assertTrue(screen.activate());
        assertTrue(screen.activate());
        // A separate Deactivate instance has to release the lock that was taken twice by the first
        // instance.
        assertTrue(apply(new ScreenOnAction(DEACTIVATE)));
        assertFalse(lock.isHeld());
    }

    @Test
    public void airplaneModeIsWrittenAndBroadcast() {
        assertTrue(apply(new AirplaneAction(NO_CHANGE)));
        // NoChange sends no broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        assertTrue(apply(new AirplaneAction(ACTIVATE)));
        // The default of -1 tells a setting that was never written apart from 0.
        assertEquals(1, Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1));
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, broadcast.getAction());
        // The broadcast's "state" extra is true for Activate.
        assertTrue(broadcast.getBooleanExtra("state", false));

        assertTrue(apply(new AirplaneAction(DEACTIVATE)));
        assertEquals(0, Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, -1));
    }

    @Test
    public void mobileDataIsSwitchedOnAndOff() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        assertTrue(apply(new MobileDataAction(ACTIVATE)));
        assertTrue(telephony.isDataEnabled());
        assertTrue(apply(new MobileDataAction(DEACTIVATE)));
        assertFalse(telephony.isDataEnabled());
        assertTrue(apply(new MobileDataAction(NO_CHANGE)));
        // NoChange leaves mobile data off, as the Deactivate before it set.
        assertFalse(telephony.isDataEnabled());
    }

    @Test
    public void navigationOpensARouteOnActivateOnly() throws IOException {
        assertTrue(apply(new NavigationAction(DEACTIVATE)));
        // Deactivate starts no activity.
        assertNull(nextStartedActivity());

        NavigationAction navigation = new NavigationAction(ACTIVATE);
        assertTrue(apply(navigation));
        // a profile holding it can still be saved
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(navigation);
        Intent route = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // Only the start of the route URL is checked; the address after saddr= is left open.
        assertTrue(route.getDataString().startsWith("http://maps.google.com/maps?saddr="));
    }

    @Test
    public void factoryRegistersTheSixActionsByDisplayName() {
        // The registry is filled by init before any lookup.
        ActionFactory.getInstance().init();

        // A set comparison: exactly these six names, in any order.
        assertEquals(new HashSet<String>(Arrays.asList("Ringer", "Bluetooth", "Mobile data", "Airplane mode",
                "Keep screen on", "Wi-Fi")), ActionFactory.getInstance().getAllActionNames());
        // A name is mapped to an instance of the matching action class.
        assertTrue(ActionFactory.getInstance().getAction("Wi-Fi") instanceof WiFiAction);
    }
}
