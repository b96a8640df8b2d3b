/*
 * Turns a JSON array into an ArrayList of typed objects. The array can be given either as a
 * JSONArray or as text. Each element is converted back to JSON text and handed to
 * GsonUtil.parseJsonToBean with the target class. Both methods run the same loop, and on a
 * JSONException they return null rather than a partly filled list.
 */
package com.example.administrator.baikangxing.utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommomUtil {
    /**
     * 将含有多个json类型对象的json数组转换为list集合(其中的json对象为普通类型参数)
     *
     * @param successJson
     * @param targetClass
     * @param <T>
     * @return
     */
    public static <T> ArrayList<T> parserJsonArrayToList(JSONArray successJson, Class<T> targetClass) {
        ArrayList<T> array = null;
        try {
            array = new ArrayList<T>();
            // Every element must be a JSON object, because getJSONObject throws JSONException for
            // any other kind of element. For example, [{"a":1},2] fails at index 1 and returns
            // null.
            for (int i = 0; i < successJson.length(); i++) {
                JSONObject jsonObject = successJson.getJSONObject(i);
                T target = GsonUtil.parseJsonToBean(jsonObject.toString(), targetClass);
                array.add(target);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards whatever elements were already added, so callers see either the complete
            // list or null.
            array = null;
        }
        return array;
    }

    /**
     * 将类似json数组的字符串转成list集合
     *
     * @param json
     * @param targetClass
     * @param <T>
     * @return
     */
    public static <T> ArrayList<T> parserStringToList(String json, Class<T> targetClass) {
        ArrayList<T> array = null;
        JSONArray successJson;
        try {
            // Malformed text throws here and ends in the catch, which returns null. The text "[]"
            // gives an empty list, not null.
            successJson = new JSONArray(json);
            array = new ArrayList<T>();
            for (int i = 0; i < successJson.length(); i++) {
                JSONObject jsonObject = successJson.getJSONObject(i);
                T target = GsonUtil.parseJsonToBean(jsonObject.toString(), targetClass);
                array.add(target);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            array = null;
        }
        return array;
    }


}
