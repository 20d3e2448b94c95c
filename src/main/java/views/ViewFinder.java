/*
 * Finds a view with the given id among a root's children and their descendants (not the root
 * itself), for the view bindings.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

public final class ViewFinder {

    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
