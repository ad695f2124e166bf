/*
 * Shows one post whose link, title and date arrive as Intent extras. onCreate splits the title for
 * the header, loads the live page into a WebView at once, then getContent fetches the same URL
 * with Volley. On success the post body is cut before the sharing block, cleaned with Jsoup and
 * loaded into the WebView in place of the live page; on failure a toast appears and the live page
 * stays. A progress dialog covers the request and is dismissed on each outcome.
 */
package com.bravitra.peretanguy.hymnal.morning;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravitra.peretanguy.hymnal.BaseActivity;
import com.bravitra.peretanguy.hymnal.C;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.manager.VolleyManager;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class MorningSayingActivity extends BaseActivity {
    private Toolbar toolbar;
    private String link;
    private String title;
    private String date;
    private TextView txtTitle;

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_morning_saying_content);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The extras use the keys that MorningSayingListFragment puts when a list item is clicked.
        Bundle bundle = getIntent().getExtras();
        link = bundle.getString("contentLink");
        title = bundle.getString("contentTitle");
        date = bundle.getString("contentDate");

        txtTitle = (TextView) findViewById(R.id.txtTitle);

        // A title like "[Mon] Prayer" gives the text "Prayer" and the action bar title "Mon"; the
        // text is only the piece between the first and any second "] ", and every "[" is dropped
        // from the left piece. Without the pattern, the title is shown whole and the date heads
        // the bar.
        if(title.contains("] ")){
            txtTitle.setText(title.split("] ")[1]);
            actionBar.setTitle(title.split("] ")[0].replace("[", ""));
        } else {
            txtTitle.setText(title);
            actionBar.setTitle(date);
        }


        webView = (WebView) findViewById(R.id.newsWebView);
        WebSettings webSettings = webView.getSettings();
        // These settings apply both to the live page and to the rebuilt content loaded later.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webView.loadUrl(link);

        getContent();
    }

    private void getContent(){
        RequestQueue requestQueue = VolleyManager.getInstance(this).getRequestQueue();
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                link,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Document doc = Jsoup.parse(response);
                        doc.getElementsByTag("head");
                        Elements content = doc.select("div.post-page-content");

                        // A page without a post body, such as an error or redirect page, stays as
                        // loadUrl shows it.
                        if (content.isEmpty()) {
                            dismissProgressDialog();
                            return;
                        }

                        // Copy the post body up to the sharing buttons block
                        StringBuilder strContent = new StringBuilder();
                        // Only the first div.post-page-content is used.
                        List<Node> nodes = content.first().childNodes();
                        for(Node node : nodes){
                            // toString gives the node's whole HTML with its descendants, so a
                            // child holding the sharing block anywhere inside it also ends the
                            // copy and is left out.
                            if (node.toString().contains("<div class=\"sharing-options")) break;
                            strContent.append(node.toString());
                        }

                        // Passing link as base lets Jsoup turn relative href and src values into
                        // absolute URLs, which the relaxed whitelist needs to keep them and which
                        // the later load, given no base URL, depends on.
                        String postBody = Jsoup.clean(strContent.toString(), link, Whitelist.relaxed());

                        // The body is wrapped again in a post-page-content div, the class it had
                        // on the source page, after the C.CONTENT_CSS prefix. It is passed as is,
                        // so a "#" or "%" in it is not read as part of a URL.
                        webView.loadDataWithBaseURL(null, "<html>" + C.CONTENT_CSS + "<div class=\"post-page-content\"> " + postBody +"</div></html>", "text/html", "UTF-8", null);
                        dismissProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MorningSayingActivity.this ,getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        Log.e("NETWORK ERROR", String.valueOf(error.getMessage()));
                        dismissProgressDialog();
                    }
                }
        );

        showProgressDialog();
        requestQueue.add(stringRequest);
    }


    /**
     * Every item, including the up arrow enabled in onCreate, goes to BaseActivity's handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
