/*
 * Describes BaseData<T...> at run time: the raw type is BaseData, there is no owner type, and the
 * type arguments are the very array passed to of. Generic-aware code can thus be given a BaseData
 * type whose argument is chosen at run time.
 */
package app.net;

import com.tormelin.beandata.base.BaseData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 以 BaseData 为原始类型的参数化类型
 */
public class BaseDataType implements ParameterizedType {
    private Type[] typeArguments;

    private BaseDataType(Type... tClasses) {
        for (Type tClass : tClasses) {
        }
        typeArguments = tClasses;
    }

    public static BaseDataType of(Type... tClasses) {
        return new BaseDataType(tClasses);
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return BaseData.class;
    }
}
