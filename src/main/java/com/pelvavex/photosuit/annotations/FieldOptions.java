/*
 * A field annotation kept at runtime with two flags for serializing and deserializing, both true
 * unless set.
 */
package com.pelvavex.photosuit.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldOptions {
    boolean serialize() default true;
    boolean deserialize() default true;
}
