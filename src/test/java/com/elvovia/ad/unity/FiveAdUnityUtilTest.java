/*
 * Checks that runUiThreadActionBlocking runs its action on the main looper thread and returns the
 * action's value, and that it returns the given fallback when the action throws.
 */
package com.elvovia.ad.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiveAdUnityUtilTest {

    @Test
    public void runsOnTheUiThreadAndFallsBackWhenTheActionThrows() throws Exception {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> result = new AtomicReference<>();
        // The call runs on a second thread while this one drives the main looper, so the action
        // can report which looper it ran on.
        Thread unity = new Thread(() -> result.set(FiveAdUnityUtil.runUiThreadActionBlocking(
                () -> Looper.myLooper() == Looper.getMainLooper() ? "main" : "other", "fallback")));
        unity.start();
        // Robolectric's main looper runs posted work only when idled, so each pass idles it and
        // then waits up to 20 ms for the thread to finish.
        while (unity.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            unity.join(20);
        }
        assertEquals("main", result.get());

        Callable<String> failing = () -> {
            throw new IllegalStateException("no ad");
        };
        // The exception must not propagate; the fallback value comes back instead.
        assertEquals("fallback", FiveAdUnityUtil.runUiThreadActionBlocking(failing, "fallback"));
    }
}
