/*
 * Drives the job form, resume form, me page, my-info form, my-publications page and feedback form
 * through Robolectric against the Backend rule's server, then reads the server's stored record
 * back to check what each screen sent. Each test logs in first and keeps the token in the token
 * field, which my uses for its GET of the user's record. device seeds the location fix and the
 * address that forms show for it. Screens started for a result are run by hand: the test takes the
 * next started intent, builds that activity, and passes its result back with receiveResult using
 * the same intent. Waits go through Loop.until or Loop.toast instead of fixed pauses.
 */
package com.dralatec.nursing.layout.activity;

import static com.dralatec.nursing.Ui.pick;
import static com.dralatec.nursing.Ui.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.dralatec.nursing.*;
import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.Seed;
import com.dralatec.nursing.utils.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Publishing a job or a resume, and the "me" area, from their screens, with the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishAndMeTest {
    /**
     * JUnit rule giving each test its backend; logIn, call, keepToken and the server's store and
     * feedback are used below.
     */
    @Rule
    public final Backend backend = new Backend();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by each test from backend.logIn; my sends it with every read, so it must be set
     * before my is called.
     */
    String token;

    /** These keys of the user, work or hire the stand-in keeps. */
    String my(String part, String... keys) throws Exception {
        // Fetches the whole record and keeps one nested object, named by part (user, work or
        // hire).
        JSONObject o = backend.call("GET", "/a/u/my", token, null).getJSONObject(part);
        // Joins the keys' values with '|'; opt yields null for a missing key and "" + null gives
        // "null", so an absent field shows as null instead of failing. For example my("hire",
        // "price", "publish") gives "200|true" after the first test publishes.
        return Arrays.stream(keys).map(key -> "" + o.opt(key)).collect(Collectors.joining("|"));
    }

    /**
     * setup drives the activity through create, start and resume, so its views exist and its load
     * requests are sent.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) { return Robolectric.buildActivity(screen, intent).setup().get(); }
    static void click(Activity a, int id) { a.findViewById(id).performClick(); }
    static void type(Activity a, int id, String text) { ((TextView) a.findViewById(id)).setText(text); }

    /**
     * Null when no toast has been shown, which the date check relies on.
     */
    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * Latitude comes before longitude here; the stored record later shows latitude as yheight and
     * longitude as xheight.
     */
    void device(double latitude, double longitude, String address) {
        Seed.fix(latitude, longitude);
        Seed.address(address);
    }

    /** Runs the LocationActivity the screen started and hands its result back. */
    static void locate(Activity screen) {
        // getNext consumes the pending request, so each started screen can be answered only once.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity map = start(LocationActivity.class, started);
        // Confirming is what sets the map screen's result intent read on the next line.
        click(map, R.id.tv_action_confirm);
        // The same intent is passed back so the result matches the request the screen made.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    /**
     * Answers the screen's latest request with RESULT_OK, as a gallery or camera would; data may
     * be null when the result is a file already written, as with the camera.
     */
    static void answer(Activity screen, Intent data) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /**
     * Writes an opaque blue 640x480 PNG to the given file; the upload check below expects its
     * centre pixel as ff0000ff, opaque blue in ARGB.
     */
    static File photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media scanner, asked for a camera's output uri (targetSdk < 30): the file's own. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any method with a file uri of the given path under EXTRA_STREAM; method and
         * extras are ignored.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return answer;
        }

        /**
         * Only call does anything; the other members return empty values so the provider can be
         * registered under the media authority.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Unwraps the header wrapper the pull-to-refresh list puts around its adapter, counts the real
     * rows and adds the current pager page, e.g. "1 on 1" for one job row with the second page
     * shown.
     */
    static String home(Activity home, int list) {
        ListAdapter rows = ((PullToRefreshListView) home.findViewById(list)).getRefreshableView().getAdapter();
        return ((HeaderViewListAdapter) rows).getWrappedAdapter().getCount() + " on "
                + ((ViewPager) home.findViewById(R.id.vp_main_pager)).getCurrentItem();
    }

    @Test
    public void jobIsPublishedThenEditedAndHomeListsIt() throws Exception {
        token = backend.logIn("13900000001");
        device(31.23, 121.47, "上海市人民大道");
        // recreate checks that the edit icon still works on a home screen rebuilt from saved
        // state.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get(); // as after a rotation
        click(home, R.id.logo_edit_image);
        // Kept so the home screen can be told at the end that publishing succeeded.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity job = start(PublishJobActivity.class, started);
        // The address is filled from the seeded fix, so the form is ready once it appears.
        Loop.until(() -> texts(job, R.id.tv_address).equals("上海市人民大道"));
        type(job, R.id.et_employer_name, "王先生");
        // Each wheel button opens a picker and items gives the indices picked: {8, 5} becomes
        // 08:05, {18, 30} becomes 18:30, patient index 2 is stored as 2 and price index 2 as 200.
        int[] wheels = { R.id.linear_time_from, R.id.linear_time_to, R.id.linear_patient_info_options, R.id.linear_nursing_price_options };
        int[][] items = { { 8, 5 }, { 18, 30 }, { 2 }, { 2 } };
        for (int i = 0; i < wheels.length; i++) {
            click(job, wheels[i]);
            pick(items[i]);
        }
        click(job, R.id.btn_publish);
        Loop.until(() -> job.findViewById(R.id.linear_publish_success_tip).getVisibility() == View.VISIBLE);
        assertEquals(Activity.RESULT_OK, shadowOf(job).getResultCode());
        // The stored latitude and longitude match the seeded fix, showing the form sends the
        // located position.
        assertEquals("王先生|200|2|08:05|18:30|上海市人民大道|31.23|121.47|true",
                my("hire", "alias", "price", "patient", "timeFrom", "timeTo", "address", "yheight", "xheight", "publish"));
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        // Once home receives the OK result it reloads, showing one employer row with the pager on
        // its second page.
        Loop.until(() -> home(home, R.id.lv_employer_list).equals("1 on 1"));

        // The next visit shows the stored job, and publishing updates it (PUT), still listed.
        Activity edit = start(PublishJobActivity.class, null);
        Loop.until(() -> texts(edit, R.id.et_employer_name).equals("王先生"));
        // texts joins the views' texts with single spaces.
        assertEquals("不能自理 200 08:05", texts(edit, R.id.tv_patient_info, R.id.tv_nursing_price, R.id.tv_time_from));
        click(edit, R.id.linear_nursing_price_options);
        // Price index 4 is stored as 300, while the patient state loaded from the stored job is
        // kept at 2.
        pick(4);
        click(edit, R.id.btn_publish);
        // Polled because the update is sent asynchronously after the click.
        Loop.until(() -> my("hire", "price", "patient", "publish").equals("300|2|true"));
    }

    @Test
    public void jobFormChecksDatesAndFieldsThenShowsRefusals() throws Exception {
        token = backend.logIn("13900000003");
        Activity job = start(PublishJobActivity.class, null);
        Loop.until(() -> UserInfoHelper.getHelper().getUserInfo() != null); // loaded
        // Dates show as year-month-day, so "-01-01" in today's text marks the first of January.
        String today = texts(job, R.id.tv_date_from, R.id.tv_date_to); // both start as today
        click(job, R.id.relative_date_from);
        pick(0, 0, 0); // 1 January of this year: before today, but on that day today itself
        assertEquals(today, texts(job, R.id.tv_date_from, R.id.tv_date_to));
        // Picking a date before today is refused with a toast and both dates stay as they were; on
        // the first of January the pick equals today and no toast appears.
        assertEquals(today.contains("-01-01") ? null : job.getString(R.string.exception_date_from), toast());
        // The year wheel's index 1 is next year, used to build the expected dates.
        int next = Integer.parseInt(today.substring(0, 4)) + 1;
        click(job, R.id.relative_date_from);
        pick(1, 2, 0); // a start after the end takes the end along
        click(job, R.id.relative_date_to);
        // Index 27 of the day wheel is the 28th, so this end date of next year's 28 February falls
        // before the start of 1 March and is refused, leaving both dates at 1 March.
        pick(1, 1, 27);
        assertEquals(job.getString(R.string.exception_date_to) + " " + next + "-03-01 " + next + "-03-01",
                toast() + " " + texts(job, R.id.tv_date_from, R.id.tv_date_to));
        // Publishing checks the fields in this order, name, patient state, price, address; after
        // each refusal the loop fills that field so the next press reaches the next check.
        int[] checks = { R.string.exception_employer_name_not_empty, R.string.exception_employer_state_not_empty,
                R.string.exception_price_not_empty, R.string.exception_address_not_null };
        int[] fills = { R.id.et_employer_name, R.id.linear_patient_info_options, R.id.linear_nursing_price_options };
        for (int i = 0; i < checks.length; i++) {
            click(job, R.id.btn_publish);
            assertEquals(job.getString(checks[i]), toast());
            if (i == 0) {
                type(job, fills[i], "赵女士");
            } else if (i < fills.length) {
                click(job, fills[i]);
                // Patient index 0 and price index 7; the address, last in checks, has no fill and
                // is set by locating below.
                pick(i == 1 ? 0 : 7);
            }
        }
        device(22.54, 114.05, "深圳市深南大道");
        click(job, R.id.iv_address_options);
        locate(job);
        assertEquals("深圳市深南大道", texts(job, R.id.tv_address));
        // Port 0 takes any free loopback port; that port becomes http.proxyPort so the publish
        // request is answered with code 205, which the form reports as a content error.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"code\":205}".getBytes());
            exchange.close();
        });
        refusing.start();
        try {
            System.setProperty("http.proxyPort", "" + refusing.getAddress().getPort());
            click(job, R.id.btn_publish);
            Loop.toast(job.getString(R.string.exception_publish_content_error));
        } finally {
            // Stopped in finally so a failed wait does not leave the server bound.
            refusing.stop(0);
        }
    }

    /** The user info that arrives while the form is stopped still fills it and closes the dialog. */
    @Test
    public void formFilledWhileStoppedShowsOnReturn() throws Exception {
        token = backend.logIn("13900000006");
        Seed.job(backend, token, "{alias:'陈先生',price:'250',address:'广州市天河区',xheight:113.3,yheight:23.1}");
        ActivityController<PublishJobActivity> form;
        // The form's load request cannot be answered while this monitor is held, so its answer
        // only arrives after the form has been paused and stopped.
        synchronized (ReflectionHelpers.getField(backend.server, "store")) { // the stand-in answers when this ends
            form = Robolectric.buildActivity(PublishJobActivity.class).setup().pause().stop();
        }
        // The loading dialog is closed by the late answer even though the form is stopped.
        Loop.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        form.restart().resume();
        // The name comes from the job seeded before the form started.
        assertEquals("陈先生", texts(form.get(), R.id.et_employer_name));
    }

    @Test
    public void resumeIsPublishedWithAPhotoFromTheGallery() throws Exception {
        token = backend.logIn("13900000004");
        device(39.9, 116.39, "北京市东长安街");
        Activity home = start(HomeActivity.class, null);
        ((ViewPager) home.findViewById(R.id.vp_main_pager)).setCurrentItem(1);
        click(home, R.id.logo_edit_image);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity resume = start(PublishResumeActivity.class, started);
        Loop.until(() -> texts(resume, R.id.tv_address).equals("北京市东长安街"));
        type(resume, R.id.et_name, "李阿姨");
        // Pairs of a radio group and the button inside it; the stored record shows level 3,
        // workTime 1 and room true for these picks.
        int[] radios = { R.id.trb_level, R.id.rbt_item3, R.id.trb_working_hours, R.id.rbt_item1, R.id.trb_house, R.id.rbt_item1 };
        for (int i = 0; i < radios.length; i += 2) {
            resume.findViewById(radios[i]).findViewById(radios[i + 1]).performClick();
        }
        click(resume, R.id.iv_birthday_options);
        // Picks 30, 4, 9 give the birthday 1980-05-10, as the stored record below confirms.
        pick(30, 4, 9);
        click(resume, R.id.linear_nursing_price_options);
        // Price index 1 is stored as 150.
        pick(1);
        View photo = resume.findViewById(R.id.iv_upload);
        photo.performClick();
        pick(1); // the gallery
        answer(resume, new Intent().setData(Uri.fromFile(photo(new File(app.getCacheDir(), "album.png")))));
        Loop.toast("图片上传成功");
        // After the upload the photo view's tag holds the uploaded image's url, which is read back
        // over HTTP.
        BufferedImage sent = ImageIO.read(new URL((String) photo.getTag()));
        // The server keeps a 300x300 image whose transparent corner shows the round crop and whose
        // centre is still the opaque blue of the picked file.
        assertEquals("300x300 round ff0000ff", sent.getWidth() + "x" + sent.getHeight() + (sent.getRGB(0, 0) == 0 ? " round " : " ")
                + Integer.toHexString(sent.getRGB(150, 150)));

        click(resume, R.id.btn_publish);
        Loop.until(() -> shadowOf(resume).getResultCode() == Activity.RESULT_OK);
        // yheight is the latitude of the seeded fix.
        assertEquals("3|1|true|150|true|北京市东长安街|39.9", my("work", "level", "workTime", "room", "price", "publish", "address", "yheight"));
        assertEquals("李阿姨|" + photo.getTag() + "|" + DateUtil.dateToLong("1980-05-10"), my("user", "nickname", "photo", "birthday"));
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        // After the OK result home shows one nurse row on its first page.
        Loop.until(() -> home(home, R.id.lv_employer).equals("1 on 0"));
    }

    @Test
    public void photoThatIsNoPictureOrIsNotUploadedIsNotSent() throws Exception {
        token = backend.logIn("13900000005");
        Activity resume = start(PublishResumeActivity.class, null);
        Loop.until(() -> UserInfoHelper.getHelper().getUserInfo() != null); // loaded
        File notes = new File(app.getCacheDir(), "notes.jpg");
        // Text bytes under a .jpg name cannot be decoded, so no image is produced and the form
        // reports the failure.
        Files.write(notes.toPath(), "no picture".getBytes());
        click(resume, R.id.iv_upload);
        pick(1);
        answer(resume, new Intent().setData(Uri.fromFile(notes)));
        assertEquals("获取图片失败", toast());
        // Binding then closing leaves a free loopback port that refuses connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close(); // the server cannot be reached
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        click(resume, R.id.iv_upload);
        pick(1);
        answer(resume, new Intent().setData(Uri.fromFile(photo(new File(app.getCacheDir(), "a.png")))));
        Loop.toast("图片上传发生错误");
        // A failed upload sets no tag, so no photo url is sent with the form.
        assertNull(resume.findViewById(R.id.iv_upload).getTag());
    }

    @Test
    public void mePageShowsTheUserAndMyInfoIsSavedAndShownOnTheNextVisit() throws Exception {
        token = backend.logIn("13900000011");
        // Mounted external storage and the media provider let the camera choice build its output
        // file uri.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        device(30.27, 120.15, "杭州市北山街");
        ActivityController<MeActivity> page = Robolectric.buildActivity(MeActivity.class).setup();
        Activity me = page.get();
        Loop.until(() -> texts(me, R.id.tv_me_name).equals("13900000011")); // no nickname yet
        int[] rows = { R.id.relative_me_recruitment_info, R.id.relative_me_setting, R.id.relative_me_feedback,
                R.id.relative_me_about, R.id.relative_me_info };
        Class<?>[] screens = { MeJobActivity.class, MeSettingActivity.class, MeFeedBackActivity.class,
                MeAboutActivity.class, MeInfoActivity.class };
        // peek leaves each started intent queued, so the info row, clicked last, supplies the
        // intent taken on the next step.
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(me).peekNextStartedActivity().getComponent().getClassName());
        }
        Activity info = start(MeInfoActivity.class, shadowOf(me).getNextStartedActivity());
        // A filled birthday shows the user's info has loaded into the form.
        Loop.until(() -> !texts(info, R.id.tv_birth_me_info).isEmpty());
        type(info, R.id.tv_name_me_info, "小周");
        click(info, R.id.iv_birth_me_into);
        // Picks 40, 11, 30 give 1990-12-31, as asserted below.
        pick(40, 11, 30);
        click(info, R.id.iv_sex_me_into);
        // Choosing man is stored as sex 1 and shown as 男 on the next visit.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popup_sex_man).performClick();
        click(info, R.id.iv_adress_me_into);
        locate(info);
        click(info, R.id.riv_me_info_pic);
        pick(0); // the camera, which writes where it is told
        Intent camera = shadowOf(info).peekNextStartedActivityForResult().intent;
        // The image is written where the camera was told to write, so the answer below carries no
        // data.
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        answer(info, null);
        View portrait = info.findViewById(R.id.riv_me_info_pic);
        // The tag is set once the portrait upload completes, and the save below sends it as the
        // photo url.
        Loop.until(() -> portrait.getTag() != null);
        click(info, R.id.tv_action_save);
        Loop.until(info::isFinishing);
        Loop.next(MeActivity.class);
        assertEquals("小周|" + DateUtil.dateToLong("1990-12-31") + "|1|杭州市北山街|" + portrait.getTag(),
                my("user", "nickname", "birthday", "sex", "location", "photo"));

        Activity again = start(MeInfoActivity.class, null);
        Loop.until(() -> texts(again, R.id.tv_name_me_info).equals("小周"));
        assertEquals("1990-12-31 男 杭州市北山街", texts(again, R.id.tv_birth_me_info, R.id.tv_sex_me_info, R.id.tv_adress_me_info));
        click(again, R.id.tv_action_save); // saved again as shown
        Loop.until(() -> again.isFinishing() && my("user", "sex").equals("1"));
        // After a restart no portrait is kept: the me page loads it from its url.
        DataHelper data = UserInfoHelper.getHelper().getDataHelper();
        // Clearing the cached portrait makes the resumed me page fetch it again from its url.
        data.setPortrait(null);
        page.pause().resume();
        Loop.until(() -> data.getPortrait() != null && texts(me, R.id.tv_me_name).equals("小周"));
        // The fetched bitmap must be exactly the one cached in DataHelper and drawn in the head
        // view.
        assertEquals(data.getPortrait(), ((BitmapDrawable) ((ImageView) me.findViewById(R.id.riv_mine_head)).getDrawable()).getBitmap());
    }

    @Test
    public void myInfoThatFailsToSaveStaysEditable() throws Exception {
        token = backend.logIn("13900000012");
        Activity info = start(MeInfoActivity.class, null);
        Loop.until(() -> UserInfoHelper.getHelper().getUserInfo() != null); // loaded
        // Later requests carry a token the server rejects with code -1002, shown in the save
        // error.
        Backend.keepToken("stale");
        click(info, R.id.tv_action_save);
        Loop.toast("保存出错 ! [-1002]");
        // After the failed save the name field still accepts input.
        assertTrue(info.findViewById(R.id.tv_name_me_info).isFocusableInTouchMode());
    }

    @Test
    public void myPublicationsShowTheListingsAndOpenOrCloseThem() throws Exception {
        token = backend.logIn("13900000013");
        Seed.job(backend, token, "{alias:'刘先生',price:'250',patient:3,address:'广州市天河区',xheight:113.3,yheight:23.1,room:true}");
        Seed.resume(backend, token, "interview", "耐心细致", "work", "{price:'100',level:2,workTime:3,xheight:113.3,yheight:23.1}");
        Activity mine = start(MeJobActivity.class, null);
        // The footer appears once both listings have loaded.
        Loop.until(() -> mine.findViewById(R.id.me_publish_footer).getVisibility() == View.VISIBLE);
        View open = mine.findViewById(R.id.btn_me_publish_open), close = mine.findViewById(R.id.btn_me_publish_close);
        // Reads as "open close" enabled states.
        Callable<String> enabled = () -> open.isEnabled() + " " + close.isEnabled();
        assertEquals("广州市天河区 重症看护 家中", texts(mine, R.id.tv_cur_location, R.id.btn_patient_info, R.id.btn_house));
        // A published listing can only be closed.
        assertEquals("false true", enabled.call());
        close.performClick();
        Loop.toast("更改成功");
        // Closing flips the buttons and the stored hire's publish becomes false.
        assertEquals("true false false", enabled.call() + " " + my("hire", "publish"));

        ((ViewPager) mine.findViewById(R.id.vp_me_publish_pager)).setCurrentItem(1);
        assertEquals("高级护工 夜间 耐心细致", texts(mine, R.id.btn_level, R.id.btn_work_time, R.id.et_self_intro));
        assertEquals("false true", enabled.call());
        Backend.keepToken("stale");
        close.performClick();
        Loop.toast("更改失败，错误码-1002");
        // The rejected close leaves the locally held resume published and the buttons unchanged.
        assertTrue(UserInfoHelper.getHelper().getWorkInfo().isPublish());
        assertEquals("false true", enabled.call());
    }

    @Test
    public void feedbackCountsWhatIsLeftCutsTheExcessAndIsSent() throws Exception {
        token = backend.logIn("13900000014");
        Activity feedback = start(MeFeedBackActivity.class, null);
        EditText text = feedback.findViewById(R.id.et_feedback_me);
        // The counter shows how much of the limit of 400 is left.
        assertEquals("400", texts(feedback, R.id.tv_count_feedback));
        text.append("abc"); // ASCII counts half
        assertEquals("398", texts(feedback, R.id.tv_count_feedback));
        // Of 399 more wide characters only 398 fit, so the excess is cut and the counter reaches
        // 0.
        text.append("好".repeat(399));
        String kept = "abc" + "好".repeat(398);
        assertEquals(kept + " 0", texts(feedback, R.id.et_feedback_me, R.id.tv_count_feedback));
        click(feedback, R.id.btn_feedback_submit);
        Loop.until(feedback::isFinishing);
        // The server's first stored feedback is the trimmed text.
        assertEquals(kept, backend.server.feedback().get(0));
        Loop.next(MeActivity.class);
    }
}
