/*
 * Lists informations of one type for one id card, page by page, with pull-down to reload from the
 * first page and pull-up to fetch the next. type and idCard come from intent extras; "1" and "2"
 * choose their titles, and any other value, missing included, shows 最新消息. Every request, the first
 * one included, goes through the shared callBack, which appends the parsed rows to list, the list
 * the adapter shows, and calls onRefreshComplete in every outcome. Tapping a row opens a
 * one-button dialog with its title and content.
 */
package com.selriza.android.edu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selriza.android.R;
import com.selriza.android.edu.adapter.InformationsAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.Informations;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：资讯站（type 1）、最新公告（type 2）、最新消息（type 3）
 */
public class InformationsActivity extends BaseActivity {

    private PullToRefreshListView lvInformations;
    private InformationsAdapter adapter;
    /**
     * Shared with the adapter: rows appear only by changing this list and calling
     * notifyDataSetChanged.
     */
    private List<Informations> list = new ArrayList<Informations>();
    private String idCard;
    private String type;
    /**
     * Page number sent to the server, counted from 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informations);
        idCard = getIntent().getStringExtra("idCard");
        type = getIntent().getStringExtra("type");
        Button btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        if ("1".equals(type)) {
            btnNavigationTitle.setText("资讯站");
        } else if ("2".equals(type)) {
            btnNavigationTitle.setText("最新公告");
        } else {
            btnNavigationTitle.setText("最新消息");
        }
        ((ImageButton) findViewById(R.id.imgBtnNavigationLeft)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(InformationsActivity.this);
            }
        });
        lvInformations = (PullToRefreshListView) findViewById(R.id.lvInformations);
        adapter = new InformationsAdapter(this, list, new InformationsAdapter.informationSlect() {
            @Override
            public void selectInformation(Informations infor) {
                // The dialog's button callback does nothing, so it only closes the dialog.
                showOneButtonDialog(InformationsActivity.this, true, infor.getTitle(), infor.getContent(), "确定", new MyCallback() {
                    @Override
                    public void onclick() {
                    }
                });
            }
        });
        lvInformations.setAdapter(adapter);
        // BOTH enables the pull-down and the pull-up gesture.
        lvInformations.setMode(PullToRefreshBase.Mode.BOTH);
        lvInformations.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing before the request makes the reply replace the rows: with 20 rows
                // shown, a reload shows only page 1's rows once it arrives, and none while it is
                // pending.
                list.clear();
                adapter.notifyDataSetChanged();
                new APIClient().getInfomations(type, idCard, page, callBack);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request and not rolled back, so after page 2 fails the
                // next pull-up asks for page 3.
                page++;
                new APIClient().getInfomations(type, idCard, page, callBack);
            }
        });
        // Initial load of page 1 without a gesture; the callback's onRefreshComplete has no
        // visible effect then.
        new APIClient().getInfomations(type, idCard, page, callBack);
    }

    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                JSONObject obj = new JSONObject(responseInfo.result);
                if (obj.optBoolean("success")) {
                    // Expects data.content to be an array of Informations; a missing data or
                    // content object throws and is caught below, and an empty array adds no rows.
                    List<Informations> infos = new Gson().fromJson(obj.getJSONObject("data").getJSONArray("content").toString(),
                            new TypeToken<List<Informations>>() {
                            }.getType());
                    list.addAll(infos);
                    adapter.notifyDataSetChanged();
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    ToastUtil.showToast(InformationsActivity.this, obj.optString("msg"), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try block, so the refresh indicator stops whether the reply parsed or
            // not.
            lvInformations.onRefreshComplete();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure stops the indicator and leaves the list as it was, with no message.
            lvInformations.onRefreshComplete();
        }
    };
}
