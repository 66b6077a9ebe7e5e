package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k7.e0_2;
import k7.h_2;

/**
 * Applies to type uses and type parameters; runtime retention keeps it reflectively visible.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@h_2
@e0_2({})
public @interface TypeMarker {}
