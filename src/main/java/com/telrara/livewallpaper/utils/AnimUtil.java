/*
 * Shakes an EditText with the user_error_shake animation to flag bad input. Once the shake ends,
 * it focuses the field and selects all of its text so the user can retype it directly.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.telrara.livewallpaper.R;

/**
 * 动画辅助类.
 */
public class AnimUtil {

    public static void errorShake(Context ctx, final EditText editText) {
        if (editText == null) {
            return;
        }
        Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.user_error_shake);
        shake.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Runs once the shake finishes; clearAnimation then detaches the finished animation
            // from the view.
            @Override
            public void onAnimationEnd(Animation animation) {
                editText.requestFocus();
                editText.setSelectAllOnFocus(true);
                editText.selectAll();
                editText.clearAnimation();
            }
        });
        editText.startAnimation(shake);
    }

}
