/*
 * Shows one row per CertificateInfo with its title, project, number and early date, and opens
 * ModifyPersonalActivity when the row's number area is tapped. Rows are recycled through a
 * ViewHolder kept in the view tag. Each bind reattaches the click listener, so the screen it opens
 * receives the certificate at the current position rather than the one the view first showed.
 */
package com.selriza.android.edu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;
import com.selriza.android.edu.activity.ModifyPersonalActivity;
import com.selriza.android.edu.entity.CertificateInfo;

import java.util.ArrayList;

/**
 * 我的证件信息Adapter
 */

public class CertificateInfoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CertificateInfo> infos;

    public CertificateInfoAdapter(Context context, ArrayList<CertificateInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn. getItem and getView are only asked
        // for positions below this count, so they never touch the null list.
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_certificate_info, null);
            holder = new ViewHolder();
            holder.tvCertificateNum = (TextView) convertView.findViewById(R.id.tvCertificateNum);
            holder.tvCertificateProject = (TextView) convertView.findViewById(R.id.tvCertificateProject);
            holder.tvCertificateTitle = (TextView) convertView.findViewById(R.id.tvCertificateTitle);
            holder.tvCertigicateTime = (TextView) convertView.findViewById(R.id.tvCertigicateTime);
            holder.lyCertificateNum = (LinearLayout) convertView.findViewById(R.id.lyCertificateNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This is final so the click listener below can capture this row's certificate.
        final CertificateInfo certificateInfo = infos.get(position);
        // Concatenating with an empty string turns a null field into the text "null", so setText
        // is never given null.
        holder.tvCertificateTitle.setText(certificateInfo.getCertificateTitle() + "");
        holder.tvCertificateProject.setText(certificateInfo.getCertificateProject() + "");
        holder.tvCertificateNum.setText(certificateInfo.getCertificateNum() + "");
        holder.tvCertigicateTime.setText(certificateInfo.getEarlyDate() + "");
        holder.lyCertificateNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry this certificate's number, project and early date, plus the row
                // position under the key "positoin". Any reader must use that exact spelling.
                Intent intentCertificate = new Intent(context, ModifyPersonalActivity.class);
                intentCertificate.putExtra("from", "4");
                intentCertificate.putExtra("name", certificateInfo.getCertificateNum());
                intentCertificate.putExtra("subjectName", certificateInfo.getCertificateProject());
                intentCertificate.putExtra("positoin", position);
                intentCertificate.putExtra("time", certificateInfo.getEarlyDate());
                // FLAG_ACTIVITY_NO_HISTORY keeps the opened activity off the back stack, so it is
                // finished once the user navigates away from it.
                intentCertificate.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intentCertificate);
            }
        });
        return convertView;

    }

    /**
     * Filled once per inflated row so later binds skip findViewById.
     */
    class ViewHolder {
        private TextView tvCertificateNum;//证件号码
        private TextView tvCertificateProject;//科目
        private TextView tvCertificateTitle;//名称
        private TextView tvCertigicateTime;//初领日期
        private LinearLayout lyCertificateNum;//证件信息条目
    }

}
