/*
 * Keys of the tags that the UI helpers keep on views.
 */
package app.ui.res;

import com.videogo.R;

public final class ViewTags {
    public static final int childrenAlphaTag = R.id.children_alpha_tag;
}
