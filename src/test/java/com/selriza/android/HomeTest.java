/*
 * Drives the app's real screens under Robolectric from the login screen to the main screen,
 * logging a seed user in against the test server and then checking views, toasts, shown dialogs,
 * the saved session and the intents each screen starts. Most tests go through submit, which types
 * the credentials and taps login, then follow the started MainActivity and call loaded, which
 * waits until the side menu and the home news have both arrived from the server. Side-menu entries
 * are tapped through click with the small integer the item's view carries, and the expected pager
 * page is checked afterwards. dialogs flattens the text of every dialog still showing into one
 * pipe-joined string, so checks use contains and print that string when they fail. Tests that need
 * other data edit the server seed first through reseed and training.
 */
package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.activity.CameraActivity;
import com.selriza.android.edu.activity.CollectionActivity;
import com.selriza.android.edu.activity.ExercisesActivity;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.activity.NewsActivity;
import com.selriza.android.edu.activity.ReSetPwdActivity;
import com.selriza.android.edu.activity.SelectProjectActivity;
import com.selriza.android.edu.activity.TrainAndMessageCenterActivity;
import com.selriza.android.edu.activity.WebViewActivity;
import com.selriza.android.edu.adapter.MainAdapter;
import com.selriza.android.edu.entity.MainItem;
import com.selriza.android.edu.entity.NamePwd;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.AppManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * From the launcher to the main screen: login, password reset, project choice and switch, the
 * main screen, the home tab and the first-exam/retest chooser, through
 * the real screens, the replacement server and the local question bank.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    // ---------------------------------------------------------------- tests

    /** Typed credentials, tap, the session saved as the app reads it, the main screen. */
    @Test
    public void loginFromLauncherSavesSessionAndOpensHome() throws Exception {
        // Unlike loginScreen, this login screen is reached through startFromLauncher.
        LoginActivity login = startFromLauncher().get();
        MainActivity main = login(login, "zhangsan");
        // Login finishes itself once the main screen opens.
        assertTrue(login.isFinishing());
        UserInfo saved = SelrizaApp.getAppobj().getUserinfo();
        assertEquals(1001L, (long) saved.getUserTranInfo().getUserTrainId());
        // The stored user JSON keeps the face URL absolute, prefixed with the test server's own
        // address.
        assertTrue(new JSONObject(SelrizaSave.getUserJson(app)).getString("faceAbsoluteUrl").startsWith(server.url() + "/face/"));
        NamePwd namePwd = SelrizaSave.getNamePwd(app);
        // The four saved fields are joined with "|"; the empty second field means no password is
        // kept, and selectId 0 is the first training.
        assertEquals("zhangsan||410102199001011234|0", // the password is not stored
                namePwd.getUsername() + "|" + namePwd.getPwd() + "|" + namePwd.getIdCard() + "|" + namePwd.getSelectId());
        // Page 4 of the pager is the home tab, which is where a fresh login lands.
        assertEquals(4, pager(main).getCurrentItem());
        assertEquals("从业资格培训-道路旅客运输", text(main, R.id.tv_project_name));
        assertTrue(dialogs(), dialogs().contains("我知道了"));
    }

    /** Rules: an empty field is refused before any request; a wrong password shows the server's message. */
    @Test
    public void emptyFieldAndWrongPasswordStayOnLogin() {
        // A single press with only the user name filled in must stop at the client-side toast.
        LoginActivity login = loginScreen();
        type(login, R.id.etUserName, "zhangsan");
        click(login, R.id.btnLogin);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etPassword, "000000");
        click(login, R.id.btnLogin);
        // The wrong-password reply arrives asynchronously, so the test waits for the server's
        // message in a dialog.
        waitFor("server message", () -> dialogs().contains("用户名或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // No session is stored after a refused login.
        assertEquals("", SelrizaSave.getUserJson(app));
        assertFalse(login.isFinishing());
    }

    /** The reset link opens ReSetPwdActivity; the new password reaches the server and the next login uses it. */
    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        LoginActivity login = loginScreen();
        // The id-card number typed in the user-name field is what the reset screen receives as its
        // "idCard" extra.
        type(login, R.id.etUserName, "410102199001011234");
        click(login, R.id.tvForgetPwd);
        ActivityController<ReSetPwdActivity> reset = follow(login, ReSetPwdActivity.class);
        assertEquals("410102199001011234", reset.getIntent().getStringExtra("idCard"));
        // A three-character password is refused on the device, because the minimum length is six.
        type(reset.get(), R.id.txtNewPwd, "654");
        type(reset.get(), R.id.txtNewPwd2, "654");
        click(reset.get(), R.id.btnResetPwd);
        assertEquals("密码长度至少为6位", ShadowToast.getTextOfLatestToast());
        type(reset.get(), R.id.txtNewPwd, "654321");
        type(reset.get(), R.id.txtNewPwd2, "654321");
        click(reset.get(), R.id.btnResetPwd);
        // The reset screen finishes only after the server has taken the new password.
        waitFor("reset", () -> reset.get().isFinishing());
        // Trying the old password first shows that the server really replaced it.
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        waitFor("old password refused", () -> dialogs().contains("用户名或密码错误"));
        type(login, R.id.etPassword, "654321");
        // Closes the refusal dialog before the second attempt.
        ShadowDialog.getLatestDialog().dismiss();
        click(login, R.id.btnLogin);
        loaded(follow(login, MainActivity.class).get());
    }

    /**
     * From login and the rules it rests on: several trainings go through the project choice,
     * which passes the login message on; the choice is saved and read back after a restart (the
     * user re-saved by Gson keeps its head photo, so study time is still counted).
     */
    @Test
    public void severalTrainingsChooseProjectAndSessionSurvivesRestart() throws Exception {
        // Adds a login message to the first training of the second seed user, which has two
        // trainings.
        reseed(s -> training(s, 1, 0).addProperty("loginSuccessMsg", "请于月底前完成学习"));
        LoginActivity login = submit(loginScreen(), "lisi");
        SelectProjectActivity select = follow(login, SelectProjectActivity.class).get();
        // There is one row per training.
        assertEquals(2, ((LinearLayout) select.findViewById(R.id.ll_project_list)).getChildCount());
        chooseProject(select, 1);
        MainActivity main = loaded(follow(select, MainActivity.class).get());
        assertEquals("继续教育-道路货物运输", text(main, R.id.tvTrainingProject));
        assertTrue(dialogs(), dialogs().contains("请于月底前完成学习"));
        // The index of the chosen row is saved as selectId.
        assertEquals(1, SelrizaSave.getNamePwd(app).getSelectId());

        // With the in-memory user cleared, the user read next can only come from saved data.
        SelrizaApp.getAppobj().setUserinfo(null); // the process is gone: only what was saved is left
        UserInfo back = SelrizaApp.getAppobj().getUserinfo();
        assertEquals(1003L, (long) back.getUserTranInfo().getUserTrainId());
        assertTrue(back.getFaceUrl().startsWith(server.url() + "/face/"));
        // The training's config survives the round trip as well.
        assertEquals(1, back.getUserTranInfo().getConfig().getVIVO_CHECK_TIME());
        // Forgets earlier dialogs, so the checks after the restart see only the new ones.
        ShadowDialog.reset();
        // Rebuilding MainActivity from the same intent stands in for a cold start.
        main = loaded(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get());
        // The head photo survived, so no warning about a missing registration photo appears and
        // time recording is on.
        assertFalse(dialogs(), dialogs().contains("无注册照"));
        assertTrue(SelrizaApp.getAppobj().isFlagRecodetime());
    }

    /** From the side menu: the chosen training becomes the current one and the main screen shows it. */
    @Test
    public void switchProjectFromSideMenu() {
        LoginActivity login = submit(loginScreen(), "lisi");
        SelectProjectActivity select = follow(login, SelectProjectActivity.class).get();
        chooseProject(select, 0);
        MainActivity main = loaded(follow(select, MainActivity.class).get());
        assertEquals("从业资格培训-道路旅客运输", text(main, R.id.tvTrainingProject));
        // Switching finishes the main screen and opens the project choice again.
        click(main, R.id.tv_update_project);
        assertTrue(main.isFinishing());
        select = follow(main, SelectProjectActivity.class).get();
        chooseProject(select, 1);
        main = loaded(follow(select, MainActivity.class).get());
        assertEquals("继续教育-道路货物运输", text(main, R.id.tvTrainingProject));
        assertEquals("继续教育-道路货物运输", text(main, R.id.tv_project_name));
        // Training 1003 becomes the current one, matching the second row.
        assertEquals(1003L, (long) SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId());
        assertEquals(1, SelrizaSave.getNamePwd(app).getSelectId());
        click(main, 2); // this training waits for its final exam, so that tab opens
        assertEquals(3, pager(main).getCurrentItem());
    }

    /** The side menu from /resource switches the five tabs and opens the matching screens; head photo; exit by back. */
    @Test
    public void mainScreenSideMenuTabsAndExit() {
        // The expected menu string lists eight entries in the order /resource returns them.
        MainActivity main = login(loginScreen(), "zhangsan");
        LinearLayout menu = main.findViewById(R.id.ll_side_menu_view);
        assertEquals("理论学习|结业考试|习题练习|错题练习|我的收藏|模拟考试|培训记录|消息中心|", childTexts(menu));
        click(main, R.id.rimgHeadProtrait);
        // Waits out the drawer's opening time and draws the window once before the drawer's
        // visibility is read.
        idleFor(1000);
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(main.idDrawerLayout.isDrawerVisible(Gravity.LEFT));
        // Each pair is {menu code, expected pager page}, for example code 3 opens page 1.
        int[][] tabs = {{1, 0}, {3, 1}, {6, 2}};
        for (int[] tab : tabs) {
            click(main, tab[0]);
            assertEquals(tab[1], pager(main).getCurrentItem());
        }
        assertEquals("模拟考试", text(main, R.id.btnNavigationTitle));
        // In this training, which is in state 1, menu code 2 shows a 结业考试 dialog and moves to page
        // 2, whereas a training waiting for its final exam goes to page 3.
        click(main, 2); // final exam, training still in state 1
        assertTrue(dialogs(), dialogs().contains("结业考试"));
        assertEquals(2, pager(main).getCurrentItem());
        click(main, R.id.ll_side_menu_home);
        assertEquals(4, pager(main).getCurrentItem());
        // Codes 5 and 7 start other screens instead of switching tabs; code 7 passes type "1".
        click(main, 5);
        nextStarted(main, CollectionActivity.class);
        click(main, 7);
        assertEquals("1", nextStarted(main, TrainAndMessageCenterActivity.class).getStringExtra("type"));

        main.onBackPressed(); // closes the drawer
        // With the drawer closed, the first back press only shows the toast and the second one
        // finishes.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The app's activity stack is empty once the main screen has finished.
        assertNull(AppManager.getInstance().getCurrentActivity());
    }

    /** End study checks the face (type 5), then /self/finish ends the session on the server. */
    @Test
    public void endStudyChecksFaceThenFinishes() throws Exception {
        // Sets IS_SELF_FINISH_LEARN to 1 in the config of the first user's first training.
        reseed(s -> training(s, 0, 0).add("config", JsonParser.parseString("{\"IS_SELF_FINISH_LEARN\":1}")));
        MainActivity main = login(loginScreen(), "zhangsan");
        // The face check screens need the camera permission before they can proceed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // a study session opened by the face check the study screens run, then two minutes counted
        UIHelper.learnCheckFace(main);
        ActivityController<CameraActivity> study = follow(main, CameraActivity.class);
        idleFor(1500);
        // The session counts as open once a lesson id is set and the camera screen has closed
        // itself.
        waitFor("study session", () -> !SelrizaApp.getAppobj().getUserTrainLessonId().isEmpty() && study.get().isFinishing());
        SelrizaApp.getAppobj().setMiss(120);

        // The end-study button opens the camera check with "from" set to "5".
        click(main, R.id.iv_end_study);
        ActivityController<CameraActivity> check = follow(main, CameraActivity.class);
        assertEquals("5", check.getIntent().getStringExtra("from"));
        idleFor(1500);
        waitFor("self finish", () -> check.get().isFinishing());
        // Result code 22 carries isPass; the "msg" extra is used as the failure text if the check
        // did not pass.
        assertEquals(22, shadowOf(check.get()).getResultCode());
        Intent result = shadowOf(check.get()).getResultIntent();
        assertTrue(result.getStringExtra("msg"), result.getBooleanExtra("isPass", false));
        // Hands the camera result back to the main screen, as the system would.
        shadowOf(main).receiveResult(check.getIntent(), 22, result);
        // After a successful finish, the counted time and the lesson id are both cleared.
        assertEquals(0, SelrizaApp.getAppobj().getMiss());
        assertEquals("", SelrizaApp.getAppobj().getUserTrainLessonId());
    }

    /** Menu grid from /resource, news list, a news tap, see more, pull to refresh (twice), project row. */
    @Test
    public void homeTabMenuNewsRefreshAndProjectRow() {
        MainActivity main = login(loginScreen(), "zhangsan");
        MainAdapter adapter = adapter(main);
        // The item types run in adapter order; the last one, 9, is the see-more row.
        assertTrue(types(adapter).startsWith("1,10,11,3,"));
        assertTrue(types(adapter).endsWith(",9,"));
        RecyclerView list = main.findViewById(R.id.recycler_view);

        // Position 4 is the first news row.
        View news = row(list, 4);
        MainItem item = adapter.getItem(4);
        news.findViewById(R.id.ll_news_pure_text).performClick();
        Intent detail = nextStarted(main, WebViewActivity.class);
        assertEquals(2, detail.getIntExtra("type", 0));
        // The detail page URL ends with the tapped item's id.
        assertTrue(detail.getStringExtra("weburl").endsWith("id=" + item.getId()));
        row(list, adapter.getItemCount() - 1).findViewById(R.id.tv_see_more).performClick();
        nextStarted(main, NewsActivity.class);

        // The refresh is detected by a new item object at position 4 plus the trailing see-more
        // row, with the leading rows unchanged; running it twice checks that a second refresh
        // works too.
        for (int pull = 0; pull < 2; pull++) {
            MainItem before = adapter.getItem(4);
            // Scrolls back to the first row before the pull.
            row(list, 0);
            pullDown(main.findViewById(R.id.refreshLayout));
            waitFor("reload " + pull, () -> adapter.getItemCount() > 4 && adapter.getItem(4) != before
                    && types(adapter).endsWith(",9,"));
            assertTrue(types(adapter).startsWith("1,10,11,3,"));
        }

        // The first entry of the other-service grid opens the message centre.
        GridView other = row(list, 2).findViewById(R.id.gv_other_server_menu);
        other.performItemClick(other.getChildAt(0), 0, 0);
        nextStarted(main, TrainAndMessageCenterActivity.class);
        GridView grid = row(list, 2).findViewById(R.id.gridview);
        // Grid entry 2 switches to pager page 1 instead of starting a screen.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(1, pager(main).getCurrentItem());
        click(main, R.id.ll_side_menu_home);

        // The project row starts the project choice with "fromslect" set to "update" and finishes
        // the main screen.
        row(list, 1).findViewById(R.id.ll_prject_name).performClick();
        assertEquals("update", nextStarted(main, SelectProjectActivity.class).getStringExtra("fromslect"));
        assertTrue(main.isFinishing());
    }

    /** The chooser after login and the home toggle set learnExamType, which the practice query uses. */
    @Test
    public void firstExamRetestChoiceDrivesPracticeQuery() {
        LoginActivity login = submit(loginScreen(), "wangwu");
        // The first-exam/retest chooser is the dialog that holds rl_retest; the test waits until
        // such a dialog is the latest one.
        waitFor("chooser", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rl_retest) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.rl_retest).performClick();
        chooser.findViewById(R.id.stv_ok).performClick();
        MainActivity main = loaded(follow(login, MainActivity.class).get());
        assertTrue(login.isFinishing());
        // Retest sets learnExamType to 1, and the first chapter then offers 4 questions instead of
        // 8.
        assertEquals(1, SelrizaApp.getAppobj().getLearnExamType());
        assertEquals("4", chapterQuestions(main));

        click(main, R.id.ll_side_menu_home);
        MainAdapter adapter = adapter(main);
        // When the seed user has the chooser, the home list gains a type 15 row at position 2 with
        // the toggle.
        assertTrue(types(adapter).startsWith("1,10,15,11,"));
        row(main.findViewById(R.id.recycler_view), 2).findViewById(R.id.stv_first_test).performClick();
        assertEquals(0, SelrizaApp.getAppobj().getLearnExamType());
        assertEquals("8", chapterQuestions(main));
    }

    // ---------------------------------------------------------------- helpers

    /** The login screen as the splash opens it. */
    private LoginActivity loginScreen() {
        // Built directly from an explicit intent, without going through the launcher.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    /** Types the seed user's name and password and taps login. */
    private static LoginActivity submit(LoginActivity login, String user) {
        type(login, R.id.etUserName, user);
        // Every seed user shares this password.
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        return login;
    }

    private static MainActivity login(LoginActivity login, String user) {
        return loaded(follow(submit(login, user), MainActivity.class).get());
    }

    /** Waits for the side menu and the home tab's news, both from the server. */
    private static MainActivity loaded(MainActivity main) {
        // Both waits are needed because the side menu and the news come from separate server
        // replies.
        waitFor("side menu", () -> ((ViewGroup) main.findViewById(R.id.ll_side_menu_view)).getChildCount() > 0);
        waitFor("home news", () -> adapter(main) != null && types(adapter(main)).endsWith(",9,"));
        return main;
    }



    /**
     * Returns users[user].trainings[training] of the seed as a live object, so callers edit the
     * seed in place; for example training(s, 1, 0) is the second user's first training.
     */
    private static JsonObject training(JsonObject seed, int user, int training) {
        return seed.getAsJsonArray("users").get(user).getAsJsonObject()
                .getAsJsonArray("trainings").get(training).getAsJsonObject();
    }

    /** Opens the exercise tab's first chapter and returns its question count. */
    private static String chapterQuestions(MainActivity main) {
        // Menu code 3 opens the exercise tab, and the first chapter opens ExercisesActivity.
        click(main, 3);
        click(main, R.id.rlFirstItem);
        ExercisesActivity exercises = follow(main, ExercisesActivity.class).get();
        String title = text(exercises, R.id.btnNavigationTitle);
        // Closes the exercises screen and returns to home, so the caller's screen state is the
        // same as before.
        exercises.finish();
        click(main, R.id.ll_side_menu_home);
        // Takes the part after '/', so a title of "1/8" gives "8".
        return title.substring(title.indexOf('/') + 1);
    }

    private static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.cvp_content);
    }

    private static MainAdapter adapter(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Returns null while the home list is not yet inflated, which lets loaded keep waiting
        // instead of failing.
        return list == null ? null : (MainAdapter) list.getAdapter();
    }

    /**
     * Each type is followed by a comma, for example [1, 10, 9] gives "1,10,9,", so prefix and
     * suffix checks match whole numbers.
     */
    private static String types(MainAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (MainItem item : adapter.getData()) {
            sb.append(item.getItemType()).append(',');
        }
        return sb.toString();
    }

    /** The row at a position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // The holder exists only after the scroll has been laid out, hence the short idle.
        list.scrollToPosition(position);
        idleFor(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static void pullDown(View view) {
        // The event times step by the same amount as y.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Moves in 50-pixel steps from y 5 to 1455 (30 moves), then releases at 1500, a long drag
        // down from near the top edge.
        for (int y = 5; y <= 1500; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, 1500, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String childTexts(ViewGroup group) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Reads each side item's tv_side_item_title and ends every title with '|'.
            sb.append(((TextView) group.getChildAt(i).findViewById(R.id.tv_side_item_title)).getText()).append('|');
        }
        return sb.toString();
    }

    /** The texts of the dialogs now showing. */
    private static String dialogs() {
        StringBuilder sb = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shadow also remembers dialogs already closed, so only those still showing are
            // read.
            if (dialog.isShowing()) {
                texts(dialog.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            // Buttons are TextViews too, so button labels such as 我知道了 are collected as well.
            sb.append(((TextView) view).getText()).append('|');
        }
        // Walks the view tree depth-first; views that are not groups have no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
