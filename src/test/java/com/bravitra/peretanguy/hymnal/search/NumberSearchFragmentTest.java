/*
 * Robolectric test of MainActivity's number keypad. Digit keys type into txtNumber, back removes
 * the last digit, and OK opens HymnalActivity with the typed number as its "page" extra. press
 * clicks each key view by id, in the order given.
 */
package com.bravitra.peretanguy.hymnal.search;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravitra.peretanguy.hymnal.AppTest;
import com.bravitra.peretanguy.hymnal.MainActivity;
import com.bravitra.peretanguy.hymnal.R;
import com.bravitra.peretanguy.hymnal.score.HymnalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NumberSearchFragmentTest extends AppTest {

    static void press(Activity activity, int... keys) {
        for (int key : keys) activity.findViewById(key).performClick();
    }

    @Test
    public void keypadOpensTheScoreScreenAtTheTypedHymn() throws Exception {
        serve(WWW);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText number = (EditText) activity.findViewById(R.id.txtNumber);

        // OK on an empty field starts no activity.
        press(activity, R.id.keypad_ok);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Typing 7, 7, 3 would give 773, past 772, so the 3 is refused, the field stays "77" and a
        // toast states the limit.
        press(activity, R.id.keypad_7, R.id.keypad_7, R.id.keypad_3);
        assertEquals("77", number.getText().toString());
        assertTrue(ShadowToast.showedToast("찬미가는 772장까지입니다."));

        // Back turns "77" into "7", 0 makes "70", and OK then starts the score screen at page
        // "70".
        press(activity, R.id.keypad_back, R.id.keypad_0, R.id.keypad_ok);
        assertEquals("70", number.getText().toString());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HymnalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("70", intent.getStringExtra("page"));
    }
}
