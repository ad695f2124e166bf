/*
 * Robolectric tests of searching by category: MainActivity's category menu, CategoryListActivity,
 * CategoryResultActivity and the score screen. They also test HymnalDBManager's queries and the
 * result adapter's text filter. Each screen is built from the intent that the previous one
 * started, read back from its shadow, so the chain runs on the real intents. numbers and text
 * reduce hymns and list rows to strings so that whole results can be compared in one assertion.
 */
package com.bravitra.peretanguy.hymnal.search;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitra.peretanguy.hymnal.AppTest;
import com.bravitra.peretanguy.hymnal.MainActivity;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.db.Hymnal;
import com.bravitra.peretanguy.hymnal.db.HymnalDBManager;
import com.bravitra.peretanguy.hymnal.score.HymnalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends AppTest {

    /**
     * Keeps the manager's order, so assertions on the result also check the order of the rows.
     */
    static List<String> numbers(List<Hymnal> hymnals) {
        List<String> numbers = new ArrayList<>();
        for (Hymnal hymnal : hymnals) numbers.add(hymnal.getNumber());
        return numbers;
    }

    /**
     * Reads the text of one TextView inside a list row, found by its id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryIndexOpensTheScoreOfTheTappedHymn() throws Exception {
        serve(WWW);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_category, 0);

        // getNextStartedActivity takes the intent that the category menu action started, or null
        // if none was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CategoryListActivity categories = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        ListView categoryList = (ListView) categories.findViewById(R.id.hymnal_list);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < categoryList.getAdapter().getCount(); i++) shown.add(categoryList.getAdapter().getItem(i));
        // Position 2 in this list is "찬양", the category tapped below.
        assertEquals(Arrays.asList("기도", "재림", "찬양"), shown);

        // The view is null here; only the position (2) and id (2) are passed.
        categoryList.performItemClick(null, 2, 2);
        intent = shadowOf(categories).getNextStartedActivity();
        CategoryResultActivity result = Robolectric.buildActivity(CategoryResultActivity.class, intent).setup().get();
        ListView hymnalList = (ListView) result.findViewById(R.id.hymnal_list);
        // The result list's adapter is set only later, so the test waits for it before counting
        // rows.
        waitFor(() -> hymnalList.getAdapter() != null);
        assertEquals(2, hymnalList.getAdapter().getCount());
        // getView with no view to reuse builds the row of the second hymn from scratch.
        View row = hymnalList.getAdapter().getView(1, null, hymnalList);
        // The row shows four fields in order: number, Korean title, English title and category.
        assertEquals("2장 찬미 이 Hymn Two 찬양", text(row, R.id.number) + " " + text(row, R.id.title_ko) + " "
                + text(row, R.id.title_en) + " " + text(row, R.id.category));

        hymnalList.performItemClick(row, 1, 1);
        intent = shadowOf(result).getNextStartedActivity();
        assertEquals(HymnalActivity.class.getName(), intent.getComponent().getClassName());
        // The number travels without its "장" suffix, so "2장" opens page "2".
        assertEquals("2", intent.getStringExtra("page"));

        shadowOf(result).clickMenuItem(android.R.id.home);
        assertTrue(result.isFinishing());
    }

    @Test
    public void managerQueriesFollowTheirMatchingRules() {
        HymnalDBManager db = HymnalDBManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertData(new Hymnal("1장", "주 하나님", "Lord God", "찬양", "작사", "작곡", "가사", "old"));
        db.insertData(new Hymnal("2장", "하나님의 사랑", "Love", "찬양과 경배", "", "", "", "old"));
        db.insertData(new Hymnal("3장", "기도", "Prayer", "찬양", "", "", "", "new"));
        db.insertData(new Hymnal("4장", "감사", "Thanks", "", "", "", "", "old"));

        // Title search matches part of a title: "하나님" occurs in "주 하나님" and in "하나님의 사랑" but in no
        // other title.
        assertEquals(Arrays.asList("1장", "2장"), numbers(db.getHymnalbyTitleKo("하나님")));
        assertEquals(4, db.getAllHymnal().size());
        // The version is the last constructor argument, and only hymn 3 has "new".
        assertEquals(Arrays.asList("3장"), numbers(db.getAllHymnalByVersion("new")));
        // Categories come back distinct. Hymn 4's empty category is absent, and "찬양과 경배" is a
        // separate value from "찬양".
        assertEquals(Arrays.asList("찬양", "찬양과 경배"), db.getAllCategory());
        // Unlike title search, the category must match whole: hymn 2's "찬양과 경배" is left out
        // although it begins with "찬양".
        assertEquals(Arrays.asList("1장", "3장"), numbers(db.getHymnalByCategory("찬양")));

        Hymnal first = db.getHymnalByCategory("찬양").get(0);
        // The constructor arguments after the number map in order onto title_ko, title_en,
        // category, songwriter, songster, words and type.
        assertEquals("주 하나님|Lord God|찬양|작사|작곡|가사|old", String.join("|", first.getTitle_ko(), first.getTitle_en(),
                first.getCategory(), first.getSongwriter(), first.getSongster(), first.getWords(), first.getType()));

        db.removeAllData();
        assertTrue(db.getAllHymnal().isEmpty());
    }

    @Test
    public void filterKeepsTitlesHoldingTheTextIgnoringCase() throws Exception {
        HymnalDBManager db = HymnalDBManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertData(new Hymnal("1장", "주 하나님", "Lord God", "찬양", "", "", "", "old"));
        db.insertData(new Hymnal("2장", "감사", "Godly Thanks", "찬양", "", "", "", "old"));
        db.insertData(new Hymnal("3장", "하나님 사랑", "Love", "찬양", "", "", "", "old"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryResultActivity.class).putExtra("category", "찬양");
        CategoryResultActivity result = Robolectric.buildActivity(CategoryResultActivity.class, intent).setup().get();
        ListView list = (ListView) result.findViewById(R.id.hymnal_list);
        waitFor(() -> list.getAdapter() != null);
        CategoryResultActivity.HymnalListAdapter adapter = (CategoryResultActivity.HymnalListAdapter) list.getAdapter();

        // Filtering publishes its results later, hence each waitFor. "gOD" matches "Lord God" and
        // "Godly Thanks" whatever the case, and the order stays, so "2장" is second.
        adapter.getFilter().filter("gOD");
        waitFor(() -> adapter.getCount() == 2);
        assertEquals("2장", adapter.getItem(1).getNumber());
        // Empty text brings all three hymns back.
        adapter.getFilter().filter("");
        waitFor(() -> adapter.getCount() == 3);
        // Korean text matches the Korean titles of hymns 1 and 3, with "3장" second.
        adapter.getFilter().filter("하나님");
        waitFor(() -> adapter.getCount() == 2);
        assertEquals("3장", adapter.getItem(1).getNumber());
    }
}
