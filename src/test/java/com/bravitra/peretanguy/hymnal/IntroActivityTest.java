package com.bravitra.peretanguy.hymnal;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bravitra.peretanguy.hymnal.db.HymnalDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class IntroActivityTest extends AppTest {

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
