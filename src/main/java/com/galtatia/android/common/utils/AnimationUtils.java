/*
 * Fades views in and out through each view's ViewPropertyAnimator, optionally running a callback
 * or a second fade when the first one ends. Fade-outs end only in INVISIBLE or GONE. fadeOutFadeIn
 * chains a fade-out into fadeIn, so the second view starts only after the first is hidden.
 */
package com.galtatia.android.common.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class AnimationUtils {

    public static void fadeIn(final View view, long duration) {
        fadeIn(view, duration, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void fadeIn(final View view, long duration, final Runnable runnable) {
        // If the view is already visible, a running fade-out is turned back to full opacity without
        // hiding the view, and the runnable runs at once.
        if (view.getVisibility() == View.VISIBLE) {
            view.animate().setListener(null).alpha(1f).setDuration(duration);
            if (runnable != null) {
                runnable.run();
            }
        } else {
            // Alpha is zeroed before the view is made visible, so it does not appear at its old
            // opacity before the fade starts.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            // The listener set here replaces any earlier one on this view's animator, so the
            // runnable waits for the fade to end.
            view.animate().alpha(1f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    public static void fadeOut(final View view, long duration, int visibility) {
        fadeOut(view, duration, visibility, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void fadeOut(final View view, long duration, int visibility, final Runnable runnable) {
        // Any other value, such as VISIBLE, becomes GONE, so a fade-out always ends hidden.
        if (visibility != View.INVISIBLE && visibility != View.GONE) {
            visibility = View.GONE;
        }

        final int resolvedVisibility = visibility;
        // An already hidden view is only switched to the requested hidden state, with no
        // animation.
        if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
            view.setVisibility(visibility);
        } else {
            // The view keeps alpha 0 after this; fadeIn sets alpha itself, so a later fade-in
            // still shows the view.
            view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(resolvedVisibility);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static void fadeOutFadeIn(final View viewOut, final View viewIn, final long durationOut, final long durationIn, int visibilityOut) {
        if (visibilityOut != View.INVISIBLE && visibilityOut != View.GONE) {
            visibilityOut = View.GONE;
        }

        final int resolvedVisibilityOut = visibilityOut;
        // If the outgoing view is already hidden, the incoming fade starts at once.
        if (viewOut.getVisibility() == View.INVISIBLE || viewOut.getVisibility() == View.GONE) {
            viewOut.setVisibility(visibilityOut);
            fadeIn(viewIn, durationIn);
        } else {
            viewOut.animate().alpha(0f).setDuration(durationOut).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    viewOut.setVisibility(resolvedVisibilityOut);
                    fadeIn(viewIn, durationIn);
                }
            });
        }
    }
}
