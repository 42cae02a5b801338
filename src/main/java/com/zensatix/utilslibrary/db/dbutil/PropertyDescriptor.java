/*
 * Reads and writes JavaBean properties by reflection, building the accessor name as "set" or "get"
 * plus the property name with its first letter upper-cased. Failures are printed and logged rather
 * than thrown, so setter leaves the object unchanged and getter returns null.
 */
package com.zensatix.utilslibrary.db.dbutil;

import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.lang.reflect.Method;

/**
 * 使用反射的可以提高程序的灵活性。
 *
 */
public class PropertyDescriptor {
    private static final String TAG = "PropertyDescriptor";

    /**
     * setter
     *
     * @param obj
     *            --- javabean对象
     * @param att
     *            --- 属性
     * @param value
     *            --- 值
     * @param type
     *            --- 值类型 如 字符串 String 则写 String.class 布尔类型 Boolean 则写 Boolean.class
     */
    public static void setter(Object obj, String att, Object value,
                              Class<?> type) {
        try {
            // getMethod finds only public methods, inherited ones included. The parameter type
            // must match exactly, so an int property needs int.class rather than Integer.class.
            // For example, att "name" with String.class calls setName(String).
            Method method = obj.getClass().getMethod(
                    "set" + initStr(att), type);
            method.setAccessible(true);
            method.invoke(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil.e("PropertyDescriptor", "反射报错 setter (" + att + " ) "
                            + " class = " + obj.getClass().getName());
        }
    }

    /**
     * getter
     *
     * @param obj
     *            --- javabean对象
     * @param att
     *            --- 属性
     */
    public static Object getter(Object obj, String att) {
        try {
            // "age" resolves to getAge(). Boolean "isX" getters are not found. A getter that
            // returns null cannot be told apart from a failed lookup.
            Method method = obj.getClass().getMethod("get" + initStr(att));
            method.setAccessible(true);
            return method.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil.e("PropertyDescriptor", "反射报错 getter (" + att + " ) "
                            + " class = " + obj.getClass().getName());
        }

        return null;
    }

    /**
     * 字符串的首字母大写
     *
     */
    public static String initStr(String old) {
        // Only the first character changes, so "userName" becomes "UserName". An empty or null
        // name throws here, and both callers catch that.
        String str = old.substring(0, 1).toUpperCase()
                + old.substring(1);
        return str;
    }

}
