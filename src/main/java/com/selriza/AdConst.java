package com.selriza;

/**
 * 广告位 keys. They key the platform position-id maps given to AdInit (SelrizaApp) and name the
 * position when an ad is shown; the listeners compare the reported position code with them.
 * Where a screen also sets a literal position code, the key has the same text.
 */
public class AdConst {
	/** 开屏 */
	public static final String AD_SPLASH = "app_start";
	/** 插屏 */
	public static final String AD_INTER = "inter";
	/** 首页顶部（原生） */
	public static final String AD_INDEX_TOP = "app_index_top";
	/** 首页底部（原生） */
	public static final String AD_INDEX_BOTTOM = "app_index_bottom";
	/** 理论学习底部 banner */
	public static final String AD_THEORY_BOTTOM_BANNER = "app_study_center_bottom";
	/** 习题练习底部 banner */
	public static final String AD_EXERCISES_BOTTOM_BANNER = "app_practice_bottom";
	/** 错题练习底部 */
	public static final String AD_WRONG_PRACTICE_BOTTOM = "app_wrong_practice_bottom";
	/** 我的收藏底部 */
	public static final String AD_MY_COLLECT_BOTTOM = "app_my_collect_bottom";
	/** 模拟考试底部 */
	public static final String AD_TEXT_EXAM_BOTTOM = "app_test_exam_bottom";
	/** 网页 banner */
	public static final String AD_WEBVIEW_BANNER = "app_webview_banner";
}
