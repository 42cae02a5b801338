/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.zensatix.orangeday.dialog;

public class CustomDialog {

}
