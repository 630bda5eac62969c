/*
 * Puts a given view into a ViewGroup of the activity and removes it after a delay. The static list
 * sShowing tracks every crouton on screen. That lets show first take down a crouton still holding
 * the same view, and lets clearCroutonsForActivity hide all of one activity's croutons. The hide
 * timer is a Runnable posted on the view itself and cancelled in hide.
 */
package com.telrara.livewallpaper.custom.crouton;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice view shown for a while inside a ViewGroup of the activity, then taken away.
 */
public class Crouton {
    /**
     * Delay used when no Configuration was given.
     */
    private static final long DURATION = 3000;
    /**
     * Static and shared by all activities; an entry leaves only through hide.
     */
    private static final List<Crouton> sShowing = new ArrayList<Crouton>();

    private final Activity activity;
    private final View view;
    private final int viewGroupResId;
    private Configuration configuration;
    /**
     * Each crouton has its own Runnable, so removeCallbacks cancels exactly this crouton's timer.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide(Crouton.this);
        }
    };

    private Crouton(Activity activity, View view, int viewGroupResId) {
        this.activity = activity;
        this.view = view;
        this.viewGroupResId = viewGroupResId;
    }

    public static Crouton make(Activity activity, View customView, int viewGroupResId) {
        return new Crouton(activity, customView, viewGroupResId);
    }

    public static Crouton make(Activity activity, View customView, int viewGroupResId, Configuration configuration) {
        Crouton crouton = new Crouton(activity, customView, viewGroupResId);
        crouton.configuration = configuration;
        return crouton;
    }

    public void show() {
        ViewGroup group = (ViewGroup) activity.findViewById(viewGroupResId);
        // Nothing is shown or tracked when the group is not in the activity's current layout.
        if (group == null) {
            return;
        }
        // The same view may still be showing from an earlier crouton.
        for (Crouton crouton : new ArrayList<Crouton>(sShowing)) {
            // The loop runs over a copy because hide removes entries from sShowing. A view still
            // attached from an earlier crouton would make addView throw.
            if (crouton.view == view) {
                hide(crouton);
            }
        }
        group.addView(view);
        sShowing.add(this);
        long duration = configuration == null ? DURATION : configuration.durationInMilliseconds;
        // A duration of zero still posts, so the view is hidden on the next pass of the message
        // loop.
        if (duration >= 0) {
            view.postDelayed(hideRunnable, duration);
        }
    }

    public static void hide(Crouton crouton) {
        crouton.view.removeCallbacks(crouton.hideRunnable);
        // An already detached view is skipped, e.g. when hide runs twice, but the crouton is still
        // dropped from the list.
        if (crouton.view.getParent() != null) {
            if (crouton.configuration != null && crouton.configuration.outAnimationResId != 0) {
                crouton.view.startAnimation(AnimationUtils.loadAnimation(crouton.activity,
                        crouton.configuration.outAnimationResId));
            }
            ((ViewGroup) crouton.view.getParent()).removeView(crouton.view);
        }
        sShowing.remove(crouton);
    }

    public static void clearCroutonsForActivity(Activity activity) {
        // Iterates a copy because hide removes from sShowing. Activities are compared by identity,
        // so only croutons made with this exact Activity instance are hidden.
        for (Crouton crouton : new ArrayList<Crouton>(sShowing)) {
            if (crouton.activity == activity) {
                hide(crouton);
            }
        }
    }
}
