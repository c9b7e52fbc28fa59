/*
 * Checks order history end to end: it places two one-item orders through the order-save endpoint,
 * confirms them in a chosen order, then opens the history list and checks the card order, date
 * format and totals. It then taps the newest card and checks the details screen's status, address,
 * bill and item line. The login, phone, post and text helpers come from CheckoutTest. Each test
 * logs in with a new phone number, so the customer's history holds only the orders that test
 * placed.
 */
package prirenia.greenfresh;

import static org.junit.Assert.assertEquals;
import static prirenia.greenfresh.CheckoutTest.logIn;
import static prirenia.greenfresh.CheckoutTest.newPhone;
import static prirenia.greenfresh.CheckoutTest.post;
import static prirenia.greenfresh.CheckoutTest.text;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.OrderHistory.OrderHistoryActivity;
import prirenia.greenfresh.OrderHistory.OrderHistoryDetailsActivity;

/**
 * Order history: a logged-in customer's confirmed orders, and one order's details.
 */
public class OrdersTest extends AppTest {

    @Test
    public void ordersShowNewestFirstAndATappedOneShowsItsItemsAddressAndBill() throws Exception {
        JSONObject customer = logIn(newPhone());
        // The first order is confirmed last, so it is the newest though the server lists it second.
        String first = placeOrder(customer, "101", 2);
        String second = placeOrder(customer, "102", 3);
        // Confirming the second order first, then pausing for more than a second, gives the first
        // order the later confirmation time, even if times are kept only to the second.
        confirm(second);
        Thread.sleep(1100);
        String confirmedAt = confirm(first);

        // The history list loads asynchronously, so the test waits below until exactly two cards
        // are attached before reading them.
        OrderHistoryActivity history = launch(OrderHistoryActivity.class, new Intent());
        RecyclerView cards = (RecyclerView) history.findViewById(R.id.recycler_view);
        idleUntil("the two orders", () -> cards.getChildCount() == 2);
        View newest = cards.getChildAt(0);
        assertEquals(first, text(newest, R.id.tv_Order_ID));
        // Rebuilds the confirmation time, read as year-month-day, into day-month-year: characters
        // 8–9 are the day, 5–6 the month and 0–3 the year.
        assertEquals(confirmedAt.substring(8, 10) + "-" + confirmedAt.substring(5, 7) + "-" + confirmedAt.substring(0, 4),
                text(newest, R.id.tv_Order_History_DD_MM_YYYY));
        // The card total matches the details bill below: 240.00 subtotal plus 12.00 tax minus 0.00
        // discount gives 252.00, and 12.00 is 5% of 240.00.
        assertEquals("252.00", text(newest, R.id.tv_Order_History_Amount));
        assertEquals(second, text(cards.getChildAt(1), R.id.tv_Order_ID));

        // The tap must land on the card's inner layout; follow then returns the activity this
        // click started.
        newest.findViewById(R.id.RL_Order_History).performClick();
        OrderHistoryDetailsActivity details = (OrderHistoryDetailsActivity) follow(OrderHistoryDetailsActivity.class);
        assertEquals(first, text(details, R.id.tv_Order_Details_ID));
        assertEquals("CONFIRMED", text(details, R.id.tv_Order_Details_Status));
        assertEquals(CheckoutTest.ADDRESS, text(details, R.id.tv_Order_Delivery_Address));
        assertEquals("240.00", text(details, R.id.tv_Order_Details_Amount));
        assertEquals("12.00", text(details, R.id.tv_Order_Details_Tax));
        assertEquals("0.00", text(details, R.id.tv_Order_Details_Discount));
        assertEquals("252.00", text(details, R.id.tv_Order_Details_Total));
        RecyclerView items = (RecyclerView) details.findViewById(R.id.recycler_view_Order);
        // The order holds one cart line (id "101", quantity 2), so exactly one item row is
        // expected.
        idleUntil("the order's items", () -> items.getChildCount() == 1);
        assertEquals("Apple", text(items.getChildAt(0), R.id.place_name));
        assertEquals("Qty : 2", text(items.getChildAt(0), R.id.tv_Order_History_Qty));
    }

    @Test
    public void aCustomerWithoutOrdersIsToldSo() throws Exception {
        logIn(newPhone());
        OrderHistoryActivity history = launch(OrderHistoryActivity.class, new Intent());
        idleUntil("the answer", () -> history.findViewById(R.id.ll_no_Order_History).getVisibility() == View.VISIBLE);
    }

    /** Saves an order of one item in Kolkata for the customer, as checkout does; returns its id. */
    private static String placeOrder(JSONObject customer, String scatId, int quantity) throws Exception {
        // The quantity is sent as text ("" + 2 gives "2"), and the cart goes as the JSON array's
        // string form in one form field.
        JSONArray cart = new JSONArray().put(new JSONObject().put("scat_id", scatId).put("quantity", "" + quantity));
        return post(AllUrl.ws_save_current_order, "cust_id", customer.getString("cust_id"),
                "mobile_number", customer.getString("cust_phone"), "city_id", "1", "store_id", "1",
                "delivery_address", CheckoutTest.ADDRESS, "cart_details", cart.toString()).getString("order_id");
    }

    /** Confirms the order as cash on delivery does; returns its date and time. */
    private static String confirm(String orderId) throws Exception {
        // The request sends "CONFIRM", while the details screen shows the status as "CONFIRMED".
        return post(AllUrl.ws_update_order_status, "order_id", orderId, "order_status", "CONFIRM")
                .getString("order_datetime");
    }
}
