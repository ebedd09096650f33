/*
 * Checks that the launcher activity HomeActivity immediately starts the splash screen and that
 * each of its three tabs starts its own screen.
 */
package com.pritelin.minquan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pritelin.minquan.activity.CategoryActivity;
import com.pritelin.minquan.activity.HomeActivity;
import com.pritelin.minquan.activity.IndexActivity;
import com.pritelin.minquan.activity.MoreActivity;
import com.pritelin.minquan.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {

	@Test
	public void launcherOpensSplashAndItsTabsOpenTheirScreens() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// nextStarted removes each intent it reads, so every assertion sees only the launch caused
		// by the step before it.
		assertEquals(WelcomeActivity.class, nextStarted(home));
		home.findViewById(R.id.home_tab_main).performClick();
		assertEquals(IndexActivity.class, nextStarted(home));
		home.findViewById(R.id.home_tab_category).performClick();
		assertEquals(CategoryActivity.class, nextStarted(home));
		home.findViewById(R.id.home_tab_personal).performClick();
		assertEquals(MoreActivity.class, nextStarted(home));
	}
}
