/*
 * Hosts every screen of the game in one fragment container below a line that shows the player's
 * balance. Fragments move forward through showFragment. They call updateBalance after changing the
 * stored balance, and onGameOver when the coins run out. Each of these reads the balance through a
 * fresh Wallet.
 */
package com.ralvovan.box.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralvovan.box.cards.MainMenuFragment;
import com.ralvovan.box.util.Wallet;
import com.hot.greeted.R;

public class MainActivity extends AppCompatActivity {

	private TextView balanceText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		balanceText = (TextView) findViewById(R.id.tv_balance);
		updateBalance();
		// Only on a fresh start, because after a restore the fragment manager puts back its own
		// fragments.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, MainMenuFragment.newInstance()).commit();
		}
	}

	/**
	 * Puts the fragment in the container; Back returns to the one before.
	 */
	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
	}

	public void updateBalance() {
		Wallet wallet = new Wallet(this);
		balanceText.setText("Coins: " + wallet.getCoins() + "   Winnings: " + wallet.getWinnings());
	}

	// The player starts again with 1000 coins on the menu.
	public void onGameOver() {
		Wallet wallet = new Wallet(this);
		wallet.save(wallet.getWinnings(), 1000);
		updateBalance();
		// Empties the whole back stack, leaving the menu that onCreate added.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
