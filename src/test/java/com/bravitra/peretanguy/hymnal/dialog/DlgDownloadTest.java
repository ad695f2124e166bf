package com.bravitra.peretanguy.hymnal.dialog;

import android.widget.TextView;

import com.bravitra.peretanguy.hymnal.AppTest;
import com.bravitra.peretanguy.hymnal.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DlgDownloadTest extends AppTest {
    @Before
    public void serveScores() throws Exception {
        serve(WWW);
    }

    @Test
    public void savesPagesFromTheFirstUntilStopped() throws Exception {
        DlgDownload download = Robolectric.buildActivity(DlgDownload.class).setup().get();
        download.onBackPressed();
        // Back is ignored while downloading; only the stop button closes the dialog.
        assertFalse(download.isFinishing());

        waitFor(() -> new File(downloads, "3.png").isFile());
        download.findViewById(R.id.btnStop).performClick();
        waitFor(download::isFinishing);
        int saved = downloads.list().length;
        assertTrue(saved >= 3);
        // The message counts saved pages against the old hymnal's 772.
        assertEquals(saved + " / 772장", ((TextView) download.findViewById(R.id.txtMsg)).getText().toString());
        // Every saved page must hold exactly the served image's bytes, so no file is truncated.
        for (int page = 1; page <= saved; page++) {
            assertArrayEquals(Files.readAllBytes(new File(WWW, "score.png").toPath()), Files.readAllBytes(new File(downloads, page + ".png").toPath()));
        }
    }

    @Test
    public void resumesAfterTheSavedPagesAndClosesAfterTheLast() throws Exception {
        downloads.mkdir();
        // 770 empty files count as saved, because presence rather than size decides. Only 771 and
        // 772 are fetched, and the dialog then closes on its own.
        for (int page = 1; page <= 770; page++) new File(downloads, page + ".png").createNewFile();
        DlgDownload download = Robolectric.buildActivity(DlgDownload.class).setup().get();
        waitFor(download::isFinishing);

        // An existing empty page is left untouched.
        assertEquals(0, new File(downloads, "770.png").length());
        assertTrue(new File(downloads, "771.png").length() > 0);
        assertTrue(new File(downloads, "772.png").length() > 0);
        assertEquals(772, downloads.list().length);
        assertEquals("772 / 772장", ((TextView) download.findViewById(R.id.txtMsg)).getText().toString());
    }
}
