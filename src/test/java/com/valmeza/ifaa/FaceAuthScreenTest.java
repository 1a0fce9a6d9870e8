/*
 * Tests FaceAuthActivity by feeding it statuses through its static start2 entry point instead of a
 * real face sensor. Each test calls open first. open builds an IFAABaseInfo with a title and an
 * optional fallback title, then sends a waiting status so that the activity starts. Later status
 * calls reuse the same info and Recorder, and the assertions show that they update the screen open
 * built. The Recorder keeps the result code and the statuses the screen reports, and the retry
 * lambda sets the retried flag. The last test checks FaceAuthSuccessView on its own.
 */
package com.valmeza.ifaa;

import static com.valmeza.ifaa.IfaaTestSupport.app;
import static com.valmeza.ifaa.IfaaTestSupport.screen;
import static com.valmeza.ifaa.IfaaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valmeza.ifaa.activity.FaceAuthActivity;
import com.valmeza.ifaa.views.FaceAuthSuccessView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 24: the face prompt that its caller starts with start2 and drives with status broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class FaceAuthScreenTest {
    /**
     * Receives what the screen reports. code stays null until a final result is sent, so
     * assertNull(callback.code) means nothing has been reported yet.
     */
    private final IfaaTestSupport.Recorder callback = new IfaaTestSupport.Recorder();
    private IFAABaseInfo info;
    /**
     * Set only by the retry action passed to start2. Only the timeout test reads it.
     */
    private boolean retried;
    private FaceAuthActivity screen;

    /**
     * The first status call launches the activity. Its intent is taken from the shadow application
     * and built into a live screen. fallbackTitle is the text the fallback button takes after a
     * repeated timeout.
     */
    private void open(String fallbackTitle) {
        info = new IFAABaseInfo(app());
        info.usingDefaultAuthUI("刷脸登录", fallbackTitle);
        status(IFAAStatus.STATUS_WAITING_FOR_INPUT);
        screen = screen(FaceAuthActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    private void status(IFAAStatus state) {
        // Every status goes through the same start2 call with the same info and callback. The main
        // looper is then idled so that anything start2 posts runs before the test reads the
        // screen.
        FaceAuthActivity.start2(false, null, () -> retried = true, info, state, callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void statusesChangeTheTitleAndCancelReportsTwelve() {
        // Right after open, the title is still the one given to usingDefaultAuthUI. Only a second
        // waiting status swaps in the waiting text.
        open(null);
        assertEquals("刷脸登录", text(Ids.faceTitle));
        status(IFAAStatus.STATUS_WAITING_FOR_INPUT);
        assertEquals(app().getString(Texts.waitingForFace), text(Ids.faceTitle));
        status(IFAAStatus.STATUS_NO_MATCH);
        assertEquals(app().getString(Texts.tryAgain), text(Ids.faceTitle));

        // The statuses sent earlier through start2 are not echoed to the callback, so
        // RESULT_CANCELED is the first status recorded, alongside the canceled code.
        screen.findViewById(Ids.cancelButton).performClick();
        assertEquals(IFAACommon.IFAA_STATUS_RESULT_CANCELED, callback.code);
        assertEquals(IFAAStatus.RESULT_CANCELED, callback.statuses.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstTimeoutRetriesAndTheSecondOffersTheFallback() {
        open("密码登录");
        // On the first timeout the fallback area appears, but its button offers another try.
        // Clicking it runs the retry action and sends no result.
        status(IFAAStatus.RESULT_TIMEOUT);
        assertEquals(app().getString(Texts.faceTimeout), text(Ids.faceTitle));
        assertEquals(View.VISIBLE, screen.findViewById(Ids.faceFallbackLayout).getVisibility());
        assertEquals(app().getString(Texts.tryAgain), text(Ids.fallbackButton));
        screen.findViewById(Ids.fallbackButton).performClick();
        assertTrue(retried);
        assertNull(callback.code);

        // The second timeout turns the same button into the fallback title given to open. Clicking
        // it now ends the prompt with a fallback result.
        status(IFAAStatus.RESULT_TIMEOUT);
        assertEquals("密码登录", text(Ids.fallbackButton));
        screen.findViewById(Ids.fallbackButton).performClick();
        assertEquals(IFAACommon.IFAA_STATUS_RESULT_FALLBACK, callback.code);
        assertEquals(IFAAStatus.RESULT_FALLBACK, callback.statuses.get(0));
    }

    @Test
    public void lockReportsFifteen() {
        open(null);
        // A system lock ends the prompt with no user action: the result is sent and the activity
        // is finishing after this single status.
        status(IFAAStatus.RESULT_SYSTEMBLOCK);
        assertEquals(app().getString(Texts.faceLocked), text(Ids.faceTitle));
        assertEquals(IFAACommon.IFAA_STATUS_RESULT_SYSTEM_BLOCK, callback.code);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void secondFailureWithoutFallbackReportsFourteen() {
        open(null);
        // With no fallback title, the first failure only changes the title. The second failure
        // reports auth-fail, so two failures end the prompt here.
        status(IFAAStatus.RESULT_FAIL);
        assertEquals(app().getString(Texts.faceFailed), text(Ids.faceTitle));
        assertNull(callback.code);
        status(IFAAStatus.RESULT_FAIL);
        assertEquals(IFAACommon.IFAA_STATUS_RESULT_AUTH_FAIL, callback.code);
        assertEquals(IFAAStatus.RESULT_FAIL, callback.statuses.get(0));
    }

    @Test
    public void successShowsTheCheckMarkIgnoresBackAndCloses() throws Exception {
        open(null);
        // Success hides the face image and disables cancel. The back key is consumed (onKeyDown
        // returns true) without sending any result.
        status(IFAAStatus.RESULT_SUCCESS);
        assertEquals(app().getString(Texts.faceSuccess), text(Ids.faceTitle));
        assertEquals(View.GONE, screen.findViewById(Ids.faceImage).getVisibility());
        assertFalse(screen.findViewById(Ids.cancelButton).isEnabled());
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(callback.code);

        // One second of looper time lets the success animation finish. The screen then closes
        // itself, still without reporting a result through this callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(screen::isFinishing);
        assertNull(callback.code);
    }

    @Test
    public void eachSuccessAnimationReportsOnce() {
        // The view is built alone with a null attribute set. The count must rise by exactly one
        // per startAnimation: run 1 expects 1 and run 2 expects 2, so a restarted animation
        // neither skips nor repeats its report.
        FaceAuthSuccessView view = new FaceAuthSuccessView(app(), null);
        int[] successes = {0};
        view.setListener(() -> successes[0]++);
        for (int run = 1; run <= 2; run++) {
            view.startAnimation(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(run, successes[0]);
        }
    }
}
