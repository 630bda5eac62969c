package com.telrara.dialog;

import android.content.Context;
import android.widget.Toast;

import com.telrara.livewallpaper.R;

/**
 * Toast after an action that earns points: the message, with the points gained and the user's
 * rank when the server gave them.
 */
public class ScoreToast {

    public static void show(Context context, String msg, int score, int rank) {
        String text = msg;
        if (score > 0) {
            text += "\n" + context.getString(R.string.score_toast_score, score);
        }
        if (rank > 0) {
            text += "\n" + context.getString(R.string.score_toast_rank, rank);
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
