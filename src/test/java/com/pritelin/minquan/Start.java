/*
 * Starts HomeActivity with native graphics, draws its whole window into a bitmap and writes it as
 * a PNG under target/, printing the file's path.
 */
package com.pritelin.minquan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pritelin.minquan.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the server stand-in, launches the launcher activity in Robolectric and saves a screenshot of
 * what shows. Run with: mvn test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle();
		View view = home.getWindow().getDecorView();
		// The decor view's size comes from Robolectric's layout. createBitmap throws if either the
		// width or the height is zero.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value of 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot of the launcher screen: " + file.getAbsolutePath());
	}
}
