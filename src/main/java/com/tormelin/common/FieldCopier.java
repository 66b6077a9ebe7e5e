/*
 * Copies each public field, inherited ones included, of source's runtime class onto des by
 * reflection; a field that fails is logged and skipped.
 */
package com.tormelin.common;

import java.lang.reflect.Field;

import com.tormelin.commonlib.utils.LogUtils;

public class FieldCopier {

	/**
	 * 根据表属性的名称进行复制的反射
	 */
	public static <T>  void copyFields(T source,T des)
	{
		Field fields[] = source.getClass().getFields();
		for(Field field:fields)
		{
			try {
				field.set(des, field.get(source));
			} catch (Throwable e) {
				LogUtils.logThrowable(e);
			}
		}
	}
	
	
}
