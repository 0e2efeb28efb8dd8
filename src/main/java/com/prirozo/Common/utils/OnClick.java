/*
 * Runtime-visible method marker that IOCUtils.inject reads by reflection; each listed view id gets
 * a click listener that calls the marked method.
 */
package com.prirozo.Common.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在方法上：IOCUtils.inject 把这些 id 的控件点击交给此方法（参数为被点的 View）
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
