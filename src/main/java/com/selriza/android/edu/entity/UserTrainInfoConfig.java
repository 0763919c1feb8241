/*
 * Turns a server configuration JSONObject into a fixed set of integer flags and intervals for
 * learning, face and liveness checks, exams, practice and ads, which callers then read through
 * getters. All parsing happens once, in the constructor, and no reference to the JSON is kept
 * afterwards. Keys read without a has() check become 0 when absent, while keys guarded by has()
 * keep the field's initializer, so a field's default depends on which path the constructor takes
 * for it. A few setters let callers change selected values after parsing.
 */
package com.selriza.android.edu.entity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * @description 配置信息实体类
 */
public class UserTrainInfoConfig {
    /**
     * The boxed Integer fields are always assigned by the constructor through autoboxing, so their
     * getters never return null for an instance built here.
     */
    private Integer LEARN_INTERVAL_TIME; // 每隔多长时间进行验证一次
    /**
     * This initializer never survives construction: the constructor reads FACE_ENABLE without a
     * has() check, so a missing key leaves 0, not 1.
     */
    private Integer FACE_ENABLE = 1;// 面部检测开关
    private Integer LEARN_ORDER_PLAY;
    private Integer VIDEO_DRAG; // 是否允许拖动
    private Integer EXERCISES_TIME_ENABLE; // 练习计时开关
    private Integer IS_SORCE; // 是否显示积分
    private Integer LEARN_AUTO_PLAY; // 视频加载完成时自动播放
    private Integer EXAM_FACE_CHECK_TIME; // 测试面部检测多长时间（秒）
    private Integer EXAM_FACE_CHECK_FREQUENCY; // 测试面部检测频率
    private Integer LEARNED_ENABLE_REPLAY; // 已学完是否允许重学
    private int IS_LEARN_VIVO_DETECTION; // 课程是否开启活体检测
    private int IS_REG_VIVO_DETECTION; // 注册是否开启活体检测
    private int IS_EXAM_VIVO_DETECTION; // 考试是否开启活体检测
    /**
     * The JSON key has a trailing S that the field name lacks; the constructor reads that same key
     * by hand, so Gson mapping and manual parsing agree on it.
     */
    @SerializedName("VIVO_CHECK_TIMES")
    private int VIVO_CHECK_TIME; // 活体检测之间间隔时间
    private int VIDEO_EXERCISES_TIME_ENABLE;
    private int VIDEO_START_FACE_VEREFY;
    private int VIVO_DETECT_TIMEOUT;
    private int FACE_CHECK_RANDOM_TIMES; // 面部检测随机验证的次数
    private int FACE_CHECK_RANDOM_MAX; // 最大分钟需要验证
    private int FACE_CHECK_RANDOM_MIN; // 最小分钟需要验证
    private int VIDEO_PLAY_END_TEST;
    private int ONLINE_AUTOMATIC_RETURN;
    private int EVERYTIME_LEAREND_MINI_TIMES;
    private int IS_LEARN_ENABLE_CENTRALIZE_LESSON;
    private int IS_UPDATE_USER_FACE;
    private int IS_QINGDAO_SAFETY;
    private int IS_EXAM_ANYTIME;
    private int SECOND_VALIDATE_TIME;
    /**
     * This default of 1, and the non-zero defaults below, survive only because the constructor
     * checks has() before reading these keys.
     */
    private int IS_EXAM_FACE_ENABLE = 1; // 是否进行考试面部验证
    private int IS_CYTAXI = 0;
    private int IS_SELF_FINISH_LEARN = 0; // 是否开启自主学习
    private int IS_EXAM_SUBMIT_FACE_ENABLE = 1; // 考试完成后是否检测人脸
    private int IS_PRACTICE = 1; //正式练习功能默认开启
    private int is_test_exam_practice_order = 1;
    private int is_train = 0;
    private int is_ad_show = 1;
    private int is_show_shop_resource = 0;
    /**
     * These four ad counters have no initializer, so they stay 0 when their keys are absent.
     */
    private int practice_show_ad_interval;
    private int practice_wrong_show_ad_interval;
    private int appIndexStartShowAdIndex;
    private int appIndexStartShowAdInterval;
    private int IS_SHOW_APP_ALL_AD = 0;
    private int is_show_first_retest = 0;
    /**
     * Derived from is_ad_scope rather than read from a key of its own; stays 1 when that key is
     * missing.
     */
    private int adType = 1;

    /**
     * obj must not be null, since every step dereferences it. optInt returns 0 both for a missing
     * key and for a value that cannot be read as a number, for example "abc".
     */
    public UserTrainInfoConfig(JSONObject obj) {
        // Reads without a has() check overwrite any field initializer, so an absent key gives 0.
        LEARN_INTERVAL_TIME = obj.optInt("LEARN_INTERVAL_TIME");
        FACE_ENABLE = obj.optInt("FACE_ENABLE");
        LEARN_ORDER_PLAY = obj.optInt("LEARN_ORDER_PLAY");
        VIDEO_DRAG = obj.optInt("VIDEO_DRAG");
        EXERCISES_TIME_ENABLE = obj.optInt("EXERCISES_TIME_ENABLE");
        IS_SORCE = obj.optInt("IS_SORCE");
        LEARN_AUTO_PLAY = obj.optInt("LEARN_AUTO_PLAY");
        EXAM_FACE_CHECK_TIME = obj.optInt("EXAM_FACE_CHECK_TIME");
        EXAM_FACE_CHECK_FREQUENCY = obj.optInt("EXAM_FACE_CHECK_FREQUENCY");
        LEARNED_ENABLE_REPLAY = obj.optInt("LEARNED_ENABLE_REPLAY");
        IS_LEARN_VIVO_DETECTION = obj.optInt("IS_LEARN_VIVO_DETECTION");
        IS_REG_VIVO_DETECTION = obj.optInt("IS_REG_VIVO_DETECTION");
        IS_EXAM_VIVO_DETECTION = obj.optInt("IS_EXAM_VIVO_DETECTION");
        VIVO_CHECK_TIME = obj.optInt("VIVO_CHECK_TIMES");
        VIDEO_EXERCISES_TIME_ENABLE = obj.optInt("VIDEO_EXERCISES_TIME_ENABLE");
        VIDEO_START_FACE_VEREFY = obj.optInt("VIDEO_START_FACE_VEREFY");
        VIVO_DETECT_TIMEOUT = obj.optInt("VIVO_DETECT_TIMEOUT");
        FACE_CHECK_RANDOM_TIMES = obj.optInt("FACE_CHECK_RANDOM_TIMES");
        FACE_CHECK_RANDOM_MAX = obj.optInt("FACE_CHECK_RANDOM_MAX");
        FACE_CHECK_RANDOM_MIN = obj.optInt("FACE_CHECK_RANDOM_MIN");
        VIDEO_PLAY_END_TEST = obj.optInt("VIDEO_PLAY_END_TEST");
        ONLINE_AUTOMATIC_RETURN = obj.optInt("ONLINE_AUTOMATIC_RETURN");
        EVERYTIME_LEAREND_MINI_TIMES = obj.optInt("EVERYTIME_LEAREND_MINI_TIMES");
        IS_LEARN_ENABLE_CENTRALIZE_LESSON = obj.optInt("IS_LEARN_ENABLE_CENTRALIZE_LESSON");
        // Field initializers run before this body even though IS_STUDY_DETAIL is declared further
        // down, so skipping the assignment keeps its default of 1.
        if (obj.has("IS_STUDY_DETAIL")) {
            this.IS_STUDY_DETAIL = obj.optInt("IS_STUDY_DETAIL");
        }
        IS_UPDATE_USER_FACE = obj.optInt("IS_UPDATE_USER_FACE");
        IS_QINGDAO_SAFETY = obj.optInt("IS_QINGDAO_SAFETY");
        IS_EXAM_ANYTIME = obj.optInt("IS_EXAM_ANYTIME");
        SECOND_VALIDATE_TIME = obj.optInt("SECOND_VALIDATE_TIME");

        // The else branch writes the same 1 as the initializer, so an absent key always means exam
        // face checks stay on.
        if (obj.has("IS_EXAM_FACE_ENABLE")) {
            IS_EXAM_FACE_ENABLE = obj.optInt("IS_EXAM_FACE_ENABLE");
        } else {
            IS_EXAM_FACE_ENABLE = 1;
        }

        IS_CYTAXI = obj.optInt("IS_CYTAXI");
        // From here each key is read only when present; a key that is present but not numeric
        // still becomes 0, not the initializer.
        if (obj.has("IS_SELF_FINISH_LEARN")) {
            IS_SELF_FINISH_LEARN = obj.optInt("IS_SELF_FINISH_LEARN");
        }
        if (obj.has("IS_EXAM_SUBMIT_FACE_ENABLE")) {
            IS_EXAM_SUBMIT_FACE_ENABLE = obj.optInt("IS_EXAM_SUBMIT_FACE_ENABLE");
        }
        if (obj.has("IS_PRACTICE")) {
            IS_PRACTICE = obj.optInt("IS_PRACTICE");
        }
        if (obj.has("is_test_exam_practice_order")) {
            is_test_exam_practice_order = obj.optInt("is_test_exam_practice_order");
        }
        if (obj.has("is_train")) {
            is_train = obj.optInt("is_train");
        }
        if (obj.has("is_ad_show")) {
            is_ad_show = obj.optInt("is_ad_show");
        }
        if (obj.has("is_show_shop_resource")) {
            is_show_shop_resource = obj.optInt("is_show_shop_resource");
        }
        if (obj.has("practice_show_ad_interval")) {
            practice_show_ad_interval = obj.optInt("practice_show_ad_interval");
        }
        if (obj.has("practice_wrong_show_ad_interval")) {
            practice_wrong_show_ad_interval = obj.optInt("practice_wrong_show_ad_interval");
        }
        // The JSON keys use snake_case while these two fields use camelCase, so renaming either
        // side must keep the pair in step.
        if (obj.has("app_index_start_show_ad_index")) {
            appIndexStartShowAdIndex = obj.optInt("app_index_start_show_ad_index");
        }
        if (obj.has("app_index_start_show_ad_interval")) {
            appIndexStartShowAdInterval = obj.optInt("app_index_start_show_ad_interval");
        }
        if (obj.has("IS_SHOW_APP_ALL_AD")) {
            IS_SHOW_APP_ALL_AD = obj.optInt("IS_SHOW_APP_ALL_AD");
        }
        if (obj.has("is_show_first_retest")) {
            is_show_first_retest = obj.optInt("is_show_first_retest");
        }
        // Only an exact 1 keeps adType at 1; any other value, including 0 from a non-numeric
        // entry, maps to 2. For example, is_ad_scope 1 gives 1, is_ad_scope 3 gives 2, and no key
        // leaves the initial 1.
        if (obj.has("is_ad_scope")) {
            int scope = obj.optInt("is_ad_scope");
            if (scope == 1) {
                adType = 1;
            } else {
                adType = 2;
            }
        }
    }


    public Integer getLEARN_INTERVAL_TIME() {
        return LEARN_INTERVAL_TIME;
    }

    public Integer getFACE_ENABLE() {
        return FACE_ENABLE;
    }

    public Integer getLEARN_ORDER_PLAY() {
        return LEARN_ORDER_PLAY;
    }

    public Integer getVIDEO_DRAG() {
        return VIDEO_DRAG;
    }

    public Integer getEXERCISES_TIME_ENABLE() {
        return EXERCISES_TIME_ENABLE;
    }

    public Integer getIS_SORCE() {
        return IS_SORCE;
    }

    public Integer getLEARN_AUTO_PLAY() {
        return LEARN_AUTO_PLAY;
    }

    public Integer getEXAM_FACE_CHECK_TIME() {
        return EXAM_FACE_CHECK_TIME;
    }

    public Integer getEXAM_FACE_CHECK_FREQUENCY() {
        return EXAM_FACE_CHECK_FREQUENCY;
    }

    public Integer getLEARNED_ENABLE_REPLAY() {
        return LEARNED_ENABLE_REPLAY;
    }

    public int getIS_LEARN_VIVO_DETECTION() {
        return IS_LEARN_VIVO_DETECTION;
    }

    public int getIS_REG_VIVO_DETECTION() {
        return IS_REG_VIVO_DETECTION;
    }

    public int getIS_EXAM_VIVO_DETECTION() {
        return IS_EXAM_VIVO_DETECTION;
    }

    /**
     * Holds the value of the VIVO_CHECK_TIMES key; no key named VIVO_CHECK_TIME is read.
     */
    public int getVIVO_CHECK_TIME() {
        return VIVO_CHECK_TIME;
    }

    public int getVIDEO_EXERCISES_TIME_ENABLE() {
        return VIDEO_EXERCISES_TIME_ENABLE;
    }

    public int getVIDEO_START_FACE_VEREFY() {
        return VIDEO_START_FACE_VEREFY;
    }

    public int getVIVO_DETECT_TIMEOUT() {
        return VIVO_DETECT_TIMEOUT;
    }

    public int getFACE_CHECK_RANDOM_MIN() {
        return FACE_CHECK_RANDOM_MIN;
    }

    public int getFACE_CHECK_RANDOM_TIMES() {
        return FACE_CHECK_RANDOM_TIMES;
    }

    public int getFACE_CHECK_RANDOM_MAX() {
        return FACE_CHECK_RANDOM_MAX;
    }

    public int getVIDEO_PLAY_END_TEST() {
        return VIDEO_PLAY_END_TEST;
    }

    public int getONLINE_AUTOMATIC_RETURN() {
        return ONLINE_AUTOMATIC_RETURN;
    }

    public int getEVERYTIME_LEAREND_MINI_TIMES() {
        return EVERYTIME_LEAREND_MINI_TIMES;
    }

    public int getIS_LEARN_ENABLE_CENTRALIZE_LESSON() {
        return IS_LEARN_ENABLE_CENTRALIZE_LESSON;
    }

    public int getIS_UPDATE_USER_FACE() {
        return IS_UPDATE_USER_FACE;
    }

    public int getIS_QINGDAO_SAFETY() {
        return IS_QINGDAO_SAFETY;
    }

    /**
     * Declared after the constructor but initialized before its body runs, so the default of 1
     * applies when IS_STUDY_DETAIL is absent.
     */
    private int IS_STUDY_DETAIL = 1;

    public int getIS_STUDY_DETAIL() {
        return IS_STUDY_DETAIL;
    }

    public int getIS_EXAM_ANYTIME() {
        return IS_EXAM_ANYTIME;
    }

    public int getSECOND_VALIDATE_TIME() {
        return SECOND_VALIDATE_TIME;
    }

    public int getIS_EXAM_FACE_ENABLE() {
        return IS_EXAM_FACE_ENABLE;
    }

    public int getIS_CYTAXI() {
        return IS_CYTAXI;
    }

    public int getIS_SELF_FINISH_LEARN() {
        return IS_SELF_FINISH_LEARN;
    }

    public int getIS_EXAM_SUBMIT_FACE_ENABLE() {
        return IS_EXAM_SUBMIT_FACE_ENABLE;
    }

    /**
     * Replaces the parsed or defaulted value, so later reads see whatever was set last.
     */
    public void setIS_EXAM_SUBMIT_FACE_ENABLE(int is_exam_submit_face_enable) {
        this.IS_EXAM_SUBMIT_FACE_ENABLE = is_exam_submit_face_enable;
    }

    public int getIS_PRACTICE() {
        return IS_PRACTICE;
    }

    /**
     * Like the other setters, this changes only this instance and does not touch the JSON it was
     * built from.
     */
    public void setIS_PRACTICE(int is_practice) {
        this.IS_PRACTICE = is_practice;
    }

    public int getIs_test_exam_practice_order() {
        return is_test_exam_practice_order;
    }

    public int getIs_train() {
        return is_train;
    }

    public int getIs_ad_show() {
        return is_ad_show;
    }

    public int getIs_show_shop_resource() {
        return is_show_shop_resource;
    }

    public int getPractice_show_ad_interval() {
        return practice_show_ad_interval;
    }

    /**
     * Replaces the parsed interval, which is 0 if practice_show_ad_interval was absent.
     */
    public void setPractice_show_ad_interval(int practice_show_ad_interval) {
        this.practice_show_ad_interval = practice_show_ad_interval;
    }

    public int getPractice_wrong_show_ad_interval() {
        return practice_wrong_show_ad_interval;
    }

    public void setPractice_wrong_show_ad_interval(int practice_wrong_show_ad_interval) {
        this.practice_wrong_show_ad_interval = practice_wrong_show_ad_interval;
    }

    public int getAppIndexStartShowAdIndex() {
        return appIndexStartShowAdIndex;
    }

    public int getAppIndexStartShowAdInterval() {
        return appIndexStartShowAdInterval;
    }

    public int getIS_SHOW_APP_ALL_AD() {
        return IS_SHOW_APP_ALL_AD;
    }

    public int getIs_show_first_retest() {
        return is_show_first_retest;
    }

    /**
     * Returns only 1 or 2, as set from is_ad_scope in the constructor.
     */
    public int getAdType() {
        return adType;
    }
}
