package com.galtatia.yapm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the launcher activity as a tap on the app's icon does, and reads what its list shows. */
final class Launcher {

    private Launcher() {
    }

    /** Robolectric has already created MyApplication from the manifest. */
    static ActivityController<MainActivity> start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The row that shows this profile's name. */
    static View row(MainActivity activity, String name) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.profile_textName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the shown view with this text: a menu item, a drawer row or a button. */
    static void tap(Activity activity, String text) {
        View view = shown(activity, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // a drawer row takes the click on its row view
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The view that shows this text on the screen, or null. */
    static View shown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        idle();
        layout(root);
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** Opens the navigation drawer, as a swipe from the left edge does, and taps the row. */
    static void tapInDrawer(Activity activity, String text) {
        openDrawer(activity);
        tap(activity, text);
    }

    static DrawerLayout openDrawer(Activity activity) {
        DrawerLayout drawer = findDrawer(activity.getWindow().getDecorView());
        drawer.openDrawer(Gravity.START, false);
        idle();
        return drawer;
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout found = findDrawer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    static void idle() {
        // long enough for the fades of dialogs, action modes and the drawer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static RecyclerView list(MainActivity activity) {
        // laid out at a phone's size, so that every row has a view
        layout(activity.getWindow().getDecorView());
        idle();
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    static List<String> shownNames(MainActivity activity) {
        RecyclerView list = list(activity);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.profile_textName)).getText().toString());
        }
        return names;
    }
}
