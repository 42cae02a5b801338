/*
 * Lists the two documents ExplainHtmlActivity can display.
 */
package com.zensatix.orangeday.mine.explain;

public enum ExplainTypeEnum {
    user_agree,
    privacy_statement
}
