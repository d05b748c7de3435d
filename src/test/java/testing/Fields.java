/*
 * Reflection helpers that open a class's own fields to tests.
 */
package testing;

import java.lang.reflect.Field;

/** Fields the tests reach past their access: singletons to start afresh, state to read or restore. */
public final class Fields {

    private Fields() {
    }

    /** The declared field of that name, made accessible. */
    public static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // Only declared fields are found; a field inherited from a superclass gives
        // NoSuchFieldException.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Sets a static field; with a singleton's instance set to null, its getInstance builds a new one. */
    public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // The null receiver means name must be a static field, and a final one still refuses the
        // set.
        field(type, name).set(null, value);
    }
}
