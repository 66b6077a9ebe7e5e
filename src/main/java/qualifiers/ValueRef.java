package qualifiers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import k7.v_2;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@v_2(Labels.class)
public @interface ValueRef {
}
