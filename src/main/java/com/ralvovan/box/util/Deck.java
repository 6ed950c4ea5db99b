/*
 * Values 0 to 4 index the parallel name and image tables. The dealt value is fixed when the Deck
 * is built. shuffle only reorders the layout, so the dealt value stays the card to find however
 * often shuffle is called.
 */
package com.ralvovan.box.util;

import com.hot.greeted.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Five cards, valued 0 to 4. Each deck deals one of them at random as the card to find.
 */
public class Deck {

	private static final String[] NAMES = { "Ace", "King", "Queen", "Jack", "Ten" };
	private static final int[] IMAGES = { R.drawable.card_ace, R.drawable.card_king,
			R.drawable.card_queen, R.drawable.card_jack, R.drawable.card_ten };
	private static final int[] GREEN_IMAGES = { R.drawable.card_ace_green, R.drawable.card_king_green,
			R.drawable.card_queen_green, R.drawable.card_jack_green, R.drawable.card_ten_green };
	private static final int[] RED_IMAGES = { R.drawable.card_ace_red, R.drawable.card_king_red,
			R.drawable.card_queen_red, R.drawable.card_jack_red, R.drawable.card_ten_red };

	private final Random random = new Random();
	private final ArrayList<Integer> cards = new ArrayList<Integer>();
	private final int dealtCard;

	public Deck() {
		for (int value = 0; value < NAMES.length; value++) {
			cards.add(value);
		}
		// nextInt(5) yields 0 to 4, so the dealt value is always one of the listed cards.
		dealtCard = random.nextInt(NAMES.length);
	}

	public ArrayList<Integer> shuffle() {
		Collections.shuffle(cards, random);
		// Hands out a copy, so callers can change the list without touching the deck's order.
		return new ArrayList<Integer>(cards);
	}

	public int getDealtCard() {
		return dealtCard;
	}

	public boolean isDealtCard(int value) {
		return value == dealtCard;
	}

	/**
	 * Values outside 0 to 4 throw ArrayIndexOutOfBoundsException.
	 */
	public static String getCardName(int value) {
		return NAMES[value];
	}

	public static int getCardImage(int value) {
		return IMAGES[value];
	}

	public static int getHighlightedCardImage(int value, boolean green) {
		return green ? GREEN_IMAGES[value] : RED_IMAGES[value];
	}
}
