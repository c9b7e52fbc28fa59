// Stand-in for Google Maps' SupportMapFragment: a support Fragment with a plain view that hands out one GoogleMap stand-in.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Like the real fragment, the callback runs later on the main thread.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posts from any thread; the real method throws when not called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
