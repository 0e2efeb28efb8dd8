/*
 * Runtime-visible field marker that IOCUtils.inject reads by reflection; if the view found does
 * not match the field's type, the field is left untouched.
 */
package com.prirozo.Common.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在控件字段上：IOCUtils.inject 按此 id 找到控件并赋给字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
