/*
 * Turns an ArrayList of strings into JSON array text and back using Gson, so a list like [a, b] is
 * stored as ["a","b"].
 */
package com.app.meta.sdk.core.meta.install;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StringListConverter {

    public static String toJson(ArrayList<String> value) {
        Gson gson = new Gson();
        return gson.toJson(value);
    }

    public static ArrayList<String> fromJson(String value) {
        // The TypeToken keeps the element type, which erasure would lose, so Gson builds an
        // ArrayList of String.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(value, type);
    }
}
