// Stand-in for the QQ sign-in service (its SDK can't be had here): signs the device in at once and hands back a stable openid.
package qqlogin;

public class QQSignIn {
	public static String openId(String deviceId) {
		return "qq" + deviceId;
	}
}
