package meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import k7.e0_2;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@e0_2(Preserve.class)
public @interface MethodRef {

    // All three arrays are required, and nothing here checks that their lengths match.
    String[] className();

    String[] methodName();

    int[] params();
}
