/*
 * Shows saved addresses, one commonDatabaseHelper row each, in a RecyclerView and wires three
 * actions per row: a tap stores the row as the last used address and leaves the screen, the edit
 * icon opens a prefilled dialog, and the delete icon asks for confirmation before posting a delete
 * request. Saving an edit first posts only the pincode to the serviceable-area service, and only a
 * "yes" reply passes the full address held in addressParams to
 * SavedAddressActivity.doPOSTcall_AddNewAddress. The shared joAddress object and the address
 * string fields carry state from the click handlers into the dialog and then into the network
 * callback. Dialogs, toasts, intents and finish() all go through StaticConstantClass.activity,
 * which must be set before any of this runs.
 */
package prirenia.greenfresh.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prirenia.greenfresh.Address.SavedAddressActivity;
import prirenia.greenfresh.Common.AllUrl;
import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.CheckOutActivity;
import prirenia.greenfresh.Other.VolleyApiCAll;
import prirenia.greenfresh.R;
import prirenia.greenfresh.database.DatabaseHandler;
import prirenia.greenfresh.database.commonDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {


    /**
     * Backing data: getItemCount returns its size and onBindViewHolder reads each row by position.
     */
    private List<commonDatabaseHelper> savedAddress;
    /**
     * One JSONObject is shared by every row and by every click; put() overwrites a key but nothing
     * removes keys, so a key written by an earlier click stays in it.
     */
    JSONObject joAddress = new JSONObject();
    SharedPreferenceClass sharedPreferenceClassObj;
    DatabaseHandler databaseHandler;
    EditText et_dialog_Tag,et_dialog_Locality,et_dialog_Street,et_dialog_City,et_dialog_Pin;
    /**
     * These strings carry the address being edited from the dialog's opening to its save callback;
     * they start empty and keep their last values between dialogs.
     */
    String tag="",locality="",street="",city="",pin="",address_id="",type="";
    /**
     * Holds the full address while the pincode check is in flight; the check's callback posts it
     * once the pincode is accepted.
     */
    Map<String,String> addressParams = new HashMap<>();

    public AddressAdapter(List<commonDatabaseHelper> savedAddress) {
        // The list reference is stored, not copied.
        this.savedAddress = savedAddress;
        sharedPreferenceClassObj = new SharedPreferenceClass();
        databaseHandler = new DatabaseHandler();
    }

    /**
     * Caches the views of one list_item_address row so binding does not have to look them up
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView tv_address_Delete,tv_address_Edit;
        TextView tv_address_Tag,tv_address_Locality,tv_address_Flat,tv_address_Street,tv_address_City,tv_address_Pin,tv_address_HiddenValue,tv_address_Type;
        LinearLayout LL_address_Row;

        public MyViewHolder(View view) {
            super(view);
            tv_address_Delete = (ImageView) view.findViewById(R.id.tv_address_Delete);
            tv_address_Edit = (ImageView) view.findViewById(R.id.tv_address_Edit);
            tv_address_Tag = (TextView) view.findViewById(R.id.tv_address_Tag);
            tv_address_Locality = (TextView) view.findViewById(R.id.tv_address_Locality);
            tv_address_Flat = (TextView) view.findViewById(R.id.tv_address_Flat);
            tv_address_Street = (TextView) view.findViewById(R.id.tv_address_Street);
            tv_address_City = (TextView) view.findViewById(R.id.tv_address_City);
            tv_address_Pin = (TextView) view.findViewById(R.id.tv_address_Pin);
            tv_address_HiddenValue = (TextView) view.findViewById(R.id.tv_address_HiddenValue);
            tv_address_Type = (TextView) view.findViewById(R.id.tv_address_Type);
            LL_address_Row = (LinearLayout) view.findViewById(R.id.LL_address_Row);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_address, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try{
            // Slot mapping used throughout: item0 id, item1 tag, item2 locality, item4 street,
            // item5 city, item6 pin, item7 type; item3 is not read and the flat line is blanked.
            final commonDatabaseHelper addressRow = savedAddress.get(position);
            holder.tv_address_Tag.setText(addressRow.getItem1());
            holder.tv_address_Locality.setText(addressRow.getItem2());
            holder.tv_address_Flat.setText("");
            holder.tv_address_Street.setText(addressRow.getItem4());
            holder.tv_address_City.setText(addressRow.getItem5());
            holder.tv_address_Pin.setText(addressRow.getItem6());
            holder.tv_address_HiddenValue.setText(addressRow.getItem0());
            holder.tv_address_Type.setText(addressRow.getItem7());

            holder.LL_address_Row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // On a row tap the id is stored under "position", not "address_id", and
                        // the whole object is saved as a JSON string for later reuse.
                        joAddress.put("position", ""+addressRow.getItem0());
                        joAddress.put("tag", ""+addressRow.getItem1());
                        joAddress.put("locality", ""+addressRow.getItem2());
                        joAddress.put("street", ""+addressRow.getItem4());
                        joAddress.put("city", ""+addressRow.getItem5());
                        joAddress.put("pin", ""+addressRow.getItem6());
                        joAddress.put("type", ""+addressRow.getItem7());

                        sharedPreferenceClassObj.setLastUsedAddress(joAddress.toString());

                        // matches() with a pattern containing no special characters is an exact,
                        // whole-string comparison with "edit_profile". Any other redirection value
                        // opens checkout and clears the value, and in both cases the current
                        // screen then finishes.
                        if(!sharedPreferenceClassObj.getLoginRedirection().matches("edit_profile")) {
                            Intent intent = new Intent(StaticConstantClass.activity, CheckOutActivity.class);
                            CommonClass.startNewIntent_f(intent);
                            sharedPreferenceClassObj.setLoginRedirection("");
                        }

                        StaticConstantClass.activity.finish();


                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            holder.tv_address_Edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // "type" is put twice: the second put, with item7, replaces "edit", so the
                        // dialog receives the row's own type.
                        joAddress.put("address_id", ""+addressRow.getItem0());
                        joAddress.put("type", "edit");
                        joAddress.put("tag", ""+addressRow.getItem1());
                        joAddress.put("locality", ""+addressRow.getItem2());
                        joAddress.put("street", ""+addressRow.getItem4());
                        joAddress.put("city", ""+addressRow.getItem5());
                        joAddress.put("pin", ""+addressRow.getItem6());
                        joAddress.put("type", ""+addressRow.getItem7());

                        edit_address_Dialog(joAddress);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            holder.tv_address_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the id travels to the confirmation dialog; the "" + prefix turns it
                    // into a String.
                    delete_Confirmation_Dialog(""+addressRow.getItem0());
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return savedAddress.size();
    }

    public void delete_Confirmation_Dialog(final String address_id) {
        try {
            // The dialog's views are looked up only after show(), because an AlertDialog builds
            // its content view when it is first shown and findViewById returns null before that.
            final AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            final LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_common_msg, null));
            final Dialog dialog = builder.create();
            // The window animation is set before show() so that it applies to the opening.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();

            TextView tv_dialog_Caption = (TextView) dialog.findViewById(R.id.tv_dialog_Caption);
            tv_dialog_Caption.setText("Are you want to sure delete this address?");

            TextView btn_Yes = (TextView) dialog.findViewById(R.id.btn_Yes);
            btn_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first, then cust_id and address_id are posted; the
                    // reply is handled in doPOSTcall_deleteAddress.
                    dialog.dismiss();

                    Map<String,String> params = new HashMap<>();
                    params.put("cust_id",sharedPreferenceClassObj.getCustomerId());
                    params.put("address_id",""+address_id);
                    doPOSTcall_deleteAddress(params);
                }
            });
            TextView btn_No = (TextView) dialog.findViewById(R.id.btn_No);
            btn_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // A tap outside closes the dialog the same way as No, without sending anything.
            dialog.setCanceledOnTouchOutside(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void edit_address_Dialog(final JSONObject joAddress) {
        try {
            // Uses the same build, show and look-up order as the delete dialog, with the
            // dialog_add_address layout.
            final AlertDialog.Builder builder = new AlertDialog.Builder(StaticConstantClass.activity);
            final LayoutInflater inflater = StaticConstantClass.activity.getLayoutInflater();
            builder.setView(inflater.inflate(R.layout.dialog_add_address, null));
            final Dialog dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
            et_dialog_Tag = (EditText) dialog.findViewById(R.id.et_dialog_Tag);
            et_dialog_Locality = (EditText) dialog.findViewById(R.id.et_dialog_Locality);
            et_dialog_Street = (EditText) dialog.findViewById(R.id.et_dialog_Street);
            et_dialog_City = (EditText) dialog.findViewById(R.id.et_dialog_City);
            et_dialog_City.setText(""+sharedPreferenceClassObj.getCityName());
            et_dialog_City.setEnabled(false);
            et_dialog_Pin = (EditText) dialog.findViewById(R.id.et_dialog_Pin);

            // A key is copied only when present; a missing key leaves the field with the value
            // from the previous dialog, or "" the first time.
            if(joAddress.has("address_id")){address_id = joAddress.getString("address_id");}
            if(joAddress.has("tag")){tag = joAddress.getString("tag");}
            if(joAddress.has("locality")){locality = joAddress.getString("locality");}
            if(joAddress.has("street")){street = joAddress.getString("street");}
            if(joAddress.has("city")){city = joAddress.getString("city");}
            if(joAddress.has("pin")){pin = joAddress.getString("pin");}
            if(joAddress.has("type")){type = joAddress.getString("type");}

            et_dialog_Tag.setText(""+tag);
            // Puts the cursor after the prefilled tag.
            et_dialog_Tag.setSelection(tag.length());
            et_dialog_Locality.setText(""+locality);
            et_dialog_Street.setText(""+street);
            et_dialog_City.setText(""+city);
            et_dialog_Pin.setText(""+pin);


            Button btn_dialog_save_address = (Button) dialog.findViewById(R.id.btn_dialog_save_address);
            btn_dialog_save_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The edited text is read back at save time; city cannot be edited, so it
                        // is the prefilled value, while address_id and type keep the values read
                        // when the dialog opened.
                        tag = et_dialog_Tag.getText().toString();
                        locality = et_dialog_Locality.getText().toString();
                        street = et_dialog_Street.getText().toString();
                        city = et_dialog_City.getText().toString();
                        pin = et_dialog_Pin.getText().toString();

                        joAddress.put("address_id", ""+address_id);
                        joAddress.put("type", ""+type);
                        joAddress.put("tag", ""+tag);
                        joAddress.put("locality", ""+locality);
                        joAddress.put("street", ""+street);
                        joAddress.put("city", ""+city);
                        joAddress.put("pin", ""+pin);

                        // Kept in the field and not sent yet. Only the pincode goes out first, and
                        // this map is posted once the pin check finds the pincode served.
                        addressParams.put("cust_id",sharedPreferenceClassObj.getCustomerId());
                        addressParams.put("address_id",""+address_id);
                        addressParams.put("tag",""+tag);
                        addressParams.put("locality",""+locality);
                        addressParams.put("street",""+street);
                        addressParams.put("city",""+city);
                        addressParams.put("pin",""+pin);

                        // The loader is shown before the request and dismissed in the callback
                        // once any reply arrives.
                        CommonClass.initializeLoader();
                        StaticConstantClass.pDialog.show();

                        Map<String,String> params = new HashMap<>();
                        // Example: a pin field holding 400001 sends {pincode=400001}, and nothing
                        // else, to the check.
                        params.put("pincode",""+pin);
                        doPOSTcall_PinVerify(params);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            dialog.setCanceledOnTouchOutside(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter carries only the pincode, while the callback reads the addressParams field
     * through AddressAdapter.this to get the full address.
     */
    private void doPOSTcall_PinVerify(Map<String,String> params) {
        try{
            // A failure while building or sending the request lands in the outer catch and shows
            // the generic error toast.
            String url = AllUrl.ws_show_serviceable_area;

            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // A result equal to VOLLEY_NETWORK_ERROR is treated as no connection: only
                        // a toast is shown, and nothing is saved.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            try{
                                CommonClass.print_Log_d("VOLLEY_RESULT_PIN",""+result);
                                // Only a served pincode goes on to save the address and store it
                                // as last used. A reply that doesn't parse shows the error toast and
                                // nothing is saved.
                                JSONObject jo = new JSONObject(result);

                                // The status is lower-cased first, so "YES" or "Yes" pass too; a
                                // missing process_sts key or any other value counts as an unserved
                                // pincode.
                                if (jo.has("process_sts") && jo.getString("process_sts").toLowerCase().matches("yes")) {
                                    SavedAddressActivity.doPOSTcall_AddNewAddress(AddressAdapter.this.addressParams);
                                    // Also stores joAddress, now holding the edited values, as the
                                    // last used address.
                                    sharedPreferenceClassObj.setLastUsedAddress(AddressAdapter.this.joAddress.toString());
                                } else {
                                    CommonClass.common_msg_Dialog_static("Not a valid pincode");
                                }

                            } catch (Exception e) {
                                Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                        // Every reply that reaches here dismisses the loader, including the
                        // network-error and parse-failure paths; the null check covers a loader
                        // that was never created.
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void doPOSTcall_deleteAddress(Map<String,String> params) {
        try{
            // No loader is shown before this request, so the dismiss in the callback only closes
            // one left open elsewhere.
            String url = AllUrl.ws_delete_cust_address;

            VolleyApiCAll volleyApiCAll = new VolleyApiCAll(StaticConstantClass.activity);
            volleyApiCAll.makeServiceCallPost(params, url, new VolleyApiCAll.VolleyCallback() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // Same sentinel handling as the pincode check: the toast only, no change.
                        if (result.matches("VOLLEY_NETWORK_ERROR")) {
                            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Check_Your_Internet, Toast.LENGTH_SHORT).show();
                        } else {
                            try{
                                CommonClass.print_Log_d("VOLLEY_ADDRESS_DELETE",""+result);

                                JSONObject jo = new JSONObject(result);
                                // On success the screen is not updated in place; it takes the same
                                // exit as a row tap, going to checkout unless the redirection is
                                // "edit_profile" and then finishing.
                                if (jo.has("process_sts") && jo.getString("process_sts").toLowerCase().matches("yes")) {
                                    if(!sharedPreferenceClassObj.getLoginRedirection().matches("edit_profile")) {
                                        Intent intent = new Intent(StaticConstantClass.activity, CheckOutActivity.class);
                                        CommonClass.startNewIntent_f(intent);
                                        sharedPreferenceClassObj.setLoginRedirection("");
                                    }
                                    StaticConstantClass.activity.finish();
                                } else {
                                    // Any other status keeps the screen open and shows a "Try
                                    // again" message.
                                    CommonClass.common_msg_Dialog_static("Try again");
                                }

                            } catch (Exception e) {
                                Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                        if (StaticConstantClass.pDialog != null) {
                            StaticConstantClass.pDialog.dismiss();
                        }
                    } catch (Exception e) {
                        Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            Toast.makeText(StaticConstantClass.activity, "" + StaticConstantClass.Something_Wrong, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
