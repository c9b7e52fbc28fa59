/*
 * Drives the app's start under Robolectric and checks what the home screen shows. The first test
 * builds the splash activity and lets the main looper run for a second. It then follows into
 * CategoryActivity and taps the first city in the city dialog. It waits until CategoryFragment's
 * static fields hold categories and offer pages and the backend state contains this device's
 * token, then draws the window into target/home-screen.png and prints a summary. The second test
 * checks that the application's onCreate keeps the earlier default uncaught-exception handler and
 * hands errors on to it.
 */
package prirenia.greenfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.google.firebase.iid.FirebaseInstanceId;

import prirenia.greenfresh.Category.CategoryActivity;
import prirenia.greenfresh.Category.CategoryFragment;
import prirenia.greenfresh.Category.CategoryItem;
import prirenia.greenfresh.Common.StaticConstantClass;
import prirenia.greenfresh.Other.SplashScreen;

/**
 * The start, as the README's start command runs it: the launcher's splash opens the home screen,
 * the city is chosen in its dialog, and the city's categories and offers show. It prints what the
 * home screen shows and saves a screenshot under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeWithTheChosenCitysCategoriesAndOffers() throws Exception {
        // setup() takes the activity through create, start and resume. idleFor then advances the
        // main looper's clock by one second and runs whatever falls due, which must include the
        // splash's finish.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        CategoryActivity home = (CategoryActivity) follow(CategoryActivity.class);

        // Two cities: the city dialog asks; a user taps the first.
        idleUntil("the city dialog", () -> cityList() != null && cityList().getChildCount() > 0);
        // The name is read before the tap, so the label check compares with the city that was
        // actually tapped.
        View firstCity = cityList().getChildAt(0);
        String city = ((android.widget.TextView) firstCity.findViewById(R.id.tv_City_List)).getText().toString();
        firstCity.findViewById(R.id.LL_City_List).performClick();

        idleUntil("categories and offers", () -> CategoryFragment.categoryItems != null
                && !CategoryFragment.categoryItems.isEmpty() && !CategoryFragment.fragmentList.isEmpty());
        // A first row reading X must give exactly "Delivering in : X", with the space before the
        // colon.
        assertEquals("Delivering in : " + city, CategoryFragment.tv_Delivering_to.getText().toString());
        assertTrue(CategoryFragment.viewPagerOne.getAdapter().getCount() > 0);

        // The device and its token are registered with the backend.
        String token = FirebaseInstanceId.getInstance().getToken();
        // getToken creates and stores the token on its first call and returns the stored one after
        // that, so the value read here is the one kept in preferences.
        idleUntil("the device registration", () -> serverState().toString().contains(token));

        StringBuilder categories = new StringBuilder();
        for (CategoryItem item : CategoryFragment.categoryItems) {
            categories.append(categories.length() == 0 ? "" : ", ").append(item.getName());
        }
        View decor = home.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must already be laid out;
        // the NATIVE graphics mode is what makes draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The relative path resolves against the working directory; without a target folder there,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + CategoryFragment.tv_Delivering_to.getText()
                + "\nCategories: " + categories
                + "\nOffers: " + CategoryFragment.viewPagerOne.getAdapter().getCount()
                + "\nCart: " + StaticConstantClass.menu_item_home.getText()
                + "\nScreenshot: " + png.getAbsolutePath());
    }

    @Test
    public void anUncaughtErrorGoesOnToTheHandlerThatWasTheDefaultBefore() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        // The recorder is installed before onCreate runs again, so the handler onCreate sets up
        // finds this recorder as the previous default.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            // Robolectric has already created the application once; this second call is the one
            // that runs after the recorder is in place.
            RuntimeEnvironment.getApplication().onCreate();
            RuntimeException error = new IllegalStateException("broken");
            Thread worker = new Thread(() -> {
                throw error;
            });
            worker.start();
            // join waits for the thread to end, which is after its uncaught exception was
            // dispatched, so handedOn is set and visible here.
            worker.join();
            assertSame(error, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * This returns null when there is no dialog or it is not showing, so the dialog wait keeps
     * polling.
     */
    private static RecyclerView cityList() {
        Dialog dialog = latestDialog();
        return dialog == null || !dialog.isShowing() ? null : (RecyclerView) dialog.findViewById(R.id.rv_City_List);
    }
}
