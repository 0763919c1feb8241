/*
 * Side menu that shows the current user's avatar, name, training organization and project-subject,
 * and handles taps on the name row, settings and switch-project items. onCreateView inflates the
 * menu layout once and caches it. On every call it then binds the annotated fields, fills them
 * from the app-wide user info and attaches this fragment as the click listener, and onDestroyView
 * releases the binding. While the app is offline, taps that lead to the personal center or to
 * project selection are refused with a toast; otherwise they also finish an activity.
 */
package com.selriza.android.edu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ad.tibi.lib.util.ImageLoadUtil;
import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.activity.MainActivity;
import com.selriza.android.edu.activity.SelectProjectActivity;
import com.selriza.android.edu.activity.SetingActivity;
import com.selriza.android.edu.entity.UserInfo;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.edu.util.UIHelper;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

public class SideMenuFeagment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tv_update_project)
    TextView tvUpdateProject;
    /**
     * Hosting activity, captured in onCreateView and used for image loading, toasts and intents.
     */
    Context context;
    @BindView(R.id.tvUserName)
    TextView tvUserName;//个人信息中的用户名
    @BindView(R.id.ll_side_menu_home)
    LinearLayout llSideMenuHome;
    @BindView(R.id.ll_side_menu_view)
    LinearLayout llSideMenuView;
    @BindView(R.id.ivSideMenuHead)
    ImageView ivSideMenuHead;
    @BindView(R.id.tv_sideDrivingSchool)
    TextView tvSideDrivingSchool;
    @BindView(R.id.tvTrainingProject)
    TextView tvTrainingProject;
    @BindView(R.id.rlName)
    RelativeLayout rlName;
    @BindView(R.id.tv_set_up)
    TextView tvSetUp;
    @BindView(R.id.relUserInfo)
    RelativeLayout relUserInfo;
    @BindView(R.id.flHeadProtrait)
    FrameLayout flHeadProtrait;
    /**
     * Binding from the latest bind call; onDestroyView releases it.
     */
    Unbinder unbinder;
    View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root outlives onDestroyView, so a recreated view reuses it; binding still
        // repeats below because the previous binding was released.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.main_side_menu, container, false);
        }
        context = getActivity();
        unbinder = ButterKnife.bind(this, view);
        initData();
        initClick();
        return view;
    }


    private void initData() {
        UserInfo userinfo = SelrizaApp.getAppobj().getUserinfo();
        String userFace = userinfo.getFaceUrl();
        if (!StringUtil.isNullOrEmpty(userFace)) {
            // Corner radius for the avatar, read as a pixel dimension and truncated to an int.
            int radius = (int) getResources().getDimension(R.dimen.d_6);
            ImageLoadUtil.loadImage(context,ivSideMenuHead,userFace,radius);
        }
        tvUserName.setText(userinfo.getUserName());//用户名
        // Organization and project lines are filled only when training info exists; a project
        // "Car" with subject "Two" shows as "Car-Two".
        if (userinfo != null && userinfo.getUserTranInfo() != null) {
            tvSideDrivingSchool.setText(userinfo.getUserTranInfo().getOrgName());
            tvTrainingProject.setText(userinfo.getUserTranInfo().getProjectName() + "-" + userinfo.getUserTranInfo().getSubjectName());
        }
    }

    private void initClick() {
        rlName.setOnClickListener(SideMenuFeagment.this);
        tvUpdateProject.setOnClickListener(SideMenuFeagment.this);
        tvSetUp.setOnClickListener(SideMenuFeagment.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlName://点击个人信息跳到个人中心
                // Offline mode blocks the personal center.
                if (SelrizaApp.getAppobj().isOffline()){
                    new BaseActivity().showToast(context,"离线模式不能进入个人中心，请登录",1);
                }else {
                    UIHelper.toPersonalCenter(context);
                    // Closes the activity hosting this menu once the personal center is launched.
                    AppManager.getInstance().finishActivity(getActivity());
                }
                break;
            case R.id.tv_set_up:
                startActivity(new Intent(context, SetingActivity.class));
                break;
            case R.id.tv_update_project://点击切换项目，
                if (SelrizaApp.getAppobj().isOffline()){
                    new BaseActivity().showToast(context,"离线模式不能切换项目，请登录",1);
                }else {
                    Intent intent1 = new Intent(context, SelectProjectActivity.class);
                    // Passes the value "update" under the "fromslect" key to the selection screen.
                    intent1.putExtra("fromslect", "update");
                    startActivity(intent1);
                    // Finishes MainActivity by class once the selection screen is started.
                    AppManager.getInstance().finishActivity(MainActivity.class);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound field, so the view fields stay null until the next onCreateView binds
        // again.
        unbinder.unbind();
    }
}
