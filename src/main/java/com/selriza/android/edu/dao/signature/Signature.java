/*
 * Holds one signature record as delivered to the signature request's callback; it exposes getters
 * only. auditState drives the routing in SafeSignatureNet.getSignature, and description supplies
 * the text of its pending and rejected dialogs. getYearList turns the numeric year array into
 * display strings and substitutes a caller default when there are none, while toString serves the
 * request logging.
 */
package com.selriza.android.edu.dao.signature;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名实体
 */
public class Signature {
    private String studentImageUrl;//学生本尊 照片
    private String imageUrl;// 签名照片
    /**
     * SafeSignatureNet compares this against 100, 300 and 101; any other value sends the user to
     * the agreement screen.
     */
    private int auditState;//审核状态
    private int lastAuditState;//上次审核状态
    private String auditTime;// 审核时间
    private String applyTime;// 申请时间
    private int type;//用证用途
    /**
     * Held as an int here, while getSignature sends its usePeriod argument as a String.
     */
    private int usePeriod;// 使用期限
    private String cardNo;//身份证号码
    private String userId;//用户编号
    private String realName;//真实姓名
    private String orgName;//所属组织名称
    private String orgCode;//所属组织编码
    /**
     * Boxed, so it may be null; unboxing it into a long would then throw.
     */
    private Long orgId;//所属组织id
    /**
     * Boxed like orgId and may be null.
     */
    private Long subjectId;//所属专业id
    private String useType;// 相片用途
    private String applyClient;
    private String docId;//证明材料
    private int isLast;//是否最新
    private int isPrint;
    /**
     * Used as the dialog text when non-empty; otherwise fixed messages are shown.
     */
    private String description;
    private String createTime;// 创建时间
    private String createUserId;// 创建用户id
    private String createUser;// 创建用户
    private String updateTime;// 更新时间
    private String updateUserId;// 更新用户id
    private String updateUser;// 更新用户
    private int isDelete;// 是否已删除
    private Long lastId;
    private String id;

    /**
     * May be null or empty; getYearList handles both cases with the caller's default.
     */
    private int[] yearList;

    public String getStudentImageUrl() {
        return studentImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAuditState() {
        return auditState;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public int getType() {
        return type;
    }

    public int getUsePeriod() {
        return usePeriod;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public String getUseType() {
        return useType;
    }

    public String getApplyClient() {
        return applyClient;
    }

    public String getDocId() {
        return docId;
    }

    public int getIsLast() {
        return isLast;
    }

    public int getIsPrint() {
        return isPrint;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public int getLastAuditState() {
        return lastAuditState;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public Long getLastId() {
        return lastId;
    }

    /**
     * For yearList {1, 3} this gives ["1", "3"]; a null or empty array gives a one-element list
     * holding defaultYear, which may itself be null.
     */
    public List<String> getYearList(String defaultYear) {
        List<String> list = new ArrayList<String>();
        // For an array, length <= 0 only holds when the length is 0.
        if (yearList == null || yearList.length <= 0) {
            list.add(defaultYear);
            return list;
        }
        for (int i = 0; i < yearList.length; i++) {
            list.add(String.valueOf(yearList[i]));
        }
        return list;
    }

    public String getId() {
        return id;
    }

    /**
     * yearList prints as the array's type-and-hash form, not its elements.
     */
    @Override
    public String toString() {
        return "Signature{" +
                "studentImageUrl='" + studentImageUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", auditState=" + auditState +
                ", lastAuditState=" + lastAuditState +
                ", auditTime='" + auditTime + '\'' +
                ", applyTime='" + applyTime + '\'' +
                ", type=" + type +
                ", usePeriod=" + usePeriod +
                ", cardNo='" + cardNo + '\'' +
                ", userId='" + userId + '\'' +
                ", realName='" + realName + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgId=" + orgId +
                ", subjectId=" + subjectId +
                ", useType='" + useType + '\'' +
                ", applyClient='" + applyClient + '\'' +
                ", docId='" + docId + '\'' +
                ", isLast=" + isLast +
                ", isPrint=" + isPrint +
                ", description='" + description + '\'' +
                ", createTime='" + createTime + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", createUser='" + createUser + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", updateUserId='" + updateUserId + '\'' +
                ", updateUser='" + updateUser + '\'' +
                ", isDelete=" + isDelete +
                ", lastId=" + lastId +
                ", id='" + id + '\'' +
                ", yearList=" + yearList +
                '}';
    }
}
