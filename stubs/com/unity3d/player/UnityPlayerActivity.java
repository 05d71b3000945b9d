// Stand-in for the Unity engine's UnityPlayerActivity, which hosts the game: a plain Activity, so
// that MainActivity, which extends it, runs without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
