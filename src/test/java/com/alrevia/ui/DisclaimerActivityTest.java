/*
 * Drives the disclaimer screen under Robolectric. Its button counts down in three-second steps and
 * BACK is consumed. Pressing the button is expected to start MainActivity and finish the
 * disclaimer. A second disclaimer built afterwards is expected to finish during create and start
 * MainActivity directly.
 */
package com.alrevia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.alrevia.DisclaimerActivity;
import com.alrevia.MainActivity;
import com.market20282.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Test
    public void countsDownThenOkOpensMainAndLaterStartsSkipTheDisclaimer() {
        Application app = RuntimeEnvironment.getApplication();
        DisclaimerActivity act = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        Button btn = act.findViewById(R.id.dis_bt);
        // The text is recorded before any idling, so the string holds four values. The start is 3,
        // then 2 after 3 s, 1 after 6 s, and the OK label after 9 s.
        StringBuilder shown = new StringBuilder(btn.getText());
        for (int i = 0; i < 3; i++) {
            // idleFor moves the paused main looper's clock forward, which runs the posted
            // countdown steps without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            shown.append(',').append(btn.getText());
        }
        assertEquals("3,2,1," + act.getString(R.string.quie_ok), shown.toString());
        assertTrue(btn.isFocused());

        // BACK is swallowed: the disclaimer stays.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(act.isFinishing());

        btn.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());

        // Only create() runs here, because the expectation is that onCreate alone already finishes
        // and forwards to MainActivity.
        DisclaimerActivity again = Robolectric.buildActivity(DisclaimerActivity.class).create().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
