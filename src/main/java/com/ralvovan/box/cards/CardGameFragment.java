/*
 * Runs a five-card pick game: a shuffled Deck supplies five card values and a target card, the
 * player taps one card, and the fragment adds or takes the current bet and saves the balance
 * through Wallet. Control moves in a cycle: selectCard flips the tapped card and resolvePick
 * settles it, then showResult highlights the cards, saves, and opens the bet and start buttons
 * through canAct. The start button flips face-up cards back, finishRound plays the shuffle, and
 * the shuffle's end re-runs initCards and initControls for the next deal. The flags isAnimating,
 * canPickCard and canAct are set from posted runnables and animation callbacks, and they decide
 * which taps are honoured.
 */
package com.ralvovan.box.cards;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovan.box.activity.MainActivity;
import com.ralvovan.box.util.Deck;
import com.ralvovan.box.util.FlipAnimation;
import com.ralvovan.box.util.Toaster;
import com.ralvovan.box.util.Wallet;
import com.hot.greeted.R;

import java.util.ArrayList;

public class CardGameFragment extends Fragment implements View.OnClickListener,
		View.OnLongClickListener, View.OnTouchListener, Animation.AnimationListener {
	public final static String TAG = CardGameFragment.class.getSimpleName();

	private View rootView;
	private TextView resultText;
	private TextView betText;
	private TextView titleText;
	private ImageButton increaseBetButton;
	private ImageButton decreaseBetButton;
	private ImageButton startButton;
	private Typeface typeface;

	private AppCompatDialog dialog;

	private FrameLayout cardContainer1;
	private FrameLayout cardContainer2;
	private FrameLayout cardContainer3;
	private FrameLayout cardContainer4;
	private FrameLayout cardContainer5;

	private ImageView cardBack1;
	private ImageView cardBack2;
	private ImageView cardBack3;
	private ImageView cardBack4;
	private ImageView cardBack5;

	private ImageView cardFace1;
	private ImageView cardFace2;
	private ImageView cardFace3;
	private ImageView cardFace4;
	private ImageView cardFace5;

	private Deck deck;
	private ArrayList<Integer> cardValues;
	private Wallet wallet;

	/**
	 * Card value, not position, that the player tapped; compared with dealtCard when the faces are
	 * highlighted or reset.
	 */
	private int pickedCard;
	/**
	 * Value of the target card named in the title, refreshed on every deal by initCards.
	 */
	private int dealtCard;
	/**
	 * Running start delay in milliseconds for the staggered reveal of hidden cards; reset to 0 on
	 * each deal and added to the wait in showResult.
	 */
	private int delayOffset;
	private int delayStep = 400;

	/**
	 * Set by any animation start and cleared by any end; onClick drops every tap while it is true.
	 */
	private boolean isAnimating;
	/**
	 * True only between a shown result and the next start press; gates the bet buttons, the start
	 * button and long-press repeats.
	 */
	private boolean canAct;
	/**
	 * Allows one pick per deal; resolvePick clears it and finishRound sets it again.
	 */
	private boolean canPickCard = true;

	/**
	 * Stake in coins, moved in steps of 10 and lowered to the wallet balance when that is smaller.
	 */
	private int bet = 10;
	private ArrayList<ImageView> cardFaceViews = new ArrayList<ImageView>();

	private Handler handler = new Handler();

	private int winnings = 0;
	/**
	 * Balance used for bet limits and the game-over check; the 1000 default is replaced from the
	 * wallet in onCreateView.
	 */
	private int coins = 1000;
	private boolean increaseHeld;
	private boolean decreaseHeld;

	private MainActivity mainActivity;

	public static CardGameFragment newInstance() {
		CardGameFragment fragment = new CardGameFragment();
		fragment.setArguments(new Bundle());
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
		rootView = inflater.inflate(R.layout.fragment_game, container, false);
		mainActivity = (MainActivity) getActivity();
		dialog = new AppCompatDialog(mainActivity);

		// The wallet must be loaded before initControls, which clamps the bet to its coins, and
		// initCards must run first because the title reads the deck.
		wallet = new Wallet(getActivity());
		coins = wallet.getCoins();
		initCards();
		initControls();

		return rootView;
	}

	private void initCards() {
		delayOffset = 0;

		// A new Deck on every deal; index i of the shuffled values belongs to container i+1.
		deck = new Deck();
		// shuffling
		cardValues = deck.shuffle();
		dealtCard = deck.getDealtCard();
		// initiating
		cardContainer1 = (FrameLayout) rootView
				.findViewById(R.id.card_1_container);
		cardContainer2 = (FrameLayout) rootView
				.findViewById(R.id.card_2_container);
		cardContainer3 = (FrameLayout) rootView
				.findViewById(R.id.card_3_container);
		cardContainer4 = (FrameLayout) rootView
				.findViewById(R.id.card_4_container);
		cardContainer5 = (FrameLayout) rootView
				.findViewById(R.id.card_5_container);
		// setting listeners
		cardContainer1.setOnClickListener(this);
		cardContainer2.setOnClickListener(this);
		cardContainer3.setOnClickListener(this);
		cardContainer4.setOnClickListener(this);
		cardContainer5.setOnClickListener(this);
		// initializing and adding to the array
		cardBack1 = (ImageView) rootView.findViewById(R.id.card_1_back);
		cardFace1 = (ImageView) rootView.findViewById(R.id.card_1_face);
		cardFace1.setBackgroundResource(Deck.getCardImage(cardValues.get(0)));
		// initializing and adding to the array
		cardBack2 = (ImageView) rootView.findViewById(R.id.card_2_back);
		cardFace2 = (ImageView) rootView.findViewById(R.id.card_2_face);
		cardFace2.setBackgroundResource(Deck.getCardImage(cardValues.get(1)));
		// initializing and adding to the array
		cardBack3 = (ImageView) rootView.findViewById(R.id.card_3_back);
		cardFace3 = (ImageView) rootView.findViewById(R.id.card_3_face);
		cardFace3.setBackgroundResource(Deck.getCardImage(cardValues.get(2)));
		// initializing and adding to the array
		cardBack4 = (ImageView) rootView.findViewById(R.id.card_4_back);
		cardFace4 = (ImageView) rootView.findViewById(R.id.card_4_face);
		cardFace4.setBackgroundResource(Deck.getCardImage(cardValues.get(3)));
		// initializing and adding to the array
		cardBack5 = (ImageView) rootView.findViewById(R.id.card_5_back);
		cardFace5 = (ImageView) rootView.findViewById(R.id.card_5_face);
		cardFace5.setBackgroundResource(Deck.getCardImage(cardValues.get(4)));
		// saving front parts of cards into the array
		cardFaceViews.clear();
		cardFaceViews.add(cardFace1);
		cardFaceViews.add(cardFace2);
		cardFaceViews.add(cardFace3);
		cardFaceViews.add(cardFace4);
		cardFaceViews.add(cardFace5);
	}

	private void initControls() {
		// bet can't exceed coins; set listeners to bet|start buttons
		typeface = Typeface.createFromAsset(mainActivity.getAssets(),
				"TTRounds-Black.otf");

		resultText = (TextView) rootView.findViewById(R.id.tv_win_count);
		betText = (TextView) rootView.findViewById(R.id.tv_bet);
		titleText = (TextView) rootView.findViewById(R.id.tv_card_choose_title);

		resultText.setTypeface(typeface);
		betText.setTypeface(typeface);
		titleText.setTypeface(typeface);

		titleText.setText("Select a card " + Deck.getCardName(deck.getDealtCard()));

		// Example: with 7 coins the bet becomes 7, and then neither bet button can move it, since
		// decrease needs more than 10 and increase needs at least 10.
		if (wallet.getCoins() < bet) {
			bet = wallet.getCoins();
		}
		betText.setText("BET\n" + String.valueOf(bet));
		resultText.setText("");

		increaseBetButton = (ImageButton) rootView
				.findViewById(R.id.btn_increase_bet);
		decreaseBetButton = (ImageButton) rootView
				.findViewById(R.id.btn_reduce_bet);
		startButton = (ImageButton) rootView.findViewById(R.id.btn_start);
		decreaseBetButton.setOnClickListener(this);
		increaseBetButton.setOnClickListener(this);
		startButton.setOnClickListener(this);

		// A long press starts repeated bet steps; the touch listener stops them when the finger
		// lifts.
		increaseBetButton.setOnLongClickListener(this);
		decreaseBetButton.setOnLongClickListener(this);
		increaseBetButton.setOnTouchListener(this);
		decreaseBetButton.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!isAnimating)
			switch (v.getId()) {
			case R.id.card_1_container:
				selectCard(1);
				break;
			case R.id.card_2_container:
				selectCard(2);
				break;
			case R.id.card_3_container:
				selectCard(3);
				break;
			case R.id.card_4_container:
				selectCard(4);
				break;
			case R.id.card_5_container:
				selectCard(5);
				break;
			case R.id.btn_reduce_bet:
				// Bets can change only after a result is shown and before start is pressed.
				if (canAct) {
					decreaseBet();
				} else {
					Toaster.show(getActivity(),
							getString(R.string.toast_cant_make_bet));
				}
				break;
			case R.id.btn_increase_bet:
				if (canAct) {
					increaseBet();
				} else {
					Toaster.show(getActivity(),
							getString(R.string.toast_cant_make_bet));
				}
				break;
			case R.id.btn_start:
				if (canAct) {
					startRound();
				} else {
					Toaster.show(getActivity(),
							getString(R.string.toast_cant_shuffle));
				}
				break;
			}
	}

	// region Operations
	// NOT just flip animation here
	private void startRound() {
		// Flips face-up cards back and, through finishRound, clears highlights and schedules the
		// shuffle and redeal.
		flipVisibleCards();
	}

	private void selectCard(int card) {
		// Only the first tap of a deal counts; card is the 1-based position.
		if (canPickCard) {
			switch (card) {
			case 1:
				flipCard(cardContainer1, cardFace1, cardBack1);
				break;
			case 2:
				flipCard(cardContainer2, cardFace2, cardBack2);
				break;
			case 3:
				flipCard(cardContainer3, cardFace3, cardBack3);
				break;
			case 4:
				flipCard(cardContainer4, cardFace4, cardBack4);
				break;
			case 5:
				flipCard(cardContainer5, cardFace5, cardBack5);
				break;
			}
			resolvePick(card);
		}
	}

	// endregion

	// region Animation
	private void flipCard(View containerView, View cardFace, View cardBack) {
		FlipAnimation flipAnimation = new FlipAnimation(cardBack, cardFace);
		flipAnimation.setAnimationListener(this);
		// flip the other way when the back is hidden
		if (cardBack.getVisibility() == ImageView.GONE) {
			flipAnimation.reverse();
		}
		// Started on the container holding both views; its start and end callbacks come to this
		// fragment and toggle isAnimating.
		containerView.startAnimation(flipAnimation);
	}

	private void flipCardDelayed(View containerView, View cardFace,
			View cardBack, int delay) {
		FlipAnimation flipAnimation = new FlipAnimation(cardBack, cardFace);
		flipAnimation.setAnimationListener(this);
		// Delays the flip's start by this many milliseconds, so several reveals can be staggered
		// from one pass.
		flipAnimation.setStartOffset(delay);
		// flip the other way when the back is hidden
		if (cardBack.getVisibility() == ImageView.GONE) {
			flipAnimation.reverse();
		}
		containerView.startAnimation(flipAnimation);
	}

	private void flipVisibleCards() {
		// Only cards whose face is showing are turned back; cards already face down are left
		// alone.
		if (cardFace1.getVisibility() == ImageView.VISIBLE) {
			flipCard(cardContainer1, cardFace1, cardBack1);
		}
		if (cardFace2.getVisibility() == ImageView.VISIBLE) {
			flipCard(cardContainer2, cardFace2, cardBack2);
		}
		if (cardFace3.getVisibility() == ImageView.VISIBLE) {
			flipCard(cardContainer3, cardFace3, cardBack3);
		}
		if (cardFace4.getVisibility() == ImageView.VISIBLE) {
			flipCard(cardContainer4, cardFace4, cardBack4);
		}
		if (cardFace5.getVisibility() == ImageView.VISIBLE) {
			flipCard(cardContainer5, cardFace5, cardBack5);
		}
		// Called straight after starting the flips, not from a callback; finishRound's own 700 ms
		// delay lets the flips play before the shuffle.
		finishRound();
	}

	private void revealHiddenCards() {
		if (cardFace1.getVisibility() == ImageView.GONE) {
			// Each hidden card adds delayStep, so with four hidden cards the flips start at 400,
			// 800, 1200 and 1600 ms.
			delayOffset += delayStep;
			flipCardDelayed(cardContainer1, cardFace1, cardBack1, delayOffset);
		}
		if (cardFace2.getVisibility() == ImageView.GONE) {
			delayOffset += delayStep;
			flipCardDelayed(cardContainer2, cardFace2, cardBack2, delayOffset);
		}
		if (cardFace3.getVisibility() == ImageView.GONE) {
			delayOffset += delayStep;
			flipCardDelayed(cardContainer3, cardFace3, cardBack3, delayOffset);
		}
		if (cardFace4.getVisibility() == ImageView.GONE) {
			delayOffset += delayStep;
			flipCardDelayed(cardContainer4, cardFace4, cardBack4, delayOffset);
		}
		if (cardFace5.getVisibility() == ImageView.GONE) {
			delayOffset += delayStep;
			flipCardDelayed(cardContainer5, cardFace5, cardBack5, delayOffset);
		}
		// showResult then waits delayOffset + 700, which is 2300 ms in that example, so the
		// verdict follows the last reveal.
		showResult(false);
	}

	private void updateCardFaces() {
		for (int i = 0; i < 5; i++) {
			int value = cardValues.get(i);
			ImageView cardView = cardFaceViews.get(i);
			// The three branches come down to this: every position holding the dealt value turns
			// green, a picked value that is not the dealt one turns red, and other positions are
			// untouched.
			if ((dealtCard == pickedCard) && (dealtCard == value)) {
				// pickedImage - green
				cardView.setBackgroundResource(Deck.getHighlightedCardImage(value, true));
			} else if ((dealtCard == value) && (pickedCard != value)) {
				// dealtImage - green
				cardView.setBackgroundResource(Deck.getHighlightedCardImage(value, true));
			} else if ((dealtCard != value) && (pickedCard == value)) {
				// pickedImage - red
				cardView.setBackgroundResource(Deck.getHighlightedCardImage(value, false));
			}
		}
		// A balance of zero or less brings up the game-over dialog.
		if (coins <= 0) {
			showGameOverDialog();
		}
	}

	private void resetCardFaces() {
		for (int i = 0; i < 5; i++) {
			int value = cardValues.get(i);
			ImageView cardView = cardFaceViews.get(i);
			// highlighted cards get their plain image back
			if ((dealtCard == pickedCard) && (dealtCard == value)) {
				cardView.setBackgroundResource(Deck.getCardImage(value));
			} else if ((dealtCard == value) && (pickedCard != value)) {
				cardView.setBackgroundResource(Deck.getCardImage(value));
			} else if ((dealtCard != value) && (pickedCard == value)) {
				cardView.setBackgroundResource(Deck.getCardImage(value));
			}
		}
		if (coins <= 0) {
			showGameOverDialog();
		}
	}

	private void decreaseBet() {
		// A bet of 20 drops to 10; a bet of 10 or less is refused with a toast.
		if (bet > 10) {
			bet -= 10;
			betText.setText("BET\n" + String.valueOf(bet));
		} else {
			Toaster.show(getActivity(), "You can`t reduce bet");
		}
	}

	/**
	 * Example: with 35 coins a bet of 30 stays 30, because 40 is above the balance.
	 */
	private void increaseBet() {
		// Steps of 10 while the new bet stays within the balance. A bet under 10 cannot be raised.
		if (bet + 10 <= coins && bet >= 10) {
			bet += 10;
			betText.setText("BET\n" + String.valueOf(bet));
		} else {
			Toaster.show(getActivity(), "You can`t increase bet");
		}
	}

	private void resolvePick(int cardNumber) {
		canPickCard = false;
		// Converts the 1-based position to an index into the shuffled values.
		pickedCard = cardValues.get(cardNumber - 1);
		// Winnings restart from the saved total at each pick, so each addition below is applied
		// once on top of it.
		winnings = wallet.getWinnings();
		if (deck.isDealtCard(pickedCard)) {
			coins += bet;
			// A win pays the bet into coins and adds 2.5 times the bet to winnings with integer
			// division: a bet of 10 adds 25, a bet of 7 adds 17.
			winnings += bet * 25 / 10;
			// The other cards are not revealed on a win, and delayOffset is still 0, so the result
			// appears after 700 ms.
			showResult(true);
		} else {
			coins -= bet;
			// A loss takes the bet from coins but still adds a flat 5 to winnings.
			winnings += 5;
			revealHiddenCards();
		}
	}

	private void showResult(final boolean won) {
		// A fresh Handler on the calling thread; the wait is the reveal stagger plus 700 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateCardFaces();
				if (won) {
					titleText.setText("You are WIN");
					resultText.setText("WIN\n" + bet);
				} else {
					titleText.setText("You are LOOSE");
					resultText.setText("LOOSE\n" + bet);
				}
				// Balance and winnings are saved only here, after the result is shown; canAct then
				// unlocks the bet and start buttons.
				wallet.save(winnings, coins);
				mainActivity.updateBalance();
				canAct = true;
			}
		}, delayOffset + 700);
	}

	private void finishRound() {
		resetCardFaces();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Picking is allowed again, but bets and start stay locked until the next result.
				canPickCard = true;
				canAct = false;
				animateShuffle();
			}
		}, 700);
	}

	private void animateShuffle() {
		// Only containers 2 to 5 move; with REVERSE and one repeat, each translation plays forward
		// and then back, so the cards end where they began.
		Animation animationCard2 = AnimationUtils.loadAnimation(mainActivity,
				R.anim.translation_card2);
		Animation animationCard3 = AnimationUtils.loadAnimation(mainActivity,
				R.anim.translation_card3);
		Animation animationCard4 = AnimationUtils.loadAnimation(mainActivity,
				R.anim.translation_card4);
		Animation animationCard5 = AnimationUtils.loadAnimation(mainActivity,
				R.anim.translation_card5);
		animationCard2.setAnimationListener(this);
		animationCard3.setAnimationListener(this);
		animationCard4.setAnimationListener(this);
		animationCard5.setAnimationListener(this);

		// The REVERSE repeat mode is what onAnimationEnd uses to tell a shuffle from a flip.
		animationCard2.setRepeatMode(Animation.REVERSE);
		animationCard2.setRepeatCount(1);
		animationCard3.setRepeatMode(Animation.REVERSE);
		animationCard3.setRepeatCount(1);
		animationCard4.setRepeatMode(Animation.REVERSE);
		animationCard4.setRepeatCount(1);
		animationCard5.setRepeatMode(Animation.REVERSE);
		animationCard5.setRepeatCount(1);

		cardContainer2.startAnimation(animationCard2);
		cardContainer3.startAnimation(animationCard3);
		cardContainer4.startAnimation(animationCard4);
		cardContainer5.startAnimation(animationCard5);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		isAnimating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// is it shuffling or not
		if (animation.getRepeatMode() == Animation.REVERSE) {
			// A shuffle end redeals: a new Deck, new face images, and a refreshed title and bet
			// text.
			initCards();
			initControls();
		}
		isAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	// endregion
	@Override
	public boolean onLongClick(View v) {
		// Repeating needs canAct, the same gate as a single tap; returning false leaves the event
		// unconsumed.
		if (canAct)
			switch (v.getId()) {
			case R.id.btn_reduce_bet:
				decreaseHeld = true;
				// Starts the loop at once; BetRepeater reschedules itself while the held flag
				// stays set.
				handler.post(new BetRepeater());
				break;
			case R.id.btn_increase_bet:
				increaseHeld = true;
				handler.post(new BetRepeater());
				break;

			}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, "onTouch: event: " + event.getAction());
		// Lifting or cancelling the touch clears the held flag, which ends BetRepeater at its next
		// run; returning false keeps the buttons' own click handling.
		if ((event.getAction() == MotionEvent.ACTION_UP)
				|| (event.getAction() == MotionEvent.ACTION_CANCEL)) {
			if (increaseHeld) {
				increaseHeld = false;
			} else if (decreaseHeld) {
				decreaseHeld = false;
			}
		}
		return false;
	}

	// repeats the bet change while a bet button is held
	class BetRepeater implements Runnable {
		@Override
		public void run() {
			// One bet step per run and a new run 100 ms later, so holding for one second gives
			// about ten steps of 10; with neither flag set it posts nothing and the loop stops.
			if (increaseHeld) {
				increaseBet();
				handler.postDelayed(new BetRepeater(), 100);
			} else if (decreaseHeld) {
				decreaseBet();
				handler.postDelayed(new BetRepeater(), 100);
			}
		}
	}

	// game over dialog
	public void showGameOverDialog() {
		LayoutInflater inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.dialog_loose, null);
		TextView dialogTextView = (TextView) dialogView
				.findViewById(R.id.tvDialogText);
		// Uses the typeface loaded in initControls, so initControls must have run first.
		dialogTextView.setTypeface(typeface);
		dialog.setTitle("");
		dialog.setContentView(dialogView);
		// A transparent window background, so only the inflated layout is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Cancelling the dialog hands control to MainActivity.onGameOver.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mainActivity.onGameOver();
			}
		});
		dialog.show();
	}

}
