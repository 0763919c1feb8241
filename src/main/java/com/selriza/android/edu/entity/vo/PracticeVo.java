/*
 * Holds one practice session: its practice ID, the list of PracticeDetail entries, a starting
 * index and a practice type. The fields are read and written through plain accessors, except
 * learnExamType, which is only ever written here.
 */
package com.selriza.android.edu.entity.vo;

import com.selriza.android.edu.entity.PracticeDetail;

import java.util.List;

/**
 * 练习session
 */

public class PracticeVo {
    /**
     * 模拟练习ID
     */
    private String practiceId;
    /**
     * 练习session
     */
    private List<PracticeDetail> practiceDetailAddFormList;
    /**
     * 起始位置
     */
    private int index;
    /**
     * 练习类型
     */
    private int learnExamType = 0;

    public String getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(String practiceId) {
        this.practiceId = practiceId;
    }

    public List<PracticeDetail> getPracticeDetailAddFormList() {
        // Returns the stored list itself, not a copy, so changes a caller makes are seen through
        // this object too.
        return practiceDetailAddFormList;
    }

    public void setPracticeDetailAddFormList(List<PracticeDetail> practiceDetailAddFormList) {
        this.practiceDetailAddFormList = practiceDetailAddFormList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLearnExamType(int learnExamType) {
        this.learnExamType = learnExamType;
    }
}
