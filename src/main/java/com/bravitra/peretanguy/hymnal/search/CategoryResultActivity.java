/*
 * Lists the hymns of one category, passed as the "category" extra and queried through
 * HymnalDBManager, and opens HymnalActivity at the tapped hymn. The adapter binds number, Korean
 * title, English title and category into reused rows through a view holder. It also supplies a
 * filter that matches either title, ignoring case, against the category's full list and swaps the
 * adapter's displayed list.
 */
package com.bravitra.peretanguy.hymnal.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.peretanguy.hymnal.BaseActivity;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.db.Hymnal;
import com.bravitra.peretanguy.hymnal.db.HymnalDBManager;
import com.bravitra.peretanguy.hymnal.score.HymnalActivity;

import java.util.ArrayList;
import java.util.List;

public class CategoryResultActivity extends BaseActivity {
	private List<Hymnal> hymnals;
	private Toolbar toolbar;
	private String category;
	private ListView hymnalListView;
	private HymnalListAdapter hymnalListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_result);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The category string serves both as the toolbar title and as the database query key.
		category = getIntent().getExtras().getString("category");

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(category);

		hymnals = HymnalDBManager.getInstance(this).getHymnalByCategory(category);
		hymnalListView = (ListView)findViewById(R.id.hymnal_list);
		hymnalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// No "mode" extra is set, so HymnalActivity opens with the default transition.
				Intent intent = new Intent(CategoryResultActivity.this, HymnalActivity.class);
				// Numbers are stored with a "장" suffix; stripping it turns "42장" into "42", which
				// HymnalActivity parses as the page.
				intent.putExtra("page", hymnals.get(position).getNumber().replaceAll("장", ""));
				intent.putExtra("type", "old"); //목차 검색에서는 old만 제공
				startActivity(intent);
			}
		});

		Handler mHandler = new Handler();
		// The adapter is attached in a Runnable posted to the main looper, so it runs after
		// onCreate returns.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				hymnalListAdapter = new HymnalListAdapter(CategoryResultActivity.this, hymnals);
				hymnalListView.setAdapter(hymnalListAdapter);
			}
		});
	}

	public class HymnalListAdapter extends ArrayAdapter<Hymnal> {
		private final Context context;
		private List<Hymnal> values;

		public HymnalListAdapter(Context context, List<Hymnal> values) {
			super(context, R.layout.list_item_menu, values);
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			// A holder is created only when a row is inflated; a recycled convertView already
			// carries its holder in the tag.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.list_item_hymnal, parent, false);
				ViewHolder viewHolder = new ViewHolder();

				viewHolder.txtNumber = (TextView) rowView.findViewById(R.id.number);
				viewHolder.txtTitleKo = (TextView) rowView.findViewById(R.id.title_ko);
				viewHolder.txtTitleEn = (TextView) rowView.findViewById(R.id.title_en);
				viewHolder.txtCategory = (TextView) rowView.findViewById(R.id.category);
				rowView.setTag(viewHolder);
			}

			ViewHolder holder = (ViewHolder) rowView.getTag();
			holder.txtNumber.setText(values.get(position).getNumber());
			holder.txtTitleKo.setText(values.get(position).getTitle_ko());
			holder.txtTitleEn.setText(values.get(position).getTitle_en());
			holder.txtCategory.setText(values.get(position).getCategory());

			return rowView;
		}

		/**
		 * Counts and items come from values, which the filter replaces, not from the list first
		 * given to the superclass.
		 */
		@Override
		public int getCount() {
			return this.values.size();
		}

		@Override
		public Hymnal getItem(int position) {
			return this.values.get(position);
		}

		class ViewHolder {
			public TextView txtNumber;
			public TextView txtTitleKo;
			public TextView txtTitleEn;
			public TextView txtCategory;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// With zero matches the list is invalidated and values keeps its previous
					// contents.
					if (results.count == 0) {
						notifyDataSetInvalidated();
					} else {
						// Runs on the UI thread after performFiltering, which Filter runs on a
						// worker thread, so the list is swapped only here.
						values = (List<Hymnal>) results.values;
						notifyDataSetChanged();
					}
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();

					// A null or empty query restores the full list. Otherwise each hymn matches if
					// either title contains the query ignoring case, e.g. "grace" matches "Amazing
					// Grace". Filtering always starts from hymnals, so successive queries never
					// narrow an earlier result.
					if (constraint != null && constraint.length() != 0) {
						List<Hymnal> nHymnalList = new ArrayList<Hymnal>();

						for (Hymnal hymnal : hymnals) {
							if (hymnal.getTitle_ko().toUpperCase().contains(constraint.toString().toUpperCase()) || hymnal.getTitle_en().toUpperCase().contains(constraint.toString().toUpperCase())) {
								nHymnalList.add(hymnal);
							}
						}
						results.values = nHymnalList;
						results.count = nHymnalList.size();

					} else {
						results.values = hymnals;
						results.count = hymnals.size();
					}
					return results;
				}
			};
		}
	}
}
