/*
 * Converts a flat map to a string and back. Entries are joined by "^", and each key is separated
 * from its value by "'". For example, {a=1, b=null} becomes "a'1^b'", and parsing that string
 * gives back a=1 and b=null.
 */
package com.zensatix.utilslibrary.db.dbutil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class MapStringUtil {

  public static Map transStringToMap(String mapString) {
    Map map = new HashMap();
    java.util.StringTokenizer items;
    // The for-update clause does the put after each entry's tokenizer is built. "b'" and "b" both
    // yield b=null, "a'1'2" keeps only a=1, a repeated key keeps its last value, and an empty
    // string gives an empty map.
    for (StringTokenizer entrys = new StringTokenizer(mapString, "^"); entrys.hasMoreTokens(); map.put( items.nextToken(),  items.hasMoreTokens() ? items.nextToken() : null)) {
      items = new StringTokenizer(entrys.nextToken(), "'");
    }

    return map;
  }
  public static String transMapToString(Map map){
      java.util.Map.Entry entry;
      StringBuffer sb = new StringBuffer();
      for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
          entry = (java.util.Map.Entry)iterator.next();
          // Entry order follows the map's iterator. A key or value that contains "^" or "'" is
          // split differently when read back.
          sb.append(entry.getKey().toString()).append("'").append(null != entry.getValue() ?entry.getValue().toString() : "") .append(iterator.hasNext() ? "^" : "");
      }
      return sb.toString();
  }
}
