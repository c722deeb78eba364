/*
 * Exercises the account screens end to end against backend.server: registering with an SMS code,
 * logging in, recovering and resetting a password, and quitting. Each test opens activities with
 * Robolectric, types into EditTexts and clicks. It then checks the latest toast, the next activity
 * passed to Loop.next, and the token UserInfoHelper holds beside the copy LocalStore keeps.
 * backend.signUp creates accounts directly, and backend.server.lastCode reads the code the server
 * issued for a phone and purpose, so no SMS is needed. Password changes are confirmed by calling
 * the login endpoint directly: 200 means accepted and -2004 refused.
 */
package com.dralatec.nursing.layout.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dralatec.nursing.Backend;
import com.dralatec.nursing.Loop;
import com.dralatec.nursing.R;
import com.dralatec.nursing.utils.LocalStore;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, login, forgotten password, reset and quit, driven through the screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Rule
    public final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume; a null intent opens it with
        // the default one.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Needs an account made by backend.signUp first; it returns once HomeActivity has been
     * started.
     */
    private void logIn(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_login_mobile_no, phone);
        type(login, R.id.et_login_password, password);
        click(login, R.id.btn_login);
        Loop.next(HomeActivity.class);
    }

    @Test
    public void registerGetsCodeStoresTokenAndOpensHome() throws Exception {
        RegisterActivity a = open(RegisterActivity.class, null);
        type(a, R.id.et_register_mobile_no, "13800000001");
        // The number has 11 digits and starts with 13, so the code request is sent and succeeds.
        click(a, R.id.btn_check_code);
        Loop.toast("获取验证码成功");
        type(a, R.id.et_register_password, "secret1");
        // Uses the code the server issued for this phone under the "register" purpose.
        type(a, R.id.et_mobile_check, backend.server.lastCode("13800000001", "register"));
        // The disclaimer box starts ticked, so registering needs no extra click.
        assertTrue(((CheckBox) a.findViewById(R.id.law_cb)).isChecked());
        click(a, R.id.btn_register);
        Loop.next(HomeActivity.class);
        assertEquals("注册成功", lastToast());
        // A successful registration finishes the register screen.
        assertTrue(a.isFinishing());
        assertEquals("13800000001", UserInfoHelper.getHelper().getUserInfo().getPhone());
        // The in-memory token equals the copy persisted by LocalStore.
        assertEquals(UserInfoHelper.getHelper().getToken(app), new LocalStore().get(app));
    }

    @Test
    public void registerRefusesBadInputAndRegisteredNumber() throws Exception {
        RegisterActivity a = open(RegisterActivity.class, null);
        // Ten digits starting with 2 are refused before any request is made.
        type(a, R.id.et_register_mobile_no, "2380000000");
        click(a, R.id.btn_check_code);
        assertEquals("请输入正确手机号", lastToast());
        // With password and code still empty, the completeness check fires before the number
        // check.
        click(a, R.id.btn_register);
        assertEquals("请完成信息", lastToast());
        type(a, R.id.et_register_password, "12345");
        type(a, R.id.et_mobile_check, "123456");
        // Once every field is filled, the bad number is the next thing refused.
        click(a, R.id.btn_register);
        assertEquals("请输入正确手机号", lastToast());
        type(a, R.id.et_register_mobile_no, "13800000002");
        // "12345" has five characters, which fails the password length check.
        click(a, R.id.btn_register);
        assertEquals("请输入6位以上密码", lastToast());
        type(a, R.id.et_register_password, "secret1");
        // The code "12" passes the local checks and is refused only by the server below.
        type(a, R.id.et_mobile_check, "12");
        click(a, R.id.law_cb); // ticked at first; untick it
        click(a, R.id.btn_register);
        assertEquals("请阅读并同意免责条款", lastToast());
        click(a, R.id.law_cb);
        click(a, R.id.btn_register);
        Loop.toast("注册失败"); // wrong verify code

        // The number is already registered, so the code request succeeds but registering is
        // refused by the server.
        backend.signUp("13800000002", "other12");
        click(a, R.id.btn_check_code);
        Loop.toast("获取验证码成功");
        type(a, R.id.et_mobile_check, backend.server.lastCode("13800000002", "register"));
        click(a, R.id.btn_register);
        Loop.toast("该手机已注册");
        // After the refusal the button is enabled again, no screen has opened and no token is
        // stored.
        assertTrue(a.findViewById(R.id.btn_register).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(UserInfoHelper.getHelper().getToken(app));
    }

    @Test
    public void lawLinkShowsTheAssetPage() throws Exception {
        click(open(RegisterActivity.class, null), R.id.law_text_tv);
        // Loop.next returns the intent that opened LawActivity, and that intent is used to build
        // the screen.
        LawActivity law = open(LawActivity.class, Loop.next(LawActivity.class));
        String url = shadowOf((WebView) law.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page is loaded from the bundled assets rather than the network.
        assertEquals("file:///android_asset/index.html", url);
        try (InputStream page = app.getAssets().open("index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("免责声明"));
        }
    }

    @Test
    public void loginFromHomeStoresTokenAcrossRestartAndOpensHome() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        // While logged out, both the edit icon and the me icon lead to login.
        click(home, R.id.logo_edit_image);
        Loop.next(LoginActivity.class);
        click(home, R.id.logo_me_image);
        LoginActivity a = open(LoginActivity.class, Loop.next(LoginActivity.class));
        backend.signUp("13800000003", "secret1");
        type(a, R.id.et_login_mobile_no, "13800000003");
        type(a, R.id.et_login_password, "secret1");
        click(a, R.id.btn_login);
        Loop.next(HomeActivity.class);
        assertEquals("13800000003", UserInfoHelper.getHelper().getUserInfo().getPhone());
        String token = UserInfoHelper.getHelper().getToken(app);
        // Only the in-memory token is cleared; getToken must recover it from storage for the
        // assertion below to hold.
        UserInfoHelper.getHelper().getDataHelper().setToken(null); // what a restart loses
        assertEquals(token, UserInfoHelper.getHelper().getToken(app));
        click(home, R.id.logo_me_image);
        // Once logged in, the me icon opens MeActivity instead of login.
        Loop.next(MeActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        backend.signUp("13800000004", "secret1");
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.et_login_mobile_no, "13800000004");
        // The password is empty, so the login is refused locally and no request is sent.
        click(a, R.id.btn_login);
        assertEquals("请完成填写", lastToast());
        type(a, R.id.et_login_password, "wrong12");
        click(a, R.id.btn_login);
        // The button is disabled while the request runs, and the fields are enabled again once the
        // failure arrives.
        assertFalse(a.findViewById(R.id.btn_login).isEnabled());
        Loop.toast("登录失败");
        assertTrue(a.findViewById(R.id.btn_login).isEnabled());
        assertTrue(a.findViewById(R.id.et_login_password).isEnabled());
        assertNull(UserInfoHelper.getHelper().getToken(app));
    }

    @Test
    public void forgottenPasswordSetsANewOneAndLeadsToLogin() throws Exception {
        backend.signUp("13800000005", "oldpass1");
        ForgetPwdActivity a = open(ForgetPwdActivity.class, null);
        type(a, R.id.et_secret_mobile_no, "13800000005");
        // The code is issued under the "password" purpose, which is the one lastCode reads below.
        click(a, R.id.btn_secret_check_code);
        Loop.toast("获取验证码成功");
        type(a, R.id.et_secret_check, backend.server.lastCode("13800000005", "password"));
        click(a, R.id.btn_next);
        // Once the code step passes, the new-password fields become visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_find_secret_password).getVisibility());
        type(a, R.id.et_find_secret_password, "newpass1");
        type(a, R.id.et_find_secret_confirm_pwd, "newpass2");
        click(a, R.id.btn_confirm);
        // A mismatched confirmation is caught locally, before any request.
        assertEquals("输入密码不一致", lastToast());
        type(a, R.id.et_find_secret_confirm_pwd, "newpass1");
        click(a, R.id.btn_confirm);
        Loop.toast("新密码设置成功");
        Loop.next(LoginActivity.class);
        String login = "/a/login?phone=13800000005&password=";
        // The old password is now refused with -2004 and the new one is accepted.
        assertEquals(-2004, backend.call("POST", login + "oldpass1", null, null).getInt("code"));
        assertEquals(200, backend.call("POST", login + "newpass1", null, null).getInt("code"));
    }

    @Test
    public void forgottenPasswordRefusesBadNumberEmptyStepAndWrongCode() throws Exception {
        backend.signUp("13800000006", "oldpass1");
        ForgetPwdActivity a = open(ForgetPwdActivity.class, null);
        // A number starting with 12 is refused before a code is requested.
        type(a, R.id.et_secret_mobile_no, "12800000006");
        click(a, R.id.btn_secret_check_code);
        assertEquals("请输入正确手机号", lastToast());
        type(a, R.id.et_secret_mobile_no, "13800000006");
        // With the code field empty, the next step is refused locally.
        click(a, R.id.btn_next);
        assertEquals("请完成填写", lastToast());
        // A wrong code passes the local step; the server refuses it only at confirm, with -2001.
        type(a, R.id.et_secret_check, "000000");
        click(a, R.id.btn_next);
        type(a, R.id.et_find_secret_password, "newpass1");
        type(a, R.id.et_find_secret_confirm_pwd, "newpass1");
        click(a, R.id.btn_confirm);
        Loop.toast("找回密码失败，错误码-2001");
        // After the refusal the confirm button is usable again.
        assertTrue(a.findViewById(R.id.btn_confirm).isEnabled());
    }

    @Test
    public void resetPasswordThenQuitLeadsBackToLogin() throws Exception {
        backend.signUp("13800000007", "oldpass1");
        logIn("13800000007", "oldpass1");
        MeSettingActivity setting = open(MeSettingActivity.class, null);
        click(setting, R.id.iv_reset_setting);
        MeResetActivity reset = open(MeResetActivity.class, Loop.next(MeResetActivity.class));
        // The wrong old password is sent only after the mismatch is fixed, since the mismatch is
        // caught first.
        type(reset, R.id.et_reset_old_password, "wrong12");
        type(reset, R.id.et_reset_new_password, "newpass1");
        type(reset, R.id.et_reset_confirm_pwd, "newpass2");
        click(reset, R.id.btn_confirm);
        assertEquals("输入密码不一致", lastToast());
        type(reset, R.id.et_reset_confirm_pwd, "newpass1");
        click(reset, R.id.btn_confirm);
        // The server refuses the wrong old password with -2004.
        Loop.toast("重置密码失败，错误码-2004");
        type(reset, R.id.et_reset_old_password, "oldpass1");
        click(reset, R.id.btn_confirm);
        Loop.toast("新密码设置成功");
        // A successful reset finishes the reset screen.
        assertTrue(reset.isFinishing());
        String login = "/a/login?phone=13800000007&password=";
        assertEquals(-2004, backend.call("POST", login + "oldpass1", null, null).getInt("code"));
        assertEquals(200, backend.call("POST", login + "newpass1", null, null).getInt("code"));

        setting = open(MeSettingActivity.class, null);
        // Quitting clears both token copies and returns home, so the me icon leads to login again.
        click(setting, R.id.btn_quit);
        HomeActivity home = open(HomeActivity.class, Loop.next(HomeActivity.class));
        assertNull(UserInfoHelper.getHelper().getToken(app));
        assertNull(new LocalStore().get(app));
        click(home, R.id.logo_me_image);
        Loop.next(LoginActivity.class);
    }
}
