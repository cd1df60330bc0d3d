/*
 * Wraps a class or an object so that code can read and write fields and call methods by name,
 * private ones included. The search starts at the wrapped type and goes up through its
 * superclasses. A wrapper made from a class holds a null target, so only static members work
 * through it; one made from an object uses that object's runtime class. Each lookup stops at the
 * first name match, so a subclass member hides a superclass member of the same name. Every failure
 * surfaces as ReflectException.
 */
package com.fenralia.app.assembly.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射访问对象或类的字段、方法（含私有，沿父类查找）。on(Class) 访问静态成员，on(Object) 访问实例成员。
 * 找不到成员或访问失败时抛出 ReflectException（运行时异常）。
 */
public class Reflect {
    private final Object object;
    private final Class<?> type;

    private Reflect(Object object, Class<?> type) {
        this.object = object;
        this.type = type;
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(null, clazz);
    }

    public static Reflect on(Object object) {
        return new Reflect(object, object.getClass());
    }

    public Reflect set(String name, Object value) {
        Field field = field(name);
        // Final fields are refused before any write is tried.
        if (Modifier.isFinal(field.getModifiers())) {
            throw new ReflectException("final field " + name, null);
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new ReflectException(name, e);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
            // uses the result, not here.
            return (T) field(name).get(object);
        } catch (IllegalAccessException e) {
            throw new ReflectException(name, e);
        }
    }

    /**
     * 调用名为 name、参数个数相同且参数类型兼容的方法，返回其结果（void 方法为 null）。
     */
    public Object call(String name, Object... args) {
        // Within a class, overloads are tried in the order getDeclaredMethods lists them, which is
        // unspecified, so with two compatible overloads either may run. An exception thrown by the
        // method arrives wrapped twice: first in InvocationTargetException, then in
        // ReflectException.
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            for (Method m : t.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(object, args);
                    } catch (Exception e) {
                        throw new ReflectException(name, e);
                    }
                }
            }
        }
        throw new ReflectException("no method " + type.getName() + "." + name, null);
    }

    private Field field(String name) {
        for (Class<?> t = type; t != null; t = t.getSuperclass()) {
            try {
                Field f = t.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new ReflectException("no field " + type.getName() + "." + name, null);
    }

    private static boolean matches(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // Arguments arrive boxed, so a primitive parameter is compared through its wrapper: an
            // Integer argument matches an int parameter but not a long one.
            if (args[i] != null && !wrap(params[i]).isInstance(args[i])) {
                return false;
            }
            if (args[i] == null && params[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == char.class) return Character.class;
        if (c == byte.class) return Byte.class;
        if (c == short.class) return Short.class;
        return Void.class;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
