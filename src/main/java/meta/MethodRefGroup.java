package meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k7.e0_2;
import k7.f0_2;
import k7.q_2;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * A marker with no elements, kept at runtime, usable on type uses and type parameters.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@e0_2(MethodRef.class)
@f0_2({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
@q_2
public @interface MethodRefGroup {
}
