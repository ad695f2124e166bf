/*
 * Provides an on-screen numeric keypad for typing a hymn number and opening HymnalActivity at it.
 * One shared click listener dispatches on the pressed button: digits append to userInput, back
 * removes the last digit and OK launches when input is present. Every keystroke is checked against
 * 772, so input never exceeds three digits. Input is cleared on each resume, and the options menu
 * is offered only in "old" mode, where it opens the category list.
 */
package com.bravitra.peretanguy.hymnal.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bravitra.peretanguy.hymnal.C;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.score.HymnalActivity;

public class NumberSearchFragment extends Fragment {
	public static NumberSearchFragment newInstance() {
		return new NumberSearchFragment();
	}

	ImageButton keypad0, keypad1, keypad2, keypad3, keypad4, keypad5, keypad6, keypad7, keypad8, keypad9;
	Button keypadOk;
	ImageButton keypadBack;
	StringBuilder userInput;
	EditText txtNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Three is only the initial capacity; the 772 check keeps the length at three or fewer.
		userInput = new StringBuilder(3);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_number, container, false);
		view.findViewById(R.id.background).setBackgroundResource(R.drawable.search_num_bg);

		keypad1 = (ImageButton) view.findViewById(R.id.keypad_1);
		keypad2 = (ImageButton) view.findViewById(R.id.keypad_2);
		keypad3 = (ImageButton) view.findViewById(R.id.keypad_3);
		keypad4 = (ImageButton) view.findViewById(R.id.keypad_4);
		keypad5 = (ImageButton) view.findViewById(R.id.keypad_5);
		keypad6 = (ImageButton) view.findViewById(R.id.keypad_6);
		keypad7 = (ImageButton) view.findViewById(R.id.keypad_7);
		keypad8 = (ImageButton) view.findViewById(R.id.keypad_8);
		keypad9 = (ImageButton) view.findViewById(R.id.keypad_9);
		keypad0 = (ImageButton) view.findViewById(R.id.keypad_0);
		keypadOk = (Button) view.findViewById(R.id.keypad_ok);
		keypadBack = (ImageButton) view.findViewById(R.id.keypad_back);

		keypad1.setOnClickListener(keypadClickListener);
		keypad2.setOnClickListener(keypadClickListener);
		keypad3.setOnClickListener(keypadClickListener);
		keypad4.setOnClickListener(keypadClickListener);
		keypad5.setOnClickListener(keypadClickListener);
		keypad6.setOnClickListener(keypadClickListener);
		keypad7.setOnClickListener(keypadClickListener);
		keypad8.setOnClickListener(keypadClickListener);
		keypad9.setOnClickListener(keypadClickListener);
		keypad0.setOnClickListener(keypadClickListener);
		keypadOk.setOnClickListener(keypadClickListener);
		keypadBack.setOnClickListener(keypadClickListener);

		txtNumber = (EditText) view.findViewById(R.id.txtNumber);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing here means returning from HymnalActivity shows an empty field.
		userInput.setLength(0);
		updateNumberText();
	}

	private final View.OnClickListener keypadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (v == keypadOk) {
				// OK with no digits does nothing. Leading zeros are passed as typed, e.g. "042",
				// which HymnalActivity's parseInt reads as 42.
				if (userInput.length() > 0) {
					Intent intent = new Intent(getActivity(), HymnalActivity.class);
					intent.putExtra("page", userInput.toString());
					startActivity(intent);
				}
			} else {
				if (v == keypad0) {
					userInput.append("0");
				} else if (v == keypad1) {
					userInput.append("1");
				} else if (v == keypad2) {
					userInput.append("2");
				} else if (v == keypad3) {
					userInput.append("3");
				} else if (v == keypad4) {
					userInput.append("4");
				} else if (v == keypad5) {
					userInput.append("5");
				} else if (v == keypad6) {
					userInput.append("6");
				} else if (v == keypad7) {
					userInput.append("7");
				} else if (v == keypad8) {
					userInput.append("8");
				} else if (v == keypad9) {
					userInput.append("9");
				} else if (v == keypadBack) {
					// deleteCharAt changes the builder in place and returns it, so this assignment
					// keeps the same object.
					if (userInput.length() > 0) userInput = userInput.deleteCharAt(userInput.length() - 1);
				}
				// After each key the value is checked: "77" plus "3" gives 773, which is over 772,
				// so the "3" is dropped, a toast is shown and the field keeps showing "77". The
				// limit is 772 whatever C.type is.
				if (userInput.length() > 0 && Integer.parseInt(userInput.toString()) > 772) {
					Toast.makeText(getActivity(), "찬미가는 772장까지입니다.", Toast.LENGTH_LONG).show();
					userInput = userInput.deleteCharAt(userInput.length() - 1);
				} else {
					updateNumberText();
				}
			}
		}
	};

	private void updateNumberText() {
		// Shows the builder's current contents; it is called only after input passes the limit
		// check.
		txtNumber.setText(userInput);
	}

	//검색창 넘버버튼 창에서는 구버젼 메뉴만 제공
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if(C.type.equals("old"))inflater.inflate(R.menu.global, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The category item opens CategoryListActivity; other items go to the superclass.
			case R.id.action_category:
				startActivity(new Intent(getActivity(), CategoryListActivity.class));
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
