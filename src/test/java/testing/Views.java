/*
 * A depth-first search of a view tree for views of one type.
 */
package testing;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Views of a type in a view tree, as a screen shows them. */
public final class Views {

    private Views() {
    }

    /** The views of that type in the tree, outermost first; a match's children are not searched. */
    public static <T> List<T> of(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A match ends its branch: asking for ViewGroup on a FrameLayout holding a LinearLayout
        // returns only the FrameLayout.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(of(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
