/*
 * Declares three public string constants that other code can refer to by name.
 */
package com.google.zxing.client.android;

public class IntentConst {

    public final static String EXPALINTYPE = "ExpalinType";
    public final static String SCAN_ADD_FRIEND = "scan_add_friend";
	public static final String SCAN_CONNECT_DEVICE = "scan_connect_device";

}
