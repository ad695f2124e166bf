/*
 * Checks both ways out of the launcher. With WWW served it ends on the main screen and fills the
 * table once. With an app.json naming another version it opens DlgUpdate, whose two buttons each
 * lead on and close the prompt.
 */
package com.bravitra.peretanguy.hymnal;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bravitra.peretanguy.hymnal.db.HymnalDBManager;
import com.bravitra.peretanguy.hymnal.dialog.DlgUpdate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroActivityTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void launcherFillsTheTableAndOpensTheMainScreenWithBothPages() throws Exception {
        serve(WWW);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second launch must not insert again: the table already has rows, so the count stays at
        // six.
        launch();
        assertEquals(6, HymnalDBManager.getInstance(RuntimeEnvironment.getApplication()).getAllHymnal().size());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) mainActivity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("번호 찾기", pager.getAdapter().getPageTitle(0));
        assertEquals("기도력", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void anotherVersionOpensTheUpdatePromptWithItsTwoButtons() throws Exception {
        File root = folder.newFolder();
        // Version 2.0 differs from the app's. The extra field checks that a property Application
        // lacks does not spoil parsing and fall back to the main screen.
        Files.write(new File(root, "app.json").toPath(), ("{\"version\": \"2.0\", \"message\": \"<b>새</b> 버전\", "
                + "\"updatePackage\": \"com.example.next\", \"notInApplication\": 1}").getBytes(StandardCharsets.UTF_8));
        serve(root);
        Intent prompt = launch();
        assertEquals(DlgUpdate.class.getName(), prompt.getComponent().getClassName());

        DlgUpdate update = Robolectric.buildActivity(DlgUpdate.class, prompt).setup().get();
        // The message is shown with its bold markup rendered, so only the text remains.
        assertEquals("새 버전", ((TextView) update.findViewById(R.id.txtMsg)).getText().toString());
        update.findViewById(R.id.btnUpdate).performClick();
        // Update opens the store page for updatePackage and closes the prompt.
        assertEquals("market://details?id=com.example.next", shadowOf(update).getNextStartedActivity().getDataString());
        assertTrue(update.isFinishing());

        // A second prompt built from the same intent tests the cancel path on its own.
        DlgUpdate cancel = Robolectric.buildActivity(DlgUpdate.class, prompt).setup().get();
        cancel.findViewById(R.id.btnCancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cancel.isFinishing());
    }
}
