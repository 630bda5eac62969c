/*
 * Builds signed request URLs for a weather web API and maps Chinese condition names to drawable
 * resources. getFinalUrl stamps the current time, getInterfaceURL assembles the query, and getKey
 * signs it with HMAC-SHA1 under PRIVATE_KEY, then Base64- and URL-encodes the signature.
 * getWeatherTypeResId does not depend on the URL code.
 */
package com.telrara.screenlocker.utils;

import com.telrara.livewallpaper.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class WeatherUtil {

	private static final String APPID = "YOUR_APP_ID";
	private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

	private static final String url_header = "http://webapi.weather.com.cn/data/?";

	private static final String ENCODING = "UTF-8";
	private static final String MAC_NAME = "HmacSHA1";
	private static final BASE64Encoder base64Encoder = new BASE64Encoder();

	/**
	 * Key and text are both turned into UTF-8 bytes; the result is the raw 20-byte HMAC-SHA1
	 * digest.
	 */
	public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception  {  
		byte[] data = encryptKey.getBytes(ENCODING);  
		// 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称  
		SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
		// 生成一个指定 Mac 算法 的 Mac 对象  
		Mac mac = Mac.getInstance(MAC_NAME);
		// 用给定密钥初始化 Mac 对象  
		mac.init(secretKey);

		byte[] text = encryptText.getBytes(ENCODING);
		// 完成 Mac 操作   
		return mac.doFinal(text);
	}

	public static String getKey(String encryptText, String encryptKey) throws Exception {
		byte[] key_bytes = HmacSHA1Encrypt(encryptText, encryptKey);
		BASE64Encoder encoder = new BASE64Encoder();
		// The signature is URL-encoded because Base64 output can contain '+', '/' and '=', which
		// have meaning in a query string.
		return URLEncoder.encode(base64Encoder.encode(key_bytes), ENCODING);
	}

	public static String getInterfaceURL(String areacode, String type, String date) throws Exception {
		String keyurl = url_header + "areaid=" + areacode + "&type=" + type + "&date=" + date + "&appid=";
		// The signature covers the query with the full APPID appended, but the returned URL
		// carries only its first six characters plus the key; an APPID shorter than six characters
		// makes substring throw.
		String key = getKey(keyurl + APPID, PRIVATE_KEY);
		String appid6 = APPID.substring(0, 6);
		return keyurl + appid6 + "&key=" + key;

	}
	
	public static String getFinalUrl(String currentCity,String typeTemp) {
		// The date is twelve digits at minute precision in the device's default time zone, so URLs
		// built in different minutes differ.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");// 设置日期格式
		String date = df.format(new Date());// new Date()为获取当前系统时间
		String thisurl = null;
		try {
			thisurl = getInterfaceURL(currentCity, typeTemp, date);
		} catch (Exception e) {
			// Any failure in building or signing is printed and null is returned, so callers must
			// check for null.
			e.printStackTrace();
		}
		return thisurl;
	}

	public static int getWeatherTypeResId(String weather, boolean isNight) {
		// Matching is an exact comparison ignoring case; weather must not be null, or
		// equalsIgnoreCase throws.
		if (weather.equalsIgnoreCase("晴")) {
			// Only this case, the next one, the fourth and the fallback have night variants; every
			// other match returns the day icon whatever isNight says.
			return isNight ? R.drawable.w_00_night : R.drawable.w_00;
		} else if (weather.equalsIgnoreCase("多云")) {
			return isNight ? R.drawable.w_01_night : R.drawable.w_01;
		} else if (weather.equalsIgnoreCase("阴")) {
			return R.drawable.w_02;
		} else if (weather.equalsIgnoreCase("阵雨")) {
			return isNight ? R.drawable.w_03_night : R.drawable.w_03;
		} else if (weather.equalsIgnoreCase("雷阵雨")) {
			return R.drawable.w_04;
		} else if (weather.equalsIgnoreCase("雷阵雨并伴有冰雹")) {
			return R.drawable.w_05;
		} else if (weather.equalsIgnoreCase("雨夹雪")) {
			return R.drawable.w_06;
		} else if (weather.equalsIgnoreCase("小雨")) {
			return R.drawable.w_07;
		} else if (weather.equalsIgnoreCase("中雨")) {
			return R.drawable.w_08;
		} else if (weather.equalsIgnoreCase("大雨")) {
			return R.drawable.w_09;
		} else if (weather.equalsIgnoreCase("暴雨")) {
			return R.drawable.w_10;
		} else if (weather.equalsIgnoreCase("大暴雨")) {
			return R.drawable.w_11;
		} else if (weather.equalsIgnoreCase("特大暴雨")) {
			return R.drawable.w_11;
		} else if (weather.equalsIgnoreCase("阵雪")) {
			return R.drawable.w_13;
		} else if (weather.equalsIgnoreCase("小雪")) {
			return R.drawable.w_14;
		} else if (weather.equalsIgnoreCase("中雪")) {
			return R.drawable.w_15;
		} else if (weather.equalsIgnoreCase("大雪")) {
			return R.drawable.w_16;
		} else if (weather.equalsIgnoreCase("暴雪")) {
			return R.drawable.w_17;
		} else if (weather.equalsIgnoreCase("雾")) {
			return R.drawable.w_18;
		} else if (weather.equalsIgnoreCase("冻雨")) {
			return R.drawable.w_19;
		} else if (weather.equalsIgnoreCase("沙尘暴")) {
			return R.drawable.w_20;
		} else if (weather.equalsIgnoreCase("小雨-中雨")) {
			return R.drawable.w_08;
		} else if (weather.equalsIgnoreCase("中雨-大雨")) {
			return R.drawable.w_09;
		} else if (weather.equalsIgnoreCase("大雨-暴雨")) {
			return R.drawable.w_10;
		} else if (weather.equalsIgnoreCase("暴雨-大暴雨")) {
			return R.drawable.w_11;
		} else if (weather.equalsIgnoreCase("大暴雨-特大暴雨")) {
			return R.drawable.w_11;
		} else if (weather.equalsIgnoreCase("小雪-中雪")) {
			return R.drawable.w_15;
		} else if (weather.equalsIgnoreCase("中雪-大雪")) {
			return R.drawable.w_16;
		} else if (weather.equalsIgnoreCase("大雪-暴雪")) {
			return R.drawable.w_17;
		} else if (weather.equalsIgnoreCase("浮尘")) {
			return R.drawable.w_20;
		} else if (weather.equalsIgnoreCase("扬沙")) {
			return R.drawable.w_20;
		} else if (weather.equalsIgnoreCase("强沙尘暴")) {
			return R.drawable.w_20;
		} else if (weather.equalsIgnoreCase("飑")) {
			return R.drawable.w_20;
		} else if (weather.equalsIgnoreCase("龙卷风")) {
			return R.drawable.w_20;
		} else if (weather.equalsIgnoreCase("弱高吹雪")) {
			return R.drawable.w_16;
		} else if (weather.equalsIgnoreCase("轻霾")) {
			return R.drawable.w_18;
		} else if (weather.equalsIgnoreCase("霾")) {
			return R.drawable.w_18;
		} else {
			// Any unlisted name, including an empty string, falls back to the same icon as the
			// first case, with its night variant.
			return isNight ? R.drawable.w_00_night : R.drawable.w_00;
		}
	}
}
