/*
 * Checks the help screen for installing the old version: its download text holds exactly one
 * clickable span, that span starts an ACTION_VIEW intent for the old-version package, and the
 * action button turns the MMKV notice flag off and closes the screen.
 */
package com.telrara.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallOldHelpActivityTest {

    @Test
    public void theLinkOpensTheOldVersionsDownloadAndTheButtonStopsTheNotice() {
        InstallOldHelpActivity activity = Robolectric.buildActivity(InstallOldHelpActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.tv_download);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span must cover only the word 链接, so the rest of the sentence stays plain text.
        assertEquals("链接", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        links[0].onClick(text);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://downloads.example/third_apk/LiveWallpaper-release-other.apk", started.getDataString());

        // decodeBool returns the default true when the key is unset, so this passes whether the
        // flag is absent or true; only the click below may write false.
        assertTrue(MMKV.defaultMMKV().decodeBool("notice_old", true));
        activity.findViewById(R.id.btn_action).performClick();
        assertFalse(MMKV.defaultMMKV().decodeBool("notice_old", true));
        assertTrue(activity.isFinishing());
    }
}
