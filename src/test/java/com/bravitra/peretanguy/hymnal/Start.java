/*
 * Entry point run through the test runner. It launches the app as AppTest does, builds the screen
 * the launcher went on to, lets it load for three seconds and prints every visible text to
 * standard output.
 */
package com.bravitra.peretanguy.hymnal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test (the README's start command runs it): opens the manifest's launcher
 * activity under Robolectric, then the screen it goes on to, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = AppTest.launch();
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // Pumping the looper until the time passes lets network answers arrive; three seconds
        // stays under waitFor's ten-second limit.
        AppTest.waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("== " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        // A hidden or off-screen view is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Non-text views print their content description, so icon buttons still show up.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) System.out.println(view.getClass().getSimpleName() + ": " + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
