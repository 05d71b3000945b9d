/*
 * Empty subclass that inherits all behaviour from UnityPlayerNativeActivity unchanged.
 */
package cn.fentetra.mcfootballhupu;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
