/*
 * Shows either the training-detail menu or the message-center menu, chosen by the "type" extra:
 * "1" selects training details and "2" selects the message center. Any other value leaves the
 * layout's default visibility and title. Each entry opens RecordActivity with a "from" code or
 * InformationsActivity with a "type" code plus the user's idCard.
 */
package com.selriza.android.edu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.entity.UserTrainInfoConfig;
import com.selriza.android.edu.util.Utils;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

public class TrainAndMessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private Button btnNavigationTitle;
    private LinearLayout ly_train_detail;
    private TextView tvTrainingPhase;
    private TextView tvExamRecord;
    private TextView tvStudyRecords;
    private TextView tvNewsStation;
    private TextView tvLatestNews;
    private TextView tvLatestAnnouncement;
    private ImageButton imgBtnNavigationLeft;
    private LinearLayout ly_message_center;
    private String type = "";
    private LinearLayout llTrainPhase;

    /**
     * Read when the activity is constructed, so user training info must already be loaded.
     */
    UserTrainInfoConfig config = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_and_message_center);
        initView();
    }

    private void initView() {
        btnNavigationTitle = (Button) findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) findViewById(R.id.imgBtnNavigationLeft);
        ly_train_detail = (LinearLayout) findViewById(R.id.ly_train_detail);
        llTrainPhase = (LinearLayout) findViewById(R.id.ll_train_phase);
        ly_message_center = (LinearLayout) findViewById(R.id.ly_message_center);
        tvTrainingPhase = (TextView) findViewById(R.id.tvTrainingPhase);
        tvExamRecord = (TextView) findViewById(R.id.tvExamRecord);
        tvStudyRecords = (TextView) findViewById(R.id.tvStudyRecords);
        tvNewsStation = (TextView) findViewById(R.id.tvNewsStation);
        tvLatestNews = (TextView) findViewById(R.id.tvLatestNews);
        tvLatestAnnouncement = (TextView) findViewById(R.id.tvLatestAnnouncement);

        tvTrainingPhase.setOnClickListener(this);
        tvExamRecord.setOnClickListener(this);
        tvStudyRecords.setOnClickListener(this);
        tvNewsStation.setOnClickListener(this);
        tvLatestNews.setOnClickListener(this);
        tvLatestAnnouncement.setOnClickListener(this);
        imgBtnNavigationLeft.setOnClickListener(this);

        imgBtnNavigationLeft.setImageResource(R.drawable.back);

        // Hides one of the two sections and sets the matching title.
        type = getIntent().getStringExtra("type");
        if ("1".equals(type)) {
            ly_train_detail.setVisibility(View.VISIBLE);
            ly_message_center.setVisibility(View.GONE);
            btnNavigationTitle.setText("培训详情");
            // When is_train is 0, the training-phase row is hidden.
            if (config.getIs_train() == 0) {
                llTrainPhase.setVisibility(View.GONE);
            }
        } else if ("2".equals(type)) {
            ly_train_detail.setVisibility(View.GONE);
            ly_message_center.setVisibility(View.VISIBLE);
            btnNavigationTitle.setText("消息中心");
        }
        // Runs for every type value, including ones that match neither branch.
        Utils.onRefreshRecord(this);

    }

    @Override
    public void onClick(View v) {
        // Both Intents are built on every click, and only the one matching the tapped view is
        // started. RecordActivity gets "from" 2 for training phase, 0 for exam records and 1 for
        // study records. InformationsActivity gets "type" 1 for the news station, 3 for latest
        // news and 2 for announcements.
        Intent intent = new Intent(TrainAndMessageCenterActivity.this, InformationsActivity.class);
        intent.putExtra("idCard", SelrizaApp.getAppobj().getUserinfo().getIdCard());

        Intent recordIntent = new Intent(TrainAndMessageCenterActivity.this, RecordActivity.class);
        switch (v.getId()) {
            case R.id.imgBtnNavigationLeft:// 返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tvTrainingPhase:
                recordIntent.putExtra("from", "2");
                startActivity(recordIntent);
                break;
            case R.id.tvExamRecord:// 考试记录
                recordIntent.putExtra("from", "0");
                startActivity(recordIntent);
                break;
            case R.id.tvStudyRecords:
                recordIntent.putExtra("from", "1");
                startActivity(recordIntent);
                break;
            case R.id.tvNewsStation:
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.tvLatestNews:
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.tvLatestAnnouncement:
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
