// Stand-in for xUtils 2 (com.lidroid.xutils): a small working replacement with only the members this
// app calls.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewInject} fields of an activity with the views of its content.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets every field annotated with {@link ViewInject}, in the activity's class and its
	 * superclasses up to the framework's classes, to activity.findViewById(id).
	 */
	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					// A missing view sets the field to null; xUtils leaves the field as it was.
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException("Cannot inject " + field, e);
				}
			}
		}
	}
}
