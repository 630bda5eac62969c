/*
 * Checks the FAQ list: it holds 17 questions, every answer starts closed, and tapping a question
 * opens its answer. Opening one question closes any other that is open, and tapping the open one
 * again closes it.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AwpHelpActivityFaqTest {

    /** The answer shown under a question, or null while it is closed. */
    private static String answer(ListView list, int position) {
        // Passing null as convertView makes the adapter build a fresh row, so the row reflects the
        // adapter's current open/closed state and not a recycled view.
        View row = list.getAdapter().getView(position, null, list);
        TextView answer = row.findViewById(R.id.contentTv);
        return answer.getVisibility() == View.VISIBLE ? answer.getText().toString() : null;
    }

    private static void tap(ListView list, int position) {
        // The clicked view is null; the position also serves as the row id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void eachQuestionOpensAndClosesItsAnswer() {
        AwpHelpActivityFaq activity = Robolectric.buildActivity(AwpHelpActivityFaq.class,
                new Intent(RuntimeEnvironment.getApplication(), AwpHelpActivityFaq.class)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(17, list.getAdapter().getCount());
        TextView question = list.getAdapter().getView(16, null, list).findViewById(R.id.titleTv);
        assertEquals(activity.getString(R.string.q17), question.getText().toString());
        for (int i = 0; i < 17; i++) {
            assertNull(answer(list, i));
        }

        tap(list, 0);
        assertEquals(activity.getString(R.string.a1), answer(list, 0));
        // After question 0 is open, tapping question 16 both opens it and closes question 0, so at
        // most one answer is open at a time.
        tap(list, 16);
        assertNull(answer(list, 0));
        assertEquals(activity.getString(R.string.a17), answer(list, 16));
        tap(list, 16);
        assertNull(answer(list, 16));
    }
}
