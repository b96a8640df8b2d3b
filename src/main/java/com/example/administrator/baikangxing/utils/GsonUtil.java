/*
 * Uses one shared Gson instance to turn a JSON string into an object of the given class.
 */
package com.example.administrator.baikangxing.utils;

import com.google.gson.Gson;

/**
 * json与对象的转换
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T parseJsonToBean(String json, Class<T> targetClass) {
        return gson.fromJson(json, targetClass);
    }
}
