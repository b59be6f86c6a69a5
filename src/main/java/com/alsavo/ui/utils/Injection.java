/*
 * By reflection, fills each @InjectByName field of target's own class with the view under root
 * whose R.id constant has the field's name.
 */
package com.alsavo.ui.utils;

import android.view.View;

import com.alsavo.ui.R;

import java.lang.reflect.Field;

public class Injection {

    public static void init(Object target, View root) {
        // getDeclaredFields skips inherited fields, so annotated fields in a superclass stay
        // unset.
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(InjectByName.class)) {
                try {
                    field.setAccessible(true);
                    // A name with no R.id constant throws IllegalStateException. A view missing
                    // under root leaves the field null. A field of the wrong type throws
                    // IllegalArgumentException, which is not caught here.
                    field.set(target, root.findViewById(R.id.class.getField(field.getName()).getInt(null)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("no view for " + field.getName(), e);
                }
            }
        }
    }
}
