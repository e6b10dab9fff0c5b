/*
 * Checks FamilyList, its map hand-off and DatabaseHandler against the local TrackerServer loaded
 * from the data file, with the phone's reverse geocoding replaced by AddressOfLatLon. Each test
 * saves a mobile number and sets up the activity. It then waits for the list adapter that appears
 * once the server answers and reads the row views. The map test goes on to run MapPath with the
 * intent that a row click starts.
 */
package com.norneria.findmyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FamilyTest.AddressOfLatLon.class)
public class FamilyTest extends ServerTestBase {

    /** The phone's Geocoder as the test sets it: one address whose lines tell the lat/lon asked for. */
    @Implements(Geocoder.class)
    public static class AddressOfLatLon {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "City " + lat);
            address.setAddressLine(1, "State");
            address.setAddressLine(2, "Road " + lon);
            return Collections.singletonList(address);
        }
    }

    /**
     * Commits the number before setupActivity, so it is saved throughout the activity's creation.
     */
    private static FamilyList launch(String mobile) {
        keepNumber(mobile);
        return Robolectric.setupActivity(FamilyList.class);
    }

    private static View[] rows(FamilyList activity) throws InterruptedException {
        return rows((ListView) activity.findViewById(R.id.list_family_members));
    }

    @Test
    public void familyListShowsMembersWithAddresses() throws Exception {
        FamilyList activity = launch("9000000001");
        View[] rows = rows(activity);
        // Two rows, because the server returns only accepted requests from this number whose
        // target user exists.
        assertEquals(2, rows.length);
        assertEquals("Ravi", text(rows[0], R.id.family_name));
        assertEquals("9000000002", text(rows[0], R.id.family_mobile));
        assertEquals("Road 77.209 City 28.6139 State", text(rows[0], R.id.currentLocation));
        assertEquals("Meena", text(rows[1], R.id.family_name));
        // The second member gets the location-off message instead of an address.
        assertEquals("Please On Phone's Location. No Location Updates Found Yet", text(rows[1], R.id.currentLocation));
        List<String> stored = new ArrayList<>();
        // The fetched members are also stored in the local DatabaseHandler, in the server's order.
        for (FamilyData data : new DatabaseHandler(activity).getAllContacts()) {
            stored.add(data.getPhone());
        }
        assertEquals(List.of("9000000002", "9000000003"), stored);
    }

    @Test
    public void noOneTrackedShowsPlaceholderThatOpensNothing() throws Exception {
        // A number with no accepted requests gets a single placeholder row, and clicking it starts
        // no activity.
        FamilyList activity = launch("9000000005");
        View[] rows = rows(activity);
        assertEquals(1, rows.length);
        assertTrue(text(rows[0], R.id.family_name).startsWith("Friends Added.!"));
        rows[0].performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverDownSaysInternetTooSlow() throws Exception {
        // Stopping the server before launch makes the fetch fail, which must give the
        // slow-internet toast.
        server.stop();
        launch("9000000001");
        waitFor(() -> ShadowToast.getLatestToast());
        assertEquals("Internet Too slow to fetch data from server, Try Again..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingMemberOpensMapAtTheirLocation() throws Exception {
        FamilyList activity = launch("9000000001");
        rows(activity)[0].performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("9000000002", intent.getStringExtra("requestNumber"));
        MapPath map = Robolectric.buildActivity(MapPath.class, intent).setup().get();
        // MapPath's answer arrives on the main looper, so waitFor idles it until the map intent
        // starts; unlike the address row, the URI keeps the server's string 77.2090.
        Intent view = waitFor(() -> shadowOf(map).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("geo:28.6139,77.2090?q=28.6139,77.2090", view.getDataString());
    }

    @Test
    public void databaseKeepsFamilyNumbers() {
        // Adds two numbers, updates one's fencing (one row changed) and deletes the other, leaving
        // the first with fencing 1.
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addFamily(new FamilyData("9000000002", 0));
        db.addFamily(new FamilyData("9000000003", 0));
        assertEquals(2, db.getContactsCount());
        assertEquals(1, db.updateContact(new FamilyData("9000000002", 1)));
        db.deleteContact(new FamilyData("9000000003", 0));
        List<FamilyData> all = db.getAllContacts();
        assertEquals(1, all.size());
        assertEquals("9000000002", all.get(0).getPhone());
        assertEquals(1, all.get(0).getFencing());
    }
}
