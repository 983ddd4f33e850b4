// Stand-in for the Unity engine, which is not part of this project: a plain view for the game
// area, and UnitySendMessage, which only logs what it was sent.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    /**
     * Only paints a fixed colour here; Unity's constructor starts the engine.
     */
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(30, 60, 90));
        setContentDescription("Game view");
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
