/*
 * Drives the shop app's checkout flow end to end under Robolectric. Each test seeds a Kolkata cart
 * with cart(), often logs a customer in through the server with logIn(), then taps through
 * delivery details, saved addresses, checkout, loyalty redemption and payment, checking both
 * on-screen text and the server's recorded state from serverState(). Screens are chained through
 * started-activity intents: a step that launches a screen is awaited with nextScreen() and then
 * followed. Preferences are re-read through a fresh SharedPreferenceClass on every prefs() call.
 * The static loyaltyValue_Confirmed is shared between tests and is reset after each one.
 */
package prirenia.greenfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.Scanner;

import prirenia.greenfresh.Address.CheckDeliveryAddressActivity;
import prirenia.greenfresh.Address.SavedAddressActivity;
import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.CartDetailsActivity;
import prirenia.greenfresh.Other.CheckOutActivity;
import prirenia.greenfresh.Other.PaymentProcessActivity;
import prirenia.greenfresh.Other.PaymentStatusActivity;
import prirenia.greenfresh.Other.SearchDeliveryAreaActivity_2;
import prirenia.greenfresh.Rewards.RewardsActivity;
import prirenia.greenfresh.SandBox.WebViewActivity;
import prirenia.greenfresh.database.DatabaseHandler;

/**
 * Delivery details, saved addresses, checkout with coupon and loyalty points, and payment, against
 * the stand-in servers. The cart is three apples in Kolkata: Rs. 360, 5% tax 18, total 378.
 */
public class CheckoutTest extends AppTest {

    /**
     * The one customer whose loyalty record availablePoints looks up by mobile number; the loyalty
     * tests log this phone in so their holds count against that record.
     */
    static final String CUSTOMER_PHONE = "9830012345";
    /**
     * The comma-joined address with no spaces that the first test builds: "Flat 4B" and "12 AB
     * Block" as typed, the picked area "Salt Lake", the city set by cart(), and the pincode
     * "700091".
     */
    static final String ADDRESS = "Flat 4B,12 AB Block,Salt Lake,Kolkata,700091";

    // ---- delivery details ----

    @Test
    public void guestVerifiesPhoneByOtpPicksAreaAndServedAddressGoesOnToCheckout() throws Exception {
        // The guest path starts from the cart's Checkout button, whose dialog offers guest
        // checkout before the delivery-details screen is started.
        CartDetailsActivity cart = cart();
        tapText(cart.getWindow().getDecorView(), "Checkout");
        tapText(latestDialog().getWindow().getDecorView(), "Checkout as guest");
        // open() takes the started intent and sets the screen up through a controller, so this
        // test can pause and resume it around the area picker.
        ActivityController<CheckDeliveryAddressActivity> controller = open(CheckDeliveryAddressActivity.class);
        CheckDeliveryAddressActivity details = controller.get();

        // A fresh random number, so no customer or OTP from another test is already stored for it
        // on the server.
        String phone = newPhone();
        type(details, R.id.et_PhoneNumber, phone);
        details.findViewById(R.id.tv_Verify).performClick();
        idleUntil("the OTP dialog", () -> showing(R.id.et_entered_OTP));
        Dialog otpDialog = latestDialog();
        ((EditText) otpDialog.findViewById(R.id.et_entered_OTP))
                .setText(serverState().getJSONObject("otps").getString(phone));
        otpDialog.findViewById(R.id.btn_Yes).performClick();
        idleUntil("the phone verified", () -> "Verified".equals(text(details, R.id.tv_Verify)));
        assertFalse(otpDialog.isShowing());
        // Verification must also reach the server: the customer record for the phone has
        // mobile_verified set to "YES".
        assertEquals("YES", find(serverState().getJSONArray("customers"), "cust_phone", phone).getString("mobile_verified"));

        // The area picker lists the city's areas, filters them as the user types, and the tapped one comes back.
        details.findViewById(R.id.places).performClick();
        // The details screen is paused while the picker is in front and resumed once the picker
        // finishes, matching the lifecycle of a real return; the area label is only checked after
        // the resume.
        controller.pause();
        SearchDeliveryAreaActivity_2 picker = (SearchDeliveryAreaActivity_2) follow(SearchDeliveryAreaActivity_2.class);
        RecyclerView areas = (RecyclerView) picker.findViewById(R.id.recycler_view_Location);
        // The adapter count is the number of areas loaded, whatever has been laid out; four is
        // Kolkata's full list before any filter.
        idleUntil("Kolkata's four areas", () -> areas.getAdapter().getItemCount() == 4);
        type(picker, R.id.ET_adressText, "salt");
        // The filter is checked on laid-out rows, not the adapter count: typing "salt" leaves one
        // row showing.
        idleUntil("the filtered list", () -> areas.getChildCount() == 1);
        assertEquals("Salt Lake", text(areas.getChildAt(0), R.id.place_name));
        areas.getChildAt(0).performClick();
        // Tapping a row must close the picker itself, so the chosen area returns to the still-open
        // details screen.
        assertTrue(picker.isFinishing());
        controller.resume();
        assertEquals("Salt Lake", text(details, R.id.places));

        type(details, R.id.et_Address, "Flat 4B");
        type(details, R.id.et_Street_Name, "12 AB Block");
        type(details, R.id.et_PinCode, "700091");
        type(details, R.id.et_Special_Request, "Ring the bell");
        tapText(details.getWindow().getDecorView(), "Confirm and continue");
        // Confirming starts the next screen only after a served-address answer; the store name is
        // checked once that launch is seen.
        idleUntil("checkout to open", () -> nextScreen() != null);
        SharedPreferenceClass prefs = prefs();
        assertEquals("Salt Lake Store", prefs.getStoreName());

        // Checkout sends the cart, with the address and the special request, as an order.
        CheckOutActivity checkout = (CheckOutActivity) follow(CheckOutActivity.class);
        // The order id is written to preferences asynchronously, so the test waits until it is
        // non-empty before looking the order up.
        idleUntil("the order", () -> !prefs().getOrderId().isEmpty());
        JSONObject order = find(serverState().getJSONArray("orders"), "order_id", prefs.getOrderId());
        assertEquals(ADDRESS, order.getString("delivery_address"));
        assertEquals("Ring the bell", order.getString("special_request"));
        assertEquals(phone, order.getString("cust_phone"));
        // The same comma-joined address that went to the server is shown on the checkout screen.
        assertEquals(ADDRESS, text(checkout, R.id.tv_Show_Delivery_Address));
    }

    /**
     * Each refusal must happen before any next screen starts: a five-digit phone is rejected
     * locally with a toast, and an unserved pincode for a logged-in customer is refused with a
     * dialog.
     */
    @Test
    public void deliveryDetailsRefuseAShortPhoneAndAnUnservedAddress() throws Exception {
        cart();
        CheckDeliveryAddressActivity details = launch(CheckDeliveryAddressActivity.class, new Intent());
        type(details, R.id.et_PhoneNumber, "98300");
        details.findViewById(R.id.tv_Verify).performClick();
        assertEquals("Please enter 10 digit Mobile No.", ShadowToast.getTextOfLatestToast());

        // A logged-in customer's phone needs no OTP; the area was picked, the pincode is not served.
        logIn(CUSTOMER_PHONE);
        // Stands in for an area already picked, stored as JSON under "area", so only the pincode
        // decides the outcome.
        prefs().setDeliveryAddress(new JSONObject().put("area", "Salt Lake").toString());
        details = launch(CheckDeliveryAddressActivity.class, new Intent());
        type(details, R.id.et_Address, "Flat 4B");
        type(details, R.id.et_PinCode, "110001");
        tapText(details.getWindow().getDecorView(), "Confirm and continue");
        idleUntil("the answer", () -> showing(R.id.tv_dialog_Caption));
        assertEquals("Sorry, we don't deliver to this address yet", text(latestDialog(), R.id.tv_dialog_Caption));
        // A refused address must not start checkout, so no started intent is waiting.
        assertNull(nextScreen());
    }

    /**
     * After verifying one number the guest types another; the typed phone, not the earlier
     * verification, must decide.
     */
    @Test
    public void aGuestsPhoneChangedAfterItsOtpIsNotTakenAsVerified() throws Exception {
        cart();
        prefs().setDeliveryAddress(new JSONObject().put("area", "Salt Lake").toString());
        CheckDeliveryAddressActivity details = launch(CheckDeliveryAddressActivity.class, new Intent());
        String phone = newPhone();
        type(details, R.id.et_PhoneNumber, phone);
        details.findViewById(R.id.tv_Verify).performClick();
        idleUntil("the OTP dialog", () -> showing(R.id.et_entered_OTP));
        ((EditText) latestDialog().findViewById(R.id.et_entered_OTP))
                .setText(serverState().getJSONObject("otps").getString(phone));
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        idleUntil("the phone verified", () -> "Verified".equals(text(details, R.id.tv_Verify)));

        type(details, R.id.et_PhoneNumber, newPhone());
        type(details, R.id.et_Address, "Flat 4B");
        type(details, R.id.et_PinCode, "700091");
        tapText(details.getWindow().getDecorView(), "Confirm and continue");
        // No wait is needed here: the caption is asserted right after the tap, so the check is
        // made before any server call.
        assertTrue(caption("Please verify mobile number"));
        assertNull(nextScreen());
    }

    // ---- saved addresses ----

    @Test
    public void customerAddsChoosesEditsAndDeletesASavedAddress() throws Exception {
        // Adds, chooses, edits and deletes one address for a brand-new customer, so the server's
        // list for that cust_id holds at most this one entry and find() can match it by cust_id
        // alone.
        cart();
        String custId = logIn(newPhone()).getString("cust_id");
        SavedAddressActivity saved = savedAddresses(0);
        saved.findViewById(R.id.fab_add_new_Address).performClick();
        fillAddress("Office", "700016");
        idleUntil("the address saved", () -> nextScreen() != null);
        // A successful save closes the saved-addresses screen and starts checkout; following that
        // launch before the next wait on nextScreen lets the next step wait for a new launch.
        assertTrue(saved.isFinishing());
        follow(CheckOutActivity.class);
        JSONObject address = find(serverState().getJSONArray("addresses"), "cust_id", custId);
        assertEquals("Office", address.getString("tag"));
        assertEquals("700016", address.getString("pin"));

        // The list shows it; tapping it chooses it for checkout.
        RecyclerView list = (RecyclerView) savedAddresses(1).findViewById(R.id.recycler_view_address);
        assertEquals("Office", text(list.getChildAt(0), R.id.tv_address_Tag));
        list.getChildAt(0).findViewById(R.id.LL_address_Row).performClick();
        follow(CheckOutActivity.class);
        // Choosing a row stores the whole address as JSON in the last-used-address preference; its
        // tag identifies it.
        assertEquals("Office", new JSONObject(prefs().getLastUsedAddress()).getString("tag"));

        // Edit: the street changes on the server.
        list = (RecyclerView) savedAddresses(1).findViewById(R.id.recycler_view_address);
        list.getChildAt(0).findViewById(R.id.tv_address_Edit).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_dialog_Street)).setText("30 Park Street");
        latestDialog().findViewById(R.id.btn_dialog_save_address).performClick();
        idleUntil("the address edited", () -> nextScreen() != null);
        follow(CheckOutActivity.class);
        // Only the street field of the edit dialog is changed, and the server's row for this
        // customer must carry the new street.
        assertEquals("30 Park Street", find(serverState().getJSONArray("addresses"), "cust_id", custId).getString("street"));

        // Delete, after the confirmation.
        list = (RecyclerView) savedAddresses(1).findViewById(R.id.recycler_view_address);
        list.getChildAt(0).findViewById(R.id.tv_address_Delete).performClick();
        // Delete asks first; only the Yes button of the confirmation dialog sends the delete.
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        idleUntil("the address deleted", () -> nextScreen() != null);
        // find() returns null when no entry has this cust_id, so the row is gone.
        assertNull(find(serverState().getJSONArray("addresses"), "cust_id", custId));
    }

    /**
     * An address with an unserved pincode must not be stored, and the screen must stay open with
     * nothing launched.
     */
    @Test
    public void anUnservedPincodeIsNotSaved() throws Exception {
        cart();
        String custId = logIn(newPhone()).getString("cust_id");
        SavedAddressActivity saved = savedAddresses(0);
        saved.findViewById(R.id.fab_add_new_Address).performClick();
        fillAddress("Office", "110001");
        // There is no caption to wait for here; the end of the loader shows the server's answer
        // has arrived.
        idleUntil("the answer", () -> !StaticConstantClass.pDialog.isShowing());
        assertNull(find(serverState().getJSONArray("addresses"), "cust_id", custId));
        assertFalse(saved.isFinishing());
        assertNull(nextScreen());
    }

    /**
     * The address is created directly through the save endpoint, with an empty address_id, so the
     * edit dialog opens on an existing served address; an edit to an unserved pincode must leave
     * the last-used preference untouched.
     */
    @Test
    public void anAddressEditedToAnUnservedPincodeIsNotKept() throws Exception {
        cart();
        String custId = logIn(newPhone()).getString("cust_id");
        post(AllUrl.ws_save_cust_address, "cust_id", custId, "address_id", "", "tag", "Office",
                "locality", "Park Street", "street", "24 Park Street", "city", "Kolkata", "pin", "700016");
        prefs().setLastUsedAddress("Office");
        RecyclerView list = (RecyclerView) savedAddresses(1).findViewById(R.id.recycler_view_address);
        list.getChildAt(0).findViewById(R.id.tv_address_Edit).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_dialog_Pin)).setText("110001");
        latestDialog().findViewById(R.id.btn_dialog_save_address).performClick();
        idleUntil("the answer", () -> caption("Not a valid pincode"));
        assertEquals("Office", prefs().getLastUsedAddress());
        assertNull(nextScreen());
    }

    /**
     * Opens the saved-addresses screen and waits until the loader is down and exactly count rows
     * are laid out; count is 0 for a new customer and 1 once an address exists.
     */
    private static SavedAddressActivity savedAddresses(int count) {
        SavedAddressActivity saved = launch(SavedAddressActivity.class, new Intent());
        RecyclerView list = (RecyclerView) saved.findViewById(R.id.recycler_view_address);
        idleUntil("the saved addresses", () -> !StaticConstantClass.pDialog.isShowing() && list.getChildCount() == count);
        return saved;
    }

    /**
     * Fills the add-address dialog, the latest one shown, with a fixed locality and street, so
     * only the tag and pincode vary between tests.
     */
    private static void fillAddress(String tag, String pin) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_Tag)).setText(tag);
        ((EditText) dialog.findViewById(R.id.et_dialog_Locality)).setText("Park Street");
        ((EditText) dialog.findViewById(R.id.et_dialog_Street)).setText("24 Park Street");
        ((EditText) dialog.findViewById(R.id.et_dialog_Pin)).setText(pin);
        tapText(dialog.getWindow().getDecorView(), "SAVE");
    }

    // ---- checkout ----

    @Test
    public void checkoutBillsTheOrderTakesAndRemovesACouponAndDiscardsOnLeaving() throws Exception {
        // The bill here is three apples: 360.00 of items and 18.00 of tax, which is 5% of 360,
        // giving the 378.00 total that checkout() waits for.
        cart();
        logIn(CUSTOMER_PHONE);
        CheckOutActivity checkout = checkout();
        assertEquals("360.00", text(checkout, R.id.tv_total_order_value));
        assertEquals("18.00", text(checkout, R.id.tv_GST));
        String orderId = prefs().getOrderId();
        // Opening checkout already creates the order on the server, as PENDING.
        assertEquals("PENDING", order(orderId).getString("order_status"));

        checkout.findViewById(R.id.tv_Cupon).performClick();
        applyCoupon("FRESH50");
        idleUntil("the coupon", () -> "REMOVE COUPON".equals(text(checkout, R.id.tv_Cupon)));
        assertEquals("(-) 50.00", text(checkout, R.id.tv_total_Dis_Value));
        // The coupon takes 50 off the taxed total: 360 + 18 - 50 = 328.00.
        assertEquals("328.00", text(checkout, R.id.tv_TOTAL_amount));
        assertEquals("FRESH50", order(orderId).getString("coupon_code"));

        checkout.findViewById(R.id.tv_Cupon).performClick();
        // The same coupon label, now reading REMOVE COUPON, asks for confirmation, and Yes removes
        // it.
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        idleUntil("the coupon removed", () -> caption("Removed coupon successfully"));
        assertEquals("378.00", text(checkout, R.id.tv_TOTAL_amount));
        // Removal clears the order's coupon_code on the server and restores 378.00 on screen.
        assertEquals("", order(orderId).getString("coupon_code"));

        // Leaving asks, then discards the order and goes back to the cart.
        checkout.findViewById(R.id.LL_Header_Back_Button).performClick();
        assertTrue(caption("Do you want to discard checkout?"));
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        idleUntil("the cart", () -> nextScreen() != null);
        assertEquals("360.00", text(follow(CartDetailsActivity.class), R.id.tv_Item_All_Total_Amount));
        // Discarding keeps the order on the server but sets its status to DISCARDED; the cart
        // still shows its 360.00 of items.
        assertEquals("DISCARDED", order(orderId).getString("order_status"));
    }

    @Test
    public void anUnknownCouponIsRefused() throws Exception {
        cart();
        logIn(CUSTOMER_PHONE);
        CheckOutActivity checkout = checkout();
        checkout.findViewById(R.id.tv_Cupon).performClick();
        applyCoupon("NOSUCH");
        idleUntil("the answer", () -> caption("Invalid Coupon"));
        assertEquals("HAVE A COUPON", text(checkout, R.id.tv_Cupon));
        assertEquals("378.00", text(checkout, R.id.tv_TOTAL_amount));
    }

    /**
     * Cuts off three services in turn and checks each failing call ends with the no-network toast
     * and the shared loader hidden.
     */
    @Test
    public void withoutNetworkAddressesBalanceAndDiscardLeaveNoLoaderUp() throws Exception {
        cart();
        logIn(CUSTOMER_PHONE);
        offline("show_cust_address_details");
        offline("check_loyalty_points");
        offline("ws_update_order_status");
        // The toast count is taken before each action, so noNetworkAndNoLoader waits for a toast
        // raised by that action and not an earlier one.
        int toasts = ShadowToast.shownToastCount();
        launch(SavedAddressActivity.class, new Intent());
        noNetworkAndNoLoader(toasts);

        CheckOutActivity checkout = checkout();
        toasts = ShadowToast.shownToastCount();
        tapText(checkout.getWindow().getDecorView(), "REDEEM LOYALTY");
        noNetworkAndNoLoader(toasts);

        toasts = ShadowToast.shownToastCount();
        checkout.findViewById(R.id.LL_Header_Back_Button).performClick();
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        noNetworkAndNoLoader(toasts);
    }

    /** The checkout screen as the delivery details leave it: the cart is to go to Salt Lake's store. */
    static CheckOutActivity checkout() {
        // Sets what the delivery-details screen leaves behind: the comma-joined address and store
        // "1", so checkout can bill the cart without going through that screen.
        prefs().setLastUsedAddress(ADDRESS);
        prefs().setStoreId("1");
        CheckOutActivity checkout = launch(CheckOutActivity.class, new Intent());
        idleUntil("the bill", () -> "378.00".equals(text(checkout, R.id.tv_TOTAL_amount)));
        return checkout;
    }

    /**
     * Enters a code in the coupon dialog, which must be the latest dialog shown, and submits it
     * with Yes.
     */
    private static void applyCoupon(String code) {
        ((EditText) latestDialog().findViewById(R.id.et_entered_Value)).setText(code);
        latestDialog().findViewById(R.id.btn_Yes).performClick();
    }

    // ---- loyalty points ----

    @Test
    public void pointsAreHeldConfirmedByOtpAfterAResendAndReleased() throws Exception {
        // Redeems 100 points through the OTP sent for the hold, confirms it after a resend, then
        // removes the points from checkout.
        cart();
        logIn(CUSTOMER_PHONE);
        CheckOutActivity checkout = checkout();
        String orderId = prefs().getOrderId();
        RewardsActivity rewards = rewards(checkout);
        // The balance shown is the customer's points less those still held or confirmed against
        // orders, computed the same way from server state.
        assertEquals("" + availablePoints(), text(rewards, R.id.tv_Reward_Points));

        type(rewards, R.id.et_ReedM_value, "100");
        rewards.findViewById(R.id.btn_Rewards_Redeem).performClick();
        idleUntil("the OTP dialog", () -> showing(R.id.et_entered_OTP));
        Dialog otpDialog = latestDialog();
        // Asking to redeem creates a hold for this order before the OTP is entered, with status
        // HELD and the amount as "100.00".
        JSONObject hold = find(serverState().getJSONArray("holds"), "order_id", orderId);
        assertEquals("HELD", hold.getString("status"));
        assertEquals("100.00", hold.getString("amount"));

        otpDialog.findViewById(R.id.tv_Resend_OTP).performClick();
        idleUntil("the resend", () -> caption("OTP has been re-sent to your registered mobile"));
        ((EditText) otpDialog.findViewById(R.id.et_entered_OTP)).setText(hold.getString("otp"));
        otpDialog.findViewById(R.id.btn_Yes).performClick();
        idleUntil("checkout again", () -> nextScreen() != null);
        CheckOutActivity confirmed = (CheckOutActivity) follow(CheckOutActivity.class);
        assertEquals("(-) 100.00", text(confirmed, R.id.tv_total_Loyalty_Value));
        // A confirmed redemption comes off the taxed total: 378 - 100 = 278.00.
        assertEquals("278.00", text(confirmed, R.id.tv_TOTAL_amount));
        assertEquals("OTP_CONFIRMED", find(serverState().getJSONArray("holds"), "order_id", orderId).getString("status"));

        // Removing the points releases them.
        tapText(confirmed.getWindow().getDecorView(), "REMOVE LOYALTY");
        // Removing the points is awaited through the total returning to 378.00; the hold is then
        // marked RELEASED.
        idleUntil("the release", () -> "378.00".equals(text(confirmed, R.id.tv_TOTAL_amount)));
        assertEquals("RELEASED", find(serverState().getJSONArray("holds"), "order_id", orderId).getString("status"));
    }

    @Test
    public void morePointsThanAvailableAreRefusedAndBackingOutOfTheOtpReleasesThem() throws Exception {
        cart();
        logIn(CUSTOMER_PHONE);
        CheckOutActivity checkout = checkout();
        String orderId = prefs().getOrderId();
        RewardsActivity rewards = rewards(checkout);
        // One point over the balance is refused on the spot, before any hold is created for the
        // order.
        type(rewards, R.id.et_ReedM_value, "" + (availablePoints() + 1));
        rewards.findViewById(R.id.btn_Rewards_Redeem).performClick();
        assertTrue(caption("We can not redem more than available points"));
        assertNull(find(serverState().getJSONArray("holds"), "order_id", orderId));

        type(rewards, R.id.et_ReedM_value, "50");
        rewards.findViewById(R.id.btn_Rewards_Redeem).performClick();
        idleUntil("the OTP dialog", () -> showing(R.id.et_entered_OTP));
        // The No button of the OTP dialog backs out; the release call then closes the rewards
        // screen.
        latestDialog().findViewById(R.id.btn_No).performClick();
        idleUntil("the release", () -> rewards.isFinishing());
        assertEquals("RELEASED", find(serverState().getJSONArray("holds"), "order_id", orderId).getString("status"));
    }

    @Test
    public void withoutNetworkTheOtpResendAndTheReleaseLeaveNoLoaderUp() throws Exception {
        cart();
        logIn(CUSTOMER_PHONE);
        RewardsActivity rewards = rewards(checkout());
        type(rewards, R.id.et_ReedM_value, "10");
        rewards.findViewById(R.id.btn_Rewards_Redeem).performClick();
        idleUntil("the OTP dialog", () -> showing(R.id.et_entered_OTP));
        Dialog otpDialog = latestDialog();
        // The two services are cut off only after the OTP dialog is open, so the hold itself
        // succeeds and only the resend and the release fail.
        offline("ResendOTP");
        offline("ReleaseRedemptionPoints");
        int toasts = ShadowToast.shownToastCount();
        otpDialog.findViewById(R.id.tv_Resend_OTP).performClick();
        noNetworkAndNoLoader(toasts);

        // Backing out: the release fails, yet the screen closes as after a release.
        toasts = ShadowToast.shownToastCount();
        otpDialog.findViewById(R.id.btn_No).performClick();
        noNetworkAndNoLoader(toasts);
        assertTrue(rewards.isFinishing());
    }

    /**
     * Taps REDEEM LOYALTY on checkout, waits for the next screen to start and returns the rewards
     * screen it started.
     */
    private static RewardsActivity rewards(CheckOutActivity checkout) {
        tapText(checkout.getWindow().getDecorView(), "REDEEM LOYALTY");
        idleUntil("the balance", () -> nextScreen() != null);
        return (RewardsActivity) follow(RewardsActivity.class);
    }

    /** The customer's points less those held against orders. */
    private static int availablePoints() throws Exception {
        // Sums only holds for CUSTOMER_PHONE in status HELD or OTP_CONFIRMED; released holds are
        // ignored. For 500 points and one HELD hold of 100, the result is 400.
        JSONObject state = serverState();
        double points = find(state.getJSONArray("loyalty"), "mobile_number", CUSTOMER_PHONE).getDouble("points");
        JSONArray holds = state.getJSONArray("holds");
        for (int i = 0; i < holds.length(); i++) {
            JSONObject hold = holds.getJSONObject(i);
            if (hold.getString("mobile_number").equals(CUSTOMER_PHONE)
                    && hold.getString("status").matches("HELD|OTP_CONFIRMED")) {
                points -= hold.getDouble("amount");
            }
        }
        // The cast truncates toward zero, so a balance of 399.5 is shown and compared as 399.
        return (int) points;
    }

    // ---- cash on delivery ----

    @Test
    public void cashOnDeliveryConfirmsTheOrderEmptiesTheCartAndShowsTheOrderId() throws Exception {
        // A cash-on-delivery order is confirmed on the server and the local cart table is emptied.
        cart();
        logIn(CUSTOMER_PHONE);
        CheckOutActivity checkout = checkout();
        String orderId = prefs().getOrderId();
        tapText(checkout.getWindow().getDecorView(), "CONFIRM ORDER");
        tapText(follow(PaymentProcessActivity.class).getWindow().getDecorView(), "CASH ON DELIVERY");
        idleUntil("the confirmation", () -> nextScreen() != null);
        Activity status = follow(PaymentStatusActivity.class);
        assertEquals("Your order id " + orderId + " has been successfully placed!", text(status, R.id.tv_Order_Id));
        // Three items at 360.00 of items plus 18.00 of tax give "Total items: 3" and 378.00 paid.
        assertEquals("Total items: 3", text(status, R.id.tv_Total_Item));
        assertEquals("Total amount paid: 378.00", text(status, R.id.tv_Total_Amount));
        JSONObject order = order(orderId);
        assertEquals("CONFIRMED", order.getString("order_status"));
        assertEquals("CASH ON DELIVERY", order.getString("payment_mode"));
        assertEquals(0, new DatabaseHandler().rowCount());
    }

    /**
     * The loader must stay up while the points redemption is outstanding, and come down once that
     * call ends.
     */
    @Test
    public void cashOnDeliveryKeepsTheLoaderUpWhileThePointsAreRedeemed() throws Exception {
        cart();
        logIn(CUSTOMER_PHONE);
        CheckOutActivity checkout = checkout();
        // A non-zero confirmed value makes cash on delivery redeem points first; noPointsConfirmed
        // resets it after the test.
        StaticConstantClass.loyaltyValue_Confirmed = 100;
        // Port 0 picks any free port and a backlog of 1 suffices for the one redemption request;
        // the socket never answers, so the request stays pending.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("shop-backend.example"))) {
            sendTo("ConfirmPointsRedemption", "http://shop-backend.example:" + slow.getLocalPort() + "/greenfresh/ConfirmPointsRedemption.php");
            // A 1 ms accept timeout keeps each poll short; accept fails until the request arrives
            // and then succeeds.
            slow.setSoTimeout(1);
            tapText(checkout.getWindow().getDecorView(), "CONFIRM ORDER");
            tapText(follow(PaymentProcessActivity.class).getWindow().getDecorView(), "CASH ON DELIVERY");
            idleUntil("the redemption request", () -> {
                try {
                    // Accepting and closing at once drops the connection without a response.
                    slow.accept().close();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            // Checked after the request has been accepted and before the socket closes, while the
            // call is still open.
            assertTrue(StaticConstantClass.pDialog.isShowing());
        }
        // The redemption's connection dropped: its callback closes the loader.
        idleUntil("the loader closed", () -> !StaticConstantClass.pDialog.isShowing());
    }

    // ---- online payment ----

    @Test
    @Config(shadows = PostingWebView.class)
    public void onlinePaymentIsEncryptedForTheGatewayAndItsDeclineGoesHome() throws Exception {
        // Online payment hands the web view an encrypted form for the gateway; the test posts it
        // itself, then feeds the resulting pages to the app's HTML bridge.
        cart();
        logIn(CUSTOMER_PHONE);
        CheckOutActivity checkout = checkout();
        String orderId = prefs().getOrderId();
        tapText(checkout.getWindow().getDecorView(), "CONFIRM ORDER");
        tapText(follow(PaymentProcessActivity.class).getWindow().getDecorView(), "PAY ONLINE (CCAVENUE)");
        WebViewActivity payment = (WebViewActivity) follow(WebViewActivity.class);
        WebView webView = (WebView) payment.findViewById(R.id.webview);
        PostingWebView browser = Shadow.extract(webView);
        idleUntil("the form for the gateway", () -> browser.postData != null);

        // What the browser does: post the form to the gateway, follow it to the merchant's response page.
        HttpURLConnection gateway = (HttpURLConnection) new URL(browser.url).openConnection();
        gateway.setDoOutput(true);
        try (OutputStream out = gateway.getOutputStream()) {
            out.write(browser.postData);
        }
        String page = read(gateway.getInputStream());
        assertTrue(gateway.getURL().getPath().endsWith("/ccavResponseHandler.php"));
        JSONObject paid = find(serverState().getJSONArray("payments"), "order_id", orderId);
        // The gateway records the order's 378.00 total, written as "378.0", in INR.
        assertEquals("378.0", paid.getString("amount"));
        assertEquals("INR", paid.getString("currency"));

        // Coming back to the response page without paying: the gateway's page says Aborted.
        URL response = gateway.getURL();
        // The response page is requested again with only the order id, as a return without paying;
        // that page leads to the cancellation dialog.
        handToBridge(webView, read(new URL(response, response.getPath() + "?order_id=" + orderId).openStream()));
        idleUntil("the cancellation", () -> caption("Transaction Cancelled!"));
        // The page the gateway returned after the real post yields the decline, and its Yes button
        // goes to the category screen.
        handToBridge(webView, page);
        idleUntil("the decline", () -> caption("Transaction Declined!"));
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        assertEquals(CategoryActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(payment.isFinishing());
    }

    /**
     * The key URL uses a name under .invalid, which never resolves, so the key request fails and
     * the screen must say so and close on Yes.
     */
    @Test
    public void aFailedKeyRequestSaysSoAndLeadsBack() throws Exception {
        Intent intent = new Intent().putExtra("rsa_key_url", "https://offline.invalid/app/ccavenue/GetRSA.php")
                .putExtra("access_code", "YOUR_ACCESS_CODE").putExtra("order_id", "1");
        WebViewActivity payment = launch(WebViewActivity.class, intent);
        idleUntil("the message", () -> caption("We could not process your Online Payment. Kindly use COD option."));
        latestDialog().findViewById(R.id.btn_Yes).performClick();
        assertTrue(payment.isFinishing());
    }

    /** The page's script hands its HTML to the app's bridge, on the bridge's own thread. */
    private static void handToBridge(WebView webView, String page) throws Exception {
        // The bridge is the object registered under "HTMLOUT"; its processHTML(String) is called
        // by reflection as the page's script would call it.
        Object bridge = shadowOf(webView).getJavascriptInterface("HTMLOUT");
        Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
        // setAccessible lets the reflective call go through even if the bridge's class is not
        // public.
        processHTML.setAccessible(true);
        // Keeps only what lies between the first <html> and </html>, with (?s) letting the match
        // cross lines, then wraps it in head tags. For "x<html><p>A</p></html>y" this gives
        // "<head><p>A</p></head>".
        String html = "<head>" + page.replaceAll("(?s)^.*?<html>|</html>.*$", "") + "</head>";
        Thread bridgeThread = new Thread(() -> {
            try {
                processHTML.invoke(bridge, html);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // join() waits for processHTML to return but does not rethrow; an exception on that thread
        // does not fail the test here, only through the wait on the dialog that follows.
        bridgeThread.start();
        bridgeThread.join();
    }

    /** Keeps what the page posts, which Robolectric's WebView drops. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The target URL and body of the last postUrl call; both stay null until the page posts,
         * which the payment test waits for.
         */
        String url;
        byte[] postData;

        /**
         * Replaces postUrl so the posted bytes are kept for the test to send on.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.postData = postData;
        }
    }

    // ---- helpers ----

    @After
    public void noPointsConfirmed() {
        // loyaltyValue_Confirmed is static and outlives the test, so a value left set would make
        // later checkouts redeem points.
        StaticConstantClass.loyaltyValue_Confirmed = 0;
    }

    /**
     * Waits for a toast beyond the count taken before the action, then requires it to be the
     * no-network message and the shared loader to be hidden.
     */
    private static void noNetworkAndNoLoader(int toasts) {
        idleUntil("the no-network toast", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(StaticConstantClass.Check_Your_Internet, ShadowToast.getTextOfLatestToast());
        assertFalse(StaticConstantClass.pDialog.isShowing());
    }

    /** The cart screen of a Kolkata shopper whose cart holds three apples, as browsing the catalogue leaves it. */
    static CartDetailsActivity cart() throws Exception {
        // Sets the city and a minimum order of 100 and stores the categories the server lists, in
        // the shape the app reads, with process_sts "yes".
        SharedPreferenceClass prefs = prefs();
        prefs.setCityId("1");
        prefs.setCityName("Kolkata");
        prefs.setMin_order_amount(100);
        JSONObject state = serverState();
        prefs.setCategoryJSONdata(new JSONObject().put("process_sts", "yes")
                .put("category_details", state.getJSONArray("categories")).toString());
        // The cart screen is launched before the rows are added; the tests read the cart's totals
        // through later screens.
        CartDetailsActivity cart = launch(CartDetailsActivity.class, new Intent());
        DatabaseHandler databaseHandler = new DatabaseHandler();
        for (int i = 0; i < 3; i++) {
            // Adds the item with scat_id 101 three times, one row per apple; the cash-on-delivery
            // test counts these as three items.
            databaseHandler.addCategoryList(find(state.getJSONArray("items"), "scat_id", "101").toString());
        }
        return cart;
    }

    /** Logs the customer of this phone in through the server and keeps what LoginActivity keeps. */
    static JSONObject logIn(String phone) throws Exception {
        // The OTP comes back in the verification response and is sent straight into the login call
        // for the same phone.
        String otp = post(AllUrl.ws_mobile_number_verification, "cust_phone", phone).getString("otp");
        JSONObject customer = post(AllUrl.customer_login_by_mobile_no, "cust_name", "Test Shopper",
                "cust_phone", phone, "cust_otp", otp);
        SharedPreferenceClass prefs = prefs();
        prefs.setIfLoggedInUser(true);
        prefs.setLoggedJSONdata(customer.toString());
        prefs.setCustomerId(customer.getString("cust_id"));
        prefs.setCustEmail(customer.getString("cust_email"));
        // The name is stored in upper case, as the other customer fields are stored unchanged.
        prefs.setCustName(customer.getString("cust_name").toUpperCase());
        prefs.setPhoneNumber(customer.getString("cust_phone"));
        return customer;
    }

    /**
     * form holds key, value pairs in turn; only the values are URL-encoded. ("a","x y","b","1")
     * posts "a=x+y&b=1". An odd count throws on the last key, and a response that is not a JSON
     * object throws from the JSONObject constructor.
     */
    static JSONObject post(String url, String... form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new JSONObject(read(connection.getInputStream()));
    }

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole stream;
     * an empty stream throws NoSuchElementException. Closing the scanner closes the stream.
     */
    static String read(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * nextInt(899999999) gives 0 to 899999998, so the suffix is 100000000 to 999999998 and the
     * result is always ten digits starting with 9, e.g. 9100000000 for 0.
     */
    static String newPhone() {
        return "9" + (100000000 + new Random().nextInt(899999999));
    }

    /**
     * A new instance per call, so each read reflects what the app has most recently stored.
     */
    static SharedPreferenceClass prefs() {
        return new SharedPreferenceClass(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the first object whose key equals value, so duplicates resolve to the earliest;
     * returns null when none match, which the deletion and refusal tests assert on. optString
     * keeps a missing key from throwing.
     */
    static JSONObject find(JSONArray list, String key, String value) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity consumes the intent, so a later nextScreen() sees only launches after
     * this one; a missing launch ends in a NullPointerException here. setup() takes the screen
     * through create, start and resume.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /**
     * peek leaves the intent queued, so waits can poll it repeatedly and a later follow or open
     * can still take it.
     */
    static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Null when the server holds no order with this id.
     */
    static JSONObject order(String orderId) throws Exception {
        return find(serverState().getJSONArray("orders"), "order_id", orderId);
    }

    /**
     * True only while the latest dialog is showing and has a caption view whose text matches
     * exactly.
     */
    static boolean caption(String text) {
        return showing(R.id.tv_dialog_Caption) && text.equals(text(latestDialog(), R.id.tv_dialog_Caption));
    }

    /**
     * Null-checks latestDialog() first, so it is false before any dialog has been shown.
     */
    static boolean showing(int id) {
        return latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(id) != null;
    }

    /**
     * Throws ClassCastException if the view is not an EditText, and NullPointerException if the
     * screen has no view with this id.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The three text overloads differ only in where the view is searched: the screen, a row or
     * root view, or a dialog.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
