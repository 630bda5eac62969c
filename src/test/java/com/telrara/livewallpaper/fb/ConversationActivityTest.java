/*
 * Checks that a feedback message is kept only once a contact value is given, and that the sent
 * conversation is stored. The first tap on send, made with only the message filled in, is answered
 * by a toast. The second tap, made after a contact value is entered, clears the input and puts
 * exactly that message in the reply list. A second, freshly built activity then finds the same
 * single entry.
 */
package com.telrara.livewallpaper.fb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Test
    public void aSentMessageShowsInTheConversation() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity is built through create, start and resume with an explicit intent, so its
        // views are ready to find and click.
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class)).setup().get();
        EditText message = activity.findViewById(R.id.umeng_fb_reply_content);
        message.setText("壁纸没有声音");
        activity.findViewById(R.id.umeng_fb_send).performClick();
        // The expected toast text is the app's own um_feedbak_input_contact string, looked up from
        // the application, not a literal.
        assertEquals(app.getString(R.string.um_feedbak_input_contact), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.contact_value)).setText("12345");
        activity.findViewById(R.id.umeng_fb_send).performClick();
        // Idling the main looper runs any work the send posted, so the cleared input and the
        // refreshed list are in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", message.getText().toString());
        ListView replies = activity.findViewById(R.id.umeng_fb_reply_list);
        // A count of one shows that the first tap, refused for want of a contact, added nothing.
        assertEquals(1, replies.getAdapter().getCount());
        TextView shown = replies.getAdapter().getView(0, null, replies).findViewById(R.id.umeng_fb_reply_content);
        assertEquals("壁纸没有声音", shown.getText().toString());

        // the conversation is kept: it shows again on the next visit
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class,
                new Intent(app, ConversationActivity.class)).setup().get();
        // The second activity shares no fields with the first, so finding the entry here shows the
        // message was stored outside the first instance.
        assertEquals(1, ((ListView) again.findViewById(R.id.umeng_fb_reply_list)).getAdapter().getCount());
    }
}
