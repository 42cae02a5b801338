/*
 * Wraps Android SharedPreferences in static typed getters and setters, each opening the named
 * preference file in private mode on every call. Most operations come in two forms: one takes an
 * explicit file name, and the other fills in the file named by TMEP_USERID and delegates. Writes
 * use commit, which saves synchronously and blocks the caller until the write ends; its boolean
 * result is dropped. Getters without a default return 0, 0L, 0f, false or null for a missing key,
 * while getSharedBooleanTrue returns true.
 */
package com.zensatix.utilslibrary.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	private static final String TAG = SharedPreferencesUtils.class.getSimpleName();
	/**
	 * Names the default file for every short-form call and for clearDataTmp(Context). Since it is
	 * public and not final, reassigning it redirects all of them to another file.
	 */
	public static String TMEP_USERID = "tempUserId";

	public static void setSharedIntData(Context context, String fileName, String key,
			int value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// commit finishes the disk write before it returns, so a call on the main thread holds
		// that thread for the write.
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * 不需要用户ID的存放在TMEP_USERID ，需要用户ID的存放在指定ID
	 */
	public static void setSharedIntData(Context context, String key,
			int value) {
		setSharedIntData(context, TMEP_USERID, key, value);
	}

	public static int getSharedIntData(Context context, String fileName, String key){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key reads as 0, which looks the same as a stored 0; use the defValue overload
		// to tell the two apart.
		return sp.getInt(key, 0);
	}

	public static int getSharedIntData(Context context, String fileName, String key, int defValue){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	/**
	 * 默认整型数据为0
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getSharedIntData(Context context, String key){
		return getSharedIntData(context, TMEP_USERID, key);
	}

	public static int getSharedIntData(Context context, String key, int defValue){
		return getSharedIntData(context, TMEP_USERID, key, defValue);
	}


	public static void setSharedLongData(Context context, String fileName, String key,
			long value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}

	public static void setSharedLongData(Context context,  String key,
			long value) {
		setSharedLongData(context, TMEP_USERID, key, value);
	}

	/**
	 * Overloads here differ only by parameter type. A long third argument selects this
	 * key-with-default form, while a String third argument selects the file-name form below.
	 */
	public static long getSharedLongData(Context context, String key, long defValue){
		return getSharedLongData(context, TMEP_USERID, key, defValue);
	}

	public static long getSharedLongData(Context context, String fileName, String key, long defValue){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}

	/**
	 * 默认 long类型为0
	 * @param context
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static long getSharedLongData(Context context, String fileName, String key){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getLong(key, 0l);
	}

	/**
	 * 默认 long类型为0
	 * @param context
	 * @param key
	 * @return
	 */
	public static long getSharedLongData(Context context, String key) {
		return getSharedLongData(context, TMEP_USERID, key);
	}

	public static void setSharedFloatData(Context context, String fileName, String key, float value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putFloat(key, value).commit();
	}

	public static void setSharedFloatData(Context context, String key, float value) {
		setSharedFloatData(context, TMEP_USERID, key, value);
	}

	/**
	 * Returns a boxed Float built from getFloat, while the defValue forms return a primitive
	 * float.
	 */
	public static Float getSharedFloatData(Context context, String fileName, String key){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getFloat(key, 0f);
	}

	public static float getSharedFloatData(Context context, String  key ,float defValue){
		return getSharedFloatData(context, TMEP_USERID, key ,defValue);
	}

	public static float getSharedFloatData(Context context, String fileName, String key, float defValue){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getFloat(key, defValue);
	}

	public static Float getSharedFloatData(Context context, String key){
		return getSharedFloatData(context, TMEP_USERID, key);
	}

	public static void setSharedBooleanData(Context context, String fileName, String key, boolean value){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static void setSharedBooleanData(Context context, String key, boolean value){
		setSharedBooleanData(context, TMEP_USERID, key, value);
	}

	/**
	 * 默认要返回false
	 * @param context
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static Boolean getSharedBooleanData(Context context, String fileName, String key){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public static Boolean getSharedBooleanData(Context context, String fileName, String key, boolean defValue){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	/**
	 * 默认返回false
	 * @param context
	 * @param key
	 * @return
	 */
	public static Boolean getSharedBooleanData(Context context, String key){
		return getSharedBooleanData(context, TMEP_USERID, key);
	}

	public static Boolean getSharedBooleanData(Context context, String key, boolean defValue){
		return getSharedBooleanData(context, TMEP_USERID, key, defValue);
	}


	/**默认返回true*/
	public static Boolean getSharedBooleanTrue(Context context, String fileName, String key){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A missing key reads as true here, so the flag counts as on until false is saved.
		return sp.getBoolean(key, true);
	}


	public static Boolean getSharedBooleanTrue(Context context, String key){
		return getSharedBooleanTrue(context, TMEP_USERID, key);
	}


	public static void setSharedStringData(Context context, String fileName, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// A null value is accepted, and SharedPreferences treats putString with null as removing
		// the key.
		sp.edit().putString(key, value).commit();		
	}

	public static void setSharedStringData(Context context, String key,
			String value) {
		setSharedStringData(context, TMEP_USERID, key, value);
	}

	/**
	 * 默认 string类型为null
	 * @param context
	 * @param fileName
	 * @param key
	 * @return
	 */
	public static String getSharedStringData(Context context, String fileName, String key){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	/**
	 * 未存储时返回defValue
	 * @param context
	 * @param key
	 * @param defValue 
	 * @return
	 */
	public static String getSharedStringDefaultData(Context context, String key, String defValue){
		// This has its own name because getSharedStringData(context, a, b) already means file a
		// and key b, so a three-string call cannot also mean key plus default.
		return getSharedStringData(context, TMEP_USERID, key, defValue);
	}

	public static String getSharedStringData(Context context, String fileName, String key, String defValue){
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	/**
	 * 默认 string类型为null
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getSharedStringData(Context context, String key){
		return getSharedStringData(context, TMEP_USERID, key);
	}

	/**
	 * 清空TMEP_USERID文件中的所有数据
	 * @param context
	 */
	public static void clearDataTmp(Context context) {
		SharedPreferences sp = context.getSharedPreferences(TMEP_USERID,
				Context.MODE_PRIVATE);
		// Removes every key in the default file, including all values written through the
		// short-form setters.
		sp.edit().clear().commit();
	}
	public static void clearDataTmp(Context context,String name) {
		SharedPreferences sp = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		// Clears only the named file; passing TMEP_USERID gives the same result as the
		// one-argument form.
		sp.edit().clear().commit();
	}
}
