package com.selriza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.selriza.android.edu.Constant;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.AboutUsActivity;
import com.selriza.android.edu.activity.CameraActivity;
import com.selriza.android.edu.activity.CertificateActivity;
import com.selriza.android.edu.activity.FeedBackActivity;
import com.selriza.android.edu.activity.InformationsActivity;
import com.selriza.android.edu.activity.LoginActivity;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.activity.ModifyPersonalActivity;
import com.selriza.android.edu.activity.NewsActivity;
import com.selriza.android.edu.activity.PersonalCenterActivity;
import com.selriza.android.edu.activity.RecordActivity;
import com.selriza.android.edu.activity.RecordDetailActivity;
import com.selriza.android.edu.activity.ReviewOrRechargePaymentActivity;
import com.selriza.android.edu.activity.SetingActivity;
import com.selriza.android.edu.activity.TrainAndMessageCenterActivity;
import com.selriza.android.edu.activity.VideoTestActivity;
import com.selriza.android.edu.activity.WebViewActivity;
import com.selriza.android.edu.activity.signature.SignatureActivity;
import com.selriza.android.edu.activity.signature.SignatureAgreementActivity;
import com.selriza.android.edu.tuanyou.WebPageNavigationActivity;
import com.selriza.android.edu.view.EnhanceTabLayout;
import com.selriza.android.library.rsa.RSAUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** From the login screen on: news, web pages, settings, personal centre, edits, review, safety letter, records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentTest.Gallery.class)
public class ContentTest extends AppTestSupport {

    /** The host's part: the device gallery MediaStore files a saved picture in (off a device it can't decode one). */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        static final List<String> pictures = new ArrayList<>();

        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            pictures.add(imagePath);
            return "content://media/external/images/media/" + pictures.size();
        }
    }

    MainActivity login(String user) {
        return login(user, "123456", -1);
    }

    MainActivity login(String user, String password, int project) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password, project);
    }

    MainActivity login(LoginActivity login, String user, String password, int project) {
        MainActivity main = loginAs(login, user, password, project);
        waitFor("main screen's tabs", () -> main.findViewById(R.id.recycler_view) != null);
        idleFor(1000);
        return main;
    }

    /** Taps a view the user can see. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("shown: view " + id, view != null && view.isShown());
        view.performClick();
    }

    /** Opens the main screen's side menu and taps one of its entries. */
    static void sideMenu(MainActivity main, int id) {
        ((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).openDrawer(Gravity.LEFT, false); // the swipe from the edge
        idleFor(100);
        tap(main, id);
    }

    /** A finger drag over the view, dy pixels down (negative: up), then let go. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The list row holding a view with this id, scrolled into place (the list binds only what it shows). */
    static View row(RecyclerView list, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idleFor(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.itemView.findViewById(id) != null) {
                return holder.itemView.findViewById(id);
            }
        }
        fail("no row with view " + id);
        return null;
    }

    /** The first row on screen of the list that holds a view with this id, once the list shows one. */
    static View row(ListView list, int id) {
        View[] found = new View[1];
        waitFor("list rows", () -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = list.getChildAt(i).findViewById(id) != null ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void tapItem(ListView list, int id) {
        View row = row(list, id);
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static String loadedUrl(Activity page) {
        return shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.web)).getChildAt(0)).getLastLoadedUrl();
    }

    /** The system's part: hands a finished screen's result back to the screen that started it for one. */
    static void deliverResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** What another client does on the server meanwhile (a POST with an optional JSON body); the answer. */
    String post(String pathAndQuery, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    String userOnServer(String userId) throws Exception {
        return post("/get/user/info?userId=" + userId, "");
    }

    /** An upload encrypted as the app's lesson and exam uploads are, made earlier by the app. */
    void uploaded(String path, String data) throws Exception {
        String encrypted = RSAUtils.doEncryptToStr(data, SelrizaApp.getAppobj().getPrivateKey());
        assertTrue(post(path + "?data=" + URLEncoder.encode(encrypted, "UTF-8"), "").contains("\"success\":true"));
    }

    /** The news centre from the home tab's "see more", on its first category's first page. */
    static NewsActivity openNews(MainActivity main) {
        row((RecyclerView) main.findViewById(R.id.recycler_view), R.id.tv_see_more).performClick();
        NewsActivity news = follow(main, NewsActivity.class).get();
        waitFor("first page", () -> news.getSupportFragmentManager().getFragments().size() > 0
                && newsList(news, 0).getAdapter() != null && newsList(news, 0).getAdapter().getItemCount() == 5);
        return news;
    }

    static RecyclerView newsList(NewsActivity news, int tab) {
        return news.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_view);
    }

    /** Pulls the list's refresh layout down at its top (dy > 0, refresh) or up at its end (load more); waits for the answer. */
    static void pull(RecyclerView list, int dy) {
        list.scrollToPosition(dy > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        idleFor(100);
        View layout = (View) list.getParent();
        String busy = dy > 0 ? "正在刷新..." : "正在加载...";
        drag(layout, dy);
        assertTrue("pull started", texts(layout).contains(busy));
        waitFor("pull answered", () -> !texts(layout).contains(busy));
    }

    /** From the launcher: the news centre's tabs are the server's categories, pages load more, an article opens. */
    @Test
    public void newsCentre() {
        NewsActivity news = openNews(login(startFromLauncher().get(), "zhangsan", "123456", -1));
        TabLayout tabs = ((EnhanceTabLayout) news.findViewById(R.id.enhance_tab_slide)).getTabLayout();
        assertEquals(2, tabs.getTabCount());
        assertTrue(texts(tabs).containsAll(Arrays.asList("行业动态", "安全知识")));
        RecyclerView list = newsList(news, 0);
        pull(list, -600);
        assertEquals(6, list.getAdapter().getItemCount());
        row(list, R.id.ll_news_pure_text).performClick();
        WebViewActivity article = follow(news, WebViewActivity.class).get();
        assertEquals("新闻详情", text(article, R.id.tv_title));
        assertTrue(loadedUrl(article).endsWith("newsDetailWeb?id=1"));
        assertEquals("type 2: no close icon", View.GONE, article.findViewById(R.id.iv_close).getVisibility());
        tabs.getTabAt(1).select();
        waitFor("second category", () -> newsList(news, 1).getAdapter() != null && newsList(news, 1).getAdapter().getItemCount() == 5);
        assertTrue(texts(newsList(news, 1)).contains("雨天行车的五个注意事项"));
    }

    /** Rule: load more stops at the last page; pull to refresh starts again at page 1. */
    @Test
    public void newsPagingStopsAtLastPage() {
        RecyclerView list = newsList(openNews(login("zhangsan")), 0);
        pull(list, -600);
        pull(list, -600);
        assertEquals(6, list.getAdapter().getItemCount());
        pull(list, 600);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    /** Taps the home tab's menu entry with this name (the "other services" grid). */
    static void tapMenu(MainActivity main, String name) {
        GridView grid = (GridView) row((RecyclerView) main.findViewById(R.id.recycler_view), R.id.gv_other_server_menu);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        fail("no menu entry " + name);
    }

    /** A menu page opens with its title and URL; a long-pressed image is saved; the partner page gets the server's mobile. */
    @Test
    public void webPages() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = login("zhangsan");
        tapMenu(main, "真题演练");
        WebViewActivity page = follow(main, WebViewActivity.class).get();
        assertEquals("真题演练", text(page, R.id.tv_title));
        assertEquals(server.url() + "/web/zhenti.html", loadedUrl(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_close).getVisibility());
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web)).getChildAt(0);
        Gallery.pictures.clear();
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.url() + "/img/poster.png"));
        shadowOf(web).getOnLongClickListener().onLongClick(web); // the device's long press (the web engine takes the touches)
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File saved = new File(page.getExternalFilesDir(null), "webViewCache/poster.png");
        waitFor("image saved", () -> Gallery.pictures.size() == 1);
        assertEquals(saved.getPath(), Gallery.pictures.get(0));
        assertTrue(saved.length() > 0);
        assertEquals("图片保存图库成功", ShadowToast.getTextOfLatestToast());

        post("/update/user?idCard=410102199001011234&mobile=13900000009", ""); // changed on another phone
        tapMenu(main, "加油优惠");
        WebPageNavigationActivity partner = follow(main, WebPageNavigationActivity.class).get();
        assertEquals("加油优惠", text(partner, R.id.tv_title));
        assertTrue(loadedUrl(partner), loadedUrl(partner).endsWith("&mobile=13900000009"));
    }

    /** Settings from the side menu: version, update check, help/agreement/privacy, about us with dial, feedback, video test. */
    @Test
    public void settings() {
        MainActivity main = login("zhangsan");
        sideMenu(main, R.id.tv_set_up);
        SetingActivity settings = follow(main, SetingActivity.class).get();
        assertEquals("当前版本:1.0", text(settings, R.id.tv_version_name));
        tap(settings, R.id.ll_check_update);
        waitFor("update answer", () -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("您的版本已经是最新的啦。"));

        int[] pages = {R.id.tvHelpCenter, R.id.tv_agreement, R.id.tv_privacy};
        String[] titles = {"常见问题", "平台使用协议", "隐私权政策"};
        String[] urls = {Constant.COMMON_PROBLEM_URL, Constant.AGREEMENT_URL, Constant.PRIVACY_URL};
        for (int i = 0; i < pages.length; i++) {
            tap(settings, pages[i]);
            WebViewActivity page = follow(settings, WebViewActivity.class).get();
            assertEquals(titles[i], text(page, R.id.tv_title));
            assertEquals(urls[i], loadedUrl(page));
        }

        tap(settings, R.id.tvAboutUs);
        AboutUsActivity about = follow(settings, AboutUsActivity.class).get();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(about, R.id.tv_about_us_service_phone);
        Intent[] dial = new Intent[1];
        waitFor("dial", () -> (dial[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, dial[0].getAction());
        assertEquals("tel:4000000000", dial[0].getData().toString());

        tap(settings, R.id.tvFeedback);
        FeedBackActivity feedback = follow(settings, FeedBackActivity.class).get();
        type(feedback, R.id.etFeedBack, "视频加载有点慢");
        tap(feedback, R.id.btnSubmit);
        waitFor("feedback stored", feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());

        tap(settings, R.id.tvVideoTest);
        assertEquals("视频学习", text(follow(settings, VideoTestActivity.class).get(), R.id.btnNavigationTitle));
    }

    static PersonalCenterActivity personalCentre(MainActivity main) {
        sideMenu(main, R.id.rlName);
        return follow(main, PersonalCenterActivity.class).get();
    }

    /** The personal centre shows the session's profile, registers a new head photo through the camera, logs out. */
    @Test
    public void personalCentre() throws Exception {
        PersonalCenterActivity personal = personalCentre(login("zhangsan"));
        assertTrue(texts(personal).containsAll(Arrays.asList("郑州市示例驾驶员培训学校", "410102199001011234",
                "张三", "13800000001", "zhangsan@example.com", "从业资格培训-道路旅客运输")));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(personal, R.id.flHeadProtrait);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPhotograph).performClick();
        CameraActivity camera = follow(personal, CameraActivity.class).get();
        idleFor(1500); // the camera's shutter
        waitFor("photo registered", camera::isFinishing);
        deliverResult(personal, camera);
        String face = SelrizaApp.getAppobj().getUserinfo().getFaceUrl();
        assertTrue(face, face.matches(".*/face/\\d+\\.jpg") && !face.endsWith("/1700000000001.jpg"));
        assertTrue(userOnServer("10001").contains("\"faceAbsoluteUrl\":\"" + face + "\""));

        tap(personal, R.id.logout);
        follow(personal, LoginActivity.class);
        assertTrue(personal.isFinishing());
    }

    static PersonalCenterActivity edit(PersonalCenterActivity personal, int row, String value) {
        tap(personal, row);
        ModifyPersonalActivity edit = follow(personal, ModifyPersonalActivity.class).get();
        type(edit, R.id.etMobileValues, value);
        tap(edit, R.id.btnConfirmChange);
        return follow(edit, PersonalCenterActivity.class).get();
    }

    static ModifyPersonalActivity changePassword(PersonalCenterActivity personal, String current, String next) {
        tap(personal, R.id.lyChangePwd);
        ModifyPersonalActivity edit = follow(personal, ModifyPersonalActivity.class).get();
        type(edit, R.id.etCurrentPwd, current);
        type(edit, R.id.etNewPwd, next);
        type(edit, R.id.etReNewPwd, next);
        tap(edit, R.id.btnConfirmChange);
        return edit;
    }

    /** Name, mobile and email edits reach the server and show in the personal centre, after a restart and a new login too; the new password logs in. */
    @Test
    public void profileEdits() throws Exception {
        PersonalCenterActivity personal = personalCentre(login("zhangsan"));
        personal = edit(personal, R.id.lyName, "张小三");
        personal = edit(personal, R.id.lyMobile, "13911112222");
        personal = edit(personal, R.id.lyEmail, "zs@example.org");
        assertTrue(texts(personal).containsAll(Arrays.asList("张小三", "13911112222", "zs@example.org")));
        SelrizaApp.getAppobj().setUserinfo(null); // the process ended in the background; Android restores the screen
        PersonalCenterActivity restored = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertTrue(texts(restored).containsAll(Arrays.asList("张小三", "13911112222", "zs@example.org")));
        String user = userOnServer("10001");
        assertTrue(user, user.contains("\"realName\":\"张小三\"") && user.contains("\"mobile\":\"13911112222\"")
                && user.contains("\"email\":\"zs@example.org\""));
        follow(changePassword(personal, "123456", "654321"), PersonalCenterActivity.class);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(personalCentre(login("zhangsan", "654321", -1))).contains("张小三")); // logged in again
    }

    /** Rule: an edit the server refuses shows the server's message and keeps the screen. */
    @Test
    public void editRefusedByServerShowsItsMessage() {
        ModifyPersonalActivity edit = changePassword(personalCentre(login("zhangsan")), "111111", "654321");
        waitFor("server's answer", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    /** A continuing-education trainee's certificates; a row edits number and years (number picker) on the server. */
    @Test
    public void certificates() throws Exception {
        PersonalCenterActivity personal = personalCentre(login("lisi", "123456", 1));
        tap(personal, R.id.lyAuthentication);
        CertificateActivity certs = follow(personal, CertificateActivity.class).get();
        assertTrue(texts(certs).containsAll(Arrays.asList("道路货物运输", "4101001234567", "2015-06-01")));
        row((ListView) certs.findViewById(R.id.lvCertificate), R.id.lyCertificateNum).findViewById(R.id.lyCertificateNum).performClick();
        ModifyPersonalActivity edit = follow(certs, ModifyPersonalActivity.class).get();
        assertEquals("4101001234567", text(edit, R.id.etMobileValues));
        type(edit, R.id.etMobileValues, "4101009999999");
        tap(edit, R.id.lyEffectiveAge);
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        NumberPicker years = pop.findViewById(R.id.np);
        years.setValue(8);
        shadowOf(years).getOnValueChangeListener().onValueChange(years, 1, 8); // the wheel turned by hand
        pop.findViewById(R.id.btnOk).performClick();
        assertEquals("8", text(edit, R.id.tvEffectiveAge));
        tap(edit, R.id.lyEffectiveAge);
        shadowOf(app).getLatestPopupWindow().dismiss();         // a tap outside the picker
        assertEquals(1f, edit.getWindow().getAttributes().alpha, 0f);
        tap(edit, R.id.btnConfirmChange);
        certs = follow(edit, CertificateActivity.class).get();
        assertTrue(texts(certs).contains("4101009999999"));
        String user = userOnServer("10002");
        assertTrue(user, user.contains("\"number\":\"4101009999999\"") && user.contains("\"years\":8"));
    }

    /** The recharge view opens (no payment exists); the review screen shows "none", then the server's audit of an appeal. */
    @Test
    public void reviewAndRecharge() throws Exception {
        PersonalCenterActivity personal = personalCentre(login("zhangsan"));
        tap(personal, R.id.lyPayment);
        ReviewOrRechargePaymentActivity recharge = follow(personal, ReviewOrRechargePaymentActivity.class).get();
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.lyRechargePayment).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.lyReview).getVisibility());

        tap(personal, R.id.lyReview);
        ReviewOrRechargePaymentActivity review = follow(personal, ReviewOrRechargePaymentActivity.class).get();
        waitFor("no review yet", () -> review.findViewById(R.id.tvNoReview).getVisibility() == View.VISIBLE);
        tap(review, R.id.btnUserPerson);
        personal = follow(review, PersonalCenterActivity.class).get();

        post("/user/face/apply?idCard=410102199001011234&faceLogId=&type=2", ""); // an appeal after a failed face check
        tap(personal, R.id.lyReview);
        ReviewOrRechargePaymentActivity audit = follow(personal, ReviewOrRechargePaymentActivity.class).get();
        waitFor("audit result", () -> text(audit, R.id.tvReviewState).equals("审核状态：待审核"));
        assertEquals("审核详情：人工审核中 请耐心等待", text(audit, R.id.tvReviewDetail));
    }

    /**
     * For a trainee whose training needs the safety letter (lisi, 1002) the main screen's gate opens this year's
     * letter; read to the end, signed on the pad and submitted, it waits for review; the status screen shows it
     * pending and, for last year, the signed letter.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's mode: the signature image is decoded for real
    public void safetyLetter() {
        MainActivity main = login("lisi", "123456", 0);
        SignatureAgreementActivity letter = follow(main, SignatureAgreementActivity.class).get();
        String year = String.valueOf(Year.now().getValue());
        waitFor("letter text", () -> shadowOf((WebView) letter.findViewById(R.id.web)).getLastLoadDataWithBaseURL() != null);
        assertEquals(year + "年度安全生产目标责任书", text(letter, R.id.btnNavigationTitle));
        letter.findViewById(R.id.web).scrollTo(0, 600); // read to the end
        tap(letter, R.id.stv_signature);
        idleFor(100);
        drag(letter.findViewById(R.id.draw_view), 80);
        tap(letter, R.id.stv_sure);
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_submit).performClick();
        waitFor("signature sent", letter::isFinishing);
        assertEquals("已提交您新的签名，等待系统审核！", ShadowToast.getTextOfLatestToast());
        assertTrue("saved where the app may write", new File(letter.getExternalFilesDir(null), "qm.png").length() > 0);

        PersonalCenterActivity personal = personalCentre(main);
        tap(personal, R.id.ll_safe_responsibility);
        SignatureActivity status = follow(personal, SignatureActivity.class).get();
        waitFor("status", () -> texts(status).contains("您在此年度签署安全生产目标责任书还未审核通过，请耐心等待或拨打客服电话咨询！"));
        assertEquals(View.GONE, status.findViewById(R.id.stv_to_signature_agreement).getVisibility());
        tap(status, R.id.xc_dropdown_compound);
        ListView years = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(String.valueOf(Integer.parseInt(year) - 1), years.getAdapter().getItem(1));
        years.performItemClick(null, 1, 1);
        tap(status, R.id.tv_query);
        waitFor("last year's letter", () -> status.findViewById(R.id.ll_has_signature).getVisibility() == View.VISIBLE);
        assertEquals("甲方驾驶员：李四", text(status, R.id.tv_user_name));
        waitFor("its text", () -> status.findViewById(R.id.tv_sub_title).getVisibility() == View.VISIBLE);
    }

    /** Rule: with this year's letter waiting for review, the gate shows it pending and the training modules stay shut. */
    @Test
    public void pendingSignatureBlocksTrainingModule() throws Exception {
        post("/user/signature/save", "{\"cardNo\":\"410102198505052345\",\"orgCode\":\"4101020000\",\"subjectId\":\"101\","
                + "\"selfId\":\"\",\"imageBase64\":\"AAAA\"}"); // signed earlier on another phone
        MainActivity main = login("lisi", "123456", 0);
        String pending = "您的修改签名申请，系统正在审核，请耐心等待或致电客服询问进度！";
        waitFor("gate on load", () -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(pending));
        ShadowDialog.getLatestDialog().dismiss();
        sideMenu(main, 1); // theory study
        waitFor("gate on the module", () -> ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains(pending));
        assertEquals(4, ((ViewPager) main.findViewById(R.id.cvp_content)).getCurrentItem());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Lisi's training 1002 with this year's letter in the given review state (and the reviewer's note). */
    MainActivity lisiWithLetter(int auditState, String description) throws Exception {
        reseed(seed -> {
            JsonObject letter = seed.getAsJsonArray("signatures").get(0).getAsJsonObject().deepCopy();
            letter.addProperty("yearOffset", 0);
            letter.addProperty("auditState", auditState);
            letter.addProperty("description", description);
            seed.getAsJsonArray("signatures").add(letter);
        });
        return login("lisi", "123456", 0);
    }

    /** Taps the home grid's theory study entry (code 1). */
    static void tapTheory(MainActivity main) {
        GridView grid = (GridView) row((RecyclerView) main.findViewById(R.id.recycler_view), R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    /**
     * Rule: the gate before a training module. This year's letter signed (300): the home grid's theory study
     * opens the theory tab; rejected (101): the reviewer's note asks to re-sign (on load and on the module), and its
     * button opens the letter while the module stays shut.
     */
    @Test
    public void signedLetterOpensModuleRejectedAsksToResign() throws Exception {
        MainActivity main = lisiWithLetter(300, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.stv_ok).performClick(); // the training tip the gate let through
        tapTheory(main);
        waitFor("theory tab", () -> ((ViewPager) main.findViewById(R.id.cvp_content)).getCurrentItem() == 0);
        assertEquals("理论学习", text(main, R.id.btnNavigationTitle));

        String note = "签名不清晰，请重新签署";
        MainActivity rejected = lisiWithLetter(101, note);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains(note));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        tapTheory(rejected);
        waitFor("re-sign dialog", () -> ShadowDialog.getLatestDialog().isShowing() && dialogTexts().contains(note));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        follow(rejected, SignatureAgreementActivity.class);
        assertEquals(4, ((ViewPager) rejected.findViewById(R.id.cvp_content)).getCurrentItem());
    }

    /** Training records (exam, study, phases) from the server, a record's detail, and the notices. */
    @Test
    public void recordsAndNotices() throws Exception {
        uploaded("/upload/user/train/exams", "userTrainId=1001&ids=1,2,3&answer=A,B,C&type=0&wids=2&examPhase=0&examTime=12"
                + "&isPass=0&score=60&startDate=2024-05-20 10:00:00&endDate=2024-05-20 10:12:00&examId=&region=&learnExamType=0&loginType=1");
        uploaded("/upload/user/train/lessons/new", "userTrainId=1001&trainTime=5&userTrainLessonId=");
        MainActivity main = login("zhangsan");
        sideMenu(main, 7); // training records
        TrainAndMessageCenterActivity centre = follow(main, TrainAndMessageCenterActivity.class).get();

        tap(centre, R.id.tvExamRecord);
        RecordActivity exams = follow(centre, RecordActivity.class).get();
        tapItem(exams.findViewById(R.id.lvRecord), R.id.tvExamType);
        RecordDetailActivity exam = follow(exams, RecordDetailActivity.class).get();
        assertEquals("60", text(exam, R.id.tvRecordScore));
        assertEquals("未通过", text(exam, R.id.tvRecordPass));

        tap(centre, R.id.tvStudyRecords);
        RecordActivity studies = follow(centre, RecordActivity.class).get();
        tapItem(studies.findViewById(R.id.lvRecord), R.id.tvStudyTitle);
        assertEquals("5", text(follow(studies, RecordDetailActivity.class).get(), R.id.tvStudyTime));

        tap(centre, R.id.tvTrainingPhase);
        RecordActivity phases = follow(centre, RecordActivity.class).get();
        waitFor("phases", () -> texts(phases).contains("第二阶段 安全常识"));

        sideMenu(main, 9); // message centre
        TrainAndMessageCenterActivity messages = follow(main, TrainAndMessageCenterActivity.class).get();
        tap(messages, R.id.tvLatestAnnouncement);
        InformationsActivity notices = follow(messages, InformationsActivity.class).get();
        waitFor("notices", () -> texts(notices).containsAll(Arrays.asList("系统维护公告", "新版本上线公告")));
        assertFalse(texts(notices).contains("培训计划通知"));
        row((ListView) notices.findViewById(R.id.lvInformations), R.id.tvTitle).performClick();
        assertTrue(dialogTexts().contains("系统维护公告：请按要求完成相关事项。"));
    }
}
