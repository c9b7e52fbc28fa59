/*
 * Drives many app screens, each in its own test, and asserts what the user would see or start. The
 * screens covered are notifications and pushed messages, feedback, store locations, delivery
 * pincode checks, the location pickers, the drawer's about and contact items, and the return of
 * connectivity. Most tests build an activity, wait with idleUntil for asynchronous replies, then
 * read the view tree through texts, which flattens visible TextViews in layout order. Device state
 * is set up front through Robolectric shadows: granted permissions, a last-known location, a
 * geocoder answer and the active network. Preferences, the shared map and the city dialog live in
 * static or app-wide state, so several tests reset them before use.
 */
package prirenia.greenfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Feedback.FeedbackActivity;
import prirenia.greenfresh.Location.LocationActivity;
import prirenia.greenfresh.Location.PinCodeVerifyActivity;
import prirenia.greenfresh.Notifications.MyFirebaseMessagingService;
import prirenia.greenfresh.Notifications.NotificationActivity;
import prirenia.greenfresh.Other.DeliveryWebViewActivity;
import prirenia.greenfresh.Other.SearchDeliveryAreaActivity;
import prirenia.greenfresh.Other.SplashScreen;
import prirenia.greenfresh.StoreLocations.StoreLocationsActivity;

/**
 * Notifications, push messages, feedback, store locations, delivery criteria, the location screens,
 * the drawer's about and contact items, and connectivity, against the stand-in servers.
 */
public class ServicesTest extends AppTest {

    // ---- Notifications and push ----

    @Test
    public void notificationsListNewestFirstWithTheirDates() {
        // setup() runs the activity through create, start and resume; the list rows arrive later,
        // so the test waits for three children.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        idleUntil("the notifications", () -> list.getChildCount() == 3);
        // texts flattens each row as its message followed by its time, so entries alternate
        // message and timestamp, newest first.
        assertEquals(Arrays.asList(
                "We now deliver in New Town.", "2024-05-20 11:15:00",
                "Use coupon FRESH50 for Rs. 50 off orders above Rs. 300.", "2024-05-10 18:00:00",
                "Mangoes are back in season. Order today!", "2024-05-02 09:30:00"), texts(list));
    }

    @Test
    public void pushedMessageShowsANotificationThatOpensTheSplashWithIt() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The whole message travels as one JSON string under the "data" key, as the service reads
        // it.
        String data = new JSONObject().put("title", "Green Fresh").put("message", "Mangoes are back")
                .put("is_background", false).put("image", "").put("timestamp", "2024-05-02 09:30:00")
                .put("payload", new JSONObject()).toString();
        // A null second argument makes this a data-only message; the later call passes a body and
        // stands for a message with a notification part.
        service.onMessageReceived(new RemoteMessage("sender", null, Collections.singletonMap("data", data)));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager records every notification posted, so the size check proves exactly
        // one was shown.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Mangoes are back", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("shown on a channel", manager.getNotificationChannel(shown.get(0).getChannelId()));

        // Firing the notification's PendingIntent starts an activity; follow checks that it is
        // SplashScreen and returns it, so its extras can be read.
        shown.get(0).contentIntent.send();
        Activity splash = follow(SplashScreen.class);
        assertEquals("Mangoes are back", splash.getIntent().getStringExtra("message"));

        // A message with a notification part shows it in the tray too.
        service.onMessageReceived(new RemoteMessage("sender", "Your order is on its way", Collections.emptyMap()));
        // getNotification looks a notification up by id 0, and the text asserted is the new body.
        assertEquals("Your order is on its way",
                shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // ---- Feedback ----

    @Test
    public void loggedInUsersFeedbackIsSaved() throws Exception {
        // This is the local logIn, which writes the customer straight into preferences without any
        // server call.
        logIn();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_FeedBck)).setText("Fresh mangoes, quick delivery");
        screen.findViewById(R.id.btn_FeedBack).performClick();

        idleUntil("the reply", () -> dialogShows("Thank you! We will try to improve our services based on your feedback!"));
        // The last entry is read because earlier tests in the same run may already have added
        // feedback on the server.
        JSONArray saved = serverState().getJSONArray("feedback");
        JSONObject last = saved.getJSONObject(saved.length() - 1);
        assertEquals("9830012345", last.getString("user_phone"));
        // The server returns the name upper-cased, while logIn stored it in mixed case.
        assertEquals("ASHA ROY", last.getString("user_name"));
        assertEquals("Fresh mangoes, quick delivery", last.getString("feedback"));

        // Tapping "Yes" on the thank-you dialog must start the category screen; nextStarted also
        // removes that intent from the queue.
        tapText(latestDialog().getWindow().getDecorView(), "Yes");
        assertEquals(CategoryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        // An earlier case's loader may still wait for its reply; this case looks at its own alone.
        StaticConstantClass.pDialog = null;
        logIn();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_FeedBck)).setText("   ");
        screen.findViewById(R.id.btn_FeedBack).performClick();
        assertTrue(dialogShows("Please provide your feedback!"));
        // Whitespace-only text is refused before any request, so no loader may be showing: either
        // none was created or it is hidden.
        assertTrue(StaticConstantClass.pDialog == null || !StaticConstantClass.pDialog.isShowing());
    }

    // ---- Store locations ----

    @Test
    public void tappedStoreMovesTheMapAndDirectionsLeadToIt() {
        // The saved city name decides which city's stores the screen loads.
        prefs().setCityName("Kolkata");
        StoreLocationsActivity screen = Robolectric.buildActivity(StoreLocationsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_Store_Location);
        idleUntil("the city's stores", () -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Salt Lake Store", "Kolkata", "CK 12, Sector II, Salt Lake",
                "Park Street Store", "Kolkata", "24 Park Street"), texts(list));
        // Before any tap, the map centres on the first listed store and shows only its marker.
        assertCamera(22.5867, 88.4171);
        assertTrue(StaticConstantClass.googleMap.isMyLocationEnabled());
        assertTrue(StaticConstantClass.googleMap.getUiSettings().isZoomControlsEnabled());
        assertMarker("Salt Lake Store", 22.5867, 88.4171);

        // Tapping the second row moves that store to the top of the list and moves the camera and
        // marker to it.
        list.getChildAt(1).performClick();
        idle();
        assertEquals("Park Street Store", texts(list).get(0));
        assertCamera(22.5530, 88.3520);
        assertMarker("Park Street Store", 22.5530, 88.3520);

        screen.findViewById(R.id.fab_store_Location).performClick();
        Intent directions = nextStarted();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The coordinates are written with Java's double-to-string form, which drops trailing
        // zeros: 22.5530 becomes "22.553" and 88.3520 becomes "88.352".
        assertEquals("google.navigation:q=22.553,88.352", directions.getDataString());
    }

    // ---- Delivery criteria ----

    @Test
    public void deliveryCriteriaListsStoresAndConfirmsAServedPincode() {
        PinCodeVerifyActivity screen = Robolectric.buildActivity(PinCodeVerifyActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_Location);
        idleUntil("the stores", () -> list.getChildCount() > 0);
        // Only the first row is flattened: the store name, then the city and address joined by a
        // comma.
        assertEquals(Arrays.asList("Salt Lake Store", "Kolkata, CK 12, Sector II, Salt Lake"), texts(list.getChildAt(0)));

        checkPin(screen, "700091");
        idleUntil("the tick", () -> screen.findViewById(R.id.iv_Pin_Verified).getVisibility() == View.VISIBLE);
        // The screen closes only after a pause, so the looper is advanced one second before
        // checking isFinishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the text, so a finger finds the link's words
    public void unservedPincodeIsRefusedWithALinkToTheServiceableAreasPage() throws Exception {
        PinCodeVerifyActivity screen = Robolectric.buildActivity(PinCodeVerifyActivity.class).setup().get();
        checkPin(screen, "110001");
        idleUntil("the refusal", () -> dialogShows("Sorry, we do not deliver to your location. To check a list of serviceable areas, click here"));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_Pin_Verified).getVisibility());

        // Idling first lets the dialog lay out its caption, so tapWords has a Layout to measure.
        idle();
        tapWords((TextView) latestDialog().findViewById(R.id.tv_dialog_Caption), "click here");
        DeliveryWebViewActivity areas = (DeliveryWebViewActivity) follow(DeliveryWebViewActivity.class);
        assertEquals("Serviceable Areas", ((TextView) areas.findViewById(R.id.tv_Caption)).getText().toString());
        // The WebView shadow gives the loaded URL; the page is then fetched directly to check its
        // title and an area entry.
        String url = shadowOf((WebView) areas.findViewById(R.id.wv_FAQ)).getLastLoadedUrl();
        String page = fetch(url);
        assertTrue(page, page.contains("<title>Serviceable Areas</title>") && page.contains("Salt Lake - 700091"));
    }

    @Test
    public void shortPincodeIsRejectedWithoutAsking() {
        PinCodeVerifyActivity screen = Robolectric.buildActivity(PinCodeVerifyActivity.class).setup().get();
        // Five digits fail the length check on the device, so the dialog is shown at once with no
        // request.
        checkPin(screen, "70009");
        assertTrue(dialogShows("Please enter 6 digit Pincode"));
    }

    // ---- Select location ----

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void selectLocationListsStoresSearchesPlacesAndFillsTheCurrentAddress() {
        // The permission is granted before launch, so the screen can read the location without
        // prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceAt(22.5867, 88.4083, true);
        Address address = new Address(Locale.getDefault());
        address.setLocality("Kolkata");
        address.setAddressLine(0, "DC Block, Sector I, Salt Lake");
        // The DeviceGeocoder shadow returns this list for any coordinates, so the address does not
        // depend on the position.
        DeviceGeocoder.addresses = Collections.singletonList(address);

        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_Location);
        // Four store rows are expected before any search text is typed.
        idleUntil("the stores", () -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("Salt Lake Store", "Kolkata, CK 12, Sector II, Salt Lake"), texts(list.getChildAt(0)));

        EditText box = screen.findViewById(R.id.ET_adressText);
        // Typing in the box starts a place search, and the list switches from stores to matching
        // places.
        box.setText("salt lake");
        idleUntil("the places", () -> texts(list).contains("Salt Lake Stadium"));
        assertEquals(Arrays.asList("Salt Lake Stadium", "Sector III, Salt Lake, Kolkata",
                "Salt Lake City Centre", "DC Block, Salt Lake, Kolkata"), texts(list));

        screen.findViewById(R.id.iv_Current_Location).performClick();
        // The current-location tap fills the box with the locality, a comma, then the address's
        // first line.
        assertEquals("Kolkata, DC Block, Sector I, Salt Lake", box.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void currentLocationWithTheProviderOffOffersTheLocationSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The network provider is off, so the current-location tap must offer the settings dialog
        // instead of an address.
        deviceAt(22.5867, 88.4083, false);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        screen.findViewById(R.id.iv_Current_Location).performClick();
        assertTrue(dialogShows("Please enable your location sercice"));
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        // The settings screen is started for a result, so it is read from the activity's queue of
        // results, not the app's start queue.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
    }

    // ---- Nearby delivery area ----

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void nearbyAreaReadsTheDeviceLocationAndListsMatchingPlaces() throws Exception {
        deviceAt(22.5867, 88.4083, true);
        Address address = new Address(Locale.getDefault());
        address.setLocality("Kolkata");
        address.setAddressLine(0, "DC Block, Sector I, Salt Lake");
        DeviceGeocoder.addresses = Collections.singletonList(address);
        SearchDeliveryAreaActivity screen = Robolectric.buildActivity(SearchDeliveryAreaActivity.class).setup().get();
        // At setup the screen asks for fine location itself; grantAsked answers that request
        // below.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        grantAsked(screen, true);
        idle();
        // latitude and longitude are private fields, read through reflection.
        assertEquals(22.5867, (double) field(screen, "latitude"), 1e-9);
        assertEquals(88.4083, (double) field(screen, "longitude"), 1e-9);
        EditText box = screen.findViewById(R.id.ET_adressText);
        assertEquals("Kolkata, DC Block, Sector I, Salt Lake", box.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());

        RecyclerView list = screen.findViewById(R.id.recycler_view_Location);
        box.setText("Salt");
        // Each place row shows its name twice, so two rows flatten to four texts.
        idleUntil("the places", () -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Salt Lake Stadium", "Salt Lake Stadium", "Salt Lake City Centre", "Salt Lake City Centre"),
                texts(list));
        box.setText("Salt Lake City");
        // A longer query narrows the results to one place, here shown as two identical texts.
        idleUntil("the place", () -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("Salt Lake City Centre", "Salt Lake City Centre"), texts(list));
    }

    @Test
    public void nearbyAreaWithLocationDeniedAsksForItAndNoCloses() {
        SearchDeliveryAreaActivity screen = Robolectric.buildActivity(SearchDeliveryAreaActivity.class).setup().get();
        grantAsked(screen, false);
        // A denied answer shows the grant-permission dialog, and "No" closes the screen.
        assertTrue(dialogShows("Please grant permission for using this app!"));
        latestDialog().findViewById(R.id.btn_No).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- About us and contact ----

    @Test
    public void drawerOpensAboutUsAndTheStoreLocations() {
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The drawer item's action runs directly through the menu, as a tap on it would, without
        // opening the drawer.
        drawerItem(home, R.id.nav_AboutUs);
        Activity about = follow(AboutUsActivity.class);
        assertEquals(Arrays.asList("About Us", "Version 1.0"), Arrays.asList(caption(about),
                ((TextView) about.findViewById(R.id.tv_Version)).getText().toString()));

        drawerItem(home, R.id.nav_ContactUs);
        assertEquals("Store Locations", caption(follow(StoreLocationsActivity.class)));
    }

    @Test
    public void drawerItemsOfflineOpenNothing() {
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // A null active network is how the shadow reports being offline.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        drawerItem(home, R.id.nav_AboutUs);
        assertTrue(dialogShows(StaticConstantClass.Check_Your_Internet));
        // Offline, the item shows the internet warning and starts nothing, so the start queue
        // stays empty.
        assertNull(nextStarted());
    }

    // ---- Connectivity ----

    @Test
    public void homeOpenedOfflineFetchesTheCitiesWhenTheConnectionComesBack() {
        ConnectivityManager connectivity = connectivity();
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CategoryActivity.cityListDialog = null; // as in a fresh process: no city dialog shown yet
        // With no network, home shows the warning instead of asking for the city list.
        Robolectric.buildActivity(CategoryActivity.class).setup();
        assertTrue(dialogShows(StaticConstantClass.Check_Your_Internet));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network and sending the connectivity broadcast lets the screen's receiver
        // request the cities; the static dialog field signals that they arrived.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil("the city dialog", () -> CategoryActivity.cityListDialog != null);
        // The extra idle lets the dialog's list lay out its rows before texts reads them.
        idle();
        List<String> cities = texts(CategoryActivity.cityListDialog.findViewById(R.id.rv_City_List));
        // City names are shown upper-cased.
        assertTrue(cities.toString(), cities.contains("KOLKATA") && cities.contains("BENGALURU"));
    }

    // ---- Helpers ----

    /** The device's geocoder, answering every position with the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so a test sets it before launching the screen and it stays set for later tests
         * that use this shadow.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and the result limit and always returns whatever list the
            // test set, null included.
            return addresses;
        }
    }

    private static SharedPreferenceClass prefs() {
        // A new wrapper each call, over the application's shared preferences, so values written
        // through one are read through another.
        return new SharedPreferenceClass(RuntimeEnvironment.getApplication());
    }

    /** What the login screen keeps for the seed customer. */
    private static void logIn() throws Exception {
        // Marks the user as logged in and stores the customer JSON the login screen would keep,
        // including cust_id "1".
        prefs().setIfLoggedInUser(true);
        prefs().setLoggedJSONdata(new JSONObject().put("process_sts", "yes").put("cust_id", "1")
                .put("cust_name", "Asha Roy").put("cust_phone", "9830012345")
                .put("cust_email", "asha.roy@example.com").toString());
    }

    private static void deviceAt(double latitude, double longitude, boolean networkProviderOn) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Toggling the network provider lets one test read a location fix and another hit the
        // provider-off path.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, networkProviderOn);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The fix is set as the network provider's last known location, which is where the screens
        // read it from.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** The user's answer to the permission prompt, as the system hands it to the screen. */
    private static void grantAsked(Activity screen, boolean granted) {
        // The permissions the screen last asked for are reused, so the answer matches its request.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        if (granted) {
            // Granting in the app shadow makes later permission checks pass as well, not only this
            // callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The answer goes back with the request's own code, so the screen handles it as its own
        // request.
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static void checkPin(Activity screen, String pin) {
        ((EditText) screen.findViewById(R.id.et_Pin)).setText(pin);
        screen.findViewById(R.id.btn_Check_pin).performClick();
    }

    private static void drawerItem(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static void assertCamera(double latitude, double longitude) {
        // The shared static map is read, so this checks whichever screen last set it; coordinates
        // must match within 1e-9.
        LatLng target = StaticConstantClass.googleMap.getCameraPosition().target;
        assertEquals(latitude, target.latitude, 1e-9);
        assertEquals(longitude, target.longitude, 1e-9);
    }

    /** The map shows one marker: the given store's. */
    private static void assertMarker(String title, double latitude, double longitude) {
        List<Marker> markers = StaticConstantClass.googleMap.getMarkers();
        // Exactly one marker must be present, so an old store's marker left on the map fails the
        // check.
        assertEquals(1, markers.size());
        assertEquals(title, markers.get(0).getTitle());
        assertEquals(latitude, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(longitude, markers.get(0).getPosition().longitude, 1e-9);
    }

    /** A finger down on the given words of a text. */
    private static void tapWords(TextView view, String words) {
        Layout layout = view.getLayout();
        // Aims at the middle of the words: for "click here" (10 characters) the offset is the
        // phrase start plus 5, the space between the two words. If the words are absent, indexOf
        // gives -1 and the offset falls near the text's start.
        int at = view.getText().toString().indexOf(words) + words.length() / 2;
        int line = layout.getLineForOffset(at);
        // x is halfway between the chosen character's edge and the next one's, and y is the middle
        // of that line, so the point falls inside the link text.
        float x = (layout.getPrimaryHorizontal(at) + layout.getPrimaryHorizontal(at + 1)) / 2;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x,
                (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f, 0);
        // Only a down event is sent to the caption view.
        view.dispatchTouchEvent(down);
    }

    private static boolean dialogShows(String text) {
        // Checks the latest dialog only, and must first check that one exists and is showing.
        return latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains(text);
    }

    private static String caption(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_Caption)).getText().toString();
    }

    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there, not in a superclass.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String fetch(String url) throws Exception {
        // The stream is closed by try-with-resources; the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** The trimmed texts of every visible TextView under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Any view that is not VISIBLE (INVISIBLE or GONE) is skipped with all its children.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView) {
            String text = ((TextView) root).getText().toString().trim();
            // Text that is blank after trimming is dropped. EditText extends TextView, so an input
            // box's content is collected too.
            if (!text.isEmpty()) {
                out.add(text);
            }
        } else if (root instanceof ViewGroup) {
            // Children are visited in index order, which gives layout order and keeps each row's
            // texts together.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
