/*
 * One walk through the hymnal switch. Flipping to the new hymnal changes the menu title and drops
 * the category item. It also opens a 759-page score screen without a play item that fetches pages
 * from the new folder, and makes downloads use the new file names. Flipping back restores the old
 * menu.
 */
package com.bravitra.peretanguy.hymnal;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.bravitra.peretanguy.hymnal.dialog.DlgDownload;
import com.bravitra.peretanguy.hymnal.score.HymnalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import stub.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void switchingToTheNewHymnalChangesMenusScoresAndDownloads() throws Exception {
        serve(WWW);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertEquals("새 찬미가", menu.findItem(R.id.action_type).getTitle());
        menu.performIdentifierAction(R.id.action_type, 0);
        // Menus are rebuilt by posted work, so the looper is pumped until the page's category item
        // is gone.
        waitFor(() -> menu.findItem(R.id.action_category) == null);
        assertEquals("new", C.type);
        assertEquals("구 찬미가", menu.findItem(R.id.action_type).getTitle());

        // Keys 5 then OK open the score for hymn 5, whose image is requested as 005.png, the
        // number padded to three digits.
        main.findViewById(R.id.keypad_5).performClick();
        main.findViewById(R.id.keypad_ok).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HymnalActivity score = Robolectric.buildActivity(HymnalActivity.class, intent).setup().get();
        assertEquals(759, ((ViewPager) score.findViewById(R.id.pager)).getAdapter().getCount());
        assertNull(((Toolbar) score.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_play));
        assertTrue(WebServer.requests.contains("/score/new/005.png"));

        menu.performIdentifierAction(R.id.action_download, 0);
        DlgDownload download = Robolectric.buildActivity(DlgDownload.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // New-hymnal pages are saved with a _new suffix, page 2 as 2_new.png, while old-hymnal
        // pages have none.
        waitFor(() -> new File(downloads, "2_new.png").isFile());
        download.findViewById(R.id.btnStop).performClick();
        waitFor(download::isFinishing);
        assertTrue(WebServer.requests.contains("/score/new/002.png"));

        menu.performIdentifierAction(R.id.action_type, 0);
        waitFor(() -> menu.findItem(R.id.action_category) != null);
        assertEquals("old", C.type);
        assertEquals("새 찬미가", menu.findItem(R.id.action_type).getTitle());
    }
}
