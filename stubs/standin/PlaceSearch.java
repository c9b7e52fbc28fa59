// Stand-in for the place search web API (https://maps.googleapis.com/maps/api/place/nearbysearch/json): answers
// status and results from the seed places whose name holds the searched name and that lie within the radius.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

class PlaceSearch {

    private final JSONObject state;

    PlaceSearch(JSONObject state) {
        this.state = state;
    }

    void register(Map<String, StandInServers.Endpoint> endpoints) {
        endpoints.put("maps.googleapis.com/maps/api/place/nearbysearch/json", this::nearby);
    }

    private StandInServers.Reply nearby(StandInServers.Req req) throws JSONException {
        // Any non-empty key is accepted here, unlike the Places API, which also answers
        // REQUEST_DENIED for a key that is not valid.
        if (req.get("key").isEmpty()) {
            return StandInServers.Reply.json(new JSONObject().put("status", "REQUEST_DENIED")
                    .put("error_message", "You must use an API key").put("results", new JSONArray()));
        }
        String[] location = req.get("location").split(",");
        JSONObject centre;
        double radiusKm;
        try {
            centre = new JSONObject().put("latitude", Double.parseDouble(location[0]))
                    .put("longitude", Double.parseDouble(location[1]));
            radiusKm = Double.parseDouble(req.get("radius")) / 1000;
        } catch (RuntimeException e) {
            return StandInServers.Reply.json(new JSONObject().put("status", "INVALID_REQUEST")
                    .put("results", new JSONArray()));
        }
        String name = req.get("name").toLowerCase(Locale.US);
        JSONArray results = new JSONArray();
        JSONArray places = state.getJSONArray("places");
        // Matches keep seed order and all come in one reply, unlike the Places API, which ranks by
        // prominence and pages by 20.
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("name").toLowerCase(Locale.US).contains(name)
                    && ShopBackend.km(centre, place) <= radiusKm) {
                results.put(new JSONObject().put("id", place.getString("id")).put("place_id", place.getString("place_id"))
                        .put("name", place.getString("name")).put("vicinity", place.getString("secondary_text"))
                        .put("geometry", new JSONObject().put("location", new JSONObject()
                                .put("lat", place.getDouble("latitude")).put("lng", place.getDouble("longitude")))));
            }
        }
        return StandInServers.Reply.json(new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS")
                .put("results", results));
    }
}
