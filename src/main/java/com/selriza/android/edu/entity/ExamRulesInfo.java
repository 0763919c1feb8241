/*
 * Fixed lookup tables for the driver-training categories and their exam rules. Most tables are
 * parallel arrays in which row 0 holds type or category codes and row 1 their display names. The
 * further rows give per-question points and question counts, or comma-separated number pairs per
 * category. The three rows inside each layer of DRIVE_TRAIN_ONE_TITLES line up with the 小车/客车/货车
 * columns of DRIVE_TRAIN_SUBJECTS.
 */
package com.selriza.android.edu.entity;

/**
 * The type tables must agree with their standard text. In DRIVE_TRAIN_THREE_TYPES the counts are
 * 22+22+6=50 questions at 2 points each, which gives the 100 points stated in
 * DRIVE_TRAIN_THREE_STANDARD. AGAIN_TRAIN_THREE_TYPES gives 25+25+0=50.
 */
public class ExamRulesInfo {

	/**
	 * 未参加培训
	 */
	public static final int NO_TRAIN = 0;
	/**
	 * 初次领证驾驶培训
	 */
	public static final int DRIVE_TRAIN_ONE = 1;
	/**
	 * 三年以内记分处理驾培
	 */
	public static final int DRIVE_TRAIN_THREE = 2;
	/**
	 * 再次领证驾培
	 */
	public static final int AGAIN_TRAIN = 3;
	/**
	 * 初次领证驾培——小车试题
	 */
	public static final int DRIVE_TRAIN_ONE_DOLLY = 11;
	/**
	 * 初次领证驾培——客车试题
	 */
	public static final int DRIVE_TRAIN_ONE_BUS = 12;
	/**
	 * 初次领证驾培——货车试题
	 */
	public static final int DRIVE_TRAIN_ONE_LORRY = 13;


	/**
	 * 训练科目界面各类对应的号码
	 */
	public static final int[] TRAIN_SUBJECT_TYPES = new int[]{
			0, 1, 2
		};
	
	/**
	 * 参训科目界面各类对应的汉字名称
	 */
	public static final String[][] DRIVE_TRAIN_SUBJECTS = new String[][]{
			{"小车","客车","货车"}, {"C1,C2", "A1,A3,B1","A2,B2,C3"}, {"106,107", "101,103,104","102,105,108"}
		};
		
	
	/**
	 * 初次领证驾培监管范围
	 */
	public static final String[] DRIVE_TRAIN_ONE_STANDARD = new String[]{
		"共100题，每题1分", 
		"45分钟",
		"100分",
		"90"
	};
	
	/**
	 * 初次领证驾培——各类题型
	 */
	public static final String[][] DRIVE_TRAIN_ONE_TYPES = new String[][]{
		{"0","1"}, {"判断题", "单选题"}, {"1","1"}
	};

	/**
	 * 初次领证驾培——试题大类标题
	 */
	public static final String[][][] DRIVE_TRAIN_ONE_TITLES = {
		{
			{"1","2","3","4"}
			, 
			{"1","2","3","4","15"}
			,
			{"1","2","3","4","16"}
		},
		{
			{"安全行车、文明驾驶基础知识", "道路交通安全法律、法规和规章", "机动车驾驶操作相关基础知识", "道路交通信号"},
			{"安全行车、文明驾驶基础知识", "道路交通安全法律、法规和规章", "机动车驾驶操作相关基础知识", "道路交通信号", "客车专用试题 "},
			{"安全行车、文明驾驶基础知识", "道路交通安全法律、法规和规章", "机动车驾驶操作相关基础知识", "道路交通信号", "货车专用试题 "},
		},
		{
			{"9,14", "12,18", "8,12","11,16"}, {"8, 12", "12,18", "6,9","8,12","6,9"}, {"8, 12", "12,18", "6,9","8,12","6,9"}
		}
	};
	/**
	 * 三年监管范围
	 */
	public static final String[] DRIVE_TRAIN_THREE_STANDARD = new String[]{
		"共50题，每题2分", 
		"30分钟",
		"100分",
		"90"
	};
	
	/**
	 * 三年内新增记分周期驾培——各类题型
	 */
	public static final String[][] DRIVE_TRAIN_THREE_TYPES = new String[][]{
		{"0","1","2"}, {"判断题", "单选题", "多选题"}, {"2","2","2"}, {"22","22","6"}
	};

	/**
	 * 三年内新增记分周期驾培——试题大类标题
	 */
	public static final String[][] DRIVE_TRAIN_THREE_TITLES = new String[][]{
		{"5", "6", "7", "11", "12", "13", "14"}, 
		{
			"违法行为综合判断与案例分析", "安全行车常识", "恶劣气候和复杂道路条件下驾驶常识", 
			"常见交通标志,标线和交通手势辨识","驾驶职业道德和文明驾驶常识","紧急情况下避险常识","交通事故救护及常见危化品处置常识"
		}
	};
	
	/**
	 * 再次领证驾培——试题大类标题
	 */
	public static final String[][] AGAIN_TRAIN_TITLES = {{"301", "302", "303", "304", "305"}, {"货运", "客运", "出租车", "危货", "教练员"}};
	
	/**
	 * 再次领证驾培监管标准
	 */
	public static final String[] AGAIN_TRAIN_STANDARD = new String[]{
		"共50题，每题2分，多选题2分", 
		"45分钟",
		"100分",
		" "
	};

	/**
	 * 再次领证驾培——各类题型
	 */
	public static final String[][] AGAIN_TRAIN_THREE_TYPES = new String[][]{
		{"0","1","2"}, {"判断题", "单选题", "多选题"}, {"2","2","2"}, {"25", "25", "0"}
	};
}
