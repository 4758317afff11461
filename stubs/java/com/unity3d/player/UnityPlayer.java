// Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the Unity engine supplies at
// run time. The plug-ins reach it only through currentActivity; the host (a test, the example) sets it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
