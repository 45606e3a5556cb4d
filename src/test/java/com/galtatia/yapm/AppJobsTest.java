/*
 * Runs the app's user jobs end to end from MainActivity as Launcher starts it: activating, adding,
 * editing, deleting and restoring profiles, the drawer's About and Recommend rows, and profiles
 * kept over a new start. Each test gets a new launcher activity in start and ends it in stop.
 * Stored data is read back through the module's ProfileManagerService, and what the screen shows
 * is read through Launcher.shownNames. Editor flows must keep Android's order: pause and stop the
 * list before the editor is built from the recorded intent, then restart and resume the list after
 * the editor finishes.
 */
package com.galtatia.yapm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtatia.yapm.injection.ProfileManagerModuleImpl;
import com.galtatia.yapm.logic.actions.Action;
import com.galtatia.yapm.logic.profiles.Profile;
import com.galtatia.yapm.logic.profiles.ProfileManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 2 to 9, each as a user runs it from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Spinner positions follow the enum's ordinals, so this one value is both the row picked in
     * the editor and what getCurrent is compared with.
     */
    private static final int ACTIVATE = Action.ActivateDeactivate.Activate.ordinal();

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private WifiManager mWifi;

    @Before
    public void start() {
        Context context = ProfileManagerModuleImpl.getInstance().getAppContext();
        // Taken from the application context, so the switches set here and the state the app's
        // actions change go through the same Wi-Fi shadow.
        mWifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mController = Launcher.start();
        mActivity = mController.get();
    }

    @After
    public void stop() {
        // Takes the activity through the rest of its lifecycle, so the next test starts from a new
        // one.
        mController.pause().stop().destroy();
    }

    private ProfileManagerService service() {
        return ProfileManagerModuleImpl.getInstance().getProfileManagerService();
    }

    private List<String> sortedNames() {
        // A sorted copy, so the assertions do not depend on the order the list shows.
        List<String> names = new ArrayList<String>(Launcher.shownNames(mActivity));
        Collections.sort(names);
        return names;
    }

    /** The editor that MainActivity asked for, as Android starts it, while the list is stopped. */
    private ActivityController<ProfileEditorActivity> openedEditor() {
        // getNextStartedActivity takes the intent that startActivity recorded; the class check
        // fails at once if some other screen was asked for.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ProfileEditorActivity.class.getName(), intent.getComponent().getClassName());
        mController.pause().stop();
        return Robolectric.buildActivity(ProfileEditorActivity.class, intent).setup();
    }

    /** Types the name, picks the Wi-Fi and airplane entries and presses the button. */
    private void edit(ActivityController<ProfileEditorActivity> editor, String name, int wifi, int airplane,
            String button) {
        ProfileEditorActivity activity = editor.get();
        ((EditText) activity.findViewById(R.id.editName)).setText(name);
        ((Spinner) activity.findViewById(R.id.spinnerWifi)).setSelection(wifi);
        ((Spinner) activity.findViewById(R.id.spinnerAirplane)).setSelection(airplane);
        // Laying out and idling lets the spinner selections settle and places the buttons, so tap
        // can find the button by its text.
        Launcher.layout(activity.getWindow().getDecorView());
        Launcher.idle();
        Launcher.tap(activity, button);
        // The editor must finish for both OK and Cancel.
        assertTrue(activity.isFinishing());
        editor.pause().stop().destroy();
        // Returns to the list as Android would; the idle that follows lets the list show any
        // changes.
        mController.restart().resume();
        Launcher.idle();
    }

    @Test
    public void activateTurnsWifiAndBluetoothOffAndAsksForPolicyAccess() {
        mWifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();

        // A plain click outside the selection mode activates that profile.
        Launcher.row(mActivity, "Phone").performClick();
        Launcher.idle();

        assertFalse(mWifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("Phone is selected", ShadowToast.getTextOfLatestToast());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The latest dialog's text is compared with the permission_explanation string.
        assertEquals(mActivity.getString(R.string.permission_explanation), message.getText().toString());
    }

    @Test
    public void addButtonCreatesTheFirstFreeProfileAndOpensTheEditorOnIt() {
        // With only the four default profiles present, the first free number is 1.
        mActivity.findViewById(R.id.fab).performClick();

        assertNotNull(service().getProfile("Profile1"));
        ProfileEditorActivity editor = openedEditor().get();
        assertEquals("Profile1", ((EditText) editor.findViewById(R.id.editName)).getText().toString());
    }

    @Test
    public void editRenamesAndSetsActionsOnOkAndKeepsTheProfileOnCancel() {
        mWifi.setWifiEnabled(false);
        Launcher.row(mActivity, "Home").performLongClick();
        Launcher.tap(mActivity, "Edit");
        // Cancel with a new name and new actions must leave all four default names in place.
        edit(openedEditor(), "Nowhere", ACTIVATE, ACTIVATE, "Cancel");
        assertEquals(Arrays.asList("Car", "Home", "Meeting", "Phone"), sortedNames());

        Launcher.row(mActivity, "Home").performLongClick();
        Launcher.tap(mActivity, "Edit");
        // OK renames Home to Gym and sets both Wi-Fi and airplane mode to Activate.
        edit(openedEditor(), "Gym", ACTIVATE, ACTIVATE, "OK");
        assertEquals(Arrays.asList("Car", "Gym", "Meeting", "Phone"), sortedNames());

        Launcher.row(mActivity, "Gym").performClick();
        Launcher.idle();
        // Wi-Fi was switched off at the start of the test, so it is on now only because Gym was
        // activated.
        assertTrue(mWifi.isWifiEnabled());
        assertEquals("Gym is selected", ShadowToast.getTextOfLatestToast());
        Context context = ProfileManagerModuleImpl.getInstance().getAppContext();
        // The default of 0 makes a missing setting read as off, so only a written 1 passes.
        assertEquals(1, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
    }

    @Test
    public void deleteRemovesTheSelectedProfilesAfterYes() {
        // A long click starts the selection mode with Phone selected, so the plain click on Car
        // adds it to the selection instead of activating it; its name then turns blue.
        Launcher.row(mActivity, "Phone").performLongClick();
        Launcher.row(mActivity, "Car").performClick();
        int blue = mActivity.getResources().getColor(R.color.blue, null);
        TextView car = (TextView) Launcher.row(mActivity, "Car").findViewById(R.id.profile_textName);
        assertEquals(blue, car.getCurrentTextColor());

        Launcher.tap(mActivity, "Delete");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title counts the two selected profiles.
        assertEquals("Delete 2 profiles!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();

        assertEquals(Arrays.asList("Home", "Meeting"), sortedNames());
        assertNull(service().getProfile("Phone"));
    }

    @Test
    public void restoreDropsUserProfilesAndBringsBackTheDefaults() {
        // Changing the service directly leaves one default missing and one extra profile, so the
        // restore has both to put right.
        service().removeProfile("Car");
        service().createNewProfile();

        Launcher.tapInDrawer(mActivity, "Restore default profiles");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();

        assertEquals(Arrays.asList("Car", "Home", "Meeting", "Phone"), sortedNames());
    }

    @Test
    public void aboutShowsTheManifestVersionUntilOk() {
        Launcher.tapInDrawer(mActivity, "About");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.txtVersion)).getText().toString());
        // Pressing btnOk must close the dialog.
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recommendOpensTheStorePage() {
        Launcher.tapInDrawer(mActivity, "Recommend");

        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data string must be the store page for the app's package.
        assertEquals("https://market.android.com/details?id=com.galtatia.yapm", intent.getDataString());
    }

    @Test
    public void profilesPersistAcrossAStart() {
        mWifi.setWifiEnabled(false);
        mActivity.findViewById(R.id.fab).performClick();
        // Position 0 leaves the airplane spinner on its first option, so only Wi-Fi is set to
        // Activate.
        edit(openedEditor(), "Gym", ACTIVATE, 0, "OK");
        mController.pause().stop().destroy();

        // the next start, as Android runs it: the application, then the launcher activity
        RuntimeEnvironment.getApplication().onCreate();
        mController = Launcher.start();
        mActivity = mController.get();

        assertEquals(Arrays.asList("Car", "Gym", "Home", "Meeting", "Phone"), sortedNames());
        Profile gym = service().getProfile("Gym");
        // Actions are looked up by their shown name, so the localised wifi string is the key.
        assertEquals(ACTIVATE, gym.getAction(mActivity.getString(R.string.wifi)).getCurrent());
        Launcher.row(mActivity, "Gym").performClick();
        // There is no idle after the click, so Wi-Fi is expected to be on as soon as the click
        // returns.
        assertTrue(mWifi.isWifiEnabled());
    }
}
