/*
 * Lists posts scraped from category pages of a blog, in batches of pages fetched one after another
 * with Volley. getNewContent requests the page after currentPage, appends each post found to
 * contentList, and chains to the next page until currentPage reaches pageLimit, then refreshes the
 * adapter and closes the dialog. Scrolling near the end raises pageLimit to start another batch,
 * and any menu item clears the list and restarts with the other category. The adapter shares
 * contentList, and a tapped row opens MorningSayingActivity with that post's details.
 */
package com.bravitra.peretanguy.hymnal.morning;

import android.content.Intent;
import android.database.DataSetObservable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.dialog.LoadingDialog;
import com.bravitra.peretanguy.hymnal.manager.VolleyManager;
import com.bravitra.peretanguy.hymnal.model.Content;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MorningSayingListFragment extends Fragment {

    private RecyclerView newsRecyclerView;
    private List<Content> contentList;
    private LinearLayoutManager newsLayoutManager;
    private NewsListAdapter newsListAdapter;

    private LoadingDialog loadingDialog;
    /**
     * Highest page the current batch fetches; starting at 3, the first batch reads pages 1 to 3.
     */
    private int pageLimit = 3;
    /**
     * Last page requested, so the next request is for currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * True while a batch from scrolling or the menu runs, which keeps scrolling from starting
     * another batch on top of it.
     */
    private boolean isLoading = false;
    /**
     * Picks which of the two category URLs is fetched; the menu toggles it.
     */
    private boolean isForAdult = true;
    
    public static MorningSayingListFragment newInstance() {
        return new MorningSayingListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is made here, not in onCreateView, so it is the same object the adapter holds
        // and it survives a rebuilt view.
        contentList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        newsRecyclerView = (RecyclerView) view.findViewById(R.id.news_list);
        newsLayoutManager = new LinearLayoutManager(getActivity());
        newsRecyclerView.setLayoutManager(newsLayoutManager);
        newsListAdapter = new NewsListAdapter(contentList);
        newsRecyclerView.setAdapter(newsListAdapter);

        newsRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = newsLayoutManager.getItemCount();
                int lastVisibleItem = newsLayoutManager.findLastVisibleItemPosition();

                // During a batch, reaching the very last row shows the dialog; showProgressDialog
                // does nothing if one is already open.
                if (isLoading && totalItemCount == (lastVisibleItem + 1)) {
                    showProgressDialog();
                }

                // Near the end of the list: fetch two more pages
                if (!isLoading && (totalItemCount - lastVisibleItem) < 7) {
                    isLoading = true;
                    // With 30 rows and row 24 the last visible, 30 - 24 = 6 is under 7, so
                    // pageLimit goes from 3 to 5 and pages 4 and 5 are fetched.
                    pageLimit = pageLimit + 2;
                    getNewContent(currentPage);
                }

            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog();
        getNewContent(currentPage);
    }

    /**
     * Does nothing when the next page would pass pageLimit; otherwise currentPage moves to that
     * page before its request goes out, so the response chain continues from it.
     */
    private synchronized void getNewContent(int page) {
        page += 1;
        if(page <= pageLimit) {
            currentPage = page;

            String url;
            // The two URLs differ only in the category path; the page number is appended as a path
            // segment.
            if(isForAdult){
                url = "http://blog.adventist.kr/category/%EC%9E%A5%EB%85%84-%EA%B8%B0%EB%8F%84%EB%A0%A5/page/" + page + "/";
            } else {
                url = "http://blog.adventist.kr/category/%EC%96%B4%EB%A6%B0%EC%9D%B4-%EA%B8%B0%EB%8F%84%EB%A0%A5/page/" + page + "/";
            }

            RequestQueue requestQueue = VolleyManager.getInstance(getActivity()).getRequestQueue();
            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Document doc = Jsoup.parse(response);
                            // A post's link contains an h2 title and a span date. Other links in
                            // a post block, such as its category, lack them and are skipped.
                            Elements postDoc = doc.select("div.post a");
                            // Each post's title comes from its first h2 and its date from its
                            // first span; every post on the page is appended in page order.
                            for (Element e : postDoc) {
                                if (e.getElementsByTag("h2").isEmpty() || e.getElementsByTag("span").isEmpty()) continue;
                                Content content = new Content();
                                content.setTitle(e.getElementsByTag("h2").first().text());
                                content.setNewsLink(e.attr("href"));
                                content.setDate(e.getElementsByTag("span").first().text());
                                contentList.add(content);
                            }

                            // Keep loading pages until the limit is reached
                            if (currentPage < pageLimit) {
                                // Chaining from the response keeps one request in flight at a
                                // time, so pages are added in order.
                                getNewContent(currentPage);
                            } else {
                                // The adapter is told once per batch, after all its pages have
                                // been added.
                                isLoading = false;
                                newsListAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Once the user has left the screen, there is nothing to show it on.
                            if (!isAdded()) return;
                            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
                            Log.e("NETWORK ERROR", String.valueOf(error.getMessage()));
                            // The batch ends here, so scrolling near the end can fetch again.
                            isLoading = false;
                            dismissProgressDialog();

                        }
                    }
            );

            // The fragment is the tag, so cancelAll(this) in onOptionsItemSelected drops only this
            // screen's requests.
            stringRequest.setTag(this);
            requestQueue.add(stringRequest);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Keeps at most one dialog: a second call while one is open does nothing.
     */
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
        // Setting the field to null lets the next showProgressDialog open a fresh dialog.
        loadingDialog = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        inflater.inflate(R.menu.morning_saying, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item restarts the list. It drops the requests still out, clears the entries,
        // resets to page 0 and switches category. With pageLimit 2 the new batch fetches pages 1
        // and 2.
        VolleyManager.getInstance(getActivity()).getRequestQueue().cancelAll(this);
        contentList.clear();
        newsListAdapter.notifyDataSetChanged();
        showProgressDialog();

        pageLimit = 2;
        currentPage = 0;

        // The item's own title tells which category to switch to: the for-child label selects the
        // child URL and relabels the item for adults, and any other title selects the adult URL.
        if(item.getTitle().equals(getString(R.string.action_for_child))){
            isForAdult = false;
            item.setTitle(R.string.action_for_adult);
        } else {
            isForAdult = true;
            item.setTitle(R.string.action_for_child);
        }

        // Marked as loading before the fetch so scrolling over the emptied list does not start a
        // second batch.
        isLoading = true;
        getNewContent(currentPage);

        return true;
    }


    /**
     * Renders contentList rows; list is the fragment's own contentList, so changes there show
     * after notifyDataSetChanged.
     */
    class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {
        private DataSetObservable dataSetObservable = new DataSetObservable();
        private List<Content> list;

        public NewsListAdapter(List<Content> list){
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_morning_saying, viewGroup, false);
            NewsListAdapter.ViewHolder vh = new NewsListAdapter.ViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            Content content = list.get(position);

            // Same split as in MorningSayingActivity: "[Mon] Prayer" shows "Mon" as the date and
            // "Prayer" as the title; without "] " the scraped date and full title are shown.
            if(content.getTitle().contains("] ")){
                viewHolder.txtDate.setText(content.getTitle().split("] ")[0].replace("[", ""));
                viewHolder.txtTitle.setText(content.getTitle().split("] ")[1]);
            } else {
                viewHolder.txtDate.setText(content.getDate());
                viewHolder.txtTitle.setText(content.getTitle());
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txtTitle;
            public TextView txtDate;
            public ViewHolder(View itemView) {
                super(itemView);

                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
                txtDate = (TextView) itemView.findViewById(R.id.txtDate);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked view's position in the RecyclerView picks the entry from the
                        // same list the row was bound from.
                        int itemPosition = newsRecyclerView.getChildPosition(v);
                        Content content = list.get(itemPosition);

                        Intent intent = new Intent(getActivity(), MorningSayingActivity.class);
                        // These keys are the ones MorningSayingActivity reads in onCreate.
                        intent.putExtra("contentLink", content.getNewsLink());
                        intent.putExtra("contentTitle", content.getTitle());
                        intent.putExtra("contentDate", content.getDate());

                        startActivity(intent);
                    }
                });
            }
        }
    }
}
