// Stand-in for Unity's player class: a plain view instead of the engine, and UnitySendMessage
// prints what the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage: " + gameObject + "." + method + ": " + message);
    }
}
