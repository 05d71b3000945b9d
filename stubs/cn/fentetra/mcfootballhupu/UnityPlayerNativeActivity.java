// Stand-in for the UnityPlayerNativeActivity that Unity exports into the game's package: a plain
// Activity, so that the checked-in UnityPlayerActivity compiles without the engine.
package cn.fentetra.mcfootballhupu;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
