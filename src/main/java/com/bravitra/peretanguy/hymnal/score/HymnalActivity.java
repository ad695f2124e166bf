/*
 * Shows hymn score pages in a swipeable pager and plays the matching audio through a shared
 * MediaPlayer. onCreate reads the 1-based start page from the string extra "page" and an optional
 * "mode" slide animation, opens the pager at page - 1, and keeps the page field and the toolbar
 * title in step as pages are selected. The play menu item builds an audio URL from page, prepares
 * it asynchronously and starts a 100 ms loop that copies duration and position onto the progress
 * bar. Stopping playback, or onStop, resets the player and cancels that loop. C.type sets the page
 * count, the top margin and whether the play item exists.
 */
package com.bravitra.peretanguy.hymnal.score;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bravitra.peretanguy.hymnal.C;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.manager.MediaManager;

import java.io.IOException;

public class HymnalActivity extends ActionBarActivity {

	PagerAdapter pagerAdapter;
	ProgressBar progressBar;
	Handler progressHandler = new Handler();
	Runnable progressRunnable = null;
	View topMargin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hymnal);

		Bundle bundle = getIntent().getExtras();
		// A "mode" of "next" slides in from the right and "prev" from the left; a missing or other
		// value keeps the default transition.
		if(bundle.getString("mode") != null && bundle.getString("mode").equals("next")) {
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if (bundle.getString("mode") != null && bundle.getString("mode").equals("prev")){
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}

		// The extra must be a decimal string such as "42"; Integer.parseInt throws
		// NumberFormatException on anything else.
		page = Integer.parseInt(bundle.getString("page"));

		progressBar = (ProgressBar) findViewById(R.id.progress);

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		topMargin = findViewById(R.id.top_margin);
		if(C.type.equals("new")) {
			topMargin.setVisibility(View.GONE);
		}

		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Pager positions are 0-based and hymn numbers 1-based, so hymn 42 is position 41.
		viewPager.setCurrentItem(page - 1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Tracking page here means the play item and onResume always use the visible hymn,
				// e.g. position 41 gives page 42 and the title "42장".
				page = viewPager.getCurrentItem() + 1;
				toolbar.setTitle(viewPager.getCurrentItem() + 1 + "장");
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	ViewPager viewPager;
	Toolbar toolbar;
	/**
	 * 1-based number of the visible hymn; read by the play item through setMusicUrl and by
	 * onResume for the title.
	 */
	int page;

	/**
	 * Pads the number to three digits in the audio URL, e.g. 7 becomes "007", 42 becomes "042",
	 * 123 stays "123". setDataSource only succeeds while the player is idle, so it is reset first
	 * (it may still be preparing, or have played to the end).
	 */
	private void setMusicUrl(int page) {
		StringBuilder url = new StringBuilder();
		if(page < 10) { //00?
			url.append(getString(R.string.music_url_head)).append("00").append(page).append(getString(R.string.music_url_tail));
		} else if (page < 100) { //0??
			// append(0) adds the digit "0", so 42 becomes "042" just like the string branch above.
			url.append(getString(R.string.music_url_head)).append(0).append(page).append(getString(R.string.music_url_tail));
		} else {
			url.append(getString(R.string.music_url_head)).append(page).append(getString(R.string.music_url_tail));
		}

		try {
			getMediaPlayer().reset();
			getMediaPlayer().setDataSource(url.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.hymnal, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Removing the play item in "new" mode means audio can only be started in "old" mode.
		if(C.type.equals("new")) {
			menu.removeItem(R.id.action_play);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.action_prev:
				goToPrev();
				break;
			case R.id.action_next:
				goToNext();
				break;
			case R.id.action_play:
				// The icon shows what the next tap will do: pause while playing, play while
				// stopped.
				if(getMediaPlayer().isPlaying()) {
					item.setIcon(android.R.drawable.ic_media_play);
					getMediaPlayer().stop();
					getMediaPlayer().reset();
					progressBar.setProgress(0);
					stopRepeatingTask();
				} else {
					item.setIcon(android.R.drawable.ic_media_pause);
					setMusicUrl(page);
					// prepareAsync returns without waiting, so the progress loop below starts
					// before the track is ready.
					getMediaPlayer().prepareAsync();
					startRepeatingTask();
				}
				break;
		}
		return true;
	}


	/**
	 * Runs once immediately, and each run then reposts itself on progressHandler every 100 ms
	 * until stopRepeatingTask removes it; the bar update goes through a Handler created on the
	 * calling thread, which here is the UI thread.
	 */
	private void startRepeatingTask() {
		progressRunnable = new Runnable() {
			@Override
			public void run() {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						progressBar.setMax(getMediaPlayer().getDuration());
						progressBar.setProgress(getMediaPlayer().getCurrentPosition());
					}
				});
				// Reposts the field rather than this, and stopRepeatingTask removes callbacks by
				// that same reference.
				progressHandler.postDelayed(progressRunnable, 100);
			}
		};
		progressRunnable.run();
	}

	void stopRepeatingTask() {
		progressBar.setProgress(0);
		// Callbacks must be removed before the field is nulled, because removal matches the exact
		// Runnable instance.
		progressHandler.removeCallbacks(progressRunnable);
		progressRunnable = null;
	}

	private void goToPrev() {
		// ViewPager clamps out-of-range items, so going back from the first hymn stays on it.
		viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
	}

	private void goToNext() {
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
	}

	@Override
	protected void onResume() {
		// The page listener fires only on changes, so the title is set again from page whenever
		// the screen returns.
		toolbar.setTitle(page + "장");
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Stops audio, or its preparation, and polling whenever the screen leaves the foreground,
		// so neither keeps running in the background.
		if(getMediaPlayer().isPlaying()) {
			getMediaPlayer().stop();
		}
		getMediaPlayer().reset();
		stopRepeatingTask();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return HymnalScoreFragment.create(position + 1);
		}

		@Override
		public int getCount() {
			// One page per hymn: 772 in "old" mode and 759 otherwise; position p shows hymn p + 1.
			return C.type.equals("old") ? 772 : 759;
		}
	}

	private MediaPlayer getMediaPlayer() {
		// The returned instance is ignored; the player is read from MediaManager's static field
		// after getInstance(this) has run.
		MediaManager.getInstance(this);
		return MediaManager.mediaPlayer;
	}


}
