/*
 * Robolectric tests of the score screen, HymnalActivity, opened with a "page" extra. They cover
 * toolbar paging, where each page's image comes from, and playback through MediaManager's static
 * mediaPlayer. open drives the activity through its lifecycle and image finds the fragment that
 * shows a given page. Each test acts through the toolbar menu as a user would. Where the outcome
 * depends on posted or asynchronous work, the test then idles the main looper or waits.
 */
package com.bravitra.peretanguy.hymnal.score;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bravitra.peretanguy.hymnal.AppTest;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.manager.MediaManager;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HymnalActivityTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume and makes it visible. The
     * controller is returned rather than the activity so that a test can later drive pause and
     * stop, as the playback test does.
     */
    static ActivityController<HymnalActivity> open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HymnalActivity.class).putExtra("page", page);
        return Robolectric.buildActivity(HymnalActivity.class, intent).setup();
    }

    /**
     * Scans every fragment that the support manager holds and matches the int "page" argument,
     * skipping null entries. It returns null when no fragment for that page has been created yet.
     */
    static ImageView image(HymnalActivity activity, int page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getArguments().getInt("page") == page) return (ImageView) f.getView().findViewById(R.id.imgHymnal);
        }
        return null;
    }

    @Test
    public void scoreScreenShowsTheHymnAndMovesOneHymnAtATime() throws Exception {
        serve(WWW);
        HymnalActivity activity = open("12").get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The title is the page number followed by "장", so page "12" gives "12장".
        assertEquals("12장", toolbar.getTitle());

        // Next and then two previous actions trace 12 → 13 → 12 → 11, which shows that each action
        // moves exactly one hymn.
        toolbar.getMenu().performIdentifierAction(R.id.action_next, 0);
        assertEquals("13장", toolbar.getTitle());
        toolbar.getMenu().performIdentifierAction(R.id.action_prev, 0);
        toolbar.getMenu().performIdentifierAction(R.id.action_prev, 0);
        assertEquals("11장", toolbar.getTitle());

        // The home (up) item finishes the screen instead of moving to another page.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageIsReadFromTheDownloadFolderWhenTheNextOneIsSavedElseFetched() throws Exception {
        serve(WWW);
        downloads.mkdir();
        // Both the opened page 12 and its neighbour 13 are saved as copies of the same score.png,
        // so only the way each one is loaded can differ.
        for (String name : new String[] {"12.png", "13.png"}) Files.copy(new File(WWW, "score.png").toPath(), new File(downloads, name).toPath());
        HymnalActivity activity = open("12").get();
        // Right after setup, page 12 already holds a plain BitmapDrawable. Page 13 only gets
        // Glide's drawable later, so it is waited for instead of asserted at once.
        assertEquals(BitmapDrawable.class, image(activity, 12).getDrawable().getClass());
        waitFor(() -> image(activity, 13).getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void playStreamsTheHymnUntilPressedAgainOrTheScreenStops() throws Exception {
        // Registers a 60000 ms tune with a 0 ms preparation delay under the exact URL used for
        // hymn 12. The number is zero-padded to three digits, "012".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/music/012.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<HymnalActivity> screen = open("12");
        HymnalActivity activity = screen.get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progress);
        MenuItem play = toolbar.getMenu().findItem(R.id.action_play);
        // The static MediaManager.mediaPlayer is read on the next line, so getInstance is called
        // first with this activity.
        MediaManager.getInstance(activity);
        // a call in a state that a device refuses throws, as on a device
        shadowOf(MediaManager.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // After the press, 2 s of idling lets the asynchronous prepare finish and lets the posted
        // progress updates run. Afterwards the progress maximum equals the 60000 ms duration and
        // the progress has moved past 0.
        toolbar.getMenu().performIdentifierAction(R.id.action_play, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(MediaManager.mediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(play.getIcon()).getCreatedFromResId());
        assertEquals(60000, progress.getMax());
        assertTrue(progress.getProgress() > 0);

        // A second press stops playback rather than pausing it: the player ends in IDLE, the icon
        // is back to play and the progress returns to 0.
        toolbar.getMenu().performIdentifierAction(R.id.action_play, 0);
        assertFalse(MediaManager.mediaPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MediaManager.mediaPlayer).getState());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getIcon()).getCreatedFromResId());
        assertEquals(0, progress.getProgress());

        // pressed again once the tune has ended
        toolbar.getMenu().performIdentifierAction(R.id.action_play, 0);
        // 61 s outlasts the 60 s tune, so it has finished before the next press. That press must
        // start the tune again rather than act as a stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        toolbar.getMenu().performIdentifierAction(R.id.action_play, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(MediaManager.mediaPlayer.isPlaying());

        // the screen stops while the tune is still being prepared
        toolbar.getMenu().performIdentifierAction(R.id.action_play, 0);
        toolbar.getMenu().performIdentifierAction(R.id.action_play, 0);
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(MediaManager.mediaPlayer.isPlaying());
    }
}
