/*
 * Prints, depth-first, the text of every non-empty TextView on the launcher screen, so the UI can
 * be read from test output.
 */
package com.norneria.findmyfamily;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the launcher activity against the server stand-in and prints its screen: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTestBase {

    @Test
    public void start() {
        print(Robolectric.setupActivity(GPS_on.class).getWindow().getDecorView());
    }

    private static void print(View view) {
        // Button extends TextView, so button labels print too; a view's own text comes before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
