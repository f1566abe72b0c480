/*
 * Runs a scripted session on the same harness the job tests use. Each whitespace-separated step of
 * the "taps" property is a tap, a wait, a played hole or a restart. After each step it lets about
 * 100 ms of frames render, saves the front frame as a numbered PNG and prints the current scene.
 * If a step launched the info screen, it builds that screen from the recorded intent, prints its
 * rows and returns to the game.
 */
package quabenex.java_conf.gr.jp.golfnumeric;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as its host would and plays the steps of the "taps" property:
 * "x,y" taps there, "wait=MS" lets the game run, "hole" plays the current hole to the cup,
 * "restart" closes the app and opens it again.
 * Each step's frame goes to target/screens/NN.png. Run: mvn -B -ntp test -Dtest=Launcher -Dtaps="..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void run() throws IOException {
		File dir = new File("target/screens");
		dir.mkdirs();
		GameHarness game = new GameHarness();
		// An empty property splits into one empty step, which taps nothing but still saves a
		// frame.
		String[] steps = System.getProperty("taps", "").trim().split("\\s+");
		for (int n = 0; n < steps.length; n++) {
			String step = steps[n];
			if (step.startsWith("wait=")) {
				long ms = Long.parseLong(step.substring(5));
				// The timeout allows 1000 ms beyond the wait itself, so the wait ends from the
				// elapsed time rather than by timing out.
				game.waitFor(step, ms + 1000, GameHarness.timeUp(ms));
			} else if (step.equals("restart")) {
				// Destroying and rebuilding makes the next harness start from the saved
				// preferences alone.
				game.controller.pause().stop().destroy();
				game = new GameHarness();
			} else if (step.equals("hole")) {
				game.playHole();
			} else if (!step.isEmpty()) {
				String[] xy = step.split(",");
				game.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			}
			game.waitFor("a frame", 1000, GameHarness.timeUp(100));
			// Two-digit names keep the frames in step order when sorted.
			File file = new File(dir, String.format("%02d.png", n));
			try (FileOutputStream out = new FileOutputStream(file)) {
				game.surface.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("step " + n + " " + step + ": " + file + " (" + game.scene().getClass().getSimpleName() + ")");
			// getNextStartedActivity consumes the intent, so each info launch is shown once.
			// Returning afterwards resumes the game as the back button would.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				show(Robolectric.buildActivity(ShowInfoActivity.class, intent).setup().get());
				game.leaveAndReturn();
			}
		}
		game.controller.pause().stop();
	}

	private static void show(Activity activity) {
		System.out.println("  opened " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		// The list is the only child of the content view, as ShowInfoActivity sets it.
		ListAdapter adapter = ((ListView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, null);
			System.out.println("  - " + ((TextView)row.findViewById(R.id.infotext)).getText()
					+ ": " + ((TextView)row.findViewById(R.id.infosub)).getText());
		}
	}
}
