/*
 * Shows what a player meets when the game first asks to log in: prints the dialog's class, the
 * labels and texts of its visible views, and the messages Unity has received.
 */
package cn.fentetra.mcfootballhupu;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * The app's start: does Unity's part and no more. Run it with `mvn -q test -Dtest=UnityHostExample`;
 * the test command leaves it out.
 */
public class UnityHostExample extends GameHarness {

	@Test
	public void start() {
		activity.doPlatformLogin();
		Dialog dialog = latest();
		System.out.println("Dialog shown: " + dialog.getClass().getSimpleName());
		print(dialog.getWindow().getDecorView());
		System.out.println("Messages Unity received: " + UnityPlayer.messages);
	}

	private static void print(View view) {
		// A hidden view is skipped together with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Button is tested before TextView because it extends TextView; otherwise its label would
		// print as a title.
		if (view instanceof Button) {
			System.out.println("  button: " + ((Button) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  title: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
