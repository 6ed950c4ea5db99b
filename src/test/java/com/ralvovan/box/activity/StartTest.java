/*
 * Checks the way into the app. The launcher finishes after starting MainActivity, which opens on
 * the menu with the default balance. Of the four menu tiles, only the cards tile leaves the menu;
 * each of the others shows a not-unlocked toast.
 */
package com.ralvovan.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.hot.greeted.R;
import com.ralvovan.box.cards.CardGameFragment;
import com.ralvovan.box.cards.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Builds MainActivity from the intent the splash screen started, so the test follows the same
	 * path as a real launch.
	 */
	static MainActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	static Fragment shown(MainActivity activity) {
		// Fragment commits are asynchronous, so the main looper is idled before asking which
		// fragment fills the container.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void launcherOpensTheMenuWithTheBalance() {
		MainActivity activity = start();
		assertTrue(shown(activity) instanceof MainMenuFragment);
		assertEquals("Coins: 1000   Winnings: 0",
				((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
	}

	@Test
	public void onlyTheCardsTileOpensAGame() {
		MainActivity activity = start();
		for (int tile : new int[] { R.id.layout_play_roulette, R.id.layout_play_poker, R.id.layout_play_slots }) {
			// Reset so the check reads the toast from this tile, not one left over from the tile
			// before.
			ShadowToast.reset();
			activity.findViewById(tile).performClick();
			assertEquals(activity.getString(R.string.toast_level_not_unlocked), ShadowToast.getTextOfLatestToast());
			assertTrue(shown(activity) instanceof MainMenuFragment);
		}
		activity.findViewById(R.id.layout_play_cards).performClick();
		assertTrue(shown(activity) instanceof CardGameFragment);
		activity.onBackPressed();
		assertTrue(shown(activity) instanceof MainMenuFragment);
	}
}
