// Stand-in for Unity's player activity, the game's launcher: Unity, the host program, is not rebuilt.
// Compiled for the tests and the example only.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
