/*
 * Animatable Property giving a ViewGroup one "children alpha" value. set stores the value in a
 * view tag and applies it to each current child. get reads the tag back, or returns 1 if it was
 * never set. CHILDREN_ALPHA is the shared instance to pass to an animator.
 */
package app.ui.anim;

import android.util.Property;
import android.view.ViewGroup;

import app.ui.res.ViewTags;

public class ChildrenAlphaProperty extends Property {
    public static final Property CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    public Float getChildrenAlpha(ViewGroup object) {
        // Reads back the Float stored by setChildrenAlpha. With no tag yet it returns 1f, fully
        // opaque.
        Float alpha = (Float) object.getTag(ViewTags.childrenAlphaTag);
        if (alpha != null) {
            return alpha;
        } else {
            return 1f;
        }
    }

    public void setChildrenAlpha(ViewGroup object, Float alpha) {
        // Unboxing here means a null alpha throws NullPointerException before the tag is written.
        float alphaValue = alpha;
        object.setTag(ViewTags.childrenAlphaTag, alpha);
        int childCount = object.getChildCount();
        // Only children present now are updated. A child added later keeps its own alpha even
        // though the tag holds the new value.
        for (int i = 0; i < childCount; i++) {
            object.getChildAt(i).setAlpha(alphaValue);
        }
    }

    @Override
    public Object get(Object object) {
        // The cast throws ClassCastException for any object that is not a ViewGroup.
        return getChildrenAlpha((ViewGroup) object);
    }

    @Override
    public void set(Object object, Object alpha) {
        setChildrenAlpha((ViewGroup) object, (Float) alpha);
    }
}
