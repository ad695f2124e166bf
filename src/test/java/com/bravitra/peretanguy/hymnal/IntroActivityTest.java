package com.bravitra.peretanguy.hymnal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;

import com.bravitra.peretanguy.hymnal.db.HymnalDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IntroActivityTest extends AppTest {

    /** Starts the manifest's launcher activity and returns the intent it goes on with. */
    static Intent launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        final Activity intro = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return intro.isFinishing();
            }
        });
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void launcherFillsTheTableAndOpensTheMainScreenWithBothPages() throws Exception {
        serve(WWW);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, HymnalDBManager.getInstance(RuntimeEnvironment.getApplication()).getAllHymanl().size());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) mainActivity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("번호 찾기", pager.getAdapter().getPageTitle(0));
        assertEquals("기도력", pager.getAdapter().getPageTitle(1));
    }
}
