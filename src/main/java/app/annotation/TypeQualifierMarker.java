/*
 * Declares a polymorphic qualifier for the TypeMarker hierarchy, which the Checker Framework
 * instantiates at each use from the qualifiers of the matching argument types.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@PolymorphicQualifier(TypeMarker.class)
public @interface TypeQualifierMarker {}
