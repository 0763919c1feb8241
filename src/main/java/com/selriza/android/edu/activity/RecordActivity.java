/*
 * Shows one of three paged record lists (exam, study or training phase), chosen by the "from"
 * intent extra. That extra is read once in initView and then steers the request type, the adapter,
 * the refresh handlers, the item clicks and the parsing in the shared callback. Every request goes
 * through APIClient.commitRecord with the user's train id and the current page. All responses land
 * in callBack, which appends parsed entries to the one list the adapter shows. Pulling down resets
 * to page 1 and clears the list, while pulling up asks for the next page, so rows build up across
 * pages.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.adapter.ExamRecordAdapter;
import com.selriza.android.edu.adapter.StudyRecordAdapter;
import com.selriza.android.edu.adapter.TrainPhaseAdapter;
import com.selriza.android.edu.dao.APIClient;
import com.selriza.android.edu.entity.ExamRecordInfo;
import com.selriza.android.edu.entity.StudyRecordInfo;
import com.selriza.android.edu.entity.TrainPhaseRecordInfo;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;
import com.selriza.android.library.ToastUtil;
import com.selriza.android.library.exception.HttpException;
import com.selriza.android.library.http.ResponseInfo;
import com.selriza.android.library.http.callback.RequestCallBack;
import com.selriza.android.library.pulltorefesh.PullToRefreshBase;
import com.selriza.android.library.pulltorefesh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习记录、考试记录、培训阶段页面
 */
public class RecordActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private Button btnNavigationTitle;
    private ImageButton imgBtnNavigationLeft;

    private PullToRefreshListView lvRecord;

    /**
     * Typed as ListAdapter but built as one of three adapters; the refresh handlers and the
     * callback cast it to BaseAdapter to call notifyDataSetChanged, so any replacement adapter
     * must extend BaseAdapter.
     */
    private ListAdapter adapter;

    /**
     * "0" means exam, "1" study and "2" training phase; any other value, or a missing extra, sends
     * no request and creates no adapter.
     */
    private String from = "";

    private String userTrainId;

    /**
     * One-based page number sent with each request; onPullUpToRefresh raises it and
     * onPullDownToRefresh sets it back to 1.
     */
    private int page = 1;

    /**
     * Raw list shared by reference with the adapter; callBack appends into it, so it must stay the
     * same instance that was handed to the adapter constructor.
     */
    List list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);


        initView();

    }

    private void initView() {
        lvRecord = (PullToRefreshListView) findViewById(R.id.lvRecord);

        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        //网络请求所需的id参数
        userTrainId = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo()
                .getUserTrainId() + "";

        Intent intent = getIntent();
        from = intent.getStringExtra("from");

        list = new ArrayList();

        // Each branch pairs a title, a request type code and an adapter: from "0" sends type "3",
        // "1" sends "2" and "2" sends "1"; the refresh handlers repeat the same mapping, so a
        // change must be made in all three places.
        if ("0".equals(from)) { // 考试记录
            btnNavigationTitle.setText("考试记录");
            new APIClient().commitRecord(userTrainId, "3", page, callBack);
            adapter = new ExamRecordAdapter(this,list);
        } else if ("1".equals(from)) { // 学习记录

            btnNavigationTitle.setText("学习记录");
            new APIClient().commitRecord(userTrainId, "2", page, callBack);
            adapter = new StudyRecordAdapter(this,list);

        } else if ("2".equals(from)) { // 培训阶段
            btnNavigationTitle.setText("培训阶段");
            new APIClient().commitRecord(userTrainId, "1", page, callBack);
            adapter = new TrainPhaseAdapter(this,list);
        }

        lvRecord.setAdapter(adapter);
        // BOTH enables both gestures: pulling down calls onPullDownToRefresh and pulling up calls
        // onPullUpToRefresh.
        lvRecord.setMode(PullToRefreshBase.Mode.BOTH);
        lvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after two pull-ups page is 3; pulling down sets it to 1 and empties the
                // list, so the page-1 response refills the list instead of being appended after
                // the old rows.
                page = 1;
                list.clear();
                if ("0".equals(from)) { // 考试记录
                    new APIClient().commitRecord(userTrainId, "3", page, callBack);
                } else if ("1".equals(from)) { // 学习记录
                    new APIClient().commitRecord(userTrainId, "2", page, callBack);
                } else if ("2".equals(from)) { // 培训阶段
                    new APIClient().commitRecord(userTrainId, "1", page, callBack);
                }
                ((BaseAdapter) adapter).notifyDataSetChanged();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Incremented before the request, so from page 1 the next request asks for page 2,
                // and callBack appends its rows after the ones already shown.
                page++;
                if ("0".equals(from)) { // 考试记录
                    new APIClient().commitRecord(userTrainId, "3", page, callBack);
                } else if ("1".equals(from)) { // 学习记录

                    new APIClient().commitRecord(userTrainId, "2", page, callBack);
                } else if ("2".equals(from)) { // 培训阶段
                    new APIClient().commitRecord(userTrainId, "1", page, callBack);
                }
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        });
        imgBtnNavigationLeft.setOnClickListener(this);
        lvRecord.setOnItemClickListener(this);
    }

    /**
     * The clicked row's entity is read from the tag on a TextView inside the row, so the adapters
     * must set that tag. Only exam and study rows open RecordDetailActivity, passing the entity as
     * "info" and the same "from" code; training-phase rows do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent;
        if ("0".equals(from)) { // 考试记录
            ExamRecordInfo info = (ExamRecordInfo) ((TextView) view
                    .findViewById(R.id.tvExamType)).getTag();
            intent = new Intent(this, RecordDetailActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("from", from);
            startActivity(intent);
        } else if ("1".equals(from)) { // 学习记录
            StudyRecordInfo info = (StudyRecordInfo) ((TextView) view
                    .findViewById(R.id.tvStudyTitle)).getTag();
            intent = new Intent(this, RecordDetailActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("from", from);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgBtnNavigationLeft:
                AppManager.getInstance().finishActivity(this);
                break;

            default:
                break;
        }
    }

    /**
     * 学习记录、考试记录、培训阶段回调
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The body can carry HTML-escaped quotes; turning &quot; back into plain quotes before
            // parsing lets JSONObject read it.
            String json = responseInfo.result;
            json = json.replace("&quot;", "\"");
            System.out.println("学习记录内容====" + responseInfo.result);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // When success is false the server's msg is shown as a toast and the refresh
                // indicator is stopped; the early return skips the parse and the final
                // onRefreshComplete.
                if (!jsonObject.optBoolean("success")) {
                    ToastUtil.showToast(RecordActivity.this,
                            jsonObject.optString("msg"), 0);
                    lvRecord.onRefreshComplete();
                    return;
                }

                if (jsonObject.optBoolean("success")) {
                    // Reads data.content; a missing key throws, the catch below logs it, the list
                    // keeps its rows, and the trailing onRefreshComplete still runs.
                    JSONArray content = jsonObject.getJSONObject("data")
                            .getJSONArray("content");
                    // An empty content array adds nothing, so asking for a page past the last one
                    // leaves the list as it was.
                    if ("0".equals(from) && content.length() > 0) { // 考试记录
                        ExamRecordInfo infos = new ExamRecordInfo(content);
                        list.addAll(infos.examRecordList);
                    } else if ("1".equals(from) && content.length() > 0) { // 学习记录
                        StudyRecordInfo infos = new StudyRecordInfo(content);
                        list.addAll(infos.infos);
                    } else if ("2".equals(from) && content.length() > 0) { // 培训阶段
                        TrainPhaseRecordInfo infos = new TrainPhaseRecordInfo(content);
                        list.addAll(infos.infos);
                    }
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("解析出错");
            }
            // Stops the pull-to-refresh indicator after both a parsed response and a parse
            // failure.
            lvRecord.onRefreshComplete();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("fail");
            // A network failure only stops the indicator; the list and page keep their values.
            lvRecord.onRefreshComplete();
        }

    };

}
