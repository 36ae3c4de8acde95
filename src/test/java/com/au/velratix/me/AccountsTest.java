package com.au.velratix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.rentetor.bridge.SDKManager;
import com.rentetor.multisdklibrary.sdk.utils.HttpHelper;
import com.rentetor.sdk.DDianleSDK;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.page.UserSystemActivity;
import com.rentetor.sdk.util.LogicUtil;
import com.rentetor.sdk.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.rentetor.bridge.view.LoadingDialog;
import com.rentetor.sdk.floatwindow.FloatWindowManager;
import com.rentetor.sdk.page.EmptyGgActivity;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AccountsTest extends AppTestBase {
    /**
     * The address the WebView loads LogicUtil.PAGE from, in the www folder of the assets;
     * onPageFinished is fired with this URL.
     */
    private static final String PAGE = "file:///android_asset/www/ddlUserManager.html";
    /**
     * Counts registered accounts across tests, so that each call builds a new name.
     */
    private static int accounts;

    /** An account made at the account server, as the page's register button makes one. */
    private static String register(String password) throws Exception {
        // For example, the third call at a nanoTime ending in 042 gives "player342"; the counter
        // together with the clock digits keeps names from repeating.
        String name = "player" + (++accounts) + System.nanoTime() % 1000;
        String answer = HttpHelper.URLPost("https://user-api.example/api/register",
                new JSONObject().put("UserName", name).put("Password", password).toString());
        // The server made the account only if the answer holds a UId; otherwise the answer is
        // shown as the failure message.
        assertTrue(answer, answer.contains("UId"));
        return name;
    }

    private static UserSystemActivity loginPage(MainActivity game) {
        // idle runs the queued main-thread work, so the started page exists before openNext takes
        // it.
        SDKManager.login("1");
        idle();
        return openNext(game, UserSystemActivity.class);
    }

    @Test
    public void initLoadsTheLanguageTablesAndLogsOpenGame() {
        // Starting the game must log the OPEN_GAME app event; the checks below then switch
        // localeLanguage by hand.
        startGame();
        assertTrue(logs("AppEventsLogger").contains("logEvent OPEN_GAME"));
        DDianleSDK.getInstance().localeLanguage = "0";
        assertEquals("切换账号", LanguageBean.getLanguage("usersys_switch_account"));
        DDianleSDK.getInstance().localeLanguage = "1";
        assertEquals("Switch account", LanguageBean.getLanguage("usersys_switch_account"));
        // A key missing from the table gives the table's error text rather than null.
        assertEquals("Multiple language library Error", LanguageBean.getLanguage("no_such_key"));
        DDianleSDK.getInstance().localeLanguage = "2";
        assertEquals("多语言库异常", LanguageBean.getLanguage("usersys_switch_account"));
        // An unknown locale falls back to the same table as locale "1".
        DDianleSDK.getInstance().localeLanguage = "99";
        assertEquals("Switch account", LanguageBean.getLanguage("usersys_switch_account"));
    }

    @Test
    public void loginWithoutASavedAccountOpensTheLoginPage() {
        MainActivity game = startGame();
        UserSystemActivity page = loginPage(game);
        WebView web = web(page);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Firing onPageFinished is what makes the activity send its first scripts to the page.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        List<String> calls = jsCalls(web);
        // The first script shows the login view, and the second hands the page the account
        // server's API base.
        assertTrue(calls.toString(), calls.get(0).startsWith("showLoginView('1','2','"));
        assertEquals("modalInit('https://user-api.example/api/')", calls.get(1));
    }

    @Test
    public void savedAccountSignsInThenWelcomesAndReportsLoginSuccess() throws Exception {
        MainActivity game = startGame();
        String name = register("secret");
        // These three values make LogicUtil.checkAutoLogin true, so the login signs in with them
        // directly.
        SharedPreferencesUtil.saveValue(game, "username", name);
        SharedPreferencesUtil.saveValue(game, "pwMD5", "secret");
        SharedPreferencesUtil.saveValue(game, "autoLoginChecked", "checked");
        SDKManager.login("1");
        waitFor(() -> DDianleSDK.getInstance().getUserInfo() != null);
        assertEquals(name, DDianleSDK.getInstance().getUserInfo().getUserName());
        // The user info is set at once, but nothing reaches unity() until pass moves the clock
        // 4000 ms on.
        assertTrue(unity().isEmpty());
        pass(4000);
        List<String> unity = unity();
        // Exactly one message arrives: the login callback, with the user's cuid first in its JSON.
        assertEquals(1, unity.size());
        assertTrue(unity.get(0), unity.get(0).startsWith("UniuSDK.loginCallBack({\"cuid\":\""));
        assertTrue(DDianleSDK.getInstance().isLogined);
        // A signed-in user also sees the float icon.
        assertTrue(floatIconShows());
    }

    @Test
    public void wrongPasswordOpensTheLoginPageAgain() throws Exception {
        MainActivity game = startGame();
        SharedPreferencesUtil.saveValue(game, "username", register("secret"));
        SharedPreferencesUtil.saveValue(game, "pwMD5", "wrong");
        SharedPreferencesUtil.saveValue(game, "autoLoginChecked", "checked");
        SDKManager.login("1");
        // The server rejects the wrong password; waitFor polls until the toast appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login failed, please log in again", ShadowToast.getTextOfLatestToast());
        // A failed auto-login falls back to the login page and leaves no user set.
        assertNotNull(openNext(game, UserSystemActivity.class));
        assertNull(DDianleSDK.getInstance().getUserInfo());
    }

    private static boolean floatIconShows() throws Exception {
        // Reads FloatWindowManager's private icon field by reflection; a missing icon counts as
        // hidden.
        ImageView icon = (ImageView) get(FloatWindowManager.class, "icon", LogicUtil.manager);
        return icon != null && icon.getVisibility() == View.VISIBLE;
    }

    private static String user(String uid, String name, String userType, String bindType) throws Exception {
        // The account server's answer for one account; the token is "t" plus the id, so uid 7
        // gives t7.
        return new JSONObject().put("UId", uid).put("UserName", name).put("Token", "t" + uid).put("ChangedPassword", "1")
                .put("BindType", bindType).put("UserType", userType).toString();
    }

    /** The page hands the account server's answer to loginCallBack, encoded once more. */
    private static void loginCallBack(WebView web, String answer) {
        // Encoded twice, a brace becomes %7B and then %257B, so the JSON comes back only after two
        // decodings.
        pageCalls(web, "ddl://loginCallBack?data=" + Uri.encode(Uri.encode(answer)));
    }

    private static UserSystemActivity finishedPage(MainActivity game) {
        UserSystemActivity page = loginPage(game);
        // Fires onPageFinished and drains the first scripts, so the test's next jsCalls starts
        // with the scripts its own call caused.
        shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), PAGE);
        jsCalls(web(page));
        return page;
    }

    @Test
    public void loginCallBackSignsInAUserOrAVisitorOrFails() throws Exception {
        MainActivity game = startGame();
        UserSystemActivity page = finishedPage(game);
        // UserType 1 is a full user: the invoke frame is removed first, the user is set, and the
        // page closes.
        loginCallBack(web(page), user("7", "bob", "1", "1"));
        assertEquals("destoryInvokeFrame('loginCallBack')", jsCalls(web(page)).get(0));
        assertEquals("bob", DDianleSDK.getInstance().getUserInfo().getUserName());
        assertTrue(page.isFinishing());
        pass(4000);
        // After the banner delay the game hears of the login, and the float window now opens the
        // user center.
        assertTrue(unity().get(0).contains("\"cuname\":\"bob\""));
        assertTrue(LogicUtil.manager.target.getBooleanExtra("showUserInfo", false));

        page = finishedPage(game);
        // UserType 50 with BindType 0 is a visitor: the page gets thirdLoginCallback and stays
        // open, and the float window is set to account binding.
        loginCallBack(web(page), user("8", "guest8", "50", "0"));
        assertTrue(jsCalls(web(page)).get(0).startsWith("thirdLoginCallback('{"));
        assertFalse(page.isFinishing());
        assertTrue(LogicUtil.manager.target.getBooleanExtra("showBindAccount", false));

        // An error answer with Code 3 reports loginFailCallBack to the game.
        loginCallBack(web(page), "{\"Code\":\"3\",\"Message\":\"wrong\"}");
        idle();
        assertEquals("UniuSDK.loginFailCallBack()", unity().get(unity().size() - 1));

        // An answer that is not JSON shows "Data error" and reopens the login page.
        loginCallBack(web(page), "not json");
        assertEquals("Data error", ShadowToast.getTextOfLatestToast());
        assertNotNull(openNext(page, UserSystemActivity.class));
    }

    @Test
    public void pageFinishedShowsUserCenterOrBindAccount() throws Exception {
        MainActivity game = startGame();
        finishedPage(game);
        // A user set directly, without a login, is what the page's user center and binding views
        // are given.
        DDianleSDK.getInstance().setUserInfo(new com.rentetor.sdk.bean.UserInfoModel());
        DDianleSDK.getInstance().getUserInfo().setUserName("bob");
        for (String extra : new String[] {"showUserInfo", "showBindAccount"}) {
            Intent intent = new Intent(game, UserSystemActivity.class).putExtra("uri", "ddlUserManager.html").putExtra(extra, true);
            // setup takes the activity through create, start and resume, so its WebView exists
            // before onPageFinished is fired.
            UserSystemActivity page = Robolectric.buildActivity(UserSystemActivity.class, intent).setup().get();
            shadowOf(web(page)).getWebViewClient().onPageFinished(web(page), PAGE);
            List<String> calls = jsCalls(web(page));
            assertEquals("modalInit('https://user-api.example/api/')", calls.get(0));
            // showUserInfo leads to showUserCenter and showBindAccount to showBindAccount, each
            // given the user's data as encoded JSON.
            String expected = extra.equals("showUserInfo") ? "showUserCenter('{" : "showBindAccount('{";
            assertTrue(calls.get(1), calls.get(1).startsWith(expected) && calls.get(1).contains("Ym9i"));
        }
    }

    @Test
    public void pageStoresValuesAndAsksForAppAndCheckbox() {
        MainActivity game = startGame();
        WebView web = web(finishedPage(game));
        // saveValue and removeValue write straight to SharedPreferencesUtil under the page's
        // element name.
        pageCalls(web, "ddl://saveValue?element=autoLoginChecked&value=checked");
        assertEquals("checked", SharedPreferencesUtil.getValue(game, "autoLoginChecked", ""));
        pageCalls(web, "ddl://setAutoLoginCheckbox");
        assertEquals("setAutoLoginCheckboxCallback('checked')", jsCalls(web).get(1));
        pageCalls(web, "ddl://removeValue?element=autoLoginChecked");
        assertEquals("", SharedPreferencesUtil.getValue(game, "autoLoginChecked", ""));
        pageCalls(web, "ddl://setApp");
        assertEquals("setAppCallback('125','velratix')", jsCalls(web).get(1));
        pageCalls(web, "ddl://registerSuc?user=bob");
        // registerSuc only logs the registration app event; the jsCalls after it drops the scripts
        // it caused.
        assertTrue(logs("AppEventsLogger").contains("logEvent ACCOUNT_REGIST_SUCCESS"));
        jsCalls(web);
        pageCalls(web, "ddl://showToast?message=hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        pageCalls(web, "ddl://getDesString?text=abc&function=desCallback");
        // getDesString answers the callback named in the call; here that callback gets an empty
        // string, and the log holds a key-size message.
        assertEquals("desCallback('')", jsCalls(web).get(1));
        assertTrue(logs("Unity").contains("Wrong key size"));
    }

    @Test
    public void pageReachesOnlyMarkedMethodsOnTheUiThreadWithWholeValues() throws Exception {
        MainActivity game = startGame();
        UserSystemActivity page = finishedPage(game);
        WebView web = web(page);
        // Encoded, the value a=b travels as a%3Db inside the query and still reaches the toast
        // whole.
        pageCalls(web, "ddl://showToast?message=" + Uri.encode("a=b"));
        assertEquals("a=b", ShadowToast.getTextOfLatestToast());
        String shown = shadowOf(web).getLastLoadedUrl();
        pageCalls(web, "ddl://loadUri?uri=other.html");
        // The test expects loadUri to be refused as an unmarked method, so the shown URL does not
        // change.
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        jsCalls(web);
        // A call from another thread must still be answered, and the log must hold no "invoke:
        // setApp" line for it.
        Thread webThread = new Thread(() -> pageCalls(web, "ddl://setApp"));
        webThread.start();
        webThread.join();
        assertFalse(logs("Unity").toString().contains("invoke: setApp"));
        assertEquals("setAppCallback('125','velratix')", jsCalls(web).get(0));
        pageCalls(web, "ddl://logout");
        // logout from the page closes it.
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountHistoryKeepsSixWithoutRepeatsAndForgetsADeletedOne() throws Exception {
        MainActivity game = startGame();
        WebView web = web(finishedPage(game));
        // Eight saves, with a7 twice: the history keeps the newest first, drops the repeat and
        // holds six, so a1 falls off and a2 is last.
        for (String name : new String[] {"a1", "a2", "a3", "a4", "a5", "a6", "a7", "a7"}) {
            SharedPreferencesUtil.saveValue(game, "username", name);
            pageCalls(web, "ddl://saveAccountHistory");
        }
        JSONArray history = new JSONArray(SharedPreferencesUtil.getValue(game, "accountsHistory", ""));
        assertEquals(6, history.length());
        assertEquals("a7", history.getJSONObject(0).getString("username"));
        assertEquals("a2", history.getJSONObject(5).getString("username"));
        jsCalls(web);
        pageCalls(web, "ddl://deleteUserForUsername?username=a3");
        // Deleting a3 removes it from the stored history and sends the page the new list.
        assertFalse(SharedPreferencesUtil.getValue(game, "accountsHistory", "").contains("\"a3\""));
        String listed = jsCalls(web).get(0);
        assertTrue(listed.startsWith("setAllUsernameCallBack('["));
        // The list carries each name as Base64 without line breaks.
        assertTrue(listed.contains(Base64.encodeToString("a7".getBytes(), Base64.NO_WRAP)));
        assertFalse(listed.contains(Base64.encodeToString("a3".getBytes(), Base64.NO_WRAP)));
        pageCalls(web, "ddl://setAllUsername");
        // setAllUsername sends the same list when the page asks for it.
        assertEquals(listed, jsCalls(web).get(0));
    }

    @Test
    public void pageUpdatesTheSignedInUser() throws Exception {
        MainActivity game = startGame();
        UserSystemActivity page = finishedPage(game);
        loginCallBack(web(page), user("9", "guest9", "50", "0"));
        jsCalls(web(page));
        // updateToken and updateBindType change the signed-in user in place.
        pageCalls(web(page), "ddl://updateToken?token=t2");
        pageCalls(web(page), "ddl://updateBindType?bindType=1");
        assertEquals("t2", DDianleSDK.getInstance().getUserInfo().getToken());
        assertEquals("1", DDianleSDK.getInstance().getUserInfo().getBindType());
        // Binding with userType 1 renames the visitor and switches the float window to the user
        // center.
        pageCalls(web(page), "ddl://bindSuccessCallback?userName=carol&userType=1");
        assertEquals("carol", DDianleSDK.getInstance().getUserInfo().getUserName());
        assertTrue(LogicUtil.manager.target.getBooleanExtra("showUserInfo", false));
        String update = "{\"username\":\"dave\",\"userType\":\"1\",\"uid\":\"9\",\"token\":\"t3\","
                + "\"changedPassword\":\"1\",\"bindType\":\"1\"}";
        // updateUserInfo takes JSON encoded twice, like loginCallBack, replaces the user and
        // closes the page.
        pageCalls(web(page), "ddl://updateUserInfo?data=" + Uri.encode(Uri.encode(update)));
        idle();
        assertEquals("dave", DDianleSDK.getInstance().getUserInfo().getUserName());
        assertTrue(page.isFinishing());
        // A bindSuccessCallback with userName 1 ends in logoutCallBack to the game.
        pageCalls(web(page), "ddl://bindSuccessCallback?userName=1&userType=1");
        idle();
        assertEquals("UniuSDK.logoutCallBack()", unity().get(unity().size() - 1));
    }

    @Test
    public void pageShowsAndHidesLoadingAndCloses() throws Exception {
        MainActivity game = startGame();
        UserSystemActivity page = finishedPage(game);
        pageCalls(web(page), "ddl://showLoading");
        idle();
        // The dialog is read from LoadingDialog's static m_dialog field; hideLoading must leave
        // that field null.
        assertTrue(((android.app.Dialog) get(LoadingDialog.class, "m_dialog", null)).isShowing());
        pageCalls(web(page), "ddl://hideLoading");
        idle();
        assertNull(get(LoadingDialog.class, "m_dialog", null));
        pageCalls(web(page), "ddl://close");
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchAccountFromTheWelcomeBannerOpensTheLoginPageWithoutLoginSuccess() throws Exception {
        MainActivity game = startGame();
        UserSystemActivity page = finishedPage(game);
        loginCallBack(web(page), user("7", "bob", "1", "1"));
        // 600 ms lets the welcome banner appear over the game, so its switch button can be found
        // by its text.
        pass(600);
        View content = game.findViewById(android.R.id.content);
        java.util.ArrayList<View> buttons = new java.util.ArrayList<>();
        content.findViewsWithText(buttons, "Switch account", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // The click sets clickSwitch, which keeps the banner from sending loginCallBack: after
        // 4000 ms unity() is still empty.
        assertTrue(DDianleSDK.getInstance().clickSwitch);
        assertNotNull(openNext(game, UserSystemActivity.class));
        pass(4000);
        assertTrue(unity().isEmpty());
    }

    @Test
    public void facebookLoginSignsInWithTheTokenAndFailsWithoutOne() throws Exception {
        MainActivity game = startGame();
        UserSystemActivity page = finishedPage(game);
        pageCalls(web(page), "ddl://ThirdFacebookLogin");
        // With no current Facebook token, the login fails with a toast.
        idle();
        assertEquals("Authorization failed, please try again", ShadowToast.getTextOfLatestToast());
        // Once a token exists, the SDK signs in as userType 4, named by the token's user id, and
        // saves fblogin for auto-login.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "4242"));
        pageCalls(web(page), "ddl://ThirdFacebookLogin");
        waitFor(() -> DDianleSDK.getInstance().getUserInfo() != null);
        assertEquals("4", DDianleSDK.getInstance().getUserInfo().getUserType());
        assertEquals("4242", DDianleSDK.getInstance().getUserInfo().getUserName());
        assertEquals("fblogin", SharedPreferencesUtil.getValue(game, "auto_login_planform", ""));
        pass(4000);
        assertTrue(unity().get(0).startsWith("UniuSDK.loginCallBack("));

        // Logout clears the user, the float window manager and the Facebook token, unchecks
        // auto-login and tells the game, which makes it the game's second message after the login.
        SDKManager.logout();
        idle();
        assertNull(DDianleSDK.getInstance().getUserInfo());
        assertNull(LogicUtil.manager);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("nochecked", SharedPreferencesUtil.getValue(game, "autoLoginChecked", ""));
        assertEquals("UniuSDK.logoutCallBack()", unity().get(1));
    }

    private static Intent googleSignIn(UserSystemActivity page, String account) throws Exception {
        // EmptyGgActivity starts the account picker for a result as soon as it opens.
        EmptyGgActivity gg = openNext(page, EmptyGgActivity.class);
        ShadowActivity.IntentForResult picker = shadowOf(gg).getNextStartedActivityForResult();
        clearStarted(gg);
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        // A null account sends RESULT_CANCELED, which finishes the activity at once.
        shadowOf(gg).receiveResult(picker.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
        if (account == null) {
            assertTrue(gg.isFinishing());
            return null;
        }
        waitFor(gg::isFinishing);
        // On success the activity finishes with result code 3 and an intent that holds the
        // sign-in.
        assertEquals(3, shadowOf(gg).getResultCode());
        return shadowOf(gg).getResultIntent();
    }

    @Test
    public void googleLoginPicksAnAccountSignsInAndLaterUsesTheCachedSignIn() throws Exception {
        MainActivity game = startGame();
        UserSystemActivity page = finishedPage(game);
        pageCalls(web(page), "ddl://ThirdGoogleLogin");
        assertNull(googleSignIn(page, null));
        // Cancelling the picker shows a toast and returns nothing to the page.
        assertEquals("You must pick an account", ShadowToast.getTextOfLatestToast());

        pageCalls(web(page), "ddl://ThirdGoogleLogin");
        Intent result = googleSignIn(page, "amy@example.com");
        assertTrue(result.getBooleanExtra("isSuc", false));
        String id = result.getStringExtra("id");
        assertFalse(id.isEmpty());
        // Hands the result back to the page as the code-3 answer from EmptyGgActivity.
        shadowOf(page).receiveResult(new Intent(page, EmptyGgActivity.class), 3, result);
        waitFor(() -> DDianleSDK.getInstance().getUserInfo() != null);
        assertEquals("5", DDianleSDK.getInstance().getUserInfo().getUserType());
        // The sign-in sets userType 5 and saves the Google id under gg_id.
        assertEquals(id, SharedPreferencesUtil.getValue(game, "gg_id", ""));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // No log line may hold the account's address or its access token.
            assertFalse(item.msg, item.msg.contains("amy@") || item.msg.contains(result.getStringExtra("accessToken")));
        }

        // With auto-login, the next login opens the page, which signs in with the cached account.
        DDianleSDK.getInstance().setUserInfo(null);
        // The page opened this way is tagged otherthird and starts no picker.
        SharedPreferencesUtil.saveValue(game, "autoLoginChecked", "checked");
        clearStarted(game);
        page = loginPage(game);
        assertEquals("otherthird", page.getIntent().getStringExtra("thirdLoginTags"));
        waitFor(() -> DDianleSDK.getInstance().getUserInfo() != null);
        assertEquals("5", DDianleSDK.getInstance().getUserInfo().getUserType());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void googleSignInReturnsAResultAfterRecoveryCancelOrOffline() throws Exception {
        // Each outcome runs on a fresh EmptyGgActivity that has already started the picker.
        String[] outcomes = {"granted", "cancelled", "offline"};
        for (String outcome : outcomes) {
            EmptyGgActivity gg = Robolectric.buildActivity(EmptyGgActivity.class).setup().get();
            ShadowActivity.IntentForResult picker = shadowOf(gg).getNextStartedActivityForResult();
            if (outcome.equals("offline")) {
                // With no active network, picking an account only shows a toast and finishes.
                shadowOf((ConnectivityManager) gg.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                shadowOf(gg).receiveResult(picker.intent, Activity.RESULT_OK,
                        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "amy@example.com"));
                assertEquals("No network connection available", ShadowToast.getTextOfLatestToast());
                assertTrue(gg.isFinishing());
                continue;
            }
            set(EmptyGgActivity.class, "mEmail", gg, "amy@example.com");
            // mEmail is set by reflection, so the recovery path has an account without the picker;
            // the recoverable error then starts the consent intent it carries, for a result.
            gg.handleException(new UserRecoverableAuthException("NeedPermission", new Intent("consent")));
            Intent consent = shadowOf(gg).getNextStartedActivityForResult().intent;
            if (outcome.equals("granted")) {
                shadowOf(gg).receiveResult(consent, Activity.RESULT_OK, new Intent());
                // Granted consent does not finish the activity at once; it finishes later with
                // isSuc true.
                assertFalse(gg.isFinishing());
                waitFor(gg::isFinishing);
                assertTrue(shadowOf(gg).getResultIntent().getBooleanExtra("isSuc", false));
            } else {
                // Refused consent finishes at once with isSuc false.
                shadowOf(gg).receiveResult(consent, Activity.RESULT_CANCELED, null);
                assertTrue(gg.isFinishing());
                assertFalse(shadowOf(gg).getResultIntent().getBooleanExtra("isSuc", true));
            }
        }
    }

    @Test
    public void floatWindowOpensUserCenterAndFollowsHideAndShow() throws Exception {
        MainActivity game = startGame();
        UserSystemActivity page = finishedPage(game);
        loginCallBack(web(page), user("7", "bob", "1", "1"));
        pass(4000);
        assertTrue(floatIconShows());
        ImageView icon = (ImageView) get(FloatWindowManager.class, "icon", LogicUtil.manager);
        // Clicking the icon starts the page with showUserInfo, the target that was set at login.
        icon.performClick();
        assertTrue(openNext(game, UserSystemActivity.class).getIntent().getBooleanExtra("showUserInfo", false));
        // extFunction with floatWindow set to hide or show toggles the icon's visibility once the
        // main thread runs.
        SDKManager.extFunction("{\"floatWindow\":\"hide\"}");
        idle();
        assertFalse(floatIconShows());
        SDKManager.extFunction("{\"floatWindow\":\"show\"}");
        idle();
        assertTrue(floatIconShows());
    }
}
