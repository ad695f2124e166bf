/*
 * Displays one hymn's score image for a 1-based page number passed in through create's arguments.
 * onCreate picks the remote base URL by C.type. showHymnal runs from onCreateView and on
 * configuration changes; it builds a zero-padded remote URL and either decodes a downloaded local
 * file or loads the URL with Glide. A decoded bitmap is kept so onDestroy can recycle it.
 */
package com.bravitra.peretanguy.hymnal.score;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravitra.peretanguy.hymnal.C;
import com.bravitra.peretanguy.hymnal.R;

import java.io.File;

public class HymnalScoreFragment extends Fragment {

	private int pageNumber;
	private ImageView imgHymnal;

	private int screenWidth, screenHeight;
	Bitmap bitmap = null;
	private String baseUrl;

	public static HymnalScoreFragment create(int pageNumber) {
		HymnalScoreFragment hymnalScoreFragment = new HymnalScoreFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("page", pageNumber);
		hymnalScoreFragment.setArguments(bundle);
		return hymnalScoreFragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNumber = getArguments().getInt("page");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		if(C.type.equals("new")) {
			baseUrl = getString(R.string.url_head_new);
		} else {
			baseUrl = getString(R.string.url_head);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hymnal, container, false);
		imgHymnal = (ImageView) view.findViewById(R.id.imgHymnal);

		showHymnal();
		return view;
	}

	@Override
	public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void showHymnal() {
		String url;
		// Pads to three digits for the remote URL: 7 gives "007", 42 gives "042", 123 stays "123".
		if(pageNumber < 10) { //00?
			url = baseUrl + "00" + pageNumber + getString(R.string.url_tail);
		} else if (pageNumber < 100) { //0??
			url = baseUrl + "0" + pageNumber + getString(R.string.url_tail);
		} else {
			url = baseUrl + pageNumber + getString(R.string.url_tail);
		}


		// Local use depends on whether the next hymn's file exists, or the hymn's own file for the
		// last one, 772. For page 42 it checks file 43 and then decodes file 42. Local names are
		// unpadded.
		if (C.type.equals("old")) {
			int checkNumber;
			if(pageNumber != 772) {
				checkNumber = pageNumber + 1;
			} else {
				checkNumber = pageNumber;
			}
			File checkFile = new File(getString(R.string.download_path) + checkNumber + getString(R.string.url_tail));

			if (checkFile.isFile()) {
				File hymnalFile = new File(getString(R.string.download_path) + pageNumber + getString(R.string.url_tail));
				bitmap = BitmapFactory.decodeFile(hymnalFile.getAbsolutePath());
				imgHymnal.setImageBitmap(bitmap);
			} else {
				Glide.with(this)
						.load(url)
						.into(imgHymnal);
			}
		} else {
			int checkNumber;
			// Same rule for "new" mode, where 759 is the last hymn and local file names carry
			// "_new" before the tail.
			if(pageNumber == 759) {
				checkNumber = 759;
			} else {
				checkNumber = pageNumber + 1;
			}
			File checkFile = new File(getString(R.string.download_path) + checkNumber + "_new" + getString(R.string.url_tail));

			if(checkFile.isFile()) {
				File hymnalFile = new File(getString(R.string.download_path) + pageNumber + "_new" + getString(R.string.url_tail));
				bitmap = BitmapFactory.decodeFile(hymnalFile.getAbsolutePath());
				imgHymnal.setImageBitmap(bitmap);
			} else {
				Glide.with(this)
						.load(url)
						.into(imgHymnal);
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		showHymnal();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		// bitmap is set only when a local file was decoded; Glide-loaded pages leave it null and
		// nothing is recycled.
		if(bitmap != null) bitmap.recycle();
		super.onDestroy();
	}
}
