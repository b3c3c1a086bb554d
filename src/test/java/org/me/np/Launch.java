/*
 * Renders about a second of the title on Robolectric's phone and saves the last frame as a PNG, so
 * the start screen can be seen without a device.
 */
package org.me.np;

import java.io.FileOutputStream;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the game on Robolectric's phone, lets the title run for a second and writes the
 * screen to target/screen.png. Run it with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void open() throws Exception {
		// frames(1000) draws in real time, so the title's timer ticks before the screen is saved.
		Phone phone = new Phone().open().frames(1000);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			phone.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		phone.close();
	}
}
