/*
 * Drives the bus, the show-once dialog, the material edit text, the fade helpers and the typeface
 * cache the way calling code would. Every callback, event and end runnable appends to one shared
 * log, and the assertions read that log's size and order. Fades and dialog callbacks only finish
 * when idle advances the main looper, so any check of a later state comes after an idle call.
 * ShowOnceDialog is reached through ShadowAlertDialog, which is reset before each show, so a null
 * latest dialog means nothing was shown.
 */
package com.galtatia.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galtatia.android.common.bus.BusService;
import com.galtatia.android.common.injection.GaltatiaCommModuleImpl;
import com.galtatia.android.common.ui.ShowOnceDialog;
import com.galtatia.android.common.ui.ShowOnceListener;
import com.galtatia.android.common.ui.material.MaterialEditText;
import com.galtatia.android.common.utils.AnimationUtils;
import com.galtatia.android.common.utils.TypefaceSpan;
import com.galtatia.android.common.utils.TypefaceUtils;
import com.galtatia.common.R;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 10 to 13: the common library as a caller uses it, under the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own fully set-up
     * activity to host its views and dialogs.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds events, runnable tags and dialog completions in the order they happened; tests check
     * both how many there are and what sits at each index.
     */
    private final List<String> mCalls = new ArrayList<String>();

    /**
     * Moves the paused main looper's clock on by one second and runs everything that has come due;
     * that is long enough for the 100 ms fades used below.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Tags each runnable, so a test can tell whether a fade's end runnable ran and in which order.
     */
    private Runnable record(final String call) {
        return new Runnable() {
            @Override
            public void run() {
                mCalls.add(call);
            }
        };
    }

    /**
     * An inner class, so its handler can write to the enclosing test's log; Otto finds the handler
     * by its Subscribe annotation and its String parameter.
     */
    public class Subscriber {
        @Subscribe
        public void onEvent(String event) {
            mCalls.add(event);
        }
    }

    @Test
    public void busDeliversPostedEventsToRegisteredSubscribersOnly() {
        // There is no idle between post and the assertions, so delivery is expected to happen
        // inside post itself.
        BusService bus = GaltatiaCommModuleImpl.getInstance().getBusService();
        Subscriber subscriber = new Subscriber();
        bus.register(subscriber);
        bus.post("first");
        bus.post("second");
        bus.unregister(subscriber);
        bus.post("third");

        // Only "first" and "second" may arrive, because "third" is posted after unregister; index
        // 1 also checks delivery order.
        assertEquals(2, mCalls.size());
        assertEquals("second", mCalls.get(1));
    }

    private AlertDialog showOnce() {
        // Clears the shadow's record of earlier dialogs, so a null result means this show()
        // displayed nothing.
        ShadowAlertDialog.reset();
        new ShowOnceDialog(mActivity, R.drawable.application, "Tip", "Long-press a profile", "tip",
                new ShowOnceListener() {
                    @Override
                    public void onShowDialogCompleted() {
                        mCalls.add("completed");
                    }
                }).show();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void showOnceDialogShowsUntilOkWithTheBoxTicked() {
        AlertDialog dialog = showOnce();
        assertEquals("Tip", shadowOf(dialog).getTitle().toString());
        assertEquals("Long-press a profile", shadowOf(dialog).getMessage().toString());
        // Showing the dialog alone must not report completion.
        assertTrue(mCalls.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, mCalls.size());

        // OK was pressed without ticking cb_skip, so the dialog has to appear again.
        dialog = showOnce();
        assertNotNull("OK without the tick shows it again", dialog);
        ((CheckBox) dialog.findViewById(R.id.cb_skip)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The second OK, this time with the box ticked, reports completion again, so the log holds
        // two entries.
        assertEquals(2, mCalls.size());

        // Once the box was ticked, no dialog appears, but the count of three expects the listener
        // to be called anyway.
        assertNull(showOnce());
        assertEquals(3, mCalls.size());
    }

    /** Views on the screen, where animations run. */
    private void show(View... views) {
        LinearLayout screen = new LinearLayout(mActivity);
        for (View view : views) {
            screen.addView(view);
        }
        // setContentView replaces the whole screen, so views from an earlier call are no longer
        // attached.
        mActivity.setContentView(screen);
    }

    private MaterialEditText materialEditText(View... others) {
        // The hint, the colour and the disabled underline colour set here are the exact values the
        // assertions compare against later.
        MaterialEditText field = new MaterialEditText(mActivity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textHint, "Name")
                .addAttribute(R.attr.color, "#FF0000FF")
                .addAttribute(R.attr.underlineColorDisabled, "#FF888888")
                .build());
        show(field);
        for (View other : others) {
            ((LinearLayout) field.getParent()).addView(other);
        }
        return field;
    }

    @Test
    public void materialEditTextShowsItsLabelOnlyWhileItHoldsText() {
        MaterialEditText field = materialEditText();
        assertEquals("Name", field.getEditText().getHint().toString());
        assertEquals("Name", field.getLabel().getText().toString());
        // The field's typeface must be the very instance the cache returns for Roboto-Regular.ttf.
        assertSame(TypefaceUtils.getAndCache(mActivity, "Roboto-Regular.ttf"), field.getEditText().getTypeface());
        // INVISIBLE, not GONE: while the field is empty the label keeps its space.
        assertEquals(View.INVISIBLE, field.getLabel().getVisibility());

        field.getEditText().setText("Gym");
        idle();
        assertEquals(View.VISIBLE, field.getLabel().getVisibility());
        field.getEditText().setText("");
        idle();
        assertEquals(View.INVISIBLE, field.getLabel().getVisibility());

        // typed again while the label still fades out
        field.getEditText().setText("Gym");
        idle();
        // Clearing and then retyping with no idle in between starts the label's fade-out and
        // interrupts it; the label must end fully visible at alpha 1.
        field.getEditText().setText("");
        field.getEditText().setText("Gym");
        idle();
        assertEquals(View.VISIBLE, field.getLabel().getVisibility());
        assertEquals(1f, field.getLabel().getAlpha(), 0f);

        // With the label switched off it is GONE, even though the field still holds "Gym".
        field.setShowLabel(false);
        idle();
        assertEquals(View.GONE, field.getLabel().getVisibility());
    }

    @Test
    public void materialEditTextUnderlineGrowsAndTakesItsColourOnFocus() {
        EditText other = new EditText(mActivity);
        MaterialEditText field = materialEditText(other);
        int focused = mActivity.getResources().getDimensionPixelSize(R.dimen.material_edittext_underline_height_focused);
        int unfocused = mActivity.getResources().getDimensionPixelSize(R.dimen.material_edittext_underline_height_default);
        // This guards that the two dimensions differ, so the height checks below really tell focus
        // apart from its loss.
        assertTrue(focused > unfocused);

        // There is no idle after requestFocus, so height and colour are expected to change during
        // the focus change itself.
        field.getEditText().requestFocus();
        assertEquals(focused, field.getUnderline().getLayoutParams().height);
        // 0xFF0000FF is the color attribute; when focus moves to the other field, 0xFF888888 from
        // underlineColorDisabled is expected instead.
        assertEquals(0xFF0000FF, ((ColorDrawable) field.getUnderline().getBackground()).getColor());

        other.requestFocus();
        assertEquals(unfocused, field.getUnderline().getLayoutParams().height);
        assertEquals(0xFF888888, ((ColorDrawable) field.getUnderline().getBackground()).getColor());
    }

    @Test
    public void fadesSetTheVisibilityAndRunTheRunnable() {
        View view = new View(mActivity);
        View other = new View(mActivity);
        other.setVisibility(View.GONE);
        show(view, other);
        // The view is already visible, so the runnable is expected to run at once, before any
        // idle, as entry 0.
        AnimationUtils.fadeIn(view, 100, record("in at once"));
        assertEquals("in at once", mCalls.get(0));

        AnimationUtils.fadeOut(view, 100, View.VISIBLE, record("out"));
        // The view stays visible until the looper idles; only then is it GONE with "out" logged.
        assertEquals(View.VISIBLE, view.getVisibility());
        idle();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("out", mCalls.get(1));

        // already hidden: the visibility is set at once, and the runnable is not run
        AnimationUtils.fadeOut(view, 100, View.INVISIBLE, record("not run"));
        assertEquals(View.INVISIBLE, view.getVisibility());

        AnimationUtils.fadeIn(view, 100, record("in"));
        // Fading in from hidden sets VISIBLE at once; alpha reaches 1 and "in" is logged only
        // after idle.
        assertEquals(View.VISIBLE, view.getVisibility());
        idle();
        assertEquals(1f, view.getAlpha(), 0f);
        assertEquals("in", mCalls.get(2));
        // Exactly three entries, which shows the "not run" runnable never ran.
        assertEquals(3, mCalls.size());

        // other starts GONE, so the check shows it was made visible after view had faded to
        // INVISIBLE.
        AnimationUtils.fadeOutFadeIn(view, other, 100, 100, View.INVISIBLE);
        idle();
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
    }

    @Test
    public void typefacesAreLoadedOnceAndSpansApplyThem() {
        String path = TypefaceUtils.getAssetPath(TypefaceUtils.ROBOTO_REGULAR);
        Typeface typeface = TypefaceUtils.getAndCache(mActivity, path);
        assertNotNull(typeface);
        // Looking it up through the application context must return the same instance, so the
        // cache does not depend on which context asks.
        assertSame(typeface, TypefaceUtils.getAndCache(mActivity.getApplicationContext(), path));
        // An id with no asset path gives null rather than throwing.
        assertNull(TypefaceUtils.getAssetPath(18));

        TextPaint measured = new TextPaint();
        TextPaint drawn = new TextPaint();
        TypefaceSpan span = new TypefaceSpan(typeface);
        // The span sets the typeface on both the measuring and the drawing paint, so measured
        // widths match the glyphs that are drawn.
        span.updateMeasureState(measured);
        span.updateDrawState(drawn);
        assertSame(typeface, measured.getTypeface());
        assertSame(typeface, drawn.getTypeface());
    }
}
