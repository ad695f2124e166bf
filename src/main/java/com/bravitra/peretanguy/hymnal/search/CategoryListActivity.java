/*
 * Shows every category from HymnalDBManager as a simple list. A tap starts CategoryResultActivity
 * with that category under the "category" extra, and the home arrow closes the screen through
 * BaseActivity.
 */
package com.bravitra.peretanguy.hymnal.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravitra.peretanguy.hymnal.BaseActivity;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.db.HymnalDBManager;

import java.util.List;

/**
 * Lists the hymn categories. Tapping one lists its hymns in CategoryResultActivity.
 */
public class CategoryListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_result);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Final so the click listener can index the same list the adapter shows; the tapped
		// position therefore maps straight to its category.
		final List<String> categories = HymnalDBManager.getInstance(this).getAllCategory();
		ListView listView = (ListView) findViewById(R.id.hymnal_list);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_menu, categories));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(CategoryListActivity.this, CategoryResultActivity.class);
				// The key must match the one CategoryResultActivity reads.
				intent.putExtra("category", categories.get(position));
				startActivity(intent);
			}
		});
	}
}
