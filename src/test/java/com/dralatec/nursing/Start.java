package com.dralatec.nursing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatec.nursing.layout.Seed;
import com.dralatec.nursing.layout.activity.HomeActivity;
import com.dralatec.nursing.layout.activity.SplashActivity;
import com.dralatec.nursing.model.HireInfo;
import com.dralatec.nursing.model.WorkInfo;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the backend stand-in, seeds a nurse's resume and a family's job, launches
 * SplashActivity, lets its timer open HomeActivity, prints both home lists and writes target/home.png.
 * Not part of the normal test run: mvn -B -ntp test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Rule
    public final Backend backend = new Backend();
    private final Gson gson = new Gson();

    @Test
    public void start() throws Exception {
        seed();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by three seconds, so tasks delayed by up to that span
        // run without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash timer
        // Loop.next asserts the started screen is HomeActivity; building from its intent keeps any
        // extras the splash put on it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, Loop.next(HomeActivity.class)).setup().get();
        // Each id is a PullToRefreshListView; the inner ListView holds the adapter that rows
        // reads.
        ListView nurses = list(home, R.id.lv_employer), employers = list(home, R.id.lv_employer_list);
        // The lists fill from network answers on other threads, so the looper is pumped until both
        // have a data row, or the test fails at Loop's 15-second limit.
        Loop.until(() -> rows(nurses).size() > 0 && rows(employers).size() > 0);
        rows(nurses).forEach(row -> System.out.println("[home] nurse list: " + row));
        rows(employers).forEach(row -> System.out.println("[home] employer list: " + row));
        picture(home, new File("target/home.png"));
    }

    /** A nurse publishes a resume and a family a job, with the query NursingApi builds for the app. */
    private void seed() throws Exception {
        WorkInfo work = new WorkInfo();
        work.setAddress("北京市朝阳区望京街道");
        // Xheight takes the longitude-like value and Yheight the latitude-like one, as in the
        // other seeds.
        work.setXheight(116.47);
        work.setYheight(40.0);
        work.setLevel(2);
        work.setPrice("200");
        // Signs up the nurse's phone and passes name/value pairs; birthday is a millisecond string
        // and work is the WorkInfo as JSON.
        Seed.resume(backend, backend.signUp("13900000001", "nurse01"), "nickname", "王阿姨", "interview", "十年护理经验",
                "birthday", "-157795200000", "work", gson.toJson(work));

        HireInfo hire = new HireInfo();
        hire.setAlias("李先生");
        hire.setAddress("北京市海淀区中关村");
        hire.setXheight(116.31);
        hire.setYheight(39.98);
        // Both dates are epoch milliseconds; dateTo lies 2,592,000,000 ms, 30 days, after
        // dateFrom.
        hire.setDateFrom(1767225600000L);
        hire.setDateTo(1769817600000L);
        hire.setPrice("300");
        // A second phone publishes the job, so each list gets one entry from a different user.
        Seed.job(backend, backend.signUp("13900000002", "family1"), gson.toJson(hire));
    }

    private static ListView list(Activity home, int id) {
        return ((PullToRefreshListView) home.findViewById(id)).getRefreshableView();
    }

    /** The texts of each data row the list's adapter gives, joined with " | ". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Skipping the headers at the start and the footers at the end leaves only data rows; 1
        // header, 2 data rows and 1 footer give count 4 and indices 1 and 2.
        for (int i = adapter.getHeadersCount(); i < adapter.getCount() - adapter.getFootersCount(); i++) {
            List<String> texts = new ArrayList<>();
            // Passing null asks the adapter for a new row view rather than a recycled one.
            texts(adapter.getView(i, null, list), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /**
     * Depth-first with children in index order, so texts follow the row's layout; empty TextViews
     * are left out, and a TextView's own children are never visited.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void picture(Activity activity, File file) throws Exception {
        // Runs pending layout work so the decor view has its size before the bitmap is made from
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[home] picture: " + file.getAbsolutePath());
    }
}
