/*
 * Checks account input; every method returns true when the value breaks its rule, so a true result
 * means an error.
 */
package com.telrara.livewallpaper.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class VerifyUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean vEmail_isNull(String email) {
		return TextUtils.isEmpty(email);
	}

	public static boolean vEmail_isIllLegal(String email) {
		// A null email throws here, so vEmail_isNull has to rule it out first; the same holds for
		// the length and nickname checks.
		return !EMAIL.matcher(email).matches();
	}

	public static boolean vPwd_isNull(String pwd) {
		return TextUtils.isEmpty(pwd);
	}

	/**
	 * 密码至少6位 (与修改密码页相同)
	 */
	public static boolean vPwd_LenIllegal(String pwd) {
		return pwd.length() < 6;
	}

	public static boolean vNickName_isNull(String nickName) {
		return TextUtils.isEmpty(nickName.trim());
	}

	/**
	 * 昵称1-16个字符
	 */
	public static boolean vNickName_LenIllLegal(String nickName) {
		return nickName.length() > 16;
	}
}
