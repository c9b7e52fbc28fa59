/*
 * Shows the cities in a RecyclerView inside a dialog, one radio-button row per CityListClass, and
 * lets a tap pick one city. A tap saves the city's fields to SharedPreferenceClass and updates the
 * CategoryFragment header. It then posts the city id through VolleyApiCAll and hands the reply to
 * CategoryFragment.showCategories. Finally it marks that row alone as checked, closes the dialog
 * and asks CategoryFragment for offers. The checked flag lives on each CityListClass item, so
 * onBindViewHolder reads it and the adapter keeps no selection of its own.
 */
package prirenia.greenfresh.City;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import prirenia.greenfresh.Category.CategoryFragment;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.MyViewHolder> {

    /**
     * Dialog that holds the list; a tap clears its cancel listener and dismisses it.
     */
    Dialog dialog;
    /**
     * Backing items, kept as the caller's own list object; setSelectedIndex changes their checked
     * flags in place.
     */
    private List<CityListClass> cityClassList;
    SharedPreferenceClass sharedPreferenceClassObj;

    /**
     * Keeps exactly one item checked: every other row is cleared, then index is set, so with 5
     * rows and index 2 only row 2 ends true. An index outside the list, or an empty list, makes
     * get throw. notifyDataSetChanged rebinds all rows so the radio buttons follow the flags.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < cityClassList.size(); i++) {
            if (index != i) {
                cityClassList.get(i).setChecked(false);
            }
        }
        cityClassList.get(index).setChecked(true);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_City_List;
        RadioButton rb_City_List;
        LinearLayout LL_City_List;

        public MyViewHolder(View view) {
            super(view);
            tv_City_List = (TextView) view.findViewById(R.id.tv_City_List);
            rb_City_List = (RadioButton) view.findViewById(R.id.rb_City_List);
            LL_City_List = (LinearLayout) view.findViewById(R.id.LL_City_List);
        }
    }

    public CityListAdapter(List<CityListClass> cityClassList, Dialog dialog) {
        this.dialog = dialog;
        this.cityClassList = cityClassList;
        sharedPreferenceClassObj = new SharedPreferenceClass();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_city_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CityListClass cityClass = cityClassList.get(position);
        holder.tv_City_List.setText(cityClass.getCityName().toUpperCase());

        if (cityClass.getChecked()) {
            holder.rb_City_List.setChecked(true);
        } else {
            holder.rb_City_List.setChecked(false);
        }

        // The whole row takes the tap, not only the radio button.
        holder.LL_City_List.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonClass.initializeLoader();
                StaticConstantClass.pDialog.show();

                sharedPreferenceClassObj.setCityName(cityClass.getCityName());
                sharedPreferenceClassObj.setCityId(cityClass.getCityId());
                sharedPreferenceClassObj.setCityLatt(cityClass.getCityLatt());
                sharedPreferenceClassObj.setCityLongg(cityClass.getCityLongg());
                sharedPreferenceClassObj.setCityRadius(cityClass.getRadious());
                // Clears the dialog's cancel listener, so cancelling it after a city is chosen
                // runs no handler.
                dialog.setOnCancelListener(null);
                CategoryFragment.tv_Delivering_to.setText("Delivering in : " + holder.tv_City_List.getText().toString());

                Map<String, String> insParams = new HashMap<String, String>();
                // The id is sent as a string under the key city_id; the empty-string prefix turns
                // a null id into "null" instead of throwing.
                insParams.put("city_id", "" + cityClass.getCityId());
                doPOSTcall_categoryCity(insParams);
                setSelectedIndex(position);
                dialog.dismiss();
                // Assigned from the preference store only after setCityId above has run, and
                // before fetchOffer is called.
                StaticConstantClass.CityId = sharedPreferenceClassObj.getCityId();
                CategoryFragment.fetchOffer();
            }
        });
    }

    @Override
    public int getItemCount() {
        return cityClassList.size();
    }

    /**
     * Posts the given parameters to AllUrl.show_category_details_new and, in the callback, passes
     * the reply body to CategoryFragment.showCategories. A reply equal to VOLLEY_NETWORK_ERROR is
     * dropped. matches treats that text as a pattern, but it has no special characters, so only
     * that exact text is dropped. Any exception, in setup or in the callback, is printed and
     * swallowed, so the caller gets no sign of failure.
     */
    public static void doPOSTcall_categoryCity(final Map<String, String> insParams) {
        try {
            CommonClass.print_Log_d("VOLLEY_CITY_NAME_", "" + insParams);
            final String url = AllUrl.show_category_details_new;
            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(insParams, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String callback_result) {
                    try {
                        if (!callback_result.matches("VOLLEY_NETWORK_ERROR")) {
                            try {
                                CommonClass.print_Log_d("VOLLEY_CITY_NAME_", "" + callback_result);
                                CategoryFragment.showCategories(callback_result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
