/*
 * Parses a JSON array string into a list by mapping each element to cls with Gson, keeping array
 * order. Input that is not a JSON array makes getAsJsonArray throw IllegalStateException.
 */
package com.zensatix.orangeday.unit;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    //解析List
    public static <T> List<T> jsonToList(String json,Class<T> cls) {
        List<T> list = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for(final JsonElement elem : array){
            list.add(new Gson().fromJson(elem, cls));
        }
        return list;
    }

}
