/*
 * Drives the home, items, search, cart, offers and drawer screens as a user would, tapping views
 * and waiting for server replies, then checks what is shown, the cart rows in DatabaseHandler and
 * the saved preferences. home() launches CategoryActivity and picks a city from its city dialog,
 * and items() goes on to one category's items screen; most cases start from one of these. Much of
 * the state is read through static fields of CategoryActivity and CategoryFragment, which each new
 * screen replaces. So the helpers wait for those fields to change identity, not merely to be set.
 * Cart lines are written straight into DatabaseHandler from the JSON constants keyed by scat_id
 * and cat_id.
 */
package prirenia.greenfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Category.CategoryFragment;
import prirenia.greenfresh.Category.CategoryItem;
import prirenia.greenfresh.Common.SharedPreferenceClass;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Offer.ImageSlideFragmentOne;
import prirenia.greenfresh.Offer.PageAdapterFirstSlide;
import prirenia.greenfresh.Other.CartDetailsActivity;
import prirenia.greenfresh.Other.SearchItemActivity;
import prirenia.greenfresh.SubCategory.SubCategoryListActivity;
import prirenia.greenfresh.database.DatabaseHandler;
import prirenia.greenfresh.database.commonDatabaseHelper;

/**
 * The city, the catalogue, the cart, offers, the drawer and being offline.
 * A tall screen shows every item of a category at once.
 */
@Config(qualifiers = "h1200dp")
public class CatalogueTest extends AppTest {

    // ---- City ----

    @Test
    public void theTappedCityIsSavedAndItsCatalogueLoads_changingItWithACartAsksFirst() {
        // The second row of the city dialog is Bengaluru, whose catalogue has two categories.
        home(1);
        assertEquals("Bengaluru", prefs().getCityName());
        assertEquals("Delivering in : BENGALURU", CategoryFragment.tv_Delivering_to.getText().toString());
        assertEquals("[Fruits, Bakery]", categoryNames());
        assertTrue(firstOffer(CategoryFragment.viewPagerOne).endsWith("offer_3.png"));

        // Puts any line in the cart, so that changing the city has a cart to warn about.
        new DatabaseHandler().addUpdateCategoryList(ORANGE, "2");
        CategoryFragment.ll_Edit_Location.performClick();
        Dialog ask = await("Changing a city will empty your cart. Continue?");
        ask.findViewById(R.id.btn_Yes).performClick();
        // Answering yes empties the cart table and resets the badge to "0" before the city list
        // shows.
        assertEquals(0, new DatabaseHandler().rowCount());
        assertEquals("0", StaticConstantClass.menu_item_home.getText().toString());

        // Rows show city names in upper case, while the preference stores them as typed, so
        // "KOLKATA" is saved as "Kolkata".
        assertEquals(2, cityList().getAdapter().getItemCount());
        assertEquals("KOLKATA", text(cityList().getChildAt(0).findViewById(R.id.tv_City_List)));
        chooseCity(0);
        assertEquals("Kolkata", prefs().getCityName());
        assertEquals("[Fruits, Vegetables, Dairy and Eggs]", categoryNames());
    }

    @Test
    public void answeringNoToTheCartQuestionKeepsTheCartAndTheCity() {
        home(0);
        new DatabaseHandler().addUpdateCategoryList(BANANA, "1");
        CategoryFragment.ll_Edit_Location.performClick();
        await("Changing a city will empty your cart. Continue?").findViewById(R.id.btn_No).performClick();
        // The dismissal is posted to the looper, so it must be drained before isShowing is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(CategoryActivity.cityListDialog.isShowing());
        assertEquals(1, new DatabaseHandler().rowCount());
        assertEquals("Kolkata", prefs().getCityName());
    }

    // ---- Category to items ----

    @Test
    public void aTappedCategoryOpensItsPageOfItems_andTheEyeShowsItsDetails() {
        home(1);
        View bakery = CategoryFragment.recyclerView.getChildAt(1);
        // The eye icon opens a details dialog that is separate from the row's own tap.
        bakery.findViewById(R.id.iv_Eye).performClick();
        Dialog details = latestDialog();
        assertEquals("Bakery", text(details.findViewById(R.id.btn_Heading)));
        assertEquals("Bread, cakes and puffs baked today", text(details.findViewById(R.id.tv_Descrioption)));

        // Tapping the row opens a pager with one page per category. Bakery is the second category,
        // so the pager starts on page 1.
        bakery.findViewById(R.id.RL_root).performClick();
        Activity items = follow(SubCategoryListActivity.class);
        ViewPager pager = (ViewPager) items.findViewById(R.id.vpPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("BAKERY", pager.getAdapter().getPageTitle(1));
        View puff = row(items, "Chicken Puff");
        assertEquals("35", text(puff.findViewById(R.id.tv_Food_Cost)));
        // The tag differs per item: Chicken Puff is drawn with redtag and Brown Bread is not.
        assertEquals(R.drawable.redtag, drawn(puff.findViewById(R.id.iv_Food_Type)));
        assertTrue(R.drawable.redtag != drawn(row(items, "Brown Bread").findViewById(R.id.iv_Food_Type)));
    }

    @Test
    public void aPageWhoseItemsLoadedDoesNotSayMenuNotAvailable() {
        // Three steps up from the row reach the page that holds both the list and the
        // not-available message.
        View page = (View) row(items(0), "Banana").getParent().getParent().getParent();
        assertEquals(View.GONE, page.findViewById(R.id.tv_Menu_not_Available).getVisibility());
    }

    @Test
    public void aHomeOrItemsScreenOpenedAgainRevivesNoFragmentOfTheClosedOne() {
        // Picks a city first, so each screen has a catalogue to build.
        home(0);
        for (Class<? extends FragmentActivity> screen : Arrays.asList(CategoryActivity.class, SubCategoryListActivity.class)) {
            ActivityController<? extends FragmentActivity> closed = Robolectric.buildActivity(screen).setup();
            // Keeps the fragment shown in flContent so it can be checked after its screen is
            // destroyed.
            Fragment shown = closed.get().getSupportFragmentManager().findFragmentById(R.id.flContent);
            closed.pause().stop().destroy();
            launch(screen, null);
            // A null activity shows the closed screen's fragment was not attached to the new
            // screen.
            assertNull(shown.getActivity());
        }
    }

    // ---- Add to cart ----

    @Test
    public void plusAndMinusChangeTheItemsQuantityInTheCartAndTheBadge() {
        Activity items = items(0);
        View banana = row(items, "Banana");
        // An item without options adds one per tap to the line for category "1", item "102". The
        // badge is the total quantity: two taps give 2, and one minus brings it to 1.
        banana.findViewById(R.id.iv_cart_Plus).performClick();
        banana.findViewById(R.id.iv_cart_Plus).performClick();
        assertEquals(2, new DatabaseHandler().getQuantity("1", "102"));
        assertEquals("2", text(banana.findViewById(R.id.tv_cart_item_Selected)));
        assertEquals("2", badge(items));

        banana.findViewById(R.id.iv_cart_Minus).performClick();
        assertEquals(1, new DatabaseHandler().getQuantity("1", "102"));
        assertEquals("1", badge(items));
    }

    @Test
    public void anItemWithOptionsBecomesACartLineWithTheChosenOptions_andMinusTakesOneOff() {
        Activity items = items(0);
        View apple = row(items, "Apple");
        // An item with options opens a dialog on each plus. The option at index 1 brings the total
        // to 150.00.
        for (int i = 0; i < 2; i++) {
            apple.findViewById(R.id.iv_cart_Plus).performClick();
            Dialog addOns = latestDialog();
            assertEquals("Apple", text(addOns.findViewById(R.id.tv_dialog_Caption)));
            ListView options = (ListView) addOns.findViewById(R.id.lv_Add_Ons);
            shadowOf(options).performItemClick(1);
            assertEquals("Total: 150.00", text(addOns.findViewById(R.id.tv_Add_Ons_Total)));
            addOns.findViewById(R.id.btn_Yes).performClick();
        }
        List<commonDatabaseHelper> lines = new DatabaseHandler().getSubCategoryWithCatID("1");
        // Two adds with the same choice merge into one line of quantity 2 rather than two lines.
        // The line's price, 150, includes the option.
        assertEquals(1, lines.size());
        assertEquals("150", lines.get(0).getItem1());
        assertEquals("2", lines.get(0).getItem2());
        assertTrue(lines.get(0).getItem5().contains("Cut and packed"));
        assertEquals("2", badge(items));

        apple.findViewById(R.id.iv_cart_Minus).performClick();
        // Minus on an item with options removes one from its line: 2 becomes 1.
        assertEquals(1, new DatabaseHandler().getQuantity("1", "101"));
        assertEquals("1", text(apple.findViewById(R.id.tv_cart_item_Selected)));
        assertEquals("1", badge(items));
    }

    @Test
    public void aRowBoundAgainToAVegItemOutOfTheCartShowsNoRedTagAndNoMinus_inTheItemsAndInSearch() {
        // The third Kolkata category, Dairy and Eggs. Eggs is put in the cart so its row shows a
        // minus and the tag it set.
        Activity items = items(2);
        View eggs = row(items, "Eggs");
        eggs.findViewById(R.id.iv_cart_Plus).performClick();
        assertRebound(eggs, row(items, "Milk"));

        ((Toolbar) items.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_Search, 0);
        Activity search = follow(SearchItemActivity.class);
        EditText box = (EditText) search.findViewById(R.id.ET_adressText);
        box.setText("e");
        // "e" matches both Eggs and Paneer, so the search list has a second row to rebind to.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertRebound(row(search, "Eggs"), row(search, "Paneer"));
    }

    // ---- Search ----

    @Test
    public void searchFindsItemsByNameAndAddsThem() {
        Activity items = items(0);
        Toolbar toolbar = (Toolbar) items.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_Search, 0);
        Activity search = follow(SearchItemActivity.class);
        // Option 0 is chosen for Apple, and the badge counts 1.
        search(search, "apple");
        View apple = row(search, "Apple");
        apple.findViewById(R.id.iv_cart_Plus).performClick();
        Dialog addOns = latestDialog();
        shadowOf((ListView) addOns.findViewById(R.id.lv_Add_Ons)).performItemClick(0);
        addOns.findViewById(R.id.btn_Yes).performClick();
        assertEquals("1", badge(search));

        search(search, "banana");
        row(search, "Banana").findViewById(R.id.iv_cart_Plus).performClick();
        // Banana is added without a dialog. The badge now counts both lines: 1 + 1 = 2.
        assertEquals(1, new DatabaseHandler().getQuantity("1", "102"));
        assertEquals("2", badge(search));

        // Back on the items screen, its badge still reflects what search added: Mango makes 3.
        search.onBackPressed();
        row(items, "Mango").findViewById(R.id.iv_cart_Plus).performClick();
        assertEquals("3", badge(items));
    }

    @Test
    public void searchRefusesAnEmptyTermAndClearsATermWithNoHits() {
        SearchItemActivity search = launch(SearchItemActivity.class, null);
        EditText box = (EditText) search.findViewById(R.id.ET_adressText);
        // An empty box is refused with a toast before any request.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter search term.", ShadowToast.getTextOfLatestToast());

        box.setText("xyzzy");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The no-hits toast comes after the reply, so the case waits for it. Only then is the box
        // cleared.
        idleUntil("the reply", () -> ("No items found for \"xyzzy\"").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", box.getText().toString());
    }

    // ---- Cart ----

    @Test
    public void theCartListsLinesByCategoryWithTotals_andAGuestChoosesHowToCheckOut() {
        // The cart holds two Bananas at 40 and one Milk at 28 in categories 1 and 3. That is 3
        // items and 2 × 40 + 28 = 108.00, grouped under Fruits and Dairy and Eggs.
        CategoryActivity home = home(0);
        new DatabaseHandler().addUpdateCategoryList(BANANA, "2");
        new DatabaseHandler().addUpdateCategoryList(MILK, "1");
        home.findViewById(R.id.llCart).performClick();
        CartDetailsActivity cart = (CartDetailsActivity) follow(CartDetailsActivity.class);
        ExpandableListView lines = (ExpandableListView) cart.findViewById(R.id.lvExp);
        assertEquals(2, lines.getExpandableListAdapter().getGroupCount());
        assertNotNull(findText(lines, "Fruits"));
        assertNotNull(findText(lines, "Dairy and Eggs"));
        assertEquals("3 Item(s)", text(cart.findViewById(R.id.tv_Item)));
        assertEquals("108.00", text(cart.findViewById(R.id.tv_Item_All_Total_Amount)));

        // Child 0 is the Fruits header and child 1 is the Banana row. Plus makes 3 Bananas: 4
        // items and 3 × 40 + 28 = 148.00.
        lines.getChildAt(1).findViewById(R.id.iv_Quantity_Plus).performClick();
        assertEquals(3, new DatabaseHandler().getQuantity("1", "102"));
        assertEquals("4 Item(s)", text(cart.findViewById(R.id.tv_Item)));
        assertEquals("148.00", text(cart.findViewById(R.id.tv_Item_All_Total_Amount)));

        // A guest is asked how to check out. Going as a guest opens the address screen directly.
        tapText(cart.getWindow().getDecorView(), "Checkout");
        Dialog choose = latestDialog();
        tapText(choose.getWindow().getDecorView(), "Checkout as guest");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("prirenia.greenfresh.Address.CheckDeliveryAddressActivity", next.getComponent().getClassName());

        tapText(cart.getWindow().getDecorView(), "Checkout");
        tapText(latestDialog().getWindow().getDecorView(), "Log In");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("prirenia.greenfresh.Other.LoginActivity", next.getComponent().getClassName());
        // Choosing to log in records "cart" so that login can lead back to the cart.
        assertEquals("cart", prefs().getLoginRedirection());
    }

    @Test
    public void anEmptyCartDoesNotOpen_belowTheMinimumItSaysSo_thenALoggedInUserGoesOnToDelivery() {
        CategoryActivity home = home(0);
        // With an empty cart the tap shows a dialog and opens no screen.
        home.findViewById(R.id.llCart).performClick();
        assertEquals(StaticConstantClass.noItemInCart, caption(latestDialog()));

        prefs().setIfLoggedInUser(true);
        new DatabaseHandler().addUpdateCategoryList(MILK, "1");
        home.findViewById(R.id.llCart).performClick();
        CartDetailsActivity cart = (CartDetailsActivity) follow(CartDetailsActivity.class);
        tapText(cart.getWindow().getDecorView(), "Checkout");
        // One Milk at 28 is under the Rs. 100 minimum, so nothing is started.
        assertEquals("Minimum order value is Rs. 100/-, Please add a few more items.", caption(latestDialog()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Four Milk at 28 come to 112, which clears the minimum, so a logged-in user goes on to
        // the address screen.
        new DatabaseHandler().addUpdateCategoryList(MILK, "4");
        tapText(cart.getWindow().getDecorView(), "Checkout");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("prirenia.greenfresh.Address.CheckDeliveryAddressActivity", next.getComponent().getClassName());
    }

    @Test
    public void aCartRowBoundAgainToALineWithoutAddOnsShowsNoAddOns() {
        CategoryActivity home = home(0);
        // Apple with an add-on and Banana without both fall under category "1", so they are
        // children 0 and 1 of one group.
        new DatabaseHandler().addCategoryList(APPLE_CUT);
        new DatabaseHandler().addUpdateCategoryList(BANANA, "1");
        home.findViewById(R.id.llCart).performClick();
        ExpandableListView lines = (ExpandableListView) follow(CartDetailsActivity.class).findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = lines.getExpandableListAdapter();
        View row = adapter.getChildView(0, 0, false, null, lines);
        assertEquals("Cut and packed.", text(row.findViewById(R.id.tv_AddOns_Name)));
        // Passing the Apple row back as convertView for Banana mimics recycling. The add-ons label
        // it showed must be hidden.
        adapter.getChildView(0, 1, false, row, lines);
        assertEquals(View.GONE, row.findViewById(R.id.tv_AddOns_Name).getVisibility());
    }

    // ---- Offers ----

    @Test
    public void theDrawersAndTheHeadersOfferEntriesShowTheChosenCitysOffers() {
        // Bengaluru again, so its first offer matches the home header's.
        CategoryActivity home = home(1);
        drawer(home).performIdentifierAction(R.id.nav_Offers, 0);
        OffersActivity offers = (OffersActivity) follow(OffersActivity.class);
        ViewPager pager = (ViewPager) offers.findViewById(R.id.vp_Offers);
        // The pager's adapter is set only when the offers reply arrives.
        idleUntil("the offers", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(firstOffer(pager).endsWith("offer_3.png"));

        // Deals of the day and the header's offer icon open the same screen as the Offers entry.
        drawer(home).performIdentifierAction(R.id.nav_DealsOfTheDay, 0);
        assertOpened(OffersActivity.class);
        home.findViewById(R.id.ivHeaderOffer).performClick();
        assertOpened(OffersActivity.class);
    }

    // ---- Drawer ----

    @Test
    public void everyDrawerItemOpensItsScreen_andAGuestSeesSignupLogin() {
        CategoryActivity home = home(0);
        Menu drawer = drawer(home);
        // A guest sees neither profile, order history nor feedback, and the logout entry reads
        // Signup/Login.
        assertFalse(drawer.findItem(R.id.nav_MyProfile).isVisible());
        assertFalse(drawer.findItem(R.id.nav_Order_History).isVisible());
        assertFalse(drawer.findItem(R.id.nav_Feedback_Suggestions).isVisible());
        assertEquals("Signup/Login", drawer.findItem(R.id.nav_Logout).getTitle().toString());

        // Matched by index to the array below: each drawer item is paired with the screen it must
        // open.
        int[] item = {R.id.nav_DelvCritetia, R.id.nav_ContactUs, R.id.nav_AboutUs, R.id.nav_FAQ, R.id.nav_Logout};
        Class<?>[] screen = {prirenia.greenfresh.Location.PinCodeVerifyActivity.class,
                prirenia.greenfresh.StoreLocations.StoreLocationsActivity.class, AboutUsActivity.class,
                prirenia.greenfresh.Faq.FaqActivity.class, prirenia.greenfresh.Other.LoginActivity.class};
        for (int i = 0; i < item.length; i++) {
            drawer.performIdentifierAction(item[i], 0);
            assertOpened(screen[i]);
        }

        // Shop Now rebuilds the category fragment. The case waits for a new recyclerView holding
        // Kolkata's three categories.
        RecyclerView categories = CategoryFragment.recyclerView;
        drawer.performIdentifierAction(R.id.nav_ShopNow, 0);
        idleUntil("the categories again", () -> CategoryFragment.recyclerView != categories
                && CategoryFragment.recyclerView.getChildCount() == 3);

        drawer.performIdentifierAction(R.id.nav_Share, 0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Share fires a chooser that wraps the text intent, which is read from its extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hi, check out " + home.getString(R.string.app_name)
                + "! Click on https://play.google.com/store/apps/details?id=prirenia.greenfresh to download the Mobile App",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shopNowAfterABackPressHidesTheCategoriesItCovers() {
        CategoryActivity home = home(0);
        RecyclerView categories = CategoryFragment.recyclerView;
        // The back press comes before Shop Now. The older list must not stay visible beneath the
        // new one.
        home.onBackPressed();
        drawer(home).performIdentifierAction(R.id.nav_ShopNow, 0);
        idleUntil("the categories again", () -> CategoryFragment.recyclerView != categories
                && CategoryFragment.recyclerView.getChildCount() == 3);
        assertFalse(categories.isShown());
    }

    @Test
    public void aLoggedInUserHasProfileOrderHistoryFeedbackAndLogout() {
        // Logging in before launch means the drawer is built with the logged-in entries.
        new SharedPreferenceClass(RuntimeEnvironment.getApplication()).setIfLoggedInUser(true);
        CategoryActivity home = home(0);
        Menu drawer = drawer(home);
        assertEquals("Logout", drawer.findItem(R.id.nav_Logout).getTitle().toString());
        int[] item = {R.id.nav_MyProfile, R.id.nav_Order_History, R.id.nav_Feedback_Suggestions};
        Class<?>[] screen = {prirenia.greenfresh.Profile.EditProfileActivity.class,
                prirenia.greenfresh.OrderHistory.OrderHistoryActivity.class, prirenia.greenfresh.Feedback.FeedbackActivity.class};
        for (int i = 0; i < item.length; i++) {
            assertTrue(drawer.findItem(item[i]).isVisible());
            drawer.performIdentifierAction(item[i], 0);
            assertOpened(screen[i]);
        }
        // Logout asks for confirmation before doing anything.
        drawer.performIdentifierAction(R.id.nav_Logout, 0);
        assertEquals("Do you want to log out?", caption(latestDialog()));
    }

    // ---- Offline ----

    @Test
    public void offlineTheHomeAndTheScreensThatNeedTheServerSayCheckYourConnection() {
        // The catalogue loads while online. Taking the network away afterwards leaves the static
        // categoryItems holding Kolkata's list.
        home(0);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The relaunched home warns that there is no connection, yet still shows the categories
        // loaded earlier.
        CategoryActivity home = launch(CategoryActivity.class, null);
        assertEquals(StaticConstantClass.Check_Your_Internet, caption(latestDialog()));
        assertEquals("[Fruits, Vegetables, Dairy and Eggs]", categoryNames());

        // A category tap offline gives only a toast, and offers give a dialog. Neither opens a
        // screen.
        CategoryFragment.recyclerView.getChildAt(0).findViewById(R.id.RL_root).performClick();
        assertEquals(StaticConstantClass.Check_Your_Internet, ShadowToast.getTextOfLatestToast());
        drawer(home).performIdentifierAction(R.id.nav_Offers, 0);
        assertEquals(StaticConstantClass.Check_Your_Internet, caption(latestDialog()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Search checks the connection before sending, and answers with a toast.
        SearchItemActivity search = launch(SearchItemActivity.class, null);
        EditText box = (EditText) search.findViewById(R.id.ET_adressText);
        box.setText("milk");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(StaticConstantClass.Check_Your_Internet, ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static final String APPLE_CUT = "{\"scat_id\":\"101\",\"cat_id\":\"1\",\"scat_name\":\"Apple\",\"scat_price\":120,"
            + "\"add_ons\":[{\"name\":\"Cut and packed\",\"price\":30}]}";
    /**
     * Category "1" without options, priced at 40.
     */
    private static final String BANANA = "{\"scat_id\":\"102\",\"cat_id\":\"1\",\"scat_name\":\"Banana\",\"scat_price\":40}";
    /**
     * Category "3", priced at 28.
     */
    private static final String MILK = "{\"scat_id\":\"301\",\"cat_id\":\"3\",\"scat_name\":\"Milk\",\"scat_price\":28}";
    /**
     * Category "4", used only to put something in the cart.
     */
    private static final String ORANGE = "{\"scat_id\":\"401\",\"cat_id\":\"4\",\"scat_name\":\"Orange\",\"scat_price\":80}";

    /** The home screen with the city at this place in the city dialog chosen, as a user chooses it. */
    private static CategoryActivity home(int city) {
        // cityListDialog is static and outlives the previous screen. The case waits for a
        // different, showing dialog with rows laid out.
        Dialog before = CategoryActivity.cityListDialog;
        CategoryActivity home = launch(CategoryActivity.class, null);
        idleUntil("the city dialog", () -> CategoryActivity.cityListDialog != before
                && CategoryActivity.cityListDialog.isShowing() && cityList().getChildCount() > 0);
        chooseCity(city);
        // The offers adapter is the last thing home loads, so its presence means the screen is
        // ready.
        idleUntil("the offers", () -> CategoryFragment.viewPagerOne.getAdapter() != null);
        return home;
    }

    private static void chooseCity(int city) {
        // categoryItems is replaced when a city's categories arrive. An identity check tells the
        // new list from the previous city's.
        List<CategoryItem> before = CategoryFragment.categoryItems;
        cityList().getChildAt(city).findViewById(R.id.LL_City_List).performClick();
        idleUntil("the categories", () -> CategoryFragment.categoryItems != before
                && CategoryFragment.recyclerView.getChildCount() > 0);
    }

    private static RecyclerView cityList() {
        return (RecyclerView) CategoryActivity.cityListDialog.findViewById(R.id.rv_City_List);
    }

    /** The items screen opened from the home screen's category at this place in Kolkata. */
    private static Activity items(int category) {
        home(0);
        CategoryFragment.recyclerView.getChildAt(category).findViewById(R.id.RL_root).performClick();
        Activity items = follow(SubCategoryListActivity.class);
        // Waits until any item name has been laid out anywhere in the window.
        idleUntil("the items", () -> !views(items.getWindow().getDecorView(), R.id.tv_Food_Name).isEmpty());
        return items;
    }

    private static void search(Activity search, String term) {
        EditText box = (EditText) search.findViewById(R.id.ET_adressText);
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // findText needs the whole name, so this waits for a result named exactly the term,
        // ignoring case: "apple" matches "Apple".
        idleUntil("the results", () -> findText(search.findViewById(R.id.recycler_view_Location), term) != null);
    }

    /** The list row that shows this item's name. */
    private static View row(Activity screen, String name) {
        // The lambda's result is not kept, so the row is looked up again once it exists.
        idleUntil(name, () -> findName(screen, name) != null);
        return findName(screen, name);
    }

    private static View findName(Activity screen, String name) {
        for (View view : views(screen.getWindow().getDecorView(), R.id.tv_Food_Name)) {
            // isShown skips rows on pager pages that are kept but not on screen. The walk then
            // climbs to the row's RL_root container.
            if (name.equalsIgnoreCase(text(view)) && view.isShown()) {
                View row = view;
                while (row.getId() != R.id.RL_root) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    /**
     * Collects every view with the id depth-first, including the root itself.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Binds the list row that shows one item to another, as scrolling recycles it. */
    @SuppressWarnings("unchecked")
    private static void assertRebound(View row, View other) {
        // The row's parent must be the RecyclerView. Binding its holder to the other row's
        // position recycles it in place, without scrolling.
        RecyclerView list = (RecyclerView) row.getParent();
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), list.getChildAdapterPosition(other));
        // The minus must be INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_cart_Minus).getVisibility());
        assertTrue(R.drawable.redtag != drawn(row.findViewById(R.id.iv_Food_Type)));
    }

    private static String badge(Activity screen) {
        return text(screen.findViewById(R.id.tv_Action_Cart_Value));
    }

    private static Menu drawer(CategoryActivity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    private static void assertOpened(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** Waits for a message dialog with this caption. */
    private static Dialog await(String caption) {
        // Only a dialog that is still showing with exactly this caption counts.
        idleUntil(caption, () -> latestDialog() != null && latestDialog().isShowing() && caption.equals(caption(latestDialog())));
        return latestDialog();
    }

    private static String caption(Dialog dialog) {
        View caption = dialog.findViewById(R.id.tv_dialog_Caption);
        // Null for dialogs that have no caption view.
        return caption == null ? null : text(caption);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int drawn(View image) {
        // Robolectric records the resource id each drawable was created from, which lets the tag
        // icons be compared.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static String firstOffer(ViewPager slider) {
        // The image link of the pager's first page fragment.
        return ((ImageSlideFragmentOne) ((PageAdapterFirstSlide) slider.getAdapter()).getItem(0)).get_image_link();
    }

    private static String categoryNames() {
        List<String> names = new ArrayList<>();
        for (CategoryItem item : CategoryFragment.categoryItems) {
            names.add(item.getName());
        }
        // List.toString gives the "[A, B]" form that the assertions compare against.
        return names.toString();
    }

    private static SharedPreferenceClass prefs() {
        // A new instance on each call reads the same stored preferences, so writes made through
        // any instance are seen.
        return new SharedPreferenceClass(RuntimeEnvironment.getApplication());
    }
}
