/*
 * Port 0 lets the system choose a free port, which is read back to build the api.server base. The
 * server stops in finally even when layout, printing or writing the PNG throws.
 */
package com.seldevia.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.ApiServer;

/**
 * The start, not a test: runs the stub server, opens the launcher activity under Robolectric with
 * api.server pointing at that server, prints the texts and hints on its screen and saves a PNG of
 * it to target/login.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer server = ApiServer.start(0);
		System.setProperty("api.server", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			LoginFormActivity activity = Robolectric.setupActivity(LoginFormActivity.class);
			View root = activity.getWindow().getDecorView();
			System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
			print(root);
			// The bitmap takes the size the decor view was laid out with. Native graphics mode
			// makes draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/login.png")) {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot saved to target/login.png");
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Walks the view tree depth first. It prints the text of every TextView that is shown,
	 * skipping empty texts, and prints its hint whenever one is set.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText());
			}
			if (text.getHint() != null) {
				System.out.println("  " + view.getClass().getSimpleName() + " hint: " + text.getHint());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
