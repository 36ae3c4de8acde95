// Stand-in for the Unity engine's UnityPlayer: there is no Unity here, so each message the
// Android side sends to the game is logged, and a run shows what reached the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + objectName + "." + methodName + "(" + message + ")");
    }
}
