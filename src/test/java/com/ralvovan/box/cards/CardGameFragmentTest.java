/*
 * Plays the card game only through its views, learning the dealt card from the title text and face
 * images rather than from the game's Deck. Helpers open the game on a fresh MainActivity and
 * advance the paused main looper by set times so animations and delayed steps run. They also match
 * face drawables to Deck images. The tests then check the result text, the revealed faces, the
 * highlights and the saved balance, which carries over between opens within one test.
 */
package com.ralvovan.box.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hot.greeted.R;
import com.ralvovan.box.activity.MainActivity;
import com.ralvovan.box.util.Deck;
import com.ralvovan.box.util.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CardGameFragmentTest {

	private static final int[] CONTAINERS = { R.id.card_1_container, R.id.card_2_container,
			R.id.card_3_container, R.id.card_4_container, R.id.card_5_container };
	private static final int[] FACES = { R.id.card_1_face, R.id.card_2_face, R.id.card_3_face,
			R.id.card_4_face, R.id.card_5_face };

	private MainActivity activity;

	// Starts the app's main screen and taps the cards tile.
	private void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.layout_play_cards).performClick();
		idle(0);
	}

	/**
	 * The main looper runs only tasks due within the given time, so each test decides how far
	 * animations and delays get.
	 */
	private void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private int imageOf(int card) {
		return shadowOf(activity.findViewById(FACES[card]).getBackground()).getCreatedFromResId();
	}

	private int visibleFaces() {
		int count = 0;
		for (int face : FACES) {
			count += activity.findViewById(face).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return count;
	}

	// The value a face shows before the pick.
	private int valueOf(int card) {
		// The loop has no upper bound and ends only by matching one of the five images; an
		// unmatched face runs past the table into ArrayIndexOutOfBoundsException.
		for (int value = 0; ; value++) {
			if (imageOf(card) == Deck.getCardImage(value)) {
				return value;
			}
		}
	}

	// The index (0 to 4) of the card that the title names.
	private int dealtCard() {
		for (int card = 0; card < 5; card++) {
			// For example, the title "Select a card Queen" matches the face showing value 2, so
			// that face's index is returned.
			if (text(R.id.tv_card_choose_title).equals("Select a card " + Deck.getCardName(valueOf(card)))) {
				return card;
			}
		}
		throw new AssertionError("no card shows " + text(R.id.tv_card_choose_title));
	}

	private void win() {
		click(CONTAINERS[dealtCard()]);
		idle(1000);
	}

	@Test
	public void pickingTheDealtCardWins() {
		open();
		int dealt = dealtCard();
		int green = Deck.getHighlightedCardImage(valueOf(dealt), true);
		win();
		assertEquals("You are WIN", text(R.id.tv_card_choose_title));
		assertEquals(1, visibleFaces());
		assertEquals(green, imageOf(dealt));
		// From 1000 coins and a bet of 10, a win gives 1010 coins and 25 winnings.
		assertEquals("Coins: 1010   Winnings: 25", text(R.id.tv_balance));
	}

	@Test
	public void pickingAnotherCardLosesAndRevealsTheRestOneByOne() {
		open();
		int dealt = dealtCard();
		// Adding one modulo 5 always picks a card other than the dealt one; for example, dealt 4
		// picks 0.
		int picked = (dealt + 1) % 5;
		int green = Deck.getHighlightedCardImage(valueOf(dealt), true);
		int red = Deck.getHighlightedCardImage(valueOf(picked), false);
		click(CONTAINERS[picked]);
		// each face is turned after the one before
		Set<Long> offsets = new HashSet<Long>();
		for (int container : CONTAINERS) {
			offsets.add(activity.findViewById(container).getAnimation().getStartOffset());
		}
		assertEquals(5, offsets.size());
		idle(3000);
		assertEquals(5, visibleFaces());
		assertEquals("You are LOOSE", text(R.id.tv_card_choose_title));
		assertEquals(green, imageOf(dealt));
		assertEquals(red, imageOf(picked));
		// A loss takes the 10 bet off 1000 and still adds 5 to the winnings.
		assertEquals("Coins: 990   Winnings: 5", text(R.id.tv_balance));
	}

	@Test
	public void leavingBeforeTheResultKeepsIt() {
		open();
		click(CONTAINERS[dealtCard()]);
		// Leaving in the middle of the flip still keeps the win, and the menu's balance includes
		// it.
		activity.onBackPressed();
		idle(1000);
		assertEquals("Coins: 1010   Winnings: 25", text(R.id.tv_balance));
		open();
		win();
		click(R.id.btn_start);
		activity.onBackPressed();
		idle(2000);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainMenuFragment);
	}

	@Test
	public void betsChangeBySteps() {
		open();
		click(R.id.btn_increase_bet);
		// Before the first pick, raising the bet is refused with a toast and the bet stays at 10.
		assertEquals(activity.getString(R.string.toast_cant_make_bet), ShadowToast.getTextOfLatestToast());
		assertEquals("BET\n10", text(R.id.tv_bet));
		win();
		click(R.id.btn_increase_bet);
		assertEquals("BET\n20", text(R.id.tv_bet));
		click(R.id.btn_reduce_bet);
		click(R.id.btn_reduce_bet);
		// From 20, two reductions stop at 10, so 10 is the lowest bet.
		assertEquals("BET\n10", text(R.id.tv_bet));
		// held, the bet climbs to the coins and no further
		View increase = activity.findViewById(R.id.btn_increase_bet);
		increase.performLongClick();
		idle(15000);
		assertEquals("BET\n1010", text(R.id.tv_bet));
		increase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		View reduce = activity.findViewById(R.id.btn_reduce_bet);
		reduce.performLongClick();
		idle(250);
		reduce.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		String held = text(R.id.tv_bet);
		idle(1000);
		// substring(4) drops the four characters of "BET\n" to leave the number, which a quarter
		// second of held reduce must have lowered.
		assertTrue(Integer.parseInt(held.substring(4)) < 1010);
		assertEquals(held, text(R.id.tv_bet));
	}

	@Test
	public void startDealsANewRoundAfterAPick() {
		open();
		click(R.id.btn_start);
		assertEquals(activity.getString(R.string.toast_cant_shuffle), ShadowToast.getTextOfLatestToast());
		win();
		click(R.id.btn_start);
		idle(2000);
		assertEquals(0, visibleFaces());
		assertEquals("", text(R.id.tv_win_count));
		win();
		// Two wins in a row add up: 1000 + 10 + 10 coins and 25 + 25 winnings.
		assertEquals("Coins: 1020   Winnings: 50", text(R.id.tv_balance));
	}

	@Test
	public void theBalanceLastsAcrossStarts() {
		open();
		win();
		open();
		assertEquals("Coins: 1010   Winnings: 25", text(R.id.tv_balance));
		win();
		assertEquals("Coins: 1020   Winnings: 50", text(R.id.tv_balance));
	}

	@Test
	public void losingTheLastCoinsEndsTheGame() {
		// Seeds exactly one bet of coins and no winnings, so a single loss leaves nothing.
		new Wallet(RuntimeEnvironment.getApplication()).save(0, 10);
		open();
		click(CONTAINERS[(dealtCard() + 1) % 5]);
		idle(4000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancelling the game-over dialog brings the menu back with coins reset to 1000, while the
		// 5 winnings from the loss stay.
		dialog.cancel();
		idle(0);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainMenuFragment);
		assertEquals("Coins: 1000   Winnings: 5", text(R.id.tv_balance));
	}
}
