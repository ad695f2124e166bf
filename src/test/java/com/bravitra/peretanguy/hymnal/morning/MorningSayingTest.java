package com.bravitra.peretanguy.hymnal.morning;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravitra.peretanguy.hymnal.AppTest;
import com.bravitra.peretanguy.hymnal.C;
import com.bravitra.peretanguy.hymnal.MainActivity;
import com.bravitra.peretanguy.hymnal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MorningSayingTest extends AppTest {
    MainActivity main;
    RecyclerView list;

    void openList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        list = (RecyclerView) main.findViewById(R.id.news_list);
    }

    String row(int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.txtDate)).getText() + " / "
                + ((TextView) holder.itemView.findViewById(R.id.txtTitle)).getText();
    }

    MenuItem switchItem() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().getItem(2);
    }

    @Test
    public void listLoadsThreePagesThenTwoMoreNearTheEndAndSwitchesCategory() throws Exception {
        serve(WWW);
        openList();
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("12월 16일 / 장년 예시 글 16", row(0));
        assertEquals("12월 2일 / 장년 예시 글 2", row(14));

        assertEquals("어린이 기도력", switchItem().getTitle());
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switchItem());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("12월 16일 / 어린이 예시 글 16", row(0));
        assertEquals("장년 기도력", switchItem().getTitle());

        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switchItem());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("12월 16일 / 장년 예시 글 16", row(0));
    }

    @Test
    public void aTappedPostShowsItsBodyUpToTheSharingBlock() throws Exception {
        serve(WWW);
        openList();
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        MorningSayingActivity post = Robolectric.buildActivity(MorningSayingActivity.class, intent).setup().get();
        assertEquals("장년 예시 글 16", ((TextView) post.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("12월 16일", post.getSupportActionBar().getTitle());
        WebView webView = (WebView) post.findViewById(R.id.newsWebView);
        waitFor(() -> shadowOf(webView).getLastLoadData() != null);
        String html = shadowOf(webView).getLastLoadData().data;
        assertTrue(html.startsWith("<html>" + C.CONTENT_CSS + "<div class=\"post-page-content\"> "));
        assertTrue(html.contains("장년 예시 본문 16"));
        assertTrue(html.contains("<img src=\"http://blog.adventist.kr/score.png\">"));
        assertFalse(html.contains("share"));
        assertFalse(html.contains("related posts"));
    }

    @Test
    public void aNetworkErrorShowsTheToast() throws Exception {
        openList();
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.network_error)));
    }
}
