/*
 * Builds the screen for choosing a training project. It reads the user's training list from the
 * app-wide object, groups the entries by subject id with grouping, and adds one GroupView per
 * group to the list layout, marking the group that holds the current training id. Tapping a group
 * with several entries opens a SelectProjectDialog to pick one entry, while a single-entry group
 * is picked directly. Both paths call changeProject with the entry's num, which updates and saves
 * the shared UserInfo and NamePwd, then shows a retest dialog or opens the main screen depending
 * on the config and on the "fromslect" extra. grouping must run before the views are built because
 * it stamps each entry's num, which selection relies on.
 */
package com.selriza.android.edu.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ad.tibi.lib.http.TibiAdParams;
import com.google.gson.Gson;
import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.SelrizaSave;
import com.selriza.android.edu.entity.Group;
import com.selriza.android.edu.entity.NamePwd;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.entity.UserTrainInfo;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.RetestDialogUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.edu.view.GroupView;
import com.selriza.android.edu.view.SelectProjectDialog;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectProjectActivity extends BaseActivity {

    @BindView(R.id.ll_project_list)
    LinearLayout llProjectList;
    private Context context;
    /**
     * Shared training list from the app-wide UserInfo; grouping and the dialog set num and show
     * flags on these same entries.
     */
    private List<UserTrainInfo> usertrainlist;
    /**
     * Value of the "fromslect" extra: "login" makes onCreate read loginMsg, "update" picks the
     * first branch in changeProject, and any other value takes the login-style branch.
     */
    String from;
    /**
     * Stays empty unless the screen was opened from login, so the non-update branch then passes an
     * empty message.
     */
    String loginMsg = "";
    /**
     * Kept as a field so the item listener created inside the dialog's constructor call can
     * dismiss that same dialog.
     */
    private SelectProjectDialog pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectproject);
        ButterKnife.bind(this);
        context = this;
        usertrainlist = SelrizaApp.getAppobj().getUserinfo().getUserTrainDtoInfoList();
        from = getIntent().getStringExtra("fromslect");
        if (from.equals("login")) {
            loginMsg = getIntent().getStringExtra("loginMsg");
        }
        // A null or empty list leaves the layout empty, but the record refresh below still runs.
        if (null != usertrainlist && usertrainlist.size() > 0) {
            List<Group> groupList = grouping(usertrainlist);
            if (groupList != null) {
                for (int i = 0; i < groupList.size(); i++) {
                    final Group group = groupList.get(i);
                    boolean isChoose = false;
                    // Train ids are stored as strings, so the current id is joined with "" before
                    // the lookup; for example id 42 matches the entry "42".
                    if (group.getTrainIds().contains("" + SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getUserTrainId())) {
                        isChoose = true;
                    }

                    GroupView groupView = new GroupView(SelectProjectActivity.this, group, isChoose, new GroupView.GroupInterface() {
                        @Override
                        public void selectGroup(Group group) {
                            if (group.getUserTrainList().size() > 1) {
                                System.out.println("有多个子项目");
                                List<UserTrainInfo> userTrainInfoList = group.getUserTrainList();
                                for (int i = 0; i < userTrainInfoList.size(); i++) {
                                    // Only the entry whose num equals the saved select id gets its
                                    // show flag set; with select id 3, entries 0, 3 and 5 become
                                    // false, true, false.
                                    int item = SelrizaApp.getAppobj().getUserinfo().getSelectId();
                                    if (item == userTrainInfoList.get(i).getNum()) {
                                        userTrainInfoList.get(i).setShow(true);
                                    } else {
                                        userTrainInfoList.get(i).setShow(false);
                                    }
                                }

                                pop = new SelectProjectDialog(SelectProjectActivity.this, userTrainInfoList, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        pop.dismiss();
                                        // The dialog row carries its UserTrainInfo as the tag of
                                        // its title view; the chosen entry's num goes to
                                        // changeProject.
                                        TextView tvProjectTitle = view.findViewById(R.id.tvProjectTitle);
                                        UserTrainInfo tag = (UserTrainInfo) tvProjectTitle.getTag();
                                        changeProject(tag.getNum());
                                    }
                                });
                                pop.show();

                            } else {
                                // A one-entry group takes its num from that entry in grouping, so
                                // this selects that entry.
                                changeProject(group.getNum());
                            }

                        }
                    });
                    View view = groupView.getView();
                    llProjectList.addView(view);
                }
            }
        }
        Utils.onRefreshRecord(SelectProjectActivity.this);
    }

    /**
     * item is an index stamped by grouping. Choosing a different entry first records the finished
     * time, clears the cache and blanks the lesson id; choosing the current one skips these steps
     * and only saves and navigates.
     */
    public void changeProject(int item) {
        Log.i("changeProject===", "num===" + item + "==getSelectId==" + SelrizaApp.getAppobj().getUserinfo().getSelectId());
        UserInfo userInfo = SelrizaApp.getAppobj().getUserinfo();
        if (item != SelrizaApp.getAppobj().getUserinfo().getSelectId()) {
            SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().setFinishedTime(SelrizaApp.getAppobj().getFinishedTime());
            Utils.onClearCache(SelectProjectActivity.this);
            userInfo.getUserTranInfo().setUserTrainLessonId("");
        }

        userInfo.setSelectId(item);
        SelrizaApp.getAppobj().setUserinfo(userInfo);
        Log.i("iiiii oooo===", "" + SelrizaApp.getAppobj().getUserinfo().getSelectId());
        // The updated UserInfo is written as Gson JSON through SelrizaSave.
        SelrizaSave.saveUserJson(context, new Gson().toJson(userInfo));
        // The saved NamePwd record also carries the select id, kept in step with UserInfo.
        NamePwd namePwd = SelrizaSave.getNamePwd(context);
        namePwd.setSelectId(item);
        SelrizaSave.saveNamePwd(context, namePwd);
        // The update path refreshes the saved ad params with the org code, platform "android" and
        // product code. If the current training info is null, the params are saved unchanged and
        // config stays null, so the main screen opens.
        if ("update".equals(from)) {
            UserTrainInfo currentProjectInfo = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo();
            UserTrainInfoConfig config = null;
            /***增益代码start*/
            TibiAdParams tibiAdParams = SelrizaSave.getTibiAdParams(this);
            if (currentProjectInfo != null) {
                config = currentProjectInfo.getConfig();
                String orgCode = currentProjectInfo.getOrgCode();
                tibiAdParams.setOrgCode(orgCode);
                tibiAdParams.setPlatformCode("android");
                tibiAdParams.setProductCode(Utils.getProductCode(context));
            }
            SelrizaSave.saveTibiAdParams(this, tibiAdParams);
            /***增益代码end*/
            Log.i("pppp", "pppp" + SelrizaApp.getAppobj().getUserinfo().getSelectId());
            // A config flag of 1 shows the retest dialog in mode 2; otherwise the main screen
            // opens with cleared top and this screen finishes.
            if (config != null && config.getIs_show_first_retest() == 1) {
                RetestDialogUtil.showRetestDialog(context, 2, "");
            } else {
                UIHelper.toMainClearTop(context, 4);
                AppManager.getInstance().finishActivity(SelectProjectActivity.this);
            }
        } else {
            // Other origins use mode 1 and pass loginMsg both to the retest dialog and to the main
            // screen.
            UserTrainInfoConfig config = userInfo.getUserTranInfo().getConfig();
            if (config != null && config.getIs_show_first_retest() == 1) {
                RetestDialogUtil.showRetestDialog(context, 1, loginMsg);
            } else {
                UIHelper.toMain(context, 4, loginMsg);
                AppManager.getInstance().finishActivity(SelectProjectActivity.this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main screen with an empty message before finishing, instead of
        // just closing.
        UIHelper.toMain(context, 4, "");
        AppManager.getInstance().finishActivity(SelectProjectActivity.this);
    }

    /**
     * Stamps each entry's num with its index and groups entries by subject id in first-seen order.
     * The first entry of a subject sets the group's num, name and train state; later ones are
     * appended and the state becomes "10". Subjects A, B, A give group A (nums 0 and 2, state
     * "10") and group B (num 1). A null input returns an empty list, never null.
     */
    public List<Group> grouping(List<UserTrainInfo> userTranInfoList) {
        List<Group> groupList = new ArrayList<Group>();
        if (userTranInfoList != null) {
            // Mirrors the subject ids of groupList, so the contains check decides whether a group
            // already exists.
            List<String> subIdList = new ArrayList<String>();
            for (int i = 0; i < userTranInfoList.size(); i++) {
                UserTrainInfo userTranInfo = userTranInfoList.get(i);
                userTranInfo.setNum(i);
                if (subIdList.contains(userTranInfo.getSubjectId())) {
                    //说明存在这个科目，已经归组，加入组
                    for (int j = 0; j < groupList.size(); j++) {
                        if (userTranInfo.getSubjectId().equals(groupList.get(j).getSubId())) {
                            List<UserTrainInfo> userTranInfoList1 = groupList.get(j).getUserTrainList();
                            userTranInfoList1.add(userTranInfo);
                            List<String> trainIds1 = groupList.get(j).getTrainIds();
                            trainIds1.add(userTranInfo.getUserTrainId() + "");
                            groupList.get(j).setTrainIds(trainIds1);
                            groupList.get(j).setUserTrainList(userTranInfoList1);
                            // Any group with two or more entries gets state "10", whatever the
                            // entries' own states are.
                            groupList.get(j).setTrainState("10");
                            break;
                        }
                    }
                } else {
                    //说明不存在这个科目，添加进去
                    Group group = new Group();
                    group.setNum(userTranInfo.getNum());
                    // The name is the project name, a full-width colon, a space and the subject
                    // name.
                    group.setName(userTranInfo.getProjectName() + "： " + userTranInfo.getSubjectName());
                    List<UserTrainInfo> userTranInfoList1 = new ArrayList<UserTrainInfo>();
                    userTranInfoList1.add(userTranInfo);
                    group.setUserTrainList(userTranInfoList1);
                    group.setSubId(userTranInfo.getSubjectId());
                    group.setTrainState(userTranInfo.getTrainState());
                    List<String> trainIds1 = new ArrayList<String>();
                    trainIds1.add(userTranInfo.getUserTrainId() + "");
                    group.setTrainIds(trainIds1);
                    subIdList.add(userTranInfo.getSubjectId());
                    groupList.add(group);
                }
            }
        }
        return groupList;
    }
}
