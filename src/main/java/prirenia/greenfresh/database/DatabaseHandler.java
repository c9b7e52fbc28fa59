/*
 * Keeps a shopping cart in a local SQLite database with three tables. CATEGORY holds one row per
 * category in the cart, SUB_CATEGORY holds one row per item line with rate, quantity, total and
 * add-ons, and ADDRESS holds delivery addresses. Callers pass item details as JSON strings: the
 * add, update and minus methods parse them and write rows, and the getters read lines, quantities
 * and totals back. Most methods open their own writable connection and close it before returning,
 * and most cart queries are scoped to the cust_id field. Adding an item also records its category,
 * and deleteUpdateTable removes categories left without items.
 */
package prirenia.greenfresh.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import prirenia.greenfresh.Common.CommonClass;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Schema version 2: opening a database stored at a lower version runs onUpgrade, which rebuilds
 * all tables.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "greenfresh.db";

    // Table names
    private static final String TABLE_CATEGORY = "CATEGORY";      //Table 1
    private static final String TABLE_SUB_CATEGORY = "SUB_CATEGORY";     //Table 2
    private static final String TABLE_ADDRESS = "ADDRESS";        //Table 3

    // Row position column of every table
    private static final String KEY_POSITION = "position";


    ////////////========================= Category Table =======================//

    // Category table column
    private static final String KEY_CAT_ID = "cat_id";
    private static final String KEY_NAME = "name";

    ////////////========================= Sub Category Table =======================//

    // SubCategory table column
    private static final String KEY_SUB_CAT_ID = "scat_id";
    private static final String KEY_RATE = "rate";
    private static final String KEY_QUANTITY = "quantity";
    private static final String KEY_TOTAL = "total";
    private static final String KEY_ADD_ONS = "add_ons";

    ////////////========================= Address Table =======================//

    // Address table column
    private static final String KEY_TAG = "tag";
    private static final String KEY_LOCALITY = "locality";
    private static final String KEY_FLAT_NO = "flat_house";
    private static final String KEY_STREET = "street";
    private static final String KEY_CITY = "city";
    private static final String KEY_PIN = "pin";
    private static final String KEY_TYPE = "type";

    ////////////========================= Common Table =======================//

    // Common table column
    private static final String KEY_CUST_ID = "cust_id";
    private static final String KEY_SCAT_UNIT = "scat_unit";

    /**
     * Used to read the cached category JSON whenever a category name has to be looked up for a new
     * CATEGORY row.
     */
    SharedPreferenceClass sharedPreferenceClassObj;
    /**
     * Cart queries compare cust_id with this value quoted as text. Rows inserted through
     * ContentValues with -1 are stored as '-1' in the TEXT column and match; rows written under
     * any other value are invisible to those queries.
     */
    int cust_id = -1;

    public DatabaseHandler() {
        // Uses the activity held in StaticConstantClass as the context, so it has to be set before
        // the first database call, which is when the file is opened or created.
        super(StaticConstantClass.activity, DATABASE_NAME, null, DATABASE_VERSION);
        sharedPreferenceClassObj = new SharedPreferenceClass();


    }

    public Boolean deleteDatabase(){
        // Deletes the whole database file and returns true only when the file was removed.
        return StaticConstantClass.activity.deleteDatabase(DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // position is an autoincrement key that grows with each insert and is not reused. The
        // minus and update methods rely on it to single out one line.
        String CREATE_CATEGORY = "CREATE TABLE " + TABLE_CATEGORY + "(" +
                KEY_POSITION + " INTEGER PRIMARY KEY   AUTOINCREMENT, " +
                KEY_CAT_ID + " TEXT , " +
                KEY_NAME + "  TEXT  , " +
                KEY_CUST_ID + "  TEXT " +
                " )";
        String CREATE_SUB_CATEGORY = "CREATE TABLE " + TABLE_SUB_CATEGORY + "(" +
                KEY_POSITION + " INTEGER PRIMARY KEY   AUTOINCREMENT, " +
                KEY_CAT_ID + " TEXT , " +
                KEY_SUB_CAT_ID + " TEXT , " +
                KEY_RATE + " TEXT , " +
                KEY_QUANTITY + " TEXT , " +
                KEY_TOTAL + " TEXT , " +
                KEY_NAME + " TEXT , " +
                KEY_ADD_ONS + "  TEXT , " +
                KEY_CUST_ID + "  TEXT , " +
                KEY_SCAT_UNIT + "  TEXT " +
                " )";

        // Only ADDRESS gives cust_id a default of '-1'; in the other tables an insert without
        // cust_id leaves it null.
        String CREATE_ADDRESS = "CREATE TABLE " + TABLE_ADDRESS + "(" +
                KEY_POSITION + " INTEGER PRIMARY KEY   AUTOINCREMENT, " +
                KEY_TAG + " TEXT , " +
                KEY_LOCALITY + " TEXT , " +
                KEY_FLAT_NO + " TEXT , " +
                KEY_STREET + " TEXT , " +
                KEY_CITY + " TEXT , " +
                KEY_PIN + "  TEXT , " +
                KEY_TYPE + "  TEXT , " +
                KEY_CUST_ID + "  TEXT  Default '-1' " +
                " )";

        /**
         * *****************************************   Table Creations   **************************************************
         */

        db.execSQL(CREATE_CATEGORY);
        db.execSQL(CREATE_SUB_CATEGORY);
        db.execSQL(CREATE_ADDRESS);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        // All three tables are dropped before onCreate rebuilds them, so any version change loses
        // the cart and the saved addresses.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);

        // Create tables again
        onCreate(db);
    }

    /**
     * *****************************************   Table CATEGORY   *********************************************
     */


    /**
     * Query category List
     */

    public List<commonDatabaseHelper> getAllCategoryDetails() {
        // Reads every category row regardless of cust_id, in table order. item0 holds cat_id and
        // item1 holds the name.
        List<commonDatabaseHelper> categoryList = new ArrayList<commonDatabaseHelper>();
        // Select All Query
        String selectQuery = "SELECT  " + KEY_CAT_ID + ", " + KEY_NAME + " " +
                "FROM " + TABLE_CATEGORY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                commonDatabaseHelper category = new commonDatabaseHelper();
                category.setItem0(cursor.getString(0));
                category.setItem1(cursor.getString(1));

                categoryList.add(category);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return categoryList;
    }

    /**
     * Sets an item to the given absolute quantity rather than subtracting one. Zero deletes all of
     * the item's lines.
     */
    public void minusNewCategoryDetails(String new_category_details, int quantity) {

        try {
            JSONObject category_details_Jsonobj = new JSONObject(new_category_details);
            String scat_id = "";
            if (category_details_Jsonobj.has("scat_id")) {
                scat_id = category_details_Jsonobj.getString("scat_id");
            }
            int price = 0;
            if (category_details_Jsonobj.has("scat_price")) {
                // getInt accepts a numeric string, but a non-numeric scat_price throws, and the
                // catch then skips the write entirely.
                price = category_details_Jsonobj.getInt("scat_price");
            }
            String cat_id = "";
            if (category_details_Jsonobj.has("cat_id")) {
                cat_id = category_details_Jsonobj.getString("cat_id");
            }


            SQLiteDatabase db = this.getWritableDatabase();

            /*********************  Sub_Category table update quantity ***********************************/

            if (quantity == 0) {
                // Deletes every line with this cat_id and scat_id for the current cust_id,
                // including lines that differ only by add-ons.
                db.execSQL("DELETE FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_SUB_CAT_ID + " = ? AND " + KEY_CAT_ID + " = ? AND "+KEY_CUST_ID + " = '" + cust_id + "'", new Object[]{scat_id, cat_id});
            } else {
                // Example: quantity 3 and price 40 store quantity '3' and total '120' on every
                // matching line. The price comes from the JSON, not from the stored rate.
                db.execSQL("UPDATE " + TABLE_SUB_CATEGORY + " SET " + KEY_QUANTITY + " = '" + quantity + "', " + KEY_TOTAL + " = '" + quantity * price + "' WHERE " + KEY_CAT_ID + " = ?" + " AND " + KEY_SUB_CAT_ID + " = ? AND "+KEY_CUST_ID + " = '" + cust_id + "'", new Object[]{cat_id, scat_id});
            }


            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Removes one unit from the newest row (highest position) for this cat_id and scat_id, and
     * deletes that row at zero. Older rows for the same item stay.
     */
    public void minusNewCategoryDetails_AddOns(String new_category_details) {

        try {
            JSONObject category_details_Jsonobj = new JSONObject(new_category_details);
            String scat_id = "";
            if (category_details_Jsonobj.has("scat_id")) {
                scat_id = category_details_Jsonobj.getString("scat_id");
            }
            String price = "";

            if (category_details_Jsonobj.has("scat_price")) {
                price = category_details_Jsonobj.getString("scat_price");
            }
            String cat_id = "";
            if (category_details_Jsonobj.has("cat_id")) {
                cat_id = category_details_Jsonobj.getString("cat_id");
            }


            SQLiteDatabase db = this.getWritableDatabase();

            // Picks the single newest line for the item by highest position. The same subquery
            // serves as the WHERE of both the read and the update, so both touch the same row.
            String newestRow = "position=(SELECT MAX(position) FROM " + TABLE_SUB_CATEGORY + " " +
                    "WHERE " + KEY_CAT_ID + " = ? AND " + KEY_SUB_CAT_ID + " = ? )";
            Cursor cursor = db.rawQuery("SELECT " + KEY_QUANTITY + " FROM " + TABLE_SUB_CATEGORY + " WHERE " + newestRow, new String[]{cat_id, scat_id});
            // When no row matches, quantity is 0, so the delete branch runs and removes nothing.
            int quantity = cursor.moveToFirst() ? Integer.parseInt(cursor.getString(0)) : 0;
            cursor.close();

            // Example: stored quantity 3 with rate 50 becomes quantity 2 and total 100. SQLite
            // computes the total from the row's own rate.
            if (quantity > 1) {
                /*********************  Sub_Category table lower the latest matching row ***********************************/
                db.execSQL("UPDATE " + TABLE_SUB_CATEGORY + " SET " + KEY_QUANTITY + " = ?, " + KEY_TOTAL + " = " + KEY_RATE + " * ? WHERE " + newestRow,
                        new Object[]{quantity - 1, quantity - 1, cat_id, scat_id});
            } else {
                /*********************  Sub_Category table remove the latest matching row ***********************************/

                db.execSQL("DELETE FROM " + TABLE_SUB_CATEGORY + " " +
                        "WHERE position=(SELECT MAX(position) FROM " + TABLE_SUB_CATEGORY + " " +
                        "WHERE " + KEY_CAT_ID + " = ? AND " + KEY_SUB_CAT_ID + " = ? )", new Object[]{cat_id, scat_id});
            }

            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs any SQL string and returns two cursors. Index 0 holds the result positioned on its
     * first row, or null when there are no rows or the query fails. Index 1 is a one-column cursor
     * carrying "Success" or the exception message. The connection is left open, which the returned
     * result cursor needs in order to be read.
     */
    public ArrayList<Cursor> getData(String Query) {
        //get writable database
        SQLiteDatabase sqlDB = this.getWritableDatabase();
        String[] columns = new String[]{"mesage"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        alc.add(null);
        alc.add(null);


        try {
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(Query, null);


            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});
            alc.set(1, Cursor2);
            // An empty result is closed and stays null at index 0, so the caller sees only the
            // status cursor.
            if (null != c && c.getCount() > 0) {

                alc.set(0, c);
                c.moveToFirst();

                return alc;

            }
            c.close();
            return alc;
        } catch (SQLException sqlEx) {
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }


    }

    /**
     * Sums quantity over all of the item's lines for the current cust_id, because one item can
     * have several lines with different add-ons. Example: lines of 2 and 1 give 3. On an error the
     * sum gathered so far is returned, 0 if nothing was read.
     */
    public int getQuantity(String cat_id, String scat_id) {
        int qty = 0;

        try {
            String selectQuery = "SELECT  " + KEY_QUANTITY + " " +
                    "FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_SUB_CAT_ID + " = ? AND " + KEY_CAT_ID + " = ? AND "+KEY_CUST_ID + " = '" + cust_id + "'";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{scat_id, cat_id});

            // summing the quantity of all matching rows
            if (cursor.moveToFirst()) {
                do {
                    qty = qty + cursor.getInt(0);


                } while (cursor.moveToNext());
            }

            cursor.close();

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qty;
    }


    /**
     * Query Row count
     */

    public int rowCount() {
        // Returns units rather than lines: the quantities of all the customer's lines are added,
        // so lines of 2 and 3 give 5.
        int qty = 0;

        try {
            String selectQuery = "SELECT  " + KEY_QUANTITY + " " +
                    "FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_CUST_ID + " = '" + cust_id + "'";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // summing the quantity of all rows
            if (cursor.moveToFirst()) {
                do {
                    qty = qty + cursor.getInt(0);

                } while (cursor.moveToNext());
            }

            cursor.close();


            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return qty;
    }

    /**
     * Query total of order
     */

    public int totalOrderPrice() {
        // Adds the stored total of every line for the current cust_id. getInt reads the TEXT
        // values as integers, so totals of '120' and '45' give 165.
        int total = 0;

        try {
            String selectQuery = "SELECT  " + KEY_TOTAL + " " +
                    "FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_CUST_ID + " = '" + cust_id + "'";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // summing the total of all rows
            if (cursor.moveToFirst()) {
                do {
                    total = total + cursor.getInt(0);


                } while (cursor.moveToNext());
            }

            cursor.close();


            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return total;
    }


    /*********************************************  Insert into Category Table ****************************************************************/

    public void addUpdateCategoryList(String new_category_details, String quantity) {

        // Sets an item's quantity to the given value, creating the line if it is absent. The
        // item's category row is re-created each time.
        try {
            JSONObject category_details_Jsonobj = new JSONObject(new_category_details);
            String scat_id = "";
            if (category_details_Jsonobj.has("scat_id")) {
                scat_id = category_details_Jsonobj.getString("scat_id");
            }
            // Defaults to "0", so a missing price gives a total of 0 instead of failing the parse
            // below.
            String price = "0";
            if (category_details_Jsonobj.has("scat_price")) {
                price = category_details_Jsonobj.getString("scat_price");
            }
            String cat_id = "";
            if (category_details_Jsonobj.has("cat_id")) {
                cat_id = category_details_Jsonobj.getString("cat_id");
            }
            String name = "";
            if (category_details_Jsonobj.has("scat_name")) {
                name = category_details_Jsonobj.getString("scat_name");
            }
            String add_ons = "";
            if (category_details_Jsonobj.has("add_ons")) {
                add_ons = category_details_Jsonobj.getString("add_ons");
            }
            // optString gives an empty string when scat_unit is absent.
            String scat_unit = category_details_Jsonobj.optString("scat_unit");


            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            /*******************  Category table add new details *******************************/

            String countQuery = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + KEY_CAT_ID + " = ?"+" AND "+ KEY_CUST_ID +" = '"+cust_id+"'";
            Cursor category_cursor = db.rawQuery(countQuery, new String[]{cat_id});
            if (category_cursor != null && category_cursor.moveToFirst()) { // category row already exists
                // Removing the existing category row before the insert below keeps one row per
                // category and cust_id; the re-inserted row gets a new, higher position.
                db.execSQL("DELETE FROM " + TABLE_CATEGORY + " WHERE " + KEY_CAT_ID + " = ?"+" AND "+ KEY_CUST_ID +" = '"+cust_id+"'", new Object[]{cat_id});

            }
            category_cursor.close();
            String cat_name = "";

            try {
                JSONObject jsonObject = new JSONObject(sharedPreferenceClassObj.getCategoryJSONdata());

                JSONArray category_details_array = new JSONArray(jsonObject.getString("category_details"));

                for (int i = 0; i < category_details_array.length(); i++) {


                    JSONObject category_details_obj = category_details_array.getJSONObject(i);

                    // matches treats cat_id as a regular expression over the whole id; plain
                    // numeric ids behave like an equality check.
                    if (category_details_obj.getString("cat_id").matches(cat_id)) {
                        cat_name = category_details_obj.getString("cat_name");
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no cached category matches, the row is stored with an empty name.
            values.put(KEY_CAT_ID, cat_id);
            values.put(KEY_NAME, cat_name);
            values.put(KEY_CUST_ID, cust_id);

            // Inserting Row - Category Table
            db.insert(TABLE_CATEGORY, null, values);


            /*********************  Sub_Category table add new details ***********************************/
            String selectQuery = "SELECT * FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_CAT_ID + " = ? AND " + KEY_SUB_CAT_ID + " = ? AND "+KEY_CUST_ID+" = '"+cust_id+"'";

            Cursor cursor = db.rawQuery(selectQuery, new String[]{cat_id, scat_id});
            // Both strings must parse as whole numbers. Otherwise the catch ends the method and
            // the category row written above stays without an item line. Example: price "25" and
            // quantity "3" give a total of 75.
            int total = Integer.parseInt(price) * Integer.parseInt(quantity);
            if (cursor != null && cursor.moveToFirst()) {
                // values still carries cat_id and cust_id from the category insert; name is
                // overwritten with the item name before the update.
                values.put(KEY_QUANTITY, quantity);

                values.put(KEY_TOTAL, total);
                values.put(KEY_NAME, name);

                // The update matches only cat_id and scat_id, so every line of the item, whatever
                // its cust_id, gets the new quantity and total.
                db.update(TABLE_SUB_CATEGORY, values, KEY_CAT_ID + " = ? AND " + KEY_SUB_CAT_ID + " = ?", new String[]{cat_id, scat_id});
            } else {

                // A new line stores the JSON price as its rate and keeps the add-ons text
                // unchanged.
                values.put(KEY_CAT_ID, cat_id);
                values.put(KEY_SUB_CAT_ID, scat_id);
                values.put(KEY_RATE, price);
                values.put(KEY_QUANTITY, quantity);
                values.put(KEY_TOTAL, total + "");
                values.put(KEY_ADD_ONS, add_ons);
                values.put(KEY_NAME, name);
                values.put(KEY_CUST_ID, cust_id);
                values.put(KEY_SCAT_UNIT, scat_unit);

                // Inserting Row - Sub Category Table
                db.insert(TABLE_SUB_CATEGORY, null, values);
            }
            cursor.close();
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds one unit of an item. A line is identified by cat_id, scat_id, rate and name, where the
     * rate is the base price plus all add-on prices, so the same item with different add-ons
     * becomes separate lines.
     */
    public void addCategoryList(String new_category_details) {


        try {
            JSONObject category_details_Jsonobj = new JSONObject(new_category_details);
            String scat_id = "";
            if (category_details_Jsonobj.has("scat_id")) {
                scat_id = category_details_Jsonobj.getString("scat_id");
            }
            int price = 0;
            if (category_details_Jsonobj.has("scat_price")) {
                price = category_details_Jsonobj.getInt("scat_price");
            }
            String cat_id = "";
            if (category_details_Jsonobj.has("cat_id")) {
                cat_id = category_details_Jsonobj.getString("cat_id");
            }
            String name = "";
            if (category_details_Jsonobj.has("scat_name")) {
                name = category_details_Jsonobj.getString("scat_name");
            }
            String add_ons = "";
            if (category_details_Jsonobj.has("add_ons")) {
                add_ons = category_details_Jsonobj.getString("add_ons");
            }
            String scat_unit = category_details_Jsonobj.optString("scat_unit");

            // An empty add_ons string skips the sum. If the value is not a JSON array of objects
            // with integer price fields, summing stops at the failure and keeps what was added so
            // far.
            if (!add_ons.matches("")) {
                try {

                    JSONArray jsonArray = new JSONArray(add_ons);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item_obj = jsonArray.getJSONObject(i);
                        // Example: scat_price 40 with add-ons priced 10 and 5 gives a rate of 55.
                        price = price + item_obj.getInt("price");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            /*******************  Category table add new details *******************************/

            try {
                String countQuery = "SELECT * FROM " + TABLE_CATEGORY + " WHERE " + KEY_CAT_ID + " = ? AND "+KEY_CUST_ID +"='"+cust_id+"'";
                Cursor category_cursor = db.rawQuery(countQuery, new String[]{cat_id});
                // The category row is inserted only when none exists for this cat_id and cust_id,
                // so later adds leave its position unchanged.
                if (category_cursor.getCount() < 1) { // no row for this category yet


                    String cat_name = "";


                    // Errors while reading the cached categories are caught inside this block, so
                    // the item line is still written even when the category row is not.
                    JSONObject jsonObject = new JSONObject(sharedPreferenceClassObj.getCategoryJSONdata());

                    JSONArray category_details_array = new JSONArray(jsonObject.getString("category_details"));

                    for (int i = 0; i < category_details_array.length(); i++) {


                        JSONObject category_details_obj = category_details_array.getJSONObject(i);

                        if (category_details_obj.getString("cat_id").matches(cat_id)) {
                            cat_name = category_details_obj.getString("cat_name");
                            break;
                        }
                    }


                    values.put(KEY_CAT_ID, cat_id);
                    values.put(KEY_NAME, cat_name);
                    values.put(KEY_CUST_ID, cust_id);

                    // Inserting Row - Category Table
                    db.insert(TABLE_CATEGORY, null, values);
                }
                category_cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }

            // values may already hold the category columns; cat_id, name and cust_id are
            // overwritten here with the line's own values.
            values.put(KEY_CAT_ID, cat_id);
            values.put(KEY_SUB_CAT_ID, scat_id);
            values.put(KEY_RATE, price);

            values.put(KEY_TOTAL, price + "");
            values.put(KEY_ADD_ONS, add_ons);
            values.put(KEY_NAME, name);
            values.put(KEY_CUST_ID, cust_id);
            values.put(KEY_SCAT_UNIT, scat_unit);

            /*********************  Sub_Category table add new details ***********************************/
            String selectQuery = "SELECT * FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_CAT_ID + " = ?" + " AND " + KEY_SUB_CAT_ID + " = ?" + " AND " + KEY_RATE + " = ?" + " AND " + KEY_NAME + " = ?" + " AND " + KEY_CUST_ID + " = '" + cust_id + "'";

            // The price is passed as text and compared with the rate column. An integer rate put
            // through ContentValues is stored as text in a TEXT column, so '55' matches '55'.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{cat_id, scat_id, price + "", name});

            // For the first unit, the line starts at quantity 1 with a total equal to the rate.
            if (cursor.getCount() < 1) {
                values.put(KEY_QUANTITY, "1");
                // Inserting Row - Sub Category Table
                db.insert(TABLE_SUB_CATEGORY, null, values);
            } else {
                selectQuery = "SELECT " + KEY_RATE + ", " + KEY_QUANTITY + " FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_CAT_ID + " = ? AND " + KEY_SUB_CAT_ID + " = ? " + " AND " + KEY_RATE + " = ? AND " + KEY_NAME + " = ? AND "+KEY_CUST_ID+" = '"+cust_id+"' AND "+KEY_CUST_ID +" = '"+cust_id+"'";

                Cursor rate_cursor = db.rawQuery(selectQuery, new String[]{cat_id, scat_id, price + "", name});
                // increase the quantity of the existing row
                if (rate_cursor != null && rate_cursor.moveToFirst()) {

                    // Example: rate 55 and stored quantity 2 become quantity 3 and total 165.
                    values.put(KEY_QUANTITY, (rate_cursor.getInt(1) + 1) + "");
                    values.put(KEY_TOTAL, (rate_cursor.getInt(0) * (rate_cursor.getInt(1) + 1)) + "");

                    db.update(TABLE_SUB_CATEGORY, values, KEY_CAT_ID + " = ? AND " + KEY_SUB_CAT_ID + " = ?" + " AND " + KEY_RATE + " = ?" + " AND " + KEY_NAME + " = ?", new String[]{cat_id, scat_id, price + "", name});
                    rate_cursor.close();


                }

            }




            cursor.close();
            db.close(); // Closing database connection
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns the current customer's lines for one category. item0 to item7 hold scat_id, rate,
     * quantity, total, name, add_ons, position and scat_unit in that order, all as strings.
     */
    public List<commonDatabaseHelper> getSubCategoryWithCatID(String cat_id) {
        List<commonDatabaseHelper> cartLineList = new ArrayList<commonDatabaseHelper>();
        String selectQuery = "SELECT  " + KEY_SUB_CAT_ID + ", " + KEY_RATE + ", " + KEY_QUANTITY + ", " + KEY_TOTAL + ", " + KEY_NAME + ", " + KEY_ADD_ONS + ", " + KEY_POSITION + ", " + KEY_SCAT_UNIT + " " +
                "FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_CAT_ID + " = ?"+ " AND " + KEY_CUST_ID+ " = '"+cust_id+"'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cat_id)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                commonDatabaseHelper cartLine = new commonDatabaseHelper();
                cartLine.setItem0(cursor.getString(0));
                cartLine.setItem1(cursor.getString(1));
                cartLine.setItem2(cursor.getString(2));
                cartLine.setItem3(cursor.getString(3));
                cartLine.setItem4(cursor.getString(4));
                cartLine.setItem5(cursor.getString(5));
                cartLine.setItem6(cursor.getString(6));
                cartLine.setItem7(cursor.getString(7));

                cartLineList.add(cartLine);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return cartLineList;
    }

    /**
     * Sets one line, picked by its position key, to an absolute quantity and recomputes its total
     * from the stored rate.
     */
    public void updateQuantity(int quantity, String position) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String selectQuery = "SELECT  " + KEY_RATE + " " +
                    "FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_POSITION + " = ?"+" AND " + KEY_CUST_ID +" = '"+cust_id+"'";


            Cursor cursor = db.rawQuery(selectQuery, new String[]{position});
            int total = 0;
            // position is the primary key, so at most one rate is read. If the line is absent, the
            // total stays 0 and the update matches nothing. Example: quantity 4 at rate 30 stores
            // a total of 120.
            if (cursor.moveToFirst()) {
                do {


                    total = quantity * cursor.getInt(0);

                } while (cursor.moveToNext());
            }

            db.execSQL("UPDATE " + TABLE_SUB_CATEGORY + " SET " + KEY_QUANTITY + " = '" + quantity + "', " + KEY_TOTAL + " = '" + total + "' WHERE " + KEY_POSITION + " = ?"+" AND " + KEY_CUST_ID +" = '"+cust_id+"'", new Object[]{position});


            cursor.close();

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cleans up after quantities are lowered: removes zero-quantity lines, then category rows that
     * no longer have any line for the current cust_id.
     */
    public void deleteUpdateTable() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            // This delete covers every cust_id, and the stored quantity text must be exactly '0'.
            db.execSQL("DELETE FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_QUANTITY + " = '0'");

            String selectQuery = "SELECT  " + KEY_CAT_ID + " FROM " + TABLE_CATEGORY;

            Cursor cursor = db.rawQuery(selectQuery, null);

            // drop every category that has no sub category rows left
            if (cursor.moveToFirst()) {
                do {
                    String cat_id = String.valueOf(cursor.getString(0));
                    selectQuery = "SELECT  " + KEY_CAT_ID + " FROM " + TABLE_SUB_CATEGORY + " WHERE " + KEY_CAT_ID + " = ? "+" AND " + KEY_CUST_ID +" = '"+cust_id+"'";
                    Cursor cursor1 = db.rawQuery(selectQuery, new String[]{cat_id});
                    // An empty result means no line of this category remains for the current
                    // customer.
                    if (!cursor1.moveToFirst()) {
                        db.execSQL("DELETE FROM " + TABLE_CATEGORY + " WHERE " + KEY_CAT_ID + " = ?"+" AND " + KEY_CUST_ID +" = '"+cust_id+"'", new Object[]{cat_id});
                    }

                    cursor1.close();


                } while (cursor.moveToNext());
            }

            cursor.close();

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties all three tables, including saved addresses; the schema stays in place.
     */
    public void deleteAllDetails() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            db.execSQL("DELETE FROM " + TABLE_CATEGORY);
            db.execSQL("DELETE FROM " + TABLE_SUB_CATEGORY);
            db.execSQL("DELETE FROM " + TABLE_ADDRESS);

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }public void deleteCartDetails() {
        // Empties only the cart tables and keeps the ADDRESS rows.
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            db.execSQL("DELETE FROM " + TABLE_CATEGORY);
            db.execSQL("DELETE FROM " + TABLE_SUB_CATEGORY);

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Inserts one row per object of a JSON array into the named table, using each object's keys as
     * column names and their values as text. A key that is not a column makes that one insert fail
     * without stopping the loop, while a malformed array stops everything at the parse.
     */
    public void insertKeyValue(String rowsJson, String tableName) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            JSONArray rows = new JSONArray(rowsJson);


            for (int i = 0; i < rows.length(); i++) {
                ContentValues values = new ContentValues();
                JSONObject row = rows.getJSONObject(i);

                Map<String, String> hashmap = new HashMap<String, String>();
                Iterator iter = row.keys();
                String key = null;
                String value = null;

                while (iter.hasNext()) {
                    key = (String) iter.next();
                    value = row.getString(key);
                    hashmap.put(key, value);
                    // Every key and value is written to the debug log as it is copied.
                    CommonClass.print_Log_d("VOLA_VALUE - " + tableName + " -> " + key, value);

                    values.put(key, value);

                }
                // Inserting Row
                db.insert(tableName, null, values);

            }
            db.close(); // Closing database connection


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
