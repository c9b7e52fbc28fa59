/*
 * Holds no state. The constructor keeps no reference to the activity it is given, so an instance
 * never holds on to that screen.
 */
package prirenia.greenfresh.Location;

import android.app.Activity;

/**
 * The place list of the delivery-address screen. The screen only builds it (its area is picked
 * on SearchDeliveryAreaActivity_2), so it holds nothing else.
 */
public class MyPlacesAdapter {

    public MyPlacesAdapter(Activity activity) {
    }
}
