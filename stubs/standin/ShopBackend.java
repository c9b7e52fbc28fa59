// Stand-in for the app's shop backend (https://shop-backend.example/greenfresh/...): catalogue, accounts, addresses and
// delivery areas, orders with coupons and loyalty points, notifications, feedback and the dashboard pages. Answers
// from the seed and the state requests change, in the reply shapes the app parses.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ShopBackend {

    static final String HOST = "shop-backend.example";
    static final String BASE = "https://" + HOST + "/greenfresh/";
    private static final String PHONE = "[6-9]\\d{9}";

    private final JSONObject state;
    /**
     * Uploaded profile images are kept only in this in-memory map and served back from the
     * uploads/ path; none is written to disk.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    ShopBackend(JSONObject state) {
        this.state = state;
        for (String list : new String[]{"orders", "holds", "devices", "feedback"}) {
            if (!state.has(list)) {
                put(state, list, new JSONArray());
            }
        }
        put(state, "otps", new JSONObject());
    }

    void register(Map<String, StandInServers.Endpoint> endpoints) {
        String at = HOST + "/greenfresh/";
        endpoints.put(at + "ws_city_list.php", this::cityList);
        endpoints.put(at + "show_category_details_new.php", this::categories);
        endpoints.put(at + "ws_show_offer_slider_by_city_id.php", this::offers);
        endpoints.put(at + "show_subcategory_option_details.php", this::items);
        endpoints.put(at + "show_subcategory_option_details_by_search.php", this::search);
        endpoints.put(at + "sql_tracking_log.php", this::trackDevice);
        endpoints.put(at + "ws_mobile_number_verification.php", this::loginOtp);
        endpoints.put(at + "customer_login_by_mobile_no.php", this::login);
        endpoints.put(at + "customer_registration.php", this::register);
        endpoints.put(at + "ws_forgot_password.php", this::forgotPassword);
        endpoints.put(at + "ws_edit_profile.php", this::editProfile);
        endpoints.put(at + "show_cust_address_details.php", this::addresses);
        endpoints.put(at + "ws_save_cust_address.php", this::saveAddress);
        endpoints.put(at + "ws_delete_cust_address.php", this::deleteAddress);
        endpoints.put(at + "ws_show_serviceable_area.php", this::serviceableArea);
        endpoints.put(at + "ws_show_locations_by_city_id.php", this::cityAreas);
        endpoints.put(at + "ws_store_location_details.php", this::stores);
        endpoints.put(at + "search_location_using_g_api.php", this::searchPlaces);
        endpoints.put(at + "ws_get_store_latlong_wise_new.php", this::storeForAddress);
        endpoints.put(at + "ws_mobile_verification_by_otp_login_user.php", this::guestOtp);
        endpoints.put(at + "ws_update_mobile_verification_status_login.php", this::guestVerified);
        endpoints.put(at + "ws_save_current_order.php", this::saveOrder);
        endpoints.put(at + "ws_coupon_details_new.php", this::applyCoupon);
        endpoints.put(at + "ws_coupon_remove.php", this::removeCoupon);
        endpoints.put(at + "ws_update_order_status.php", this::orderStatus);
        endpoints.put(at + "ws_update_payment_details.php", this::paymentDetails);
        endpoints.put(at + "show_order_history.php", this::orderHistory);
        endpoints.put(at + "check_loyalty_points.php", this::loyaltyPoints);
        endpoints.put(at + "CheckForPointsRedemption.php", this::holdPoints);
        endpoints.put(at + "ResendOTP.php", this::resendPointsOtp);
        endpoints.put(at + "ConfirmOTPforRedemption.php", this::confirmPointsOtp);
        endpoints.put(at + "ConfirmPointsRedemption.php", this::redeemPoints);
        endpoints.put(at + "ReleaseRedemptionPoints.php", this::releasePoints);
        endpoints.put(at + "show_notification_list.php", this::notifications);
        endpoints.put(at + "ws_save_feedback.php", this::saveFeedback);
        endpoints.put(at + "dashboard/ws_faq_webview.php", req -> page("FAQ", faq()));
        endpoints.put(at + "dashboard/ws_terms_condtn_webview.php", req -> page("Terms and Conditions", paragraphs("terms")));
        endpoints.put(at + "dashboard/ws_privacy_policy_webview.php", req -> page("Privacy Policy", paragraphs("privacy")));
        endpoints.put(at + "images/", this::image);
        endpoints.put(at + "uploads/", this::upload);
        endpoints.put("www.shop.example/", req -> page("Serviceable Areas", areasPage()));
    }

    // ---- catalogue ----

    private StandInServers.Reply cityList(StandInServers.Req req) throws JSONException {
        JSONArray cities = new JSONArray();
        for (JSONObject city : all("cities")) {
            cities.put(new JSONObject().put("id", city.getString("id")).put("city", city.getString("city"))
                    .put("latitude", city.getString("latitude")).put("longitude", city.getString("longitude"))
                    .put("radious_value", city.getString("radious_value")));
        }
        return reply(yes().put("city_details", cities));
    }

    private StandInServers.Reply categories(StandInServers.Req req) throws JSONException {
        JSONObject city = find("cities", "id", req.get("city_id"));
        JSONArray categories = new JSONArray();
        for (JSONObject category : all("categories")) {
            if (city != null && category.getString("city_id").equals(city.getString("id"))) {
                categories.put(new JSONObject().put("cat_id", category.getString("cat_id"))
                        .put("cat_name", category.getString("cat_name"))
                        .put("cat_image", image(category.getString("cat_image")))
                        .put("cat_description", category.getString("cat_description")));
            }
        }
        if (city == null) {
            return reply(no("Please choose a city").put("category_details", categories));
        }
        return reply(yes().put("min_order_amount", city.getInt("min_order_amount")).put("category_details", categories));
    }

    private StandInServers.Reply offers(StandInServers.Req req) throws JSONException {
        JSONArray slides = new JSONArray();
        for (JSONObject offer : all("offers")) {
            if (offer.getString("city_id").equals(req.get("city_id"))) {
                slides.put(image(offer.getString("image")));
            }
        }
        return reply((slides.length() > 0 ? yes() : no("No offers in this city")).put("offer_slider", slides));
    }

    private StandInServers.Reply items(StandInServers.Req req) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject item : all("items")) {
            if (item.getString("cat_id").equals(req.get("cat_id"))) {
                items.put(itemReply(item));
            }
        }
        return reply((items.length() > 0 ? yes() : no("No items in this category")).put("subcategory_details", items));
    }

    private StandInServers.Reply search(StandInServers.Req req) throws JSONException {
        String text = req.get("search_text").toLowerCase(Locale.US);
        if (text.isEmpty()) {
            return reply(no("Please enter search term."));
        }
        JSONArray items = new JSONArray();
        for (JSONObject item : all("items")) {
            if (item.getString("scat_name").toLowerCase(Locale.US).contains(text)) {
                items.put(itemReply(item));
            }
        }
        if (items.length() == 0) {
            return reply(no("No items found for \"" + req.get("search_text") + "\""));
        }
        return reply(yes().put("subcategory_details", items));
    }

    private JSONObject itemReply(JSONObject item) throws JSONException {
        return new JSONObject(item.toString()).put("scat_image", image(item.getString("scat_image")));
    }

    private StandInServers.Reply trackDevice(StandInServers.Req req) throws JSONException {
        if (req.get("deviceid").isEmpty()) {
            return reply(no("deviceid is required"));
        }
        JSONObject device = find("devices", "deviceid", req.get("deviceid"));
        if (device == null) {
            device = new JSONObject().put("deviceid", req.get("deviceid"));
            state.getJSONArray("devices").put(device);
        }
        device.put("registrationid", req.get("registrationid")).put("devicetype", req.get("devicetype"))
                .put("cust_id", req.get("cust_id"));
        return reply(yes().put("process_msg", "Device registered"));
    }

    // ---- accounts ----

    private StandInServers.Reply loginOtp(StandInServers.Req req) throws JSONException {
        String phone = req.get("cust_phone");
        if (!phone.matches(PHONE)) {
            return reply(no("Please enter a valid 10 digit mobile number"));
        }
        // No SMS goes out here; the code reaches the app only through this reply's otp field.
        return reply(yes().put("otp", otpFor(phone)).put("process_msg", "OTP sent to " + phone));
    }

    private StandInServers.Reply login(StandInServers.Req req) throws JSONException {
        String phone = req.get("cust_phone");
        JSONObject otps = state.getJSONObject("otps");
        if (req.get("cust_otp").isEmpty() || !req.get("cust_otp").equals(otps.optString(phone))) {
            return reply(no("Invalid OTP"));
        }
        otps.remove(phone);
        JSONObject customer = null;
        for (JSONObject each : all("customers")) {
            if (each.getString("type").equals("customer") && each.getString("cust_phone").equals(phone)) {
                customer = each;
            }
        }
        if (customer == null) {
            customer = newCustomer("customer", req.get("cust_name"), phone, "", "");
        }
        customer.put("device_id", req.get("cust_device_id")).put("device_type", req.get("cust_device_type"))
                .put("reg_id", req.get("cust_reg_id"));
        return reply(customerReply(customer).put("process_msg", "Welcome " + customer.getString("cust_name")));
    }

    private StandInServers.Reply register(StandInServers.Req req) throws JSONException {
        String email = req.get("cust_email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply(no("Please enter proper email id"));
        }
        if (req.get("cust_name").isEmpty()) {
            return reply(no("Please enter your name"));
        }
        if (customerByEmail(email) != null) {
            return reply(no("This e-mail is already registered"));
        }
        JSONObject customer = newCustomer("customer", req.get("cust_name"), "", email, req.get("title"));
        storeImage(customer, req.files.get("image"));
        return reply(customerReply(customer)
                .put("process_msg", "Registration successful. Please log in with your mobile number."));
    }

    private StandInServers.Reply forgotPassword(StandInServers.Req req) throws JSONException {
        JSONObject customer = customerByEmail(req.get("cust_email"));
        if (customer == null) {
            return reply(no("This e-mail is not registered with us"));
        }
        // No e-mail is sent here; only the message is returned.
        return reply(yes().put("process_msg", "Password reset instructions have been sent to "
                + customer.getString("cust_email")));
    }

    private StandInServers.Reply editProfile(StandInServers.Req req) throws JSONException {
        JSONObject customer = find("customers", "cust_id", req.get("cust_id"));
        if (customer == null) {
            return reply(no("Customer not found"));
        }
        if (req.get("name").isEmpty()) {
            return reply(no("Please enter a name"));
        }
        customer.put("cust_name", req.get("name"));
        if (req.get("phone").matches(PHONE)) {
            customer.put("cust_phone", req.get("phone"));
        }
        storeImage(customer, req.files.get("image"));
        return reply(customerReply(customer).put("image", customer.getString("image"))
                .put("process_msg", "Profile updated"));
    }

    private JSONObject newCustomer(String type, String name, String phone, String email, String title)
            throws JSONException {
        JSONObject customer = new JSONObject().put("cust_id", nextId("customer")).put("type", type)
                .put("cust_name", name).put("cust_phone", phone).put("cust_email", email).put("title", title)
                .put("image", "");
        state.getJSONArray("customers").put(customer);
        return customer;
    }

    private JSONObject customerReply(JSONObject customer) throws JSONException {
        JSONObject reply = yes();
        for (String key : new String[]{"cust_id", "cust_name", "cust_email", "cust_phone"}) {
            reply.put(key, customer.getString(key));
        }
        if (!customer.getString("image").isEmpty()) {
            reply.put("image", customer.getString("image"));
        }
        return reply;
    }

    private JSONObject customerByEmail(String email) throws JSONException {
        for (JSONObject customer : all("customers")) {
            if (!email.isEmpty() && customer.getString("cust_email").equalsIgnoreCase(email)) {
                return customer;
            }
        }
        return null;
    }

    private void storeImage(JSONObject customer, byte[] image) throws JSONException {
        if (image != null && image.length > 0) {
            String name = customer.getString("cust_id") + "_" + (uploads.size() + 1) + ".jpg";
            uploads.put(name, image);
            customer.put("image", BASE + "uploads/" + name);
        }
    }

    private String otpFor(String phone) throws JSONException {
        // A pending code is sent again, so a resend doesn't void the one the user already has.
        JSONObject otps = state.getJSONObject("otps");
        if (!otps.has(phone)) {
            otps.put(phone, newOtp());
        }
        return otps.getString(phone);
    }

    private String newOtp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    // ---- addresses, areas and stores ----

    private StandInServers.Reply addresses(StandInServers.Req req) throws JSONException {
        if (find("customers", "cust_id", req.get("cust_id")) == null) {
            return reply(no("Customer not found"));
        }
        JSONArray addresses = new JSONArray();
        for (JSONObject address : all("addresses")) {
            if (address.getString("cust_id").equals(req.get("cust_id"))) {
                addresses.put(new JSONObject(address.toString()).put("id", address.getString("cust_id")));
            }
        }
        return reply(yes().put("address_details", addresses)
                .put("process_msg", addresses.length() + " saved address(es)"));
    }

    private StandInServers.Reply saveAddress(StandInServers.Req req) throws JSONException {
        if (find("customers", "cust_id", req.get("cust_id")) == null) {
            return reply(no("Customer not found"));
        }
        String[] keys = {"tag", "locality", "street", "city", "pin"};
        for (String key : keys) {
            if (req.get(key).isEmpty()) {
                return reply(no("Please provide all required details"));
            }
        }
        if (find("areas", "pincode", req.get("pin")) == null) {
            return reply(no("Sorry, we don't deliver to " + req.get("pin") + " yet"));
        }
        JSONObject address;
        if (req.get("address_id").isEmpty()) {
            address = new JSONObject().put("address_id", nextId("address")).put("cust_id", req.get("cust_id"));
            state.getJSONArray("addresses").put(address);
        } else {
            address = customerAddress(req.get("cust_id"), req.get("address_id"));
            if (address == null) {
                return reply(no("Address not found"));
            }
        }
        for (String key : keys) {
            address.put(key, req.get(key));
        }
        return reply(yes().put("address_id", address.getString("address_id")).put("process_msg", "Address saved"));
    }

    private StandInServers.Reply deleteAddress(StandInServers.Req req) throws JSONException {
        JSONObject address = customerAddress(req.get("cust_id"), req.get("address_id"));
        if (address == null) {
            return reply(no("Address not found"));
        }
        remove(state.getJSONArray("addresses"), address);
        return reply(yes().put("process_msg", "Address deleted"));
    }

    private JSONObject customerAddress(String custId, String addressId) throws JSONException {
        JSONObject address = find("addresses", "address_id", addressId);
        return address != null && address.getString("cust_id").equals(custId) ? address : null;
    }

    private StandInServers.Reply serviceableArea(StandInServers.Req req) throws JSONException {
        JSONObject area = find("areas", "pincode", req.get("pincode"));
        if (area == null) {
            return reply(no("Sorry, we don't deliver to " + req.get("pincode") + " yet"));
        }
        return reply(yes().put("area_name", area.getString("area_name"))
                .put("process_msg", "We deliver to " + area.getString("area_name")));
    }

    private StandInServers.Reply cityAreas(StandInServers.Req req) throws JSONException {
        JSONArray areas = new JSONArray();
        for (JSONObject area : all("areas")) {
            if (area.getString("city_id").equals(req.get("city_id"))) {
                areas.put(new JSONObject().put("area_name", area.getString("area_name"))
                        .put("pincode", area.getString("pincode")));
            }
        }
        if (areas.length() == 0) {
            return reply(no("No serviceable areas in this city"));
        }
        return reply(yes().put("serviceable_area_details", areas));
    }

    private StandInServers.Reply stores(StandInServers.Req req) throws JSONException {
        JSONArray stores = new JSONArray();
        for (JSONObject store : all("stores")) {
            String city = find("cities", "id", store.getString("city_id")).getString("city");
            if (req.get("city").isEmpty() || req.get("city").equalsIgnoreCase(city)) {
                stores.put(new JSONObject().put("store_id", store.getString("store_id"))
                        .put("store_name", store.getString("store_name")).put("city", city)
                        .put("address", store.getString("address")).put("latitude", store.getDouble("latitude"))
                        .put("longitude", store.getDouble("longitude")));
            }
        }
        if (stores.length() == 0) {
            return reply(no("No stores found"));
        }
        return reply(yes().put("store_location_details", stores));
    }

    private StandInServers.Reply searchPlaces(StandInServers.Req req) throws JSONException {
        String term = req.get("search_term").toLowerCase(Locale.US);
        JSONArray found = new JSONArray();
        // Only the seeded places list is searched, by a case-insensitive substring of the name; no
        // map service is asked.
        for (JSONObject place : all("places")) {
            if (!term.isEmpty() && place.getString("name").toLowerCase(Locale.US).contains(term)) {
                found.put(new JSONObject().put("main_text", place.getString("name"))
                        .put("secondary_text", place.getString("secondary_text"))
                        .put("place_id", place.getString("place_id")));
            }
        }
        if (found.length() == 0) {
            return reply(no("No places found"));
        }
        return reply(yes().put("location_data", found));
    }

    /**
     * The address ("address,street,area,city,pin") is placed by its pincode, or, when it holds none, by an area name it
     * holds; the store is the nearest one of that area's city within the city's delivery radius.
     */
    private StandInServers.Reply storeForAddress(StandInServers.Req req) throws JSONException {
        String address = req.get("address").toLowerCase(Locale.US);
        JSONObject area = null;
        for (JSONObject each : all("areas")) {
            if (address.matches(".*\\b" + each.getString("pincode") + "\\b.*")) {
                area = each;
            }
        }
        for (JSONObject each : all("areas")) {
            if (area == null && !address.matches(".*\\b\\d{6}\\b.*")
                    && address.contains(each.getString("area_name").toLowerCase(Locale.US))) {
                area = each;
            }
        }
        JSONObject store = null;
        if (area != null) {
            double radius = find("cities", "id", area.getString("city_id")).getDouble("radious_value");
            double nearest = Double.MAX_VALUE;
            for (JSONObject each : all("stores")) {
                // Distance is measured from the matched area's seeded coordinates; the address
                // itself is never located.
                double km = km(area, each);
                if (each.getString("city_id").equals(area.getString("city_id")) && km <= radius && km < nearest) {
                    nearest = km;
                    store = each;
                }
            }
        }
        if (store == null) {
            return reply(no("Sorry, we don't deliver to this address yet"));
        }
        return reply(yes().put("store_id", store.getString("store_id"))
                .put("store_name", store.getString("store_name"))
                .put("process_msg", store.getString("store_name") + " delivers to this address"));
    }

    static double km(JSONObject a, JSONObject b) throws JSONException {
        double lat1 = Math.toRadians(a.getDouble("latitude"));
        double lat2 = Math.toRadians(b.getDouble("latitude"));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getDouble("longitude") - a.getDouble("longitude"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private StandInServers.Reply guestOtp(StandInServers.Req req) throws JSONException {
        String phone = req.get("cust_phone");
        if (!phone.matches(PHONE)) {
            return reply(no("Please enter a valid 10 digit mobile number"));
        }
        // As in loginOtp, no SMS goes out here; the otp field carries the code.
        JSONObject reply = yes().put("otp", otpFor(phone)).put("process_msg", "OTP sent to " + phone);
        if (req.get("user_type").equals("guest")) {
            JSONObject guest = null;
            for (JSONObject each : all("customers")) {
                if (each.getString("type").equals("guest") && each.getString("cust_phone").equals(phone)) {
                    guest = each;
                }
            }
            if (guest == null) {
                guest = newCustomer("guest", "Guest", phone, "", "");
            }
            reply.put("guest_id", guest.getString("cust_id"));
        }
        return reply(reply);
    }

    private StandInServers.Reply guestVerified(StandInServers.Req req) throws JSONException {
        JSONObject customer = find("customers", "cust_id", req.get("cust_id"));
        String phone = req.get("phone_no");
        if (customer == null || !customer.getString("cust_phone").equals(phone)
                || !req.get("mobile_verified").equalsIgnoreCase("YES")) {
            return reply(no("Error, try again"));
        }
        if (!state.getJSONObject("otps").has(phone)) {
            return reply(no("Please verify the mobile number with an OTP first"));
        }
        state.getJSONObject("otps").remove(phone);
        customer.put("mobile_verified", "YES");
        return reply(yes().put("process_msg", "Mobile number verified"));
    }

    // ---- orders ----

    /**
     * What CommonClass.submitCartDetails() sends: cust_id, mobile_number, city_id, store_id, delivery_address,
     * special_request and cart_details, a JSON array of lines {cat_id, scat_id, quantity, add_ons}, add_ons being the
     * chosen options [{id, name, price}] (or their JSON text, or ""). Prices come from the catalogue, not from the app.
     */
    private StandInServers.Reply saveOrder(StandInServers.Req req) throws JSONException {
        JSONArray cart;
        try {
            cart = new JSONArray(req.get("cart_details"));
        } catch (JSONException e) {
            return reply(no("cart_details must be a JSON array of cart lines"));
        }
        if (cart.length() == 0) {
            return reply(no("Your cart is empty"));
        }
        JSONArray lines = new JSONArray();
        double itemsTotal = 0;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cart.length(); i++) {
            JSONObject line = cart.getJSONObject(i);
            JSONObject item = find("items", "scat_id", line.optString("scat_id"));
            if (item == null || (line.has("cat_id") && !line.getString("cat_id").equals(item.getString("cat_id")))) {
                return reply(no("Item " + line.optString("scat_id") + " is not available"));
            }
            int quantity = line.optInt("quantity");
            if (quantity < 1) {
                return reply(no("Quantity of " + item.getString("scat_name") + " must be at least 1"));
            }
            String addOnText = line.optString("add_ons");
            JSONArray addOns = addOnText.isEmpty() ? new JSONArray() : new JSONArray(addOnText);
            if (addOns.length() > item.getInt("option_count")) {
                return reply(no("Too many options chosen for " + item.getString("scat_name")));
            }
            int price = item.getInt("scat_price");
            List<String> addOnNames = new ArrayList<>();
            for (int a = 0; a < addOns.length(); a++) {
                JSONObject option = option(item, addOns.getJSONObject(a));
                if (option == null) {
                    return reply(no("An option of " + item.getString("scat_name") + " is not available"));
                }
                price += option.getInt("price");
                addOnNames.add(option.getString("name"));
            }
            itemsTotal += price * quantity;
            names.add(item.getString("scat_name"));
            lines.put(new JSONObject().put("cat_id", item.getString("cat_id")).put("scat_id", item.getString("scat_id"))
                    .put("subcategory_name", item.getString("scat_name"))
                    .put("addon_name", join(addOnNames)).put("subcategory_price", money(price))
                    .put("order_total_count", String.valueOf(quantity))
                    .put("subcategory_image", image(item.getString("scat_image")))
                    .put("line_total", money(price * quantity)));
        }
        String phone = req.get("mobile_number");
        JSONObject customer = find("customers", "cust_id", req.get("cust_id"));
        if (phone.isEmpty() && customer != null) {
            phone = customer.getString("cust_phone");
        }
        JSONObject order = new JSONObject().put("order_id", nextId("order")).put("cust_id", req.get("cust_id"))
                .put("cust_phone", phone).put("city_id", req.get("city_id")).put("store_id", req.get("store_id"))
                .put("delivery_address", req.get("delivery_address"))
                .put("special_request", req.get("special_request")).put("order_status", "PENDING")
                .put("order_datetime", now()).put("subcategory_name", join(names)).put("subcategory", lines)
                .put("total_order_price", money(itemsTotal))
                .put("tax", money(itemsTotal * state.getDouble("tax_percent") / 100))
                .put("discount", money(0)).put("coupon_code", "").put("loyalty", money(0))
                .put("payment_mode", "").put("payment_status", "").put("transaction_id", "");
        state.getJSONArray("orders").put(order);
        return reply(yes().put("order_id", order.getString("order_id"))
                .put("total_order_price", order.getString("total_order_price")).put("tax", order.getString("tax"))
                .put("sub_total_order_price", payable(order))
                .put("subcategory", lines).put("process_msg", "Order saved"));
    }

    private JSONObject option(JSONObject item, JSONObject chosen) throws JSONException {
        JSONArray options = item.getJSONArray("option_array");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            if (chosen.has("id") ? option.getString("id").equals(chosen.getString("id"))
                    : option.getString("name").equalsIgnoreCase(chosen.optString("name"))) {
                return option;
            }
        }
        return null;
    }

    /**
     * Items total plus tax, less the coupon and the loyalty points confirmed for the order.
     */
    static String payable(JSONObject order) throws JSONException {
        return money(order.getDouble("total_order_price") + order.getDouble("tax") - order.getDouble("discount")
                - order.getDouble("loyalty"));
    }

    private JSONObject pendingOrder(String orderId) throws JSONException {
        JSONObject order = find("orders", "order_id", orderId);
        return order != null && order.getString("order_status").equals("PENDING") ? order : null;
    }

    private StandInServers.Reply applyCoupon(StandInServers.Req req) throws JSONException {
        JSONObject order = pendingOrder(req.get("order_id"));
        if (order == null) {
            return reply(no("Order not found"));
        }
        JSONObject coupon = null;
        for (JSONObject each : all("coupons")) {
            if (each.getString("code").equalsIgnoreCase(req.get("coupon_code"))) {
                coupon = each;
            }
        }
        if (coupon == null) {
            return reply(no("Invalid Coupon"));
        }
        if (!order.getString("coupon_code").isEmpty()) {
            return reply(no("A coupon is already applied to this order"));
        }
        double items = order.getDouble("total_order_price");
        if (items < coupon.getDouble("min_order")) {
            return reply(no("This coupon needs an order of Rs. " + coupon.getInt("min_order") + " or more"));
        }
        double value = coupon.getString("type").equals("percent")
                ? Math.min(items * coupon.getDouble("value") / 100, coupon.getDouble("max_discount"))
                : coupon.getDouble("value");
        value = Math.min(value, Double.parseDouble(payable(order)));
        order.put("coupon_code", coupon.getString("code")).put("discount", money(value));
        return reply(yes().put("coupon value", order.getString("discount"))
                .put("sub_total_order_price", payable(order)).put("process_msg", "Coupon applied"));
    }

    private StandInServers.Reply removeCoupon(StandInServers.Req req) throws JSONException {
        JSONObject order = pendingOrder(req.get("order_id"));
        if (order == null || order.getString("coupon_code").isEmpty()
                || !order.getString("coupon_code").equalsIgnoreCase(req.get("coupon_code"))) {
            return reply(no("This coupon is not applied to the order"));
        }
        order.put("coupon_code", "").put("discount", money(0));
        return reply(yes().put("sub_total_order_price", payable(order)).put("process_msg", "Coupon removed"));
    }

    private StandInServers.Reply orderStatus(StandInServers.Req req) throws JSONException {
        JSONObject order = find("orders", "order_id", req.get("order_id"));
        if (order == null) {
            return reply(no("Order not found"));
        }
        String status = order.getString("order_status");
        if (req.get("order_status").equals("DISCARD")) {
            if (!status.equals("PENDING")) {
                return reply(no("A " + status.toLowerCase(Locale.US) + " order can't be discarded"));
            }
            order.put("order_status", "DISCARDED");
            return reply(yes().put("process_msg", "Order discarded"));
        }
        if (req.get("order_status").equals("CONFIRM")) {
            if (status.equals("DISCARDED")) {
                return reply(no("This order was discarded"));
            }
            if (status.equals("PENDING")) {
                order.put("order_status", "CONFIRMED").put("order_datetime", now());
            }
            return reply(yes().put("order_datetime", order.getString("order_datetime"))
                    .put("sub_total_order_price", payable(order)).put("process_msg", "Order placed"));
        }
        return reply(no("Unknown order status " + req.get("order_status")));
    }

    private StandInServers.Reply paymentDetails(StandInServers.Req req) throws JSONException {
        JSONObject order = find("orders", "order_id", req.get("order_id"));
        if (order == null) {
            return reply(no("Order not found"));
        }
        order.put("payment_mode", req.get("payment_mode")).put("payment_status", req.get("payment_status"))
                .put("transaction_id", req.get("transaction_id")).put("payment_datetime", req.get("payment_datetime"));
        return reply(yes().put("process_msg", "Payment details saved"));
    }

    private StandInServers.Reply orderHistory(StandInServers.Req req) throws JSONException {
        List<JSONObject> orders = new ArrayList<>();
        for (JSONObject order : all("orders")) {
            boolean mine = (!req.get("cust_id").isEmpty() && order.getString("cust_id").equals(req.get("cust_id")))
                    || (!req.get("cust_phone").isEmpty() && order.getString("cust_phone").equals(req.get("cust_phone")));
            if (mine && order.getString("order_status").equals("CONFIRMED")) {
                orders.add(new JSONObject(order.toString()).put("sub_total_order_price", payable(order)));
            }
        }
        if (orders.isEmpty()) {
            return reply(no("You have no orders yet"));
        }
        Collections.reverse(orders);
        return reply(yes().put("order_history", new JSONArray(orders)));
    }

    // ---- loyalty points: held against an order, confirmed by an OTP sent to the phone, then redeemed or released ----

    private double availablePoints(JSONObject account) throws JSONException {
        double points = account.getDouble("points");
        for (JSONObject hold : all("holds")) {
            if (hold.getString("mobile_number").equals(account.getString("mobile_number")) && held(hold)) {
                points -= hold.getDouble("amount");
            }
        }
        return points;
    }

    private static boolean held(JSONObject hold) throws JSONException {
        return hold.getString("status").equals("HELD") || hold.getString("status").equals("OTP_CONFIRMED");
    }

    private JSONObject activeHold(String orderId) throws JSONException {
        for (JSONObject hold : all("holds")) {
            if (hold.getString("order_id").equals(orderId) && held(hold)) {
                return hold;
            }
        }
        return null;
    }

    private StandInServers.Reply loyaltyPoints(StandInServers.Req req) throws JSONException {
        JSONObject account = find("loyalty", "mobile_number", req.get("mobile_number"));
        if (account == null) {
            return reply(no("You have no loyalty points yet"));
        }
        int points = (int) availablePoints(account);
        return reply(yes().put("availablePoints", points).put("process_msg", "You have " + points + " loyalty points"));
    }

    private StandInServers.Reply holdPoints(StandInServers.Req req) throws JSONException {
        JSONObject order = pendingOrder(req.get("order_id"));
        JSONObject account = find("loyalty", "mobile_number", req.get("mobile_number"));
        if (order == null || !order.getString("cust_phone").equals(req.get("mobile_number"))) {
            return reply(no("Order not found"));
        }
        if (account == null) {
            return reply(no("You have no loyalty points yet"));
        }
        if (activeHold(order.getString("order_id")) != null) {
            return reply(no("Points are already held for this order"));
        }
        double amount;
        try {
            amount = Double.parseDouble(req.get("loyalty_amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return reply(no("Please enter loyalty points"));
        }
        if (amount > availablePoints(account)) {
            return reply(no("You can't redeem more than your " + (int) availablePoints(account) + " points"));
        }
        if (amount > Double.parseDouble(payable(order))) {
            return reply(no("You can't redeem more than the order total"));
        }
        // The points OTP is kept only on the hold. No SMS goes out, and this reply doesn't carry
        // it, whatever its message says.
        state.getJSONArray("holds").put(new JSONObject().put("order_id", order.getString("order_id"))
                .put("mobile_number", account.getString("mobile_number")).put("amount", money(amount))
                .put("otp", newOtp()).put("status", "HELD"));
        return reply(yes().put("BalanceToPay", money(Double.parseDouble(payable(order)) - amount))
                .put("process_msg", "OTP sent to your registered mobile"));
    }

    private StandInServers.Reply resendPointsOtp(StandInServers.Req req) throws JSONException {
        JSONObject hold = activeHold(req.get("order_id"));
        if (hold == null || !hold.getString("status").equals("HELD")) {
            return reply(no("No points are waiting for an OTP on this order"));
        }
        // Nothing is re-sent; the reply only confirms that a hold is still waiting for its OTP.
        return reply(yes().put("process_msg", "OTP has been re-sent to your registered mobile"));
    }

    private StandInServers.Reply confirmPointsOtp(StandInServers.Req req) throws JSONException {
        JSONObject hold = activeHold(req.get("order_id"));
        JSONObject order = pendingOrder(req.get("order_id"));
        if (hold == null || order == null || !hold.getString("status").equals("HELD")
                || !hold.getString("mobile_number").equals(req.get("mobile_number"))
                || !hold.getString("otp").equals(req.get("sms_otp"))) {
            return reply(no("Invalid OTP"));
        }
        hold.put("status", "OTP_CONFIRMED");
        order.put("loyalty", hold.getString("amount"));
        return reply(yes().put("net_order_price", payable(order)).put("process_msg", "Points applied to the order"));
    }

    private StandInServers.Reply redeemPoints(StandInServers.Req req) throws JSONException {
        JSONObject hold = activeHold(req.get("order_id"));
        if (hold == null || !hold.getString("status").equals("OTP_CONFIRMED")
                || !hold.getString("mobile_number").equals(req.get("mobile_number"))
                || !hold.getString("otp").equals(req.get("sms_otp"))) {
            return reply(no("Your points could not be redeemed"));
        }
        JSONObject account = find("loyalty", "mobile_number", hold.getString("mobile_number"));
        account.put("points", account.getDouble("points") - hold.getDouble("amount"));
        hold.put("status", "REDEEMED");
        return reply(yes().put("process_msg", "Points redeemed"));
    }

    private StandInServers.Reply releasePoints(StandInServers.Req req) throws JSONException {
        JSONObject hold = activeHold(req.get("order_id"));
        if (hold == null || !hold.getString("mobile_number").equals(req.get("mobile_number"))) {
            return reply(no("No points are held for this order"));
        }
        hold.put("status", "RELEASED");
        find("orders", "order_id", hold.getString("order_id")).put("loyalty", money(0));
        return reply(yes().put("process_msg", "Points released"));
    }

    // ---- notifications, feedback, pages, images ----

    private StandInServers.Reply notifications(StandInServers.Req req) throws JSONException {
        List<JSONObject> list = all("notifications");
        Collections.reverse(list);
        return reply(yes().put("notification_list_details", new JSONArray(list)));
    }

    private StandInServers.Reply saveFeedback(StandInServers.Req req) throws JSONException {
        if (req.get("feedback").isEmpty()) {
            return reply(no("Please provide your feedback!"));
        }
        state.getJSONArray("feedback").put(new JSONObject().put("user_phone", req.get("user_phone"))
                .put("user_name", req.get("user_name")).put("feedback", req.get("feedback")).put("date_time", now()));
        return reply(yes().put("process_msg", "Thank you for your feedback"));
    }

    private String faq() throws JSONException {
        StringBuilder html = new StringBuilder();
        for (JSONObject entry : all("faq")) {
            html.append("<h3>").append(entry.getString("q")).append("</h3><p>").append(entry.getString("a"))
                    .append("</p>");
        }
        return html.toString();
    }

    private String paragraphs(String key) throws JSONException {
        StringBuilder html = new StringBuilder();
        JSONArray list = state.getJSONArray(key);
        for (int i = 0; i < list.length(); i++) {
            html.append("<p>").append(list.getString(i)).append("</p>");
        }
        return html.toString();
    }

    private String areasPage() throws JSONException {
        StringBuilder html = new StringBuilder();
        for (JSONObject city : all("cities")) {
            html.append("<h3>").append(city.getString("city")).append("</h3><ul>");
            for (JSONObject area : all("areas")) {
                if (area.getString("city_id").equals(city.getString("id"))) {
                    html.append("<li>").append(area.getString("area_name")).append(" - ")
                            .append(area.getString("pincode")).append("</li>");
                }
            }
            html.append("</ul>");
        }
        return html.toString();
    }

    private static StandInServers.Reply page(String title, String body) {
        return StandInServers.Reply.html("<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>");
    }

    private StandInServers.Reply image(StandInServers.Req req) throws Exception {
        File file = new File(new File(StandInServers.DIR, "images"), new File(req.path).getName());
        if (!file.isFile()) {
            return StandInServers.Reply.text(404, "No image " + file.getName());
        }
        return StandInServers.Reply.bytes("image/png", Files.readAllBytes(file.toPath()));
    }

    private StandInServers.Reply upload(StandInServers.Req req) {
        byte[] bytes = uploads.get(new File(req.path).getName());
        return bytes == null ? StandInServers.Reply.text(404, "No upload " + req.path)
                : StandInServers.Reply.bytes("image/jpeg", bytes);
    }

    // ---- helpers ----

    static String image(String file) {
        return BASE + "images/" + file;
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String join(List<String> parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            joined.append(joined.length() > 0 ? ", " : "").append(part);
        }
        return joined.toString();
    }

    private String nextId(String kind) throws JSONException {
        JSONObject ids = state.getJSONObject("ids");
        ids.put(kind, ids.getInt(kind) + 1);
        return String.valueOf(ids.getInt(kind));
    }

    private List<JSONObject> all(String list) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray array = state.getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            found.add(array.getJSONObject(i));
        }
        return found;
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        for (JSONObject each : all(list)) {
            if (each.optString(key).equals(value)) {
                return each;
            }
        }
        return null;
    }

    private static void remove(JSONArray array, Object element) {
        for (int i = 0; i < array.length(); i++) {
            if (array.opt(i) == element) {
                array.remove(i);
                return;
            }
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject yes() throws JSONException {
        return new JSONObject().put("process_sts", "yes");
    }

    static JSONObject no(String message) throws JSONException {
        return new JSONObject().put("process_sts", "no").put("process_msg", message);
    }

    private static StandInServers.Reply reply(JSONObject json) {
        return StandInServers.Reply.json(json);
    }
}
