/*
 * Stand-in for the Unity engine's player activity, which is not part of this project: a plain
 * Activity, so that MainActivity can extend it and run. It draws no game.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's UnityPlayerActivity creates and shows a UnityPlayer view in onCreate; this empty stub
 * adds no view at all.
 */
public class UnityPlayerActivity extends Activity {
}
