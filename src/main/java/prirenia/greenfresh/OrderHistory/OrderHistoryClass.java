package prirenia.greenfresh.OrderHistory;

/**
 * Holds one order-history entry as strings copied from the server JSON. The getters and setters
 * are named for orders, while the backing fields keep other names.
 */
public class OrderHistoryClass {

    private String name, numOfSongs;
    private String thumbnail;
    private String status;
    private String price;
    private String json;

    public OrderHistoryClass() {
    }

    public OrderHistoryClass(String name, String numOfSongs) {
        this.name = name;
        this.numOfSongs = numOfSongs;
    }

    public String getSubCatName() {
        return name;
    }

    public void setSubCatName(String name) {
        this.name = name;
    }

    /**
     * Returns the field numOfSongs, which holds the order id.
     */
    public String getOrderId() {
        return numOfSongs;
    }

    public void setOrderId(String numOfSongs) {
        this.numOfSongs = numOfSongs;
    }

    /**
     * The order date and time are kept in the field thumbnail.
     */
    public String getOrderDateTime() {
        return thumbnail;
    }

    public void setOrderDateTime(String timestamp) {
        this.thumbnail = timestamp;
    }

    public String getOrderStatus() {
        return status;
    }

    public void setOrderStatus(String status) {
        this.status = status;
    }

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
