/*
 * Stand-in for the maker's JSON tools (com.ez.json.tools.binding), which cannot be had:
 * reads a value out of what JsonParser returns.
 */
package com.ez.json.tools.binding;

import java.util.List;
import java.util.Map;

public class Path {

    /**
     * Follows a dotted path ("metadata.service.base") through Maps; where a step meets a List,
     * index picks its element.
     *
     * @return the value found, or null where a step is missing or the value is not of the given type
     */
    public static Object getObject(Object data, String path, Class<?> type, int index) {
        Object current = data;
        for (String step : path.split("\\.")) {
            if (current instanceof List) {
                List<?> list = (List<?>) current;
                current = index < list.size() ? list.get(index) : null;
            }
            current = current instanceof Map ? ((Map<?, ?>) current).get(step) : null;
        }
        return type.isInstance(current) ? current : null;
    }
}
