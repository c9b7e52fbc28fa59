// Stand-in for the online payment: the merchant's pages (https://shop.example/app/ccavenue/GetRSA.php hands out the
// public half of a key pair made per order; ccavResponseHandler.php shows the outcome) and the payment gateway
// (https://secure.ccavenue.com/transaction/initTrans decrypts enc_val with the private half and records the payment).
// The gateway answers unpaid ("Failure"); only a test's own StandInServers.approvePayment(orderId) makes it "Success".
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

class PaymentGateway {

    private final JSONObject state;
    private final Map<String, PrivateKey> keys = new HashMap<>();
    private final Set<String> approved = new HashSet<>();

    PaymentGateway(JSONObject state) {
        this.state = state;
        try {
            state.put("payments", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void register(Map<String, StandInServers.Endpoint> endpoints) {
        endpoints.put("shop.example/app/ccavenue/GetRSA.php", this::publicKey);
        endpoints.put("secure.ccavenue.com/transaction/initTrans", this::pay);
        endpoints.put("shop.example/app/ccavenue/ccavResponseHandler.php", this::outcome);
    }

    void approve(String orderId) {
        approved.add(orderId);
    }

    private StandInServers.Reply publicKey(StandInServers.Req req) throws Exception {
        if (req.get("access_code").isEmpty() || order(req.get("order_id")) == null) {
            return StandInServers.Reply.text(200, "!ERROR!Invalid access code or order id");
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        keys.put(req.get("order_id"), pair.getPrivate());
        return StandInServers.Reply.text(200, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
    }

    /**
     * enc_val is "amount=..&currency=.." encrypted with the order's public key; the payment is recorded and the
     * browser sent on to redirect_url with the tracking id.
     */
    private StandInServers.Reply pay(StandInServers.Req req) throws Exception {
        // Records the payment and redirects at once, while the real gateway first shows its own
        // page where the customer pays.
        PrivateKey key = keys.get(req.get("order_id"));
        if (key == null || req.get("redirect_url").isEmpty()) {
            return StandInServers.Reply.html("<html><body><h2>Invalid request</h2></body></html>");
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(req.get("enc_val"))), StandInServers.UTF8);
        } catch (Exception e) {
            return StandInServers.Reply.html("<html><body><h2>Invalid enc_val</h2></body></html>");
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : plain.split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        // No money is taken here: an approval is used up by the first payment of its order, so a
        // second try without a new approve() records Failure.
        String status = approved.remove(req.get("order_id")) ? "Success" : "Failure";
        String trackingId = String.valueOf(state.getJSONObject("ids").getInt("tracking") + 1);
        state.getJSONObject("ids").put("tracking", Integer.parseInt(trackingId));
        state.getJSONArray("payments").put(new JSONObject().put("tracking_id", trackingId)
                .put("order_id", req.get("order_id")).put("merchant_id", req.get("merchant_id"))
                .put("amount", fields.containsKey("amount") ? fields.get("amount") : "")
                .put("currency", fields.containsKey("currency") ? fields.get("currency") : "")
                .put("order_status", status));
        String url = req.get("redirect_url");
        // The order and tracking ids come back as plain query parameters, while the real gateway
        // posts an encrypted encResp to redirect_url instead.
        return StandInServers.Reply.redirect(url + (url.contains("?") ? "&" : "?") + "order_id="
                + URLEncoder.encode(req.get("order_id"), "UTF-8") + "&tracking_id=" + trackingId);
    }

    /**
     * The merchant's response page: the recorded outcome of the payment, "Success" or "Failure", or "Aborted" when the
     * browser came back without one. A paid order is confirmed and its payment saved.
     */
    private StandInServers.Reply outcome(StandInServers.Req req) throws JSONException {
        JSONObject payment = null;
        JSONArray payments = state.getJSONArray("payments");
        for (int i = 0; i < payments.length(); i++) {
            if (payments.getJSONObject(i).getString("tracking_id").equals(req.get("tracking_id"))
                    && payments.getJSONObject(i).getString("order_id").equals(req.get("order_id"))) {
                payment = payments.getJSONObject(i);
            }
        }
        String status = payment == null ? "Aborted" : payment.getString("order_status");
        JSONObject order = order(req.get("order_id"));
        if (status.equals("Success") && order != null) {
            order.put("payment_mode", "ONLINE").put("payment_status", "PAID")
                    .put("transaction_id", payment.getString("tracking_id"))
                    .put("payment_datetime", ShopBackend.now());
            if (order.getString("order_status").equals("PENDING")) {
                order.put("order_status", "CONFIRMED").put("order_datetime", ShopBackend.now());
            }
        }
        return StandInServers.Reply.html("<html><head><title>Payment</title></head><body><h2>Order "
                + req.get("order_id") + ": " + status + "</h2>"
                + (payment == null ? "" : "<p>Amount: " + payment.getString("amount") + " "
                + payment.getString("currency") + "</p><p>Tracking id: " + payment.getString("tracking_id") + "</p>")
                + "</body></html>");
    }

    private JSONObject order(String orderId) throws JSONException {
        JSONArray orders = state.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("order_id").equals(orderId)) {
                return orders.getJSONObject(i);
            }
        }
        return null;
    }
}
