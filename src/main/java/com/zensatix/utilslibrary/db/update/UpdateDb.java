/*
 * Reads one updateDb element into its name attribute and the trimmed text of each sql_before and
 * sql_after element, kept in document order.
 */
package com.zensatix.utilslibrary.db.update;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * An updateDb element: the database name and the statements run before (sql_before) and after
 * (sql_after) the new version's tables are created.
 */
public class UpdateDb {

    private String dbName;
    private List<String> sqlBefores;
    private List<String> sqlAfters;

    public UpdateDb(Element e) {
        // A missing name attribute gives null rather than the empty string that getAttribute would
        // return.
        dbName = e.hasAttribute("name") ? e.getAttribute("name") : null;
        sqlBefores = texts(e, "sql_before");
        sqlAfters = texts(e, "sql_after");
    }

    private static List<String> texts(Element e, String tag) {
        List<String> list = new ArrayList<String>();
        // getElementsByTagName matches descendants at any depth, not only direct children, so
        // nested elements with this tag are collected too.
        NodeList nodes = e.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i).getTextContent().trim());
        }
        return list;
    }

    public String getDbName() {
        return dbName;
    }

    public List<String> getSqlBefores() {
        return sqlBefores;
    }

    public List<String> getSqlAfters() {
        return sqlAfters;
    }
}
