/*
 * Each call builds a new 500 ms shake and starts it on the view. The busy flag lives in the view's
 * own tag, so every Bling made for the same view shares it, and callers can create a new Bling for
 * each shake.
 */
package com.syravan.sadami.effective;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.syravan.sadami.TAGS;

import org.prinelix.relativity.util.DensityUtil;

/**
 * Shakes a field sideways to mark its input as invalid. While the shake runs the view carries the
 * tag TAGS.ANIMATIONING, and a further bling is ignored.
 */
public class Bling {

    private final View view;

    public Bling(View view) {
        this.view = view;
    }

    public void bling() {
        if (view.getTag(TAGS.ANIMATIONING) != null)
            return;
        view.setTag(TAGS.ANIMATIONING, Boolean.TRUE);
        // The offset is 8 dp converted to pixels. CycleInterpolator(4) swings the view out and
        // back four times over the 500 ms, so it ends where it started.
        Animation shake = new TranslateAnimation(0, DensityUtil.dip2px(view.getContext(), 8), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the tag is what lets the next bling on this view run.
                view.setTag(TAGS.ANIMATIONING, null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(shake);
    }
}
