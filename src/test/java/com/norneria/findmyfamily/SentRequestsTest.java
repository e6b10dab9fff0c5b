/*
 * Checks the screen that saves the user's number and sends requests, and the sent-requests list of
 * MainActivity, against the local TrackerServer. Tests click buttons, then wait on the main looper
 * for the activity started after the server answers. They compare toasts, row texts, colours and
 * the server's stored requests.
 */
package com.norneria.findmyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SentRequestsTest extends ServerTestBase {

    private static View[] rows(MainActivity activity) throws InterruptedException {
        return rows((ListView) activity.findViewById(R.id.list_sent));
    }

    @Test
    public void giveNumberAndSendRequest() throws Exception {
        // No number is saved beforehand; the test fills both fields itself.
        StartupOnsecond screen = Robolectric.setupActivity(StartupOnsecond.class);
        ((EditText) screen.findViewById(R.id.my_mobile)).setText("9000000002");
        ((EditText) screen.findViewById(R.id.friend_mobile)).setText("9000000005");
        screen.findViewById(R.id.send_request).performClick();
        // MainActivity starts only after the server's answer is parsed, hence the wait.
        Intent next = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals("Request Sent", ShadowToast.getTextOfLatestToast());
        // The server stores each new request with status P.
        assertEquals("P", server.status("9000000002", "9000000005"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void skipKeepsNumberShownAgainAndOpensSentList() {
        StartupOnsecond screen = Robolectric.setupActivity(StartupOnsecond.class);
        ((EditText) screen.findViewById(R.id.my_mobile)).setText("9000000004");
        screen.findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A fresh instance prefills the number, which shows that the Skip click saved it.
        StartupOnsecond again = Robolectric.setupActivity(StartupOnsecond.class);
        assertEquals("9000000004", text(again.getWindow().getDecorView(), R.id.my_mobile));
    }

    @Test
    public void sentListShowsStatusesAndLocatesAcceptedOnes() throws Exception {
        keepNumber("9000000001");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View[] rows = rows(activity);
        // Expected rows are in the server's order. Accepted shows green with a visible locate
        // button; waiting shows blue and rejected shows red, both with locate gone.
        String[][] expected = {{"Ravi", "Accepted"}, {"Meena", "Accepted"}, {"Kiran", "Waiting"}, {"Sunil", "Rejected"}};
        int[] colours = {Color.GREEN, Color.GREEN, Color.BLUE, Color.RED};
        int[] locate = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(expected[i][0], text(rows[i], R.id.name));
            assertEquals(expected[i][1], text(rows[i], R.id.status));
            assertEquals(colours[i], ((TextView) rows[i].findViewById(R.id.status)).getCurrentTextColor());
            assertEquals(locate[i], rows[i].findViewById(R.id.locate).getVisibility());
        }
        // With fewer than four rows the loop passes and this check fails; with more, expected[i]
        // runs out of bounds first.
        assertEquals(4, rows.length);
        // Locate on the first accepted row opens MapPath with that member's number as
        // requestNumber.
        rows[0].findViewById(R.id.locate).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapPath.class.getName(), map.getComponent().getClassName());
        assertEquals("9000000002", map.getStringExtra("requestNumber"));

        // The family-list button opens FamilyList.
        activity.findViewById(R.id.family_list).performClick();
        assertEquals(FamilyList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesRequestAndReloads() throws Exception {
        keepNumber("9000000001");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Row 2 is the waiting request. Its delete asks the server to remove it, and MainActivity
        // is then started again to reload.
        rows(activity)[2].findViewById(R.id.delete).performClick();
        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("Request Deleted", ShadowToast.getTextOfLatestToast());
        assertNull(server.status("9000000001", "9000000004"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deleteWithServerDownSaysErrorOccurred() throws Exception {
        keepNumber("9000000001");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Rows are built while the server is up, so only the delete call meets the stopped server.
        View row = rows(activity)[0];
        server.stop();
        row.findViewById(R.id.delete).performClick();
        waitFor(() -> ShadowToast.getLatestToast());
        assertEquals("Error Occurred", ShadowToast.getTextOfLatestToast());
    }
}
