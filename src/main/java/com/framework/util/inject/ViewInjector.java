package com.framework.util.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @ViewInject fields of a target (its superclasses included) with the views found under
 * a root view. A view missing from the layout leaves its field null.
 */
public class ViewInjector {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                int id = inject.id();
                if (id == 0 && inject.idStr().length() > 0) {
                    id = root.getResources().getIdentifier(inject.idStr(), "id",
                            root.getContext().getPackageName());
                }
                View view = id != 0 ? root.findViewById(id) : null;
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
