/*
 * Checks the GPS_on launcher screen and the location service. Each screen test sets whether the
 * GPS provider is enabled on the shadow LocationManager before setting up the activity. It then
 * clicks one button and reads the toast and the intent that was started. The last test drives the
 * service directly and waits for the fix to reach the local server.
 */
package com.norneria.findmyfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GpsOnTest extends ServerTestBase {

    private GPS_on launch(boolean gpsOn) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Set before setupActivity, so the provider state is already in place while the activity
        // is created.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        return Robolectric.setupActivity(GPS_on.class);
    }

    @Test
    public void launchStartsServiceAndAsksForLocationPermission() {
        // Setting up the activity alone starts the location service and asks for fine location.
        GPS_on activity = launch(true);
        assertEquals(ContinuousLocationUpdateService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void enableWithGpsOnOpensAddFriends() {
        GPS_on activity = launch(true);
        activity.findViewById(R.id.btnenablegps).performClick();
        assertEquals("GPS already Enabled!!  Add your Friends", ShadowToast.getTextOfLatestToast());
        assertEquals(StartupOnsecond.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enableWithGpsOffOpensLocationSettings() {
        GPS_on activity = launch(false);
        activity.findViewById(R.id.btnenablegps).performClick();
        assertEquals("Please Location ON !! and START ", ShadowToast.getTextOfLatestToast());
        // With GPS off, the enable button sends the user to the system location settings instead
        // of StartupOnsecond.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void startStartsServiceAndOpensAddFriends() {
        GPS_on activity = launch(true);
        // Clears the service started by onCreate, so the next started service can only come from
        // the start button.
        shadowOf(activity).clearStartedServices();
        activity.findViewById(R.id.start).performClick();
        assertEquals(ContinuousLocationUpdateService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(StartupOnsecond.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addFreeOpensProAppStorePage() {
        GPS_on activity = launch(true);
        activity.findViewById(R.id.addfree).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norneria.findmyfriendspro",
                intent.getDataString());
    }

    @Test
    public void locationFixReachesServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        keepNumber("9000000003");
        // Granted before startCommand, because onStartCommand registers the GPS listener only when
        // the permission is held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // startCommand(0, 1) passes flags 0 and start id 1 after create() has made the Volley
        // queue.
        Robolectric.buildService(ContinuousLocationUpdateService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        // The simulated fix reaches onLocationChanged, which sends lat=18.5204 and lon=73.8567 to
        // the server.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // user returns {name, lat, lon}, so index 1 is the latitude; waitFor keeps looping while
        // equals gives false.
        waitFor(() -> server.user("9000000003")[1].equals("18.5204"));
        assertEquals("73.8567", server.user("9000000003")[2]);
    }
}
