// Stand-in for Firebase Realtime Database: a copy of one node of the in-memory tree.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The node as a map of its children or a plain value; null where there is none. */
    public Object getValue() {
        return value;
    }

    /** The node mapped onto the public fields of a class; keys that it lacks are passed over. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) {
            return null;
        }
        try {
            T item = valueType.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field;
                try {
                    field = valueType.getField(entry.getKey().toString());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                field.set(item, entry.getValue());
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(valueType.getName(), e);
        }
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(path, value instanceof Map ? ((Map<?, ?>) value).get(path) : null);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(entry.getKey().toString(), entry.getValue()));
            }
        }
        return children;
    }
}
