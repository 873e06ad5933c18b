/*
 * Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): turns objects into tree values through
 * their public getters and fields (enums by name, lists keyed 0, 1, 2...), and tree values back into classes
 * through setters or public fields, warning of unknown properties unless the class has @IgnoreExtraProperties.
 */
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    static Object toTree(Object o, int depth) {
        if (depth > 100) throw new IllegalArgumentException("Object nested too deep (a cycle?): " + o.getClass());
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        // Characters become one-letter strings here; Firebase's mapper throws for a Character and
        // asks for a String.
        if (o instanceof Character) return o.toString();
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            return o instanceof Double || o instanceof Float ? (d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : d) : ((Number) o).longValue();
        }
        if (o instanceof Enum) return ((Enum<?>) o).name();
        Map<String, Object> node = new TreeMap<>(FirebaseDatabase.KEYS);
        if (o instanceof Map) {
            // Keys of any type are turned into strings here; Firebase refuses maps whose keys are
            // not strings.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) node.put(String.valueOf(e.getKey()), toTree(e.getValue(), depth + 1));
        } else if (o instanceof Collection || o.getClass().isArray()) {
            // Arrays are stored like lists here, keyed 0, 1, 2...; Firebase refuses to serialize
            // arrays and asks for Lists.
            Object[] items = o instanceof Collection ? ((Collection<?>) o).toArray() : new Object[Array.getLength(o)];
            if (!(o instanceof Collection)) for (int i = 0; i < items.length; i++) items[i] = Array.get(o, i);
            for (int i = 0; i < items.length; i++) node.put(String.valueOf(i), toTree(items[i], depth + 1));
        } else {
            try {
                for (Field f : o.getClass().getFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) node.put(f.getName(), toTree(f.get(o), depth + 1));
                }
                for (Method m : o.getClass().getMethods()) {
                    String p = property(m);
                    if (p != null) node.put(p, toTree(m.invoke(o), depth + 1));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Can't read " + o.getClass(), e);
            }
        }
        node.values().removeIf(v -> v == null);
        return node.isEmpty() ? null : node;
    }

    /** getX() or isX() of an instance, without arguments: property x. */
    private static String property(Method m) {
        String n = m.getName();
        int prefix = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
        if (prefix == 0 || n.length() == prefix || !Character.isUpperCase(n.charAt(prefix)) || m.getParameterTypes().length > 0
                || m.getReturnType() == void.class || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) return null;
        return Character.toLowerCase(n.charAt(prefix)) + n.substring(prefix + 1);
    }

    static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        long max = -1;
        for (Object k : map.keySet()) {
            Long i = FirebaseDatabase.index((String) k);
            max = i == null || i < 0 || max == -2 ? -2 : Math.max(max, i);
        }
        if (max >= 0 && max < 2L * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), plain(e.getValue()));
        return out;
    }

    static Object convert(Object node, Type type) {
        if (node == null) return null;
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (c == Object.class) return plain(node);
        if (c == String.class) return (String) node;
        if (c == Boolean.class || c == boolean.class) return (Boolean) node;
        if (c == Long.class || c == long.class) return ((Number) node).longValue();
        // Longs outside the int range wrap silently here; Firebase throws a DatabaseException for
        // values beyond 32 bits.
        if (c == Integer.class || c == int.class) return ((Number) node).intValue();
        if (c == Double.class || c == double.class) return ((Number) node).doubleValue();
        if (c == Float.class || c == float.class) return ((Number) node).floatValue();
        if (c.isEnum()) return enumValue(c, (String) node);
        if (!(node instanceof Map)) throw new IllegalArgumentException("Can't convert " + node + " to " + c.getName());
        Map<?, ?> map = (Map<?, ?>) node;
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), convert(e.getValue(), argument(type, 1)));
            return out;
        }
        if (Collection.class.isAssignableFrom(c)) {
            List<Object> out = new ArrayList<>();
            for (Object v : map.values()) out.add(convert(v, argument(type, 0)));
            return out;
        }
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : map.entrySet()) set(bean, (String) e.getKey(), e.getValue());
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + c.getName() + " from " + node, e);
        }
    }

    private static void set(Object bean, String property, Object value) throws ReflectiveOperationException {
        Class<?> c = bean.getClass();
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : c.getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1 && !Modifier.isStatic(m.getModifiers())) {
                m.invoke(bean, convert(value, m.getGenericParameterTypes()[0]));
                return;
            }
        }
        try {
            Field f = c.getField(property);
            if (!Modifier.isStatic(f.getModifiers())) {
                f.set(bean, convert(value, f.getGenericType()));
                return;
            }
        } catch (NoSuchFieldException ignored) {
        }
        if (!c.isAnnotationPresent(IgnoreExtraProperties.class)) {
            Log.w("FirebaseDatabase", "No setter/field for " + property + " found on class " + c.getName());
        }
    }

    private static Type argument(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class c, String name) {
        return Enum.valueOf(c, name);
    }
}
