/*
 * Test-side bridge that reads and resets check entries through the package-private model type.
 * Callers in other packages pass the lists without naming that type.
 */
package com.bg.sdk.check;

import java.util.List;

/** The check panel's entries by name, for tests outside this package (the entry type is package-private). */
public final class CheckEntries {

    private CheckEntries() {
    }

    /** {isOk, msg} of the first entry with this name in these lists; null if none has one. */
    public static Object[] find(String name, List<?>... lists) {
        for (List<?> list : lists) {
            for (Object entry : list) {
                // Every element must be a BGCheckConfig.model, or the cast throws
                // ClassCastException.
                BGCheckConfig.model model = (BGCheckConfig.model) entry;
                if (name.equals(model.name)) {
                    // Lists are searched in argument order, so an earlier list wins on duplicate
                    // names.
                    return new Object[]{model.isOk, model.msg};
                }
            }
        }
        return null;
    }

    /** Marks every entry of these lists as not passed. */
    public static void resetAll(List<?>... lists) {
        for (List<?> list : lists) {
            for (Object entry : list) {
                ((BGCheckConfig.model) entry).isOk = false;
            }
        }
    }
}
