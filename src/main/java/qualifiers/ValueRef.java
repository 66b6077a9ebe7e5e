/*
 * Polymorphic qualifier over the Labels hierarchy; the checker replaces it at each use with a
 * concrete qualifier.
 */
package qualifiers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.PolymorphicQualifier;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@PolymorphicQualifier(Labels.class)
public @interface ValueRef {
}
