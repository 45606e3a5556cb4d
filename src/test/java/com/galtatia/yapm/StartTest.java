/*
 * Starts the app as Launcher does and checks the main screen: the four default profiles, the
 * floating button, the action bar title and the drawer's three entries. It prints the list and
 * saves two PNG screenshots. NATIVE graphics mode makes drawing the decor view into a Bitmap
 * produce rendered pixels.
 */
package com.galtatia.yapm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.galtatia.yapm.injection.ProfileManagerModuleImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Job 1, and the README's start: the app starts as Android starts it and shows its main screen.
 * Prints what the list shows and writes the screen, then the opened drawer, to target/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startShowsTheDefaultProfilesAndTheDrawer() throws Exception {
        // The application object must be the app's own class from the manifest, and the module
        // must already provide the profile service before any activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(ProfileManagerModuleImpl.getInstance().getProfileManagerService());

        ActivityController<MainActivity> controller = Launcher.start();
        MainActivity activity = controller.get();
        List<String> names = Launcher.shownNames(activity);
        System.out.println("The list shows: " + names);
        List<String> sorted = new ArrayList<String>(names);
        Collections.sort(sorted);
        // The names are sorted first, because the order the list shows is not under test.
        assertEquals(Arrays.asList("Car", "Home", "Meeting", "Phone"), sorted);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        // The action bar title must be the app_name string.
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        screenshot(activity, "target/main-screen.png");

        DrawerLayout drawer = Launcher.openDrawer(activity);
        String drawerText = allText(drawer);
        // The text is gathered from the whole drawer tree, so an entry matches wherever it sits
        // among the drawer's views.
        for (String item : new String[] {"About", "Recommend", "Restore default profiles"}) {
            assertTrue(drawerText, drawerText.contains(item));
        }
        screenshot(activity, "target/main-screen-drawer.png");
        controller.pause().stop().destroy();
    }

    /**
     * The decor view is laid out at 1080 by 1920, the same size as the bitmap, so the whole screen
     * fills the image.
     */
    private static void screenshot(MainActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Launcher.layout(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(new File(path));
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + path);
    }

    private static String allText(View view) {
        // A TextView ends the recursion; its text is added with a newline so entries stay apart.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text.append(allText(group.getChildAt(i)));
            }
        }
        // A view that is neither a TextView nor a ViewGroup adds an empty string.
        return text.toString();
    }
}
