/*
 * Fills a dropdown with PlaceAutoComplete suggestions, splitting each place description at commas
 * into a name line and a detail line. Rows are recycled: a new row gets a ViewHolder stored in its
 * tag, and a reused row takes it back from there.
 */
package prirenia.greenfresh.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import prirenia.greenfresh.Other.PlaceAutoComplete;
import prirenia.greenfresh.R;

import java.util.List;
import java.util.StringTokenizer;

public class AutoCompleteAdapter extends ArrayAdapter<PlaceAutoComplete> {

    Context context;
    List<PlaceAutoComplete> Places;

    ViewHolder holder;

    public AutoCompleteAdapter(Context context, List<PlaceAutoComplete> objects) {
        super(context, R.layout.list_item_locations, objects);
        this.context = context;
        this.Places = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_item_locations, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) row.findViewById(R.id.place_name);
            holder.location = (TextView) row.findViewById(R.id.place_detail);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // An empty description has no token, so the first nextToken() throws
        // NoSuchElementException.
        holder.Place = Places.get(position);
        StringTokenizer names = new StringTokenizer(holder.Place.getPlaceDesc(), ",");
        holder.name.setText(names.nextToken());
        String locations="";
        // countTokens() shrinks as tokens are consumed, so take the count once
        int count = names.countTokens();
        // The loop runs count-1 times. Example: "A,B,C,D" gives the name "A" and leaves count 3;
        // i=1 reads "B,", i=2 reads "C", so the detail is "B,C" and "D" is not read. Spaces after
        // commas are kept because only commas split.
        for(int i =1; i<count;i++)
        {
            if(i==count-1)
                locations+=names.nextToken();
            else
                locations+=names.nextToken()+",";
        }

        holder.location.setText(locations);
        return row;
    }

    @Override
    public int getCount() {
        // The count comes from the list given to the constructor.
        return Places.size();
    }


    class ViewHolder {
        PlaceAutoComplete Place;
        TextView name;
        TextView location;
    }
}
