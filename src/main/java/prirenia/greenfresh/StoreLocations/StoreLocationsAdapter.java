/*
 * Fills RecyclerView rows with stores and keeps a Google map and a navigation button on the chosen
 * store. The constructor marks the first store on the map and makes the button navigate to the
 * store at selectedPos. Tapping a row swaps RecoverPosition values between that store and the
 * first one, re-sorts the list, copies it in through setFilter and moves the map. All map drawing
 * goes through StaticConstantClass.googleMap and is skipped while that is null.
 */
package prirenia.greenfresh.StoreLocations;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class StoreLocationsAdapter extends RecyclerView.Adapter<StoreLocationsAdapter.MyViewHolder> {

    private List<StoreLocationsClass> mList;
    /**
     * Index into mList of the store the navigation button targets; it starts at 0 to match the
     * constructor's first marker and a row tap sets it from the tapped store's RecoverPosition.
     */
    int selectedPos = 0;
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;
    FloatingActionButton fab_store_Location;
    Animation animShow, animHide;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_Store_Name, tv_Store_City, tv_Store_Address;
        CardView LL_Store_Locations;

        public MyViewHolder(View view) {
            super(view);

            tv_Store_Name = (TextView) view.findViewById(R.id.tv_location1);
            tv_Store_City = (TextView) view.findViewById(R.id.tv_location2);
            tv_Store_Address = (TextView) view.findViewById(R.id.tv_location3);
            LL_Store_Locations = (CardView) view.findViewById(R.id.LL_Store_Locations);

        }
    }

    /**
     * Expects a non-empty list: the first store is read at once for the initial marker and camera,
     * and get(0) throws on an empty list.
     */
    public StoreLocationsAdapter(List<StoreLocationsClass> storeList, FloatingActionButton fab_store_Location) {
        this.mList = storeList;
        this.fab_store_Location = fab_store_Location;
        sharedPreferenceClassObj = new SharedPreferenceClass();
        databaseHandler = new DatabaseHandler();

        animShow = AnimationUtils.loadAnimation(StaticConstantClass.activity, R.anim.fade_in);
        animHide = AnimationUtils.loadAnimation(StaticConstantClass.activity, R.anim.fade_out);

        // Must be set before the animateCamera call below, which puts this icon on the marker.
        iconMarkerPlot = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        animateCamera(this.mList.get(0).getName(), this.mList.get(0).getLatt(), this.mList.get(0).getLongg());

        this.fab_store_Location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds a navigation URI from the selected store's coordinates and sets the
                    // Google Maps app as the package that must handle it.
                    String uri = "google.navigation:q=" + StoreLocationsAdapter.this.mList.get(selectedPos).getLatt() + "," + StoreLocationsAdapter.this.mList.get(selectedPos).getLongg();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setPackage("com.google.android.apps.maps");
                    CommonClass.startNewIntent_f(intent);
                } catch (Exception e) {
                    CommonClass.startNewIntent_f(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?q=" + StoreLocationsAdapter.this.mList.get(selectedPos).getLatt() + "," + StoreLocationsAdapter.this.mList.get(selectedPos).getLongg())));
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_store_locations, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        try {

            final StoreLocationsClass store = mList.get(position);
            // The top row gets its own name colour and a dark grey address because a tapped store
            // is moved there; every other row is all black.
            if (position == 0) {
                holder.tv_Store_City.setTextColor(Color.BLACK);
                holder.tv_Store_Name.setTextColor(Color.parseColor("#188d39"));
                holder.tv_Store_Address.setTextColor(Color.DKGRAY);

            } else {
                holder.tv_Store_City.setTextColor(Color.BLACK);
                holder.tv_Store_Name.setTextColor(Color.BLACK);
                holder.tv_Store_Address.setTextColor(Color.BLACK);
            }

            holder.tv_Store_Name.setText(mList.get(position).getName());
            holder.tv_Store_City.setText(mList.get(position).getDescription());
            holder.tv_Store_Address.setText(mList.get(position).getAddress());

            // position is captured when the row is bound, so the listener uses the row's index
            // from its last bind.
            holder.LL_Store_Locations.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // swap the tapped store with the first one so it moves to the top
                    StoreLocationsAdapter.this.mList.get(position).setRecoverPosition(0);
                    // Example: tapping row 3 sets that store's RecoverPosition to 0 and the first
                    // store's to 3; tapping row 0 sets the same store to 0 twice.
                    StoreLocationsAdapter.this.mList.get(0).setRecoverPosition(position);

                    CommonClass.sortStoreLocationByPosition(StoreLocationsAdapter.this.mList);
                    // setFilter copies the re-sorted list and redraws every row, so the colours
                    // and listeners follow the new order.
                    setFilter(StoreLocationsAdapter.this.mList);

                    // When store is the entry tapped above, its RecoverPosition is now 0, so
                    // selectedPos and the camera both go to index 0.
                    selectedPos = store.getRecoverPosition();

                    animateCamera(StoreLocationsAdapter.this.mList.get(store.getRecoverPosition()).getName(), StoreLocationsAdapter.this.mList.get(store.getRecoverPosition()).getLatt(), StoreLocationsAdapter.this.mList.get(store.getRecoverPosition()).getLongg());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Replaces mList with a copy, so later changes to the passed list do not reach the adapter,
     * then redraws every row.
     */
    public void setFilter(List<StoreLocationsClass> stores) {
        mList = new ArrayList<>();
        mList.addAll(stores);
        notifyDataSetChanged();
    }

    /**
     * Does nothing until the activity's onMapReady has stored the map in StaticConstantClass.
     */
    private void animateCamera(String name, Double lat, Double lng) {
        if (StaticConstantClass.googleMap != null) {
            // clear() removes every marker and shape from the map, so only this store's marker shows.
            StaticConstantClass.googleMap.clear();
            StaticConstantClass.googleMap.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(name).icon(iconMarkerPlot));
            // The zoom level is fixed at 10 for every store.
            StaticConstantClass.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 10.0f));
        }

    }

    /**
     * Assigned in the constructor before the first animateCamera call.
     */
    BitmapDescriptor iconMarkerPlot;
}
