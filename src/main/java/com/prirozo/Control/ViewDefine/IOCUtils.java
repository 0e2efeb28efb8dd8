/*
 * Binds views by reflection. It walks the target's class and its superclasses, assigns views found
 * under a root to @ViewInject fields, and wires @OnClick methods as click listeners. Call it after
 * the layout is set; otherwise findViewById finds nothing and fields keep their old values.
 */
package com.prirozo.Control.ViewDefine;

import android.app.Activity;
import android.view.View;

import com.prirozo.Common.utils.OnClick;
import com.prirozo.Common.utils.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注入 @ViewInject 控件字段和 @OnClick 点击方法。只给类型相符的字段赋值：
 * 标在非控件字段（如 int）上的注解不起作用，字段保持原值。
 */
public class IOCUtils {

	/** 界面或自定义控件：在它自身里找控件 */
	public static void inject(Object target) {
		if (target instanceof Activity) {
			inject(target, ((Activity) target).getWindow().getDecorView());
		} else {
			// Any target that is neither an Activity nor a View fails this cast with
			// ClassCastException.
			inject(target, (View) target);
		}
	}

	/** 在 root 里找控件，注入到 target（界面、Fragment、ViewHolder） */
	public static void inject(final Object target, View root) {
		// The walk stops at framework classes, so only members declared in the app are scanned;
		// subclass members are handled before superclass ones.
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null)
					continue;
				View view = root.findViewById(vi.value());
				if (view != null && field.getType().isInstance(view)) {
					try {
						field.setAccessible(true);
						field.set(target, view);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick oc = method.getAnnotation(OnClick.class);
				if (oc == null)
					continue;
				// A marked method must take exactly one View parameter; otherwise invoke fails
				// only at click time, and the error surfaces as IllegalStateException.
				method.setAccessible(true);
				for (int id : oc.value()) {
					View view = root.findViewById(id);
					if (view == null)
						continue;
					// If a subclass and its superclass both bind the same id, the superclass
					// method is wired last and its listener replaces the other one.
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								method.invoke(target, v);
							} catch (Exception e) {
								throw new IllegalStateException(e);
							}
						}
					});
				}
			}
		}
	}
}
