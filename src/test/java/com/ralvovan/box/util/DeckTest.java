/*
 * Builds 100 decks and checks that each shuffle gives five distinct values including the dealt
 * card, with isDealtCard true for that value alone. Across the runs it expects more than one order
 * and more than one dealt value.
 */
package com.ralvovan.box.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DeckTest {

	@Test
	public void eachDeckShowsFiveDistinctCardsAndDealsOneOfThem() {
		Set<ArrayList<Integer>> orders = new HashSet<ArrayList<Integer>>();
		Set<Integer> dealt = new HashSet<Integer>();
		for (int i = 0; i < 100; i++) {
			Deck deck = new Deck();
			ArrayList<Integer> shown = deck.shuffle();
			assertEquals(5, new HashSet<Integer>(shown).size());
			assertTrue(shown.contains(deck.getDealtCard()));
			for (int value : shown) {
				assertEquals(value == deck.getDealtCard(), deck.isDealtCard(value));
			}
			orders.add(shown);
			dealt.add(deck.getDealtCard());
		}
		assertTrue(orders.size() > 1);
		assertTrue(dealt.size() > 1);
	}
}
