/*
 * Tests the morning-prayer page of MainActivity and the post screen against the local server. It
 * covers the list's first load and category switch, a post's trimmed body, and network failures,
 * including one that lands after the screen is destroyed. The helpers open the list, read a row
 * without layout and find the category switch in the toolbar menu.
 */
package com.bravitra.peretanguy.hymnal.morning;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import com.bravitra.peretanguy.hymnal.AppTest;
import com.bravitra.peretanguy.hymnal.C;
import com.bravitra.peretanguy.hymnal.MainActivity;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.manager.VolleyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MorningSayingTest extends AppTest {
    ActivityController<MainActivity> screen;
    MainActivity main;
    RecyclerView list;

    void openList() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        list = (RecyclerView) main.findViewById(R.id.news_list);
    }

    String row(int position) {
        // Creating and binding a holder directly reads a row even when the RecyclerView has not
        // laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.txtDate)).getText() + " / "
                + ((TextView) holder.itemView.findViewById(R.id.txtTitle)).getText();
    }

    MenuItem switchItem() {
        // Found by position, the third item of the toolbar menu, so any change to menu order
        // breaks these tests.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().getItem(2);
    }

    @Test
    public void listLoadsThreePagesThenTwoMoreNearTheEndAndSwitchesCategory() throws Exception {
        serve(WWW);
        openList();
        // Fifteen posts, 16 down to 2, newest first.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("12월 16일 / 장년 예시 글 16", row(0));
        assertEquals("12월 2일 / 장년 예시 글 2", row(14));

        assertEquals("어린이 기도력", switchItem().getTitle());
        // The item's title names the other category; selecting it replaces the list.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switchItem());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("12월 16일 / 어린이 예시 글 16", row(0));
        assertEquals("장년 기도력", switchItem().getTitle());

        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switchItem());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("12월 16일 / 장년 예시 글 16", row(0));

        // switched twice before the child posts come in: only adult posts are listed
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switchItem());
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switchItem());
        // The request for the abandoned category must not add its rows once the adult ones are
        // back, so every row is checked.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        for (int i = 0; i < 12; i++) assertEquals("장년 예시 글 " + (16 - i), row(i).split(" / ")[1]);
    }

    @Test
    public void aTappedPostShowsItsBodyUpToTheSharingBlock() throws Exception {
        serve(WWW);
        openList();
        // Waits for a laid-out row so a real click can open the post.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();

        MorningSayingActivity post = Robolectric.buildActivity(MorningSayingActivity.class, intent).setup().get();
        assertEquals("장년 예시 글 16", ((TextView) post.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("12월 16일", post.getSupportActionBar().getTitle());
        WebView webView = (WebView) post.findViewById(R.id.newsWebView);
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // The body is wrapped in an html element with CONTENT_CSS first, then the post's content
        // block.
        assertTrue(html.startsWith("<html>" + C.CONTENT_CSS + "<div class=\"post-page-content\"> "));
        assertTrue(html.contains("장년 예시 본문 16"));
        assertTrue(html.contains("<img src=\"http://blog.adventist.kr/score.png\">"));
        // Everything from the sharing block on, including related posts, is cut off.
        assertFalse(html.contains("share"));
        assertFalse(html.contains("related posts"));

        // a page without a post body
        Robolectric.buildActivity(MorningSayingActivity.class, intent.putExtra("contentLink",
                "http://blog.adventist.kr/category/%EC%9E%A5%EB%85%84-%EA%B8%B0%EB%8F%84%EB%A0%A5/page/1/")).setup();
        // Passes once the loading dialog closes, so a missing body must not leave it open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNetworkErrorShowsTheToastAndClosesTheLoadingDialog() throws Exception {
        // Without serve nothing answers, so the list request fails.
        openList();
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.network_error)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Robolectric.buildActivity(MorningSayingActivity.class, new Intent().putExtra("contentLink", "http://blog.adventist.kr/post/0/")
                .putExtra("contentTitle", "[12월 16일] 장년 예시 글 16").putExtra("contentDate", "2026.12.16")).setup();
        // The post screen's failed request adds the second toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the screen is left before a request fails
        AtomicBoolean finished = new AtomicBoolean();
        // The listener keeps only the latest event's verdict, so it turns true once the switch's
        // request is done.
        VolleyManager.getInstance(main).getRequestQueue().addRequestEventListener(
                (request, event) -> finished.set(event == RequestQueue.RequestEvent.REQUEST_FINISHED));
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, switchItem());
        // Destroying the screen first means the failure is delivered to a gone activity; the test
        // passes if that delivery does not throw.
        screen.pause().stop().destroy();
        waitFor(finished::get);
    }
}
