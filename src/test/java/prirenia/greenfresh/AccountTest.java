/*
 * Drives the real login, sign-up, password-reset, logout, profile and web-page screens under
 * Robolectric. It checks both what the UI shows and what the server recorded, read back through
 * serverState. Each test launches its screen, types into fields, clicks, and waits with idleUntil
 * for the reply before asserting. Random phone numbers and emails keep runs apart from customers
 * already stored. The helpers at the bottom chain together: askOtp opens login and waits for the
 * OTP dialog, pendingOtp reads the code the server issued, and logIn combines them to reach the
 * home screen.
 */
package prirenia.greenfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.util.Scanner;

import prirenia.greenfresh.Address.CheckDeliveryAddressActivity;
import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Faq.FaqActivity;
import prirenia.greenfresh.Other.ForgotPasswordActivity;
import prirenia.greenfresh.Other.LoginActivity;
import prirenia.greenfresh.Other.PrivacyPolicyActivity;
import prirenia.greenfresh.Other.SignUpActivity;
import prirenia.greenfresh.Other.TermsConditionsActivity;
import prirenia.greenfresh.Profile.EditProfileActivity;
import prirenia.greenfresh.Profile.ProfileDetailsActivity;
import prirenia.greenfresh.database.DatabaseHandler;

/**
 * Login by mobile number and OTP, sign-up, forgot password, logout, the profile, and the
 * terms, privacy and FAQ pages, through the app's screens against the stand-in backend.
 */
public class AccountTest extends AppTest {

    /**
     * One generator for all phone numbers and email suffixes, so values differ from run to run.
     */
    private static final Random RANDOM = new Random();
    /** The side of the picture the camera takes; the placeholder is 64. */
    private static final int SHOT = 48;
    /**
     * FileProvider keeps the roots it read first in a static cache, which outlives Robolectric's
     * per-test external storage: the tests that take a picture share one.
     */
    private static Path externalStorage;

    // ---- login ----

    @Test
    public void loginByMobileNumberAndOtpKeepsTheCustomerAndGoesHome() throws Exception {
        // A new random number makes a new customer each run, so the assertions check what this
        // login stored.
        String phone = newPhone();
        Dialog otp = askOtp("Ravi Das", phone);
        enterOtp(otp, pendingOtp(phone));
        // peekNextStartedActivity leaves the intent queued so that assertOpened can take it next.
        idleUntil("the screen after login", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertOpened(CategoryActivity.class);
        assertFalse(otp.isShowing());
        assertTrue(prefs().getIfLoggedInUser());
        // The stored name is the typed one in upper case.
        assertEquals("RAVI DAS", prefs().getCustName());
        assertEquals(phone, prefs().getPhoneNumber());
        // The customer id in preferences must equal the one the server gave this phone number.
        assertEquals(customer("cust_phone", phone).getString("cust_id"), prefs().getCustomerId());
    }

    @Test
    public void loginRefusesAShortNumberAndAWrongOtp() throws Exception {
        // Cleared first, so the assertNull below proves the short number was refused before any
        // loader appeared or any request went out.
        StaticConstantClass.pDialog = null;
        LoginActivity login = openLogin();
        type(login, R.id.et_cust_name, "Ravi Das");
        // Five digits fails the ten-digit rule checked on the device.
        type(login, R.id.et_cust_phone, "98300");
        login.findViewById(R.id.btn_Login).performClick();
        assertEquals("Please enter 10 digit mobile number", caption(latestDialog()));
        assertNull(StaticConstantClass.pDialog);

        String phone = newPhone();
        Dialog otp = askOtp("Ravi Das", phone);
        // Picks a code that always differs from the real one: 2222 if the real code is 1111,
        // otherwise 1111.
        enterOtp(otp, pendingOtp(phone).equals("1111") ? "2222" : "1111");
        assertEquals("Must enter proper OTP", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the dialog open so the user can try again.
        assertTrue(otp.isShowing());
        assertFalse(prefs().getIfLoggedInUser());
    }

    @Test
    public void resendOtpSendsTheRequestAgainAndTheLoaderGoesAway() throws Exception {
        Dialog first = askOtp("Ravi Das", newPhone());
        // Resend shows the shared loader at once. The wait below needs a dialog that is neither
        // the first OTP dialog nor the loader and has the OTP field.
        first.findViewById(R.id.tv_Resend_OTP).performClick();
        Dialog loader = StaticConstantClass.pDialog;
        assertTrue(loader.isShowing());
        idleUntil("a fresh OTP dialog", () -> latestDialog() != first && latestDialog() != loader
                && latestDialog().findViewById(R.id.et_entered_OTP) != null);
        assertFalse(loader.isShowing());
        assertFalse(first.isShowing());
    }

    @Test
    public void loginFromTheCartGoesOnToDeliveryDetails() throws Exception {
        String phone = newPhone();
        Dialog otp = askOtp("Ravi Das", phone);
        // Seeds one category in preferences and one item in the local database, so the cart route
        // after login has data to go on with.
        prefs().setCategoryJSONdata("{\"category_details\":[{\"cat_id\":\"1\",\"cat_name\":\"Fruits\"}]}");
        new DatabaseHandler().addCategoryList(new JSONObject().put("cat_id", "1").put("scat_id", "101")
                .put("scat_name", "Apple").put("scat_price", 120).put("scat_unit", "1 kg").toString());
        // With the redirection set to cart, a successful login opens delivery details instead of
        // home.
        prefs().setLoginRedirection("cart");
        enterOtp(otp, pendingOtp(phone));
        idleUntil("the screen after login", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertOpened(CheckDeliveryAddressActivity.class);
    }

    // ---- sign up ----

    @Test
    public void signUpRegistersTheCustomerWithAGalleryPicture() throws Exception {
        // Points external storage at the shared directory before any screen writes the picture
        // there.
        sharedExternalStorage();
        openLogin().findViewById(R.id.tv_SignUp_Start).performClick();
        SignUpActivity signUp = (SignUpActivity) follow(SignUpActivity.class);
        String email = "neha" + RANDOM.nextInt(1000000) + "@example.com";
        type(signUp, R.id.et_cust_email, email);
        type(signUp, R.id.et_cust_name, "Neha Sen");
        // Choosing the second title must uncheck the preset first one in the same radio group.
        tapText(signUp.findViewById(R.id.rgUserType_), "Mrs");
        assertFalse("the preset Mr is unchecked", ((RadioButton) findText(signUp.findViewById(R.id.rgUserType_), "Mr")).isChecked());

        ImageView picture = signUp.findViewById(R.id.profileImg);
        Drawable placeholder = picture.getDrawable();
        picture.performClick();
        // The gallery choice fires ACTION_PICK. The test answers it with a content URI registered
        // to return a small JPEG.
        chooseItem("Gallery");
        Intent pick = shadowOf(signUp).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
        shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // A picked picture starts the crop step, which must be answered before the image view
        // changes.
        answerCrop(signUp);
        // Only identity is compared: any new drawable shows that the picked picture replaced the
        // placeholder.
        assertNotSame(placeholder, picture.getDrawable());

        signUp.findViewById(R.id.btn_cust_SignUp).performClick();
        idleUntil("the registration message", () -> caption(latestDialog()).startsWith("Registration successful"));
        JSONObject customer = customer("cust_email", email);
        assertEquals("Mrs", customer.getString("title"));
        // An uploads path in the server record shows that the picture went out with the
        // registration form.
        assertTrue(customer.getString("image").contains("/uploads/"));
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        // Confirming the success dialog stores the new customer locally and returns to login.
        assertEquals(customer.getString("cust_id"), prefs().getCustomerId());
        assertEquals("NEHA SEN", prefs().getCustName());
        assertOpened(LoginActivity.class);
    }

    @Test
    public void signUpRefusesABadEmailBeforeSendingAndARegisteredOneAfter() {
        // Cleared so the assertNull below shows the malformed address was stopped before any
        // request was sent.
        StaticConstantClass.pDialog = null;
        SignUpActivity signUp = launch(SignUpActivity.class, new Intent(app(), SignUpActivity.class));
        type(signUp, R.id.et_cust_name, "Asha Roy");
        type(signUp, R.id.et_cust_email, "asha.roy@");
        signUp.findViewById(R.id.btn_cust_SignUp).performClick();
        assertEquals("Please enter proper email id", caption(latestDialog()));
        assertNull(StaticConstantClass.pDialog);

        // A well-formed address that the server already knows is refused only after the round
        // trip.
        type(signUp, R.id.et_cust_email, "asha.roy@example.com");
        signUp.findViewById(R.id.btn_cust_SignUp).performClick();
        idleUntil("the refusal", () -> "This e-mail is already registered".equals(caption(latestDialog())));
        // A refused registration saves no login data.
        assertNull(prefs().getLoggedJSONdata());
    }

    @Test
    public void signUpSaysWhenTheServerAnswersWithAnError() throws Exception {
        // Sends the registration request to a page that does not exist, so the server answers with
        // an error status.
        sendTo("customer_registration", AllUrl.customer_registration.replace("customer_registration", "missing_page"));
        SignUpActivity signUp = launch(SignUpActivity.class, new Intent(app(), SignUpActivity.class));
        type(signUp, R.id.et_cust_name, "Asha Roy");
        type(signUp, R.id.et_cust_email, "asha.sen@example.com");
        signUp.findViewById(R.id.btn_cust_SignUp).performClick();
        idleUntil("the failure message", () -> StaticConstantClass.Something_Wrong.equals(caption(latestDialog())));
        // The loader is dismissed even when the request fails.
        assertFalse(StaticConstantClass.pDialog.isShowing());
    }

    @Test
    public void signUpAsksForTheCameraItLacksAndSaysSoWhenAPickedPictureCannotBeSaved() throws Exception {
        sharedExternalStorage();
        // Only location is granted, so choosing the camera must request CAMERA.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SignUpActivity signUp = launch(SignUpActivity.class, new Intent(app(), SignUpActivity.class));
        signUp.findViewById(R.id.profileImg).performClick();
        chooseItem("Camera");
        assertTrue(Arrays.asList(shadowOf(signUp).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // A directory where the picture is saved stands for storage the app may not write.
        Path blocked = externalStorage.resolve("greenfresh/greenfresh_dp.jpeg");
        // Removes any earlier file so that a directory can take its place.
        Files.deleteIfExists(blocked);
        // A directory at the picture's path makes the save fail, which the screen reports with the
        // toast checked below.
        Files.createDirectories(blocked);
        try {
            signUp.findViewById(R.id.profileImg).performClick();
            chooseItem("Gallery");
            Intent pick = shadowOf(signUp).getNextStartedActivityForResult().intent;
            Uri photo = Uri.parse("content://media/external/images/media/8");
            shadowOf(app().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg()));
            shadowOf(signUp).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
            assertEquals("Try again...", ShadowToast.getTextOfLatestToast());
        } finally {
            // Deleted afterwards because the shared storage directory outlives this test.
            Files.delete(blocked);
        }
    }

    // ---- forgot password ----

    @Test
    public void forgotPasswordSendsAKnownEmailAndShowsTheServersMessage() {
        openLogin().findViewById(R.id.btn_Forgot_password).performClick();
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) follow(ForgotPasswordActivity.class);
        type(forgot, R.id.et_cust_phone, "asha.roy@example.com");
        forgot.findViewById(R.id.btn_Recover_Password).performClick();
        // The dialog caption is the server's message word for word, address included.
        idleUntil("the server's message", () -> caption(latestDialog())
                .equals("Password reset instructions have been sent to asha.roy@example.com"));
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        // Confirming a successful reset closes the screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesAMalformedEmailBeforeSendingAndAnUnknownOneAfter() {
        StaticConstantClass.pDialog = null;
        ForgotPasswordActivity forgot = launch(ForgotPasswordActivity.class, new Intent(app(), ForgotPasswordActivity.class));
        // Text with no at-sign fails the local check, so no request is sent.
        type(forgot, R.id.et_cust_phone, "asha.roy");
        forgot.findViewById(R.id.btn_Recover_Password).performClick();
        assertEquals("Please enter email id", caption(latestDialog()));
        assertNull(StaticConstantClass.pDialog);

        type(forgot, R.id.et_cust_phone, "nobody@example.com");
        forgot.findViewById(R.id.btn_Recover_Password).performClick();
        idleUntil("the refusal", () -> "This e-mail is not registered with us".equals(caption(latestDialog())));
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        // After a refusal, confirming the dialog leaves the screen open for another try.
        assertFalse(forgot.isFinishing());
    }

    // ---- logout ----

    @Test
    public void logoutAsksThenClearsTheLoginAndTheDrawerOffersLogin() throws Exception {
        CategoryActivity home = logIn("Ravi Das", newPhone());
        Menu menu = drawer(home).getMenu();
        assertEquals("Logout", menu.findItem(R.id.nav_Logout).getTitle().toString());
        menu.performIdentifierAction(R.id.nav_Logout, 0);
        assertEquals("Do you want to log out?", caption(latestDialog()));
        // Answering No must leave the login in place.
        latestDialog().findViewById(R.id.btn_No).performClick();
        assertTrue(prefs().getIfLoggedInUser());

        menu.performIdentifierAction(R.id.nav_Logout, 0);
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        assertFalse(prefs().getIfLoggedInUser());
        assertNull(prefs().getLoggedJSONdata());
        // The customer id falls back to "0" for a guest.
        assertEquals("0", prefs().getCustomerId());
        // The home screen started after logout rebuilds the drawer: the same item now reads
        // Signup/Login and My Profile is hidden.
        Menu guestMenu = drawer((CategoryActivity) follow(CategoryActivity.class)).getMenu();
        assertEquals("Signup/Login", guestMenu.findItem(R.id.nav_Logout).getTitle().toString());
        assertFalse(guestMenu.findItem(R.id.nav_MyProfile).isVisible());
    }

    // ---- profile ----

    @Test
    public void profileTakesANewNameAndCameraPictureThenDetailsAndDrawerShowThem() throws Exception {
        sharedExternalStorage();
        String phone = newPhone();
        CategoryActivity home = logIn("Ravi Das", phone);
        View header = drawer(home).getHeaderView(0);
        assertEquals("RAVI DAS", text(header, R.id.tv_Profile_Name));
        assertEquals(phone, text(header, R.id.tv_Profile_Phone));

        drawer(home).getMenu().performIdentifierAction(R.id.nav_MyProfile, 0);
        EditProfileActivity edit = (EditProfileActivity) follow(EditProfileActivity.class);
        View screen = edit.getWindow().getDecorView();
        tapText(screen, "EDIT");
        type(edit, R.id.act_Name, "Ravi Kumar Das");
        // Registers an activity with an ACTION_IMAGE_CAPTURE filter in the default category, so
        // the capture intent resolves in Robolectric's package manager.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);
        edit.findViewById(R.id.iv_Provile_Cam_Icon).performClick();
        tapText(latestDialog().getWindow().getDecorView(), "Camera");
        Intent shot = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The camera's answer carries the 48-pixel bitmap in the data extra, the usual thumbnail
        // form of a capture result.
        shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
        answerCrop(edit);

        tapText(screen, "UPDATE");
        // The server record is read only after the success caption, once the upload has finished.
        idleUntil("the profile saved", () -> "Profile updated".equals(caption(latestDialog())));
        JSONObject customer = customer("cust_phone", phone);
        assertEquals("Ravi Kumar Das", customer.getString("cust_name"));
        assertTrue(customer.getString("image").contains("/uploads/"));
        latestDialog().findViewById(R.id.btn_Yes).performClick();

        ProfileDetailsActivity details = (ProfileDetailsActivity) follow(ProfileDetailsActivity.class);
        View shown = details.getWindow().getDecorView();
        assertEquals("Ravi Kumar Das", text(shown, R.id.tv_profile_Name));
        assertEquals(phone, text(shown, R.id.tv_profile_Ph));
        // Back from the details screen leads to home, whose drawer is checked next.
        details.findViewById(R.id.LL_Header_Back_Button).performClick();

        View newHeader = drawer((CategoryActivity) follow(CategoryActivity.class)).getHeaderView(0);
        assertEquals("Ravi Kumar Das", text(newHeader, R.id.tv_Profile_Name));
        ImageView picture = newHeader.findViewById(R.id.iv_Profile_Picture);
        // A width of 48 instead of the 64-pixel placeholder proves the drawer loaded the uploaded
        // picture.
        idleUntil("the uploaded picture in the drawer", () -> picture.getDrawable().getIntrinsicWidth() == SHOT);
    }

    @Test
    public void profileRefusesABlankNameBeforeSending() {
        StaticConstantClass.pDialog = null;
        EditProfileActivity edit = launch(EditProfileActivity.class, new Intent(app(), EditProfileActivity.class));
        View screen = edit.getWindow().getDecorView();
        tapText(screen, "EDIT");
        // A name of only spaces counts as blank.
        type(edit, R.id.act_Name, "  ");
        tapText(screen, "UPDATE");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertNull(StaticConstantClass.pDialog);
    }

    // ---- pages ----

    @Test
    public void termsPrivacyAndFaqScreensLoadTheServersPages() throws Exception {
        // The two sign-up links and the drawer's FAQ item each open a page screen, which must load
        // and serve its page.
        SignUpActivity signUp = launch(SignUpActivity.class, new Intent(app(), SignUpActivity.class));
        tapText(signUp.getWindow().getDecorView(), "Terms & Conditions");
        assertLoads(follow(TermsConditionsActivity.class), AllUrl.ws_terms_condtn_webview, "Terms and Conditions");
        tapText(signUp.getWindow().getDecorView(), "Privacy Policy");
        assertLoads(follow(PrivacyPolicyActivity.class), AllUrl.ws_privacy_policy_webview, "Privacy Policy");

        CategoryActivity home = launch(CategoryActivity.class, new Intent(app(), CategoryActivity.class));
        drawer(home).getMenu().performIdentifierAction(R.id.nav_FAQ, 0);
        assertLoads(follow(FaqActivity.class), AllUrl.ws_faq_webview, "FAQ");
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes the temp directory once per JVM and sets it again for every test that needs it, so
     * later tests reuse the first root.
     */
    private static void sharedExternalStorage() throws Exception {
        if (externalStorage == null) {
            externalStorage = Files.createTempDirectory("external");
        }
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
    }

    private static SharedPreferenceClass prefs() {
        // A new wrapper for each call, so every read sees the current preference values.
        return new SharedPreferenceClass(app());
    }

    private static String newPhone() {
        // "9" plus a number from 100000000 to 999999999 always gives ten digits; for example,
        // nextInt returning 234 yields 9100000234.
        return "9" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** The login screen, with the permissions it asks for at its first start allowed. */
    private static LoginActivity openLogin() {
        // Granted before launch so the screen's first-start permission request does not hold up
        // the test.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
    }

    private static Dialog askOtp(String name, String phone) {
        LoginActivity login = openLogin();
        type(login, R.id.et_cust_name, name);
        type(login, R.id.et_cust_phone, phone);
        login.findViewById(R.id.btn_Login).performClick();
        // Waits for a showing dialog that contains the OTP field, which tells it apart from the
        // loader.
        idleUntil("the OTP dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.et_entered_OTP) != null);
        return latestDialog();
    }

    /** The code the server sent the phone by SMS. */
    private static String pendingOtp(String phone) throws Exception {
        // getString throws if the server holds no code for that phone, which fails the test.
        return serverState().getJSONObject("otps").getString(phone);
    }

    private static void enterOtp(Dialog otp, String code) {
        ((EditText) otp.findViewById(R.id.et_entered_OTP)).setText(code);
        otp.findViewById(R.id.btn_Yes).performClick();
    }

    private static CategoryActivity logIn(String name, String phone) throws Exception {
        Dialog otp = askOtp(name, phone);
        enterOtp(otp, pendingOtp(phone));
        // Waits until the next screen has started, then follows it as the home screen.
        idleUntil("the login", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return (CategoryActivity) follow(CategoryActivity.class);
    }

    /**
     * Searches the server's customer list by one field. The first match wins, and no match fails
     * the test with the key and value.
     */
    private static JSONObject customer(String key, String value) throws Exception {
        JSONArray customers = serverState().getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            if (customers.getJSONObject(i).getString(key).equals(value)) {
                return customers.getJSONObject(i);
            }
        }
        throw new AssertionError("no customer with " + key + " " + value);
    }

    private static void assertOpened(Class<? extends Activity> screen) {
        // Takes the next started intent off the queue, so each call checks a different start.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String caption(Dialog dialog) {
        // A null dialog, or one without the caption view, gives "", so caption comparisons just
        // fail instead of throwing.
        TextView caption = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
        return caption == null ? "" : caption.getText().toString();
    }

    private static NavigationView drawer(CategoryActivity home) {
        return home.findViewById(R.id.nav_view);
    }

    private static void chooseItem(String label) {
        // Clicks the list row whose text equals label, and fails the test if no row does.
        ListView items = ((AlertDialog) latestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    /** The system crop, started on the saved picture, returns it cropped in place. */
    private static void answerCrop(Activity screen) {
        // Takes the next start-for-result intent, checks that it is the crop action, and answers
        // OK with no data.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
    }

    private static Bitmap bitmap() {
        // A solid-colour 48 by 48 bitmap. Its width is what later identifies the uploaded picture.
        Bitmap bitmap = Bitmap.createBitmap(SHOT, SHOT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        return bitmap;
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The same bitmap as a quality-90 JPEG, used as the gallery content stream.
        bitmap().compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        return bytes.toByteArray();
    }

    private static void assertLoads(Activity page, String url, String title) throws Exception {
        // Every page screen is looked up by the same wv_FAQ id. The URL is then fetched directly,
        // and the page must return 200 with its title in an h2 heading.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_FAQ)).getLastLoadedUrl());
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        try (Scanner body = new Scanner(served.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token.
            assertTrue(body.useDelimiter("\\A").next().contains("<h2>" + title + "</h2>"));
        }
    }
}
