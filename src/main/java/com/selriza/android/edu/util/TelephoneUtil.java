/*
 * Static helpers that report the device's network address, a build description and the app's
 * version. getPhoneIp walks the network interfaces and returns the first non-loopback IPv4 address
 * it finds, or "" if there is none or the lookup throws. getPhoneAgent and getVersion read package
 * info through the base context of SelrizaApp.getAppobj(), and fall back to defaults when that
 * lookup fails.
 */
package com.selriza.android.edu.util;

import android.content.Context;
import android.os.Build;

import com.selriza.android.edu.SelrizaApp;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class TelephoneUtil {
	public static String getPhoneIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr
							.nextElement();
					// IPv6 and loopback addresses are skipped, and the result depends on the order
					// in which interfaces and addresses are listed.
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress()
								.toString();
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	public static String getPhoneAgent() {
		Context context = SelrizaApp.getAppobj().getBaseContext();
		StringBuffer buffer = new StringBuffer();
		// Stays empty if the package lookup fails, so the agent string then ends with an empty
		// version.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		buffer.append("手机型号:").append(Build.MODEL).append(",SDK版本:")
				.append(Build.VERSION.SDK_INT).append(",系统版本")
				.append(Build.VERSION.RELEASE).append(",手机厂商")
				.append(Build.PRODUCT).append(",android系统定制商")
				.append(Build.BRAND).append(",软件版本号：")
				.append(versionName);
		return buffer.toString();
	}

	public static int getVersion()
	{
		Context context = SelrizaApp.getAppobj().getBaseContext();
		// Returned unchanged if the package lookup throws.
		int versionCode=54;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
