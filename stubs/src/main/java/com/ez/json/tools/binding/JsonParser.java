/*
 * Stand-in for the maker's JSON tools (com.ez.json.tools.binding), which cannot be had:
 * hands the parsing on to javax.json and returns the value as plain Java objects.
 */
package com.ez.json.tools.binding;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;

public class JsonParser {

    /**
     * Parses JSON text: an object becomes a Map, an array a List, a number a BigDecimal.
     * Malformed text throws javax.json.JsonException.
     */
    public static Object parseJson(Reader reader) {
        try (JsonReader jsonReader = Json.createReader(reader)) {
            return toJava(jsonReader.readValue());
        }
    }

    private static Object toJava(JsonValue value) {
        switch (value.getValueType()) {
        case OBJECT:
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonValue> e : ((JsonObject) value).entrySet()) {
                map.put(e.getKey(), toJava(e.getValue()));
            }
            return map;
        case ARRAY:
            List<Object> list = new ArrayList<>();
            for (JsonValue v : (JsonArray) value) {
                list.add(toJava(v));
            }
            return list;
        case STRING:
            return ((JsonString) value).getString();
        case NUMBER:
            return ((JsonNumber) value).bigDecimalValue();
        case TRUE:
            return Boolean.TRUE;
        case FALSE:
            return Boolean.FALSE;
        default:
            return null;
        }
    }
}
