/*
 * Plain mutable holder filled only through its setters; the order-details screen builds one for
 * each order object in the fetched history. It copies order_id, order_datetime, order_status,
 * subcategory_name and total_order_price into it, along with the object's whole JSON text.
 */
package prirenia.greenfresh.OrderHistory;

/**
 * Holds one order-history entry as strings copied from the server JSON.
 */
public class OrderHistoryClass {

    private String subCatName, orderId;
    private String orderDateTime;
    private String status;
    private String price;
    /**
     * Whole order object as produced by JSONObject.toString, the same text form that the details
     * screen's parsers accept.
     */
    private String json;

    /**
     * Leaves every field null until the setters run.
     */
    public OrderHistoryClass() {
    }

    /**
     * Sets only the name and id; date, status, price and JSON stay null.
     */
    public OrderHistoryClass(String subCatName, String orderId) {
        this.subCatName = subCatName;
        this.orderId = orderId;
    }

    public String getSubCatName() {
        return subCatName;
    }

    public void setSubCatName(String subCatName) {
        this.subCatName = subCatName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDateTime() {
        return orderDateTime;
    }

    public void setOrderDateTime(String timestamp) {
        this.orderDateTime = timestamp;
    }

    public String getOrderStatus() {
        return status;
    }

    public void setOrderStatus(String status) {
        this.status = status;
    }

    /**
     * The price is kept as the raw server string and is never parsed or rounded here.
     */
    public String getOrderTotalPrice() {
        return price;
    }

    public void setOrderTotalPrice(String price) {
        this.price = price;
    }

    public String getJSON() {
        return json;
    }

    public void setJSON(String json) {
        this.json = json;
    }

}
