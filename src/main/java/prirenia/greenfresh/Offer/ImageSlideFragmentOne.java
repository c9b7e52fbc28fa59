/*
 * A slider page fragment that takes an id and an image link as arguments and, when a connection is
 * reported, loads that image into its slider view with Glide. Create it through newInstance,
 * because get_image_link and get_id read the argument Bundle that only newInstance sets.
 */
package prirenia.greenfresh.Offer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import prirenia.greenfresh.Other.ConnectivityReceiver;
import prirenia.greenfresh.R;

public class ImageSlideFragmentOne extends Fragment {

    public static ImageSlideFragmentOne newInstance(String id, String image_link) {
        Bundle data = new Bundle();
        // These keys must match the ones read back in get_id and get_image_link.
        data.putString("get_id",id);
        data.putString("get_image_link",image_link);
        ImageSlideFragmentOne fragmentOne = new ImageSlideFragmentOne();
        fragmentOne.setArguments(data);
        return fragmentOne;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imgslide, container, false);
        ImageView left = (ImageView) view.findViewById(R.id.img_LEFT);
        ImageView right = (ImageView) view.findViewById(R.id.img_RIGHT);
        ImageView imageView = (ImageView)view.findViewById(R.id.slider_img);
        // With no connection the load is skipped, and the slider image keeps whatever the layout
        // gives it.
        if (ConnectivityReceiver.isConnected()) {
            // The image is cached on disk in every form but kept out of the memory cache.
            Glide.with(getActivity())
                    .load(get_image_link())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(imageView);
        }

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }

        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}

        });
        return view;
    }

    public String get_image_link() {
        // If the fragment was made without newInstance, getArguments returns null and this call
        // throws.
        return getArguments().getString("get_image_link");
    }

    public String get_id() {
        return getArguments().getString("get_id");
    }
}
