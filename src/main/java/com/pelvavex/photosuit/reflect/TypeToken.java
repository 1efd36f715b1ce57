/*
 * Holds a generic Java type together with its raw class, so a full type such as a list of strings
 * can be passed around at runtime. A caller captures it by writing an anonymous subclass, new
 * TypeToken<List<String>>(){}, whose generic superclass reveals the argument; fromType and
 * fromClass wrap a type that is already known. Types are canonicalized through Gson's internal
 * helpers, and equality and the cached hash code both rest on that canonical type.
 */
package com.pelvavex.photosuit.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    final Class<? super T> rawType;
    final Type type;
    /**
     * Computed once in each constructor, since the type never changes after construction.
     */
    final int hashCodeValue;

    protected TypeToken() {
        this.type = captureSuperclassArgument(this.getClass());
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        hashCodeValue = type.hashCode();
    }

    /**
     * checkNotNull makes a null type fail here instead of later.
     */
    TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCodeValue = this.type.hashCode();
    }

    /**
     * Reads the type argument written in the subclass's declaration; a subclass written without a
     * type argument has a plain Class as superclass and is rejected.
     */
    static Type captureSuperclassArgument(Class<?> cls) {
        Type superclass = cls.getGenericSuperclass();

        if(superclass instanceof Class<?>) {
            throw new RuntimeException("Missing type parameter.");
        }

        return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override public final int hashCode() {
        return this.hashCodeValue;
    }

    @Override public final boolean equals(Object o) {
        // Compares only the canonical types, so tokens made in different ways for the same type
        // are equal.
        return o instanceof TypeToken<?>
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<Object>(type);
    }

    public static <T> TypeToken<T> fromClass(Class<T> c) {
        return new TypeToken<T>(c);
    }
}
