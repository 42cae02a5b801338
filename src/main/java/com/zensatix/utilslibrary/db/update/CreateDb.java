package com.zensatix.utilslibrary.db.update;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A createDb element: the database it belongs to ("user" or "logic") and its sql_createTable
 * statements, also indexed by the table name each one creates.
 */
public class CreateDb {

    /**
     * Takes the first word after CREATE TABLE, an optional IF NOT EXISTS and an optional quote or
     * backtick. For example, "create table if not exists `user_info` (" gives user_info.
     */
    private static final Pattern TABLE_NAME =
            Pattern.compile("create\\s+table\\s+(?:if\\s+not\\s+exists\\s+)?[\"`]?(\\w+)", Pattern.CASE_INSENSITIVE);

    private String name;
    private List<String> sqlCreates = new ArrayList<String>();
    /**
     * Keeps document order. A repeated table name keeps its first position but the later
     * statement.
     */
    private Map<String, String> tables = new LinkedHashMap<String, String>();

    public CreateDb(Element e) {
        // null, not an empty string, when the attribute is absent.
        name = e.hasAttribute("name") ? e.getAttribute("name") : null;
        // Searches all descendants, not only direct children.
        NodeList sqls = e.getElementsByTagName("sql_createTable");
        for (int i = 0; i < sqls.getLength(); i++) {
            String sql = sqls.item(i).getTextContent().trim();
            sqlCreates.add(sql);
            Matcher m = TABLE_NAME.matcher(sql);
            // A statement with no matching table name stays in sqlCreates but not in tables.
            if (m.find()) {
                tables.put(m.group(1), sql);
            }
        }
    }

    public String getName() {
        return name;
    }

    public List<String> getSqlCreates() {
        return sqlCreates;
    }

    /**
     * Table name to its CREATE TABLE statement.
     */
    public Map<String, String> getTables() {
        return tables;
    }
}
