package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k7.a0_2;
import k7.e0_2;
import k7.e_2;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Qualifier for string literals and lower bounds, a subtype of {@link TypeMarker}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@e_2(TypeUseLocation.LOWER_BOUND)
@a0_2(LiteralKind.STRING)
@e0_2(TypeMarker.class)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface StringLiteralType {}
