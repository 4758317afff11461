package jp.obbevik.gl3lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidPermissionTest {

    @Test
    public void checkRequestAndResultThroughTheUnityActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        assertArrayEquals(new boolean[] {true, false}, AndroidPermission.Check(permissions));

        // on the main thread the fragment's transaction has not run yet: every try fails
        assertEquals(-1, AndroidPermission.Request(permissions));

        shadowOf(Looper.getMainLooper()).idle();
        int slot = AndroidPermission.Request(permissions);
        assertTrue(slot > 0);
        assertFalse(AndroidPermission.IsComplete(slot));
        AndroidPermission.THIS.onRequestPermissionsResult(slot,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(AndroidPermission.IsComplete(slot));
        assertFalse(AndroidPermission.IsTrueAll(slot));

        // a cancelled dialog delivers empty arrays
        int cancelled = AndroidPermission.Request(permissions);
        AndroidPermission.THIS.onRequestPermissionsResult(cancelled, new String[0], new int[0]);
        assertTrue(AndroidPermission.IsComplete(cancelled));
        assertFalse(AndroidPermission.IsTrueAll(cancelled));
    }
}
