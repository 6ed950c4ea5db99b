/*
 * Shows a menu of four game tiles and routes taps on them: only the cards tile opens a new
 * CardGameFragment through MainActivity.showFragment, and each of the others shows a toast saying
 * the level is not unlocked.
 */
package com.ralvovan.box.cards;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvovan.box.activity.MainActivity;
import com.ralvovan.box.util.Toaster;
import com.hot.greeted.R;

public class MainMenuFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout playCardsLayout;
	private RelativeLayout playRouletteLayout;
	private RelativeLayout playPokerLayout;
	private RelativeLayout playSlotsLayout;
	
	public static MainMenuFragment newInstance() {
		MainMenuFragment fragment = new MainMenuFragment();
		// The arguments are an empty Bundle; onCreate only turns on the options menu.
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getArguments() != null) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_menu, container, false);
		playCardsLayout = (RelativeLayout) view.findViewById(R.id.layout_play_cards);
		playRouletteLayout = (RelativeLayout) view.findViewById(R.id.layout_play_roulette);
		playPokerLayout = (RelativeLayout) view.findViewById(R.id.layout_play_poker);
		playSlotsLayout = (RelativeLayout) view.findViewById(R.id.layout_play_slots);
		playCardsLayout.setOnClickListener(this);
		playRouletteLayout.setOnClickListener(this);
		playPokerLayout.setOnClickListener(this);
		playSlotsLayout.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Roulette, poker and slots all fall through to the toast branch.
		if(v.getId() == R.id.layout_play_cards ) {
			((MainActivity) getActivity()).showFragment(CardGameFragment
					.newInstance());
		} else {
			Toaster.show(getActivity(), getString(R.string.toast_level_not_unlocked));
		}
	}

}
