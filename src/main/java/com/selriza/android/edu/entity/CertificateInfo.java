/*
 * Certificate entity built either empty and filled through setters, or from a JSON object that may
 * use one of two key sets. The JSON constructor reads the short keys "type", "number" and "date"
 * first and falls back to the long field names when a short key yields an empty value. Numeric
 * timestamps become the part of the formatted time before its first space, and a zero timestamp
 * leaves the field open to the string fallback. The class is Serializable, so instances can go
 * through Java serialization.
 */
package com.selriza.android.edu.entity;

import com.selriza.android.edu.util.HhmmssTimeUtil;
import com.selriza.android.edu.util.StringUtil;
import com.selriza.android.library.OtherUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 证书（培训证、学历证等）实体类
 */
public class CertificateInfo implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String certificateTitle;//证书名称
    private String certificateProject;//证书项目（学科）
    private String certificateNum;//证书编号
    private String earlyDate;//考试通过时间、毕业日期、学位颁发日期
    private String startDate;//发证日期
    private String years;//有效年限

    public CertificateInfo() {

    }

    /**
     * Example: {"number":"","certificateNum":"A1"} yields certificateNum "A1", because the empty
     * short key lets the long key win. certificateTitle is never set here.
     */
    public CertificateInfo(JSONObject temp) {

        long earlyDate = temp.optLong("date");
        certificateProject = temp.optString("type");//学科
        if (StringUtil.isNullOrEmpty(certificateProject) && temp.has("certificateProject")) {
            certificateProject = temp.optString("certificateProject");
        }
        certificateNum = temp.optString("number");//编号
        if (StringUtil.isNullOrEmpty(certificateNum) && temp.has("certificateNum")) {
            certificateNum = temp.optString("certificateNum");
        }

        String timeTemp = HhmmssTimeUtil.DateToStr(earlyDate);
        // A missing or zero "date" gives an empty string, which lets the "earlyDate" key supply
        // the value instead.
        this.earlyDate = earlyDate == 0 ? "" : "" + OtherUtils.getSubString(timeTemp, 0, timeTemp.indexOf(" "));
        if (StringUtil.isNullOrEmpty(this.earlyDate) && temp.has("earlyDate")) {
            this.earlyDate = temp.optString("earlyDate");
        }

        // A "startDate" holding a non-numeric string gives 0 from optLong, so the raw string is
        // taken by the fallback below.
        timeTemp = HhmmssTimeUtil.DateToStr(temp.optLong("startDate"));
        startDate = temp.optLong("startDate") == 0 ? "" : "" + OtherUtils.getSubString(timeTemp, 0, timeTemp.indexOf(" "));
        if (StringUtil.isNullOrEmpty(startDate) && temp.has("startDate")) {
            startDate = temp.optString("startDate");
        }
        // A missing or non-numeric "years" gives "0", so this field is never empty after parsing.
        years = "" + temp.optInt("years");
    }

    @Override
    public String toString() {
        // earlyDate is labelled certificateTime here, and startDate and years are not printed.
        return "CertificateInfo [certificateTitle=" + certificateTitle + ", certificateProject=" + certificateProject + ", certificateNum=" + certificateNum + ", certificateTime=" + earlyDate
                + "]";
    }

    public String getCertificateTitle() {
        return certificateTitle;
    }

    public void setCertificateTitle(String certificateTitle) {
        this.certificateTitle = certificateTitle;
    }

    public String getCertificateProject() {
        return certificateProject;
    }

    public void setCertificateProject(String certificateProject) {
        this.certificateProject = certificateProject;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getEarlyDate() {
        return earlyDate;
    }

    public void setEarlyDate(String earlyDate) {
        this.earlyDate = earlyDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }
}
