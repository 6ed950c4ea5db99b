/*
 * Keeps the balance as two ints in a private preferences file. With nothing saved, a player has
 * 1000 coins and 0 winnings, and save writes both values in one edit.
 */
package com.ralvovan.box.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's balance, kept in SharedPreferences across starts of the app.
 */
public class Wallet {

	private final SharedPreferences preferences;

	public Wallet(Context context) {
		preferences = context.getSharedPreferences("wallet", Context.MODE_PRIVATE);
	}

	public int getCoins() {
		return preferences.getInt("coins", 1000);
	}

	public int getWinnings() {
		return preferences.getInt("winnings", 0);
	}

	public void save(int winnings, int coins) {
		preferences.edit().putInt("winnings", winnings).putInt("coins", coins).apply();
	}
}
