/*
 * Shows the user's qualification certificates in a list and makes sure each subject of the
 * training has an entry. The subject name may join several subjects with "+". Each part that has
 * no certificate with a matching project gets a placeholder with an empty date and number. The
 * placeholders are appended and stored back into the user training info before the list is bound
 * to the adapter.
 */
package com.selriza.android.edu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.adapter.CertificateInfoAdapter;
import com.selriza.android.edu.entity.CertificateInfo;
import com.selriza.android.library.AppManager;
import com.selriza.android.library.BaseActivity;

import java.util.ArrayList;

/*********************************
 * 资格证信息界面
 *
 */
public class CertificateActivity extends BaseActivity {

    private ListView lvCertificate;// 列表

    private CertificateInfoAdapter adapter;// 适配器

    private Button btnNavigationTitle;// 导航条标题

    private ImageButton imgBtnNavigationLeft;// 导航条左按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {

        lvCertificate = (ListView) this
                .findViewById(R.id.lvCertificate);
        btnNavigationTitle = (Button) this
                .findViewById(R.id.btnNavigationTitle);
        imgBtnNavigationLeft = (ImageButton) this
                .findViewById(R.id.imgBtnNavigationLeft);

        btnNavigationTitle.setText("资格证信息");

        ArrayList<CertificateInfo> infos = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getCertificateInfos();

        String subjectName = SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().getSubjectName();
        System.out.println("SubjectName==" + subjectName);
        String[] subjectNames;
        // split takes a regex, so the "+" is escaped; "A+B" gives ["A", "B"], and a name without
        // "+" stays a single entry.
        if (subjectName.contains("+")) {
            subjectNames = subjectName.split("\\+");
        } else {
            subjectNames = new String[]{subjectName};
        }
        // Padding runs only when the list is null or holds fewer entries than there are subjects;
        // for example, two subjects with one certificate.
        if (infos == null || infos.size() < 0 || infos.size() < subjectNames.length) {
            ArrayList<CertificateInfo> certificateInfos = new ArrayList<>();
            for (int i = 0; i < subjectNames.length; i++) {
                boolean isExist = false;
                if (infos != null && infos.size() > 0) {
                    for (int j = 0; j < infos.size(); j++) {
                        // Subjects match certificates only by an exact, case-sensitive comparison
                        // with certificateProject.
                        if (subjectNames[i].equals(infos.get(j).getCertificateProject())) {
                            isExist = true;
                        }
                    }
                }
                // A null list is replaced with an empty one so that the size() call and the addAll
                // below work.
                if (infos == null) {
                    infos = new ArrayList<>();
                }
                if (!isExist) {
                    CertificateInfo info = new CertificateInfo();
                    info.setCertificateProject(subjectNames[i]);
                    // The title number is the list's current size plus the subject's index plus
                    // one; one existing entry and a missing second subject (i = 1) gives 3.
                    info.setCertificateTitle("资格证信息" + (infos.size() + i + 1));
                    info.setEarlyDate("");
                    info.setCertificateNum("");
                    certificateInfos.add(info);
                }

            }

            // Placeholders go after the existing entries. The list is then written back, so on a
            // later open the size check finds enough entries and skips padding.
            infos.addAll(certificateInfos);
            SelrizaApp.getAppobj().getUserinfo().getUserTranInfo().setCertificateInfos(infos);
        }


        adapter = new CertificateInfoAdapter(this, infos);
        lvCertificate.setAdapter(adapter);

        imgBtnNavigationLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getInstance()
                        .finishActivity(CertificateActivity.this);

            }
        });
    }

}
