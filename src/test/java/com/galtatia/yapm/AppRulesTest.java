/*
 * Checks the rules the user jobs rest on: how often notification policy access is asked for, how
 * ProfileManagerService numbers and renames profiles, which action-mode items show for how many
 * selected rows, the title and Cancel of the delete dialog for one profile, and ImageAdapter's
 * mapping in both directions. Each test starts MainActivity through Launcher and destroys it
 * afterwards. Every test expects the four default profiles to be present when it begins.
 */
package com.galtatia.yapm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;

import com.galtatia.yapm.images.ImageAdapter;
import com.galtatia.yapm.injection.ProfileManagerModuleImpl;
import com.galtatia.yapm.logic.profiles.Profile;
import com.galtatia.yapm.logic.profiles.ProfileManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void start() {
        mController = Launcher.start();
        mActivity = mController.get();
    }

    @After
    public void stop() {
        mController.pause().stop().destroy();
    }

    private ProfileManagerService service() {
        return ProfileManagerModuleImpl.getInstance().getProfileManagerService();
    }

    @Test
    public void policyAccessIsAskedForUntilTheFourthNoAndNeverOnceGranted() {
        NotificationManager notifications = mActivity.getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        PermissionHelper.checkPermission(mActivity);
        // With access granted, nothing is shown at all.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        for (int no = 1; no <= 4; no++) {
            // Cleared before each call, so the latest dialog can only come from this call.
            ShadowDialog.reset();
            PermissionHelper.checkPermission(mActivity);
            // The question comes up as a support-library AlertDialog, so the cast is to that class
            // and not to android.app.AlertDialog.
            android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull("asked before No number " + no, dialog);
            // The negative button counts as one No; idle lets the dismissal and its bookkeeping
            // finish before the next ask.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Launcher.idle();
        }
        ShadowDialog.reset();
        PermissionHelper.checkPermission(mActivity);
        // After the fourth No, no dialog appears even though access is still denied.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewProfileTakesTheFirstFreeNumber() {
        // Profile1 and then Profile2, the lowest free numbers.
        assertEquals("Profile1", service().createNewProfile());
        assertEquals("Profile2", service().createNewProfile());
        service().removeProfile("Profile1");
        // Profile1 is free again, so it is reused: the number is the lowest unused one, not a
        // count.
        assertEquals("Profile1", service().createNewProfile());
    }

    @Test
    public void aRenamedProfileIsKeptOnceUnderItsNewName() {
        // The clone lets the name change without touching the stored Phone before changeProfile
        // runs.
        Profile work = service().getProfile("Phone").clone();
        work.setName("Work");
        service().changeProfile("Phone", work);

        String[] names = service().getAllProfileNames();
        Arrays.sort(names);
        // The change is keyed by the old name, so Phone is gone and Work appears exactly once.
        assertEquals(Arrays.asList("Car", "Home", "Meeting", "Work"), Arrays.asList(names));
    }

    @Test
    public void editShowsForOneSelectedRowOnlyAndDeselectingTheLastEndsTheMode() {
        Launcher.row(mActivity, "Phone").performLongClick();
        assertNotNull(Launcher.shown(mActivity, "Edit"));
        Launcher.row(mActivity, "Car").performClick();
        // With two rows selected Edit is hidden, while Delete stays.
        assertNull(Launcher.shown(mActivity, "Edit"));
        assertNotNull(Launcher.shown(mActivity, "Delete"));
        Launcher.row(mActivity, "Car").performClick();
        // Deselecting Car leaves one row selected, so Edit returns.
        assertNotNull(Launcher.shown(mActivity, "Edit"));

        Launcher.row(mActivity, "Phone").performClick();
        // Deselecting Phone, the last selected row, ends the mode, and Delete goes with it.
        assertNull(Launcher.shown(mActivity, "Delete"));
        // out of the mode, a tap activates again
        Launcher.row(mActivity, "Home").performClick();
        assertEquals("Home is selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingOneProfileNamesItAndCancelKeepsIt() {
        Launcher.row(mActivity, "Meeting").performLongClick();
        Launcher.tap(mActivity, "Delete");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With one profile selected, the title shows the profile's name, not a count.
        assertEquals("Delete Meeting!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Launcher.idle();
        assertFalse(dialog.isShowing());
        assertNotNull(service().getProfile("Meeting"));
        // After Cancel all four rows are still shown.
        assertEquals(4, Launcher.shownNames(mActivity).size());
    }

    @Test
    public void imagePositionsAndIdsMapBothWaysWithTheFirstImageAsFallback() {
        assertEquals(R.drawable.car, ImageAdapter.imageIdFromPosition(2));
        assertEquals(R.drawable.wheel, ImageAdapter.imageIdFromPosition(11));
        // Position 12 is one past the last valid position, and like -1 it falls back to the image
        // at position 0.
        assertEquals(R.drawable.android, ImageAdapter.imageIdFromPosition(12));
        assertEquals(R.drawable.android, ImageAdapter.imageIdFromPosition(-1));
        assertEquals(2, ImageAdapter.positionFromImageId(R.drawable.car));
        // An id that none of the checked positions returns maps to position 0.
        assertEquals(0, ImageAdapter.positionFromImageId(R.drawable.application));
        // Twelve images, so valid positions run from 0 to 11.
        assertEquals(12, new ImageAdapter(mActivity).getCount());
    }
}
