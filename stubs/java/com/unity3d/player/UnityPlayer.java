package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view. It draws nothing; UnitySendMessage prints and keeps
 * what the game's C# scripts would receive, as "GameObject.Method(value)".
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String value) {
        String message = gameObject + "." + method + "(" + value + ")";
        received.add(message);
        System.out.println("  Unity <- " + message);
    }
}
