package com.selriza.android.edu.constant;

/**
 * 公共常量
 */
public class ConstantCommon {
	/**
	 * certType of a training that needs the yearly safety-responsibility letter signed
	 * (UserTrainInfo.isSafeResponsibility).
	 */
	public static final String SIGNATURE = "signature";

	/**
	 * appkey and tempkey of the partner tools page (home grid code 101). Deployment keys the
	 * sources leave out, like the ad ids in SelrizaApp.
	 */
	public static final String APP_KEY_BXK = "YOUR_BXK_APP_KEY";
	public static final String TEMP_KEY_BXK = "YOUR_BXK_TEMP_KEY";
}
