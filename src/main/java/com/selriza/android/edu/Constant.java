package com.selriza.android.edu;

/** 
 * 常量类
 *
 */
public class Constant {
    public static final int DATABASE_VERSION = 63;
    /**
     * Not final, so it can be reassigned at runtime; its starting value "3" is the same as
     * MOBILE_TRAIN_TYPE, so the two cannot be told apart by value.
     */
    public static String CONTINUESTUDYTRAINID = "3";//继续教育类型
    public final static String BEFORE_WORK="6";
    public final static String SAFETY_OFFICER="8";
    /**
     * Opens the column list and ends in a comma, so more column definitions and a closing bracket
     * must follow.
     */
    public final static String PRIMARY_KEY = " (id integer primary key autoincrement, ";
    /**
     * The trailing space keeps the table name apart, e.g. NOT_EXISTS + TAB_ERROR + PRIMARY_KEY
     * gives "create table if not exists tab_error (id integer primary key autoincrement, ".
     */
    public final static String NOT_EXISTS = "create table if not exists ";
    /**
     * Holds the package name, so it must match the application id; the trailing slash lets
     * SAVE_DATABASE_NAME be appended directly, giving /data/data/com.selriza.android/jpxt.db.
     */
    public final static String SAVE_DATABASE_PATH = "/data/data/com.selriza.android/";
    public final static String SAVE_DATABASE_NAME = "jpxt.db";
    /**
     * Folder for the script files named below; it has no trailing slash, so joining needs a
     * separator.
     */
    public final static String DATABASE_PATH = "schema";
    public final static String DATABASE_CREATE_TABLE_SQL = "create_table.sql";
    public final static String DATABASE_CATEGORY_DATA_SQL = "category_data.sql";
    public final static String DATABASE_SUBJECT_DATA_SQL = "subject_data.sql";
    public final static String DATABASE_EXERCISE_DATA_SQL = "exercise_data.sql";
    //考试规则表
    public final static String TAB_EXAM_QUESTION_TYPE = "exam_question_type_rule";
    public final static String TAB_EXAM_CATEGORY = "exam_question_category_rule";
    //做题记录/往期考试记录
    public final static String TAB_RECORD_EXERCISES = "tab_record_exercises";
    public final static String TAB_RECORD_EXAM = "tab_record_exam";
    //课程记录
    public final static String TAB_LESSON_RECORD = "tab_lesson_record";
    //上传的记录
    public final static String TAB_SYNCSQL = "tab_sync_sql";
    //学习进度
    public final static String TAB_TIME_CHECK_PROGRESS = "tab_time_check_progress";
    //收藏错题表
    public static final String TAB_COLLECTION = "tab_collection";
    public static final String TAB_ERROR  = "tab_error";
    //题目同步表
    public static final String TAB_SYNCHRO_EXERCISES  = "tab_synchro_exercises";
    //记录表
    public static final String TAB_LEARNING_POSITION   = "tab_learning_position";
    //以上参数为数据库

    //选择图片时的RESULT_CODE
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    public final static String MOBILE_TRAIN_TYPE="3";
    public final static String PRACTITIONERS="4";

    //图片读取基本路径
    public final static String IMG_BASE_PATH="http://data.coursevendor.example/edu/";
    // 发布地址
    public final static String CTX_URL = "http://static.learnportal.example/";

    /**
     * These paths begin with "/", so the base they join must not end in one; those ending in "?"
     * take their query string right after.
     */
    public final static String SELF_FINISH = "/self/finish";
    //验证码
    public final static String RETRIEVE_PASSWORD_URL="/kaptcha?";
    //刷刷题 记录
    public final static String RECORD_URL="/find/user/train/infos?";
    //人脸验证
    public final static String FACE_VALIDATE_URL="/face/validate?";
    //协议说明
    public static String AGREEMENT_URL= CTX_URL +"html/protocol.html";
    /**
     * CTX_URL ends in "/", so the page path is added without one.
     */
    public static String PRIVACY_URL= CTX_URL +"html/statement.html";
    // 公司简介 URL
    public static String ABOUT_UA_APP_URL= CTX_URL +"html/web-app/Company-profile.html";
    // 常见问题
    public static String COMMON_PROBLEM_URL= CTX_URL +"html/web-app/help-app.html";
    // 学习介绍
    public static String STUDY_INIRODUCTIONN_OCCUPATION_URL= CTX_URL +"html/web-app/education-app.html";
    // 行业介绍
    public static String STUDY_INTRODUCTIONO_PRIMARYTRAINID_URL= CTX_URL +"html/web-app/introduction-app.html";
    // 行业介绍
    public static String STUDY_INTRODUCTIONO_BEFORE_WORK_URL= CTX_URL +"html/web-app/introduction-distribution-app.html";
    // 行业介绍
    public static String STUDY_INTRODUCTIONO_CONTINUESTUDYTRAINID_URL= CTX_URL +"html/web-app/introduction-train-app.html";
    /**
     * Compile-time constant, so code guarded by it is left out of the build while it is false.
     */
    public final static boolean DEBUG = false;
    //报错日志
    public static final String EXCAPTION_LOG = "/debug/log";
    //manager地址
    public static String HOSTSERVER = "https://www.learnportal.example/edu/mobile";
    //shop服务器
    public static String HOSTSERVER_SHOP = "https://shop.storefront.example/ThirdLogin";
    //动态管理环境标识
    public static String PROJECT_HOST = "projectHost";
    /**
     * These hold the names "projectHost" and "projectState", not a host or a state.
     */
    public static String PROJECT_STATE = "projectState";
    //新增广告请求地址
    public static String HOSTSERVER_TBATB = "https://students.adplatform.example/";
    /**
     * No trailing slash here, unlike HOSTSERVER_TBATB, matching the "/"-led ad paths below.
     */
    public static String HOSTSERVER_AD = "https://advertise.adplatform.example";

    //登陆
    public final static String LOGIN_HTTP="/login";//  login
    //检测版本
    public final static String DATA_SERVER_URL="/version?";
    public final static String UPDATE_TERM_URL="/update/term?";//设备升级到最新版本

    //更新设备
    public final static String UPDATE_DEVICE_URL="/update/device";
    //认证上传
    public final static String UPDATE_CERTIFICATE="/update/user/authentication?";
    //初级培训
    public static String PRIMARYTRAINID = "1";
    //审核状态检测
    public final static String AUDIT_URL="/user/audit";

    //考核考试规格
    public final static String GET_EXAME_RULES="/user/exam/rule?";
    //考核考试时间
    public final static String GET_EXAM_TIME="/user/exam/time?";
    //考核考试
    public final static String GET_INFORMATIONS="/user/informations?";

    //技能培训
    public static String SAFESRUDYTRAINID = "2";

    //考核考试上传
    public final static String UPLOAD_EXAMSS="/upload/user/train/exams?";
    // 考核考试题目
    public static final String EXAM_EXERCISES_URL = "/user/exam/json";
    //删除收藏
    public final static String DELETE_COLLECT="/remove/user/train/exercises?";
    /* 特殊题库上传 */
    public final static String UPLOAD_SPECIAL="/upload/user/train/exercises?";
    /* 特殊题库下载 */
    public final static String DOWNLOAD_SPECIAL="/download/user/train/exercises?";

    // 更新头像/修改手机号/修改邮箱
    public static final String CHANGE_MOBIL_OR_EMAIL_URL = "/update/user?";

    // 修改密码
    public static final String CHANGE_PASSWORD_URL = "/update/password?";

    //修改头像
    public static String CHANGE_PHOTO = "修改头像";
    //公司简介
    public static String ABOUT_UA_APP = "公司简介";
    /**
     * Screen titles shown as text, not request paths.
     */
    public static String STUDY_INTRODUCTION = "学习介绍";//学习介绍
    public static String COMMON_PROBLEM = "常见问题";//常见问题

    //新闻资讯
    public final static String GET_NEWS_PAGE="api/student/news/page";//新闻资讯列表
    /**
     * News paths have no leading slash, so they need a base ending in "/".
     */
    public final static String GET_NEWS_CLAZZ="api/student/news/clazz";//新闻分类
    public final static String GET_NEWS_EDU_CERT="api/news/edu/cert";


    //考核考试验证
    public final static String EXAM_VALIDATE="/exam/validate";
    public final static String GET_EXAMID= "/save/invalid/user/train/exam";
    /* 签名 */
    public final static String POST_SIGNATURE_ADD="user/signature/save";//创建签名
    public final static String GET_SAFE_RESPONSIBILITY="get/user/signature";//获取安全承诺
    public final static String GET_MOBILE="get/user/info";//获取用户信息
    /* 获取进度*/
    public final static String GET_LESSON_PROGRESS="/get/video/last/play/time";//获取视频播放进度
    /*获取所有章节列表*/
    public final static String GET_LESSON_PHASE="/find/train/lesson/phase";//获取阶段模块

    public final static String GET_LESSON_SECTION="/find/train/lesson";//获取视频课程列表

    /*上传视频播放记录*/
    public final static String UPLOAD_PERIOD_EDU="/upload/user/train/lessons/new";

    /*学习记录*/
    public final static String GET_LESSON_SECTION_RECOED="/find/train/lesson/progress";

    //提交反馈
    public final static String FEED_BACK_URL="/advise";
    public static final String GET_EXAM_INFO="/find/all/exam/message";

    //广告日志
    public final static String GET_AD_LOG_ADD="/api/ad/log/add";
    public final static String GET_AD_MANAGE_POSITION="/api/ad/manage/position/list";

    //刷刷题练习记录
    public final static String ADD_PRACTICE_DETAIL="/add/practice/detail";
    public final static String UPDATE_PRACTICE_DETAIL="/update/practice/detail";
    public final static String ADD_PRACTICE_RECORD="/add/practice/record";
    public final static String GET_LAST_PRACTICE="/last/practice";
    public final static String CLEAR_PRACTICE="/clear/practice";

    public final static String GET_PRACTICE_FINISHED="/practice/finished";

    public static final String GET_REFRESH_RECORD="/refresh/record"; //自主练习做题修改
    public static final String APPLY_URL="/user/face/apply";//刷脸

    public static final String CAN_EXAM="/taxi/can/exam";//查询是否可以考试

    // 学习内页接口
    public static final String GET_CONTINUE_LESSON="/continue/learn";

    //从服务器获取新闻文章
    public static final String GET_HOME_NEWS = "api/home/news";
    //从服务器获取首页轮播图和菜单页的分图标
    public static String GET_HOME_MENU_RESOURCE = "/resource";
    /**
     * A full address used as is, not joined to a host.
     */
    public static final String NEW_DETAILS_H5="https://student.adplatform.example/common/newsDetailWeb";//资讯详情
    /**
     * A key name, not a URL.
     */
    public static final String IS_SHOW_APP_ALL_AD="isShowAppAllAd";//显示广告

}
