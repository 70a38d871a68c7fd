/*
 * Drives the launch flow under Robolectric by advancing the main looper's clock rather than
 * sleeping. After each transition it replaces the current Activity with the one that Host.open
 * returns, then checks that screen's class.
 */
package com.mt.full.movie.video.editor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the launcher does it: Splash, its 3.5 s, StartActivity, its Start button, the
 * menu. Prints each screen's class and the labels it shows; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void splashLeadsToStartWhoseButtonOpensTheMenu() throws Exception {
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        show(screen);
        // Runs every task posted to the main looper within the next 3500 ms of Robolectric's
        // paused clock, so anything Splash posted with a delay of up to 3.5 s runs without a real
        // wait.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(3500));
        screen = Host.open(screen);
        show(screen);
        assertEquals(StartActivity.class, screen.getClass());
        // Under Robolectric a click that starts an activity does not create it, so the next screen
        // is fetched with Host.open again.
        screen.findViewById(R.id.btnStart).performClick();
        screen = Host.open(screen);
        show(screen);
        assertEquals(OptionsActivity.class, screen.getClass());
    }

    private static void show(Activity screen) {
        StringBuilder labels = new StringBuilder();
        // android.R.id.content is the frame holding the layout set with setContentView, so the
        // window decor is left out.
        addLabels(screen.findViewById(android.R.id.content), labels);
        System.out.println(screen.getClass().getSimpleName() + ":" + labels);
    }

    /**
     * Walks the tree depth-first and adds each TextView's text in brackets; a TextView showing
     * "Go" adds " [Go]". Button extends TextView, so button captions appear too, and any other
     * leaf view adds nothing.
     */
    private static void addLabels(View view, StringBuilder labels) {
        if (view instanceof TextView) {
            labels.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addLabels(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
