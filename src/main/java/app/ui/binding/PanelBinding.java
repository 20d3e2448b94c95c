/*
 * Binds a panel layout of two images, a list, a container and a title to typed fields. inflate
 * builds the view tree and delegates to bind, which looks up the five children in a fixed order.
 * Only when all five are found does it wrap them with the root; otherwise it throws for the first
 * id that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;

public final class PanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final TextView titleText;

  private PanelBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull RecyclerView recyclerList,
      @NonNull RelativeLayout containerLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.recyclerList = recyclerList;
    this.containerLayout = containerLayout;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and calling addView afterwards means the returned view is
    // always the panel root, never the parent.
    View root = inflater.inflate(LayoutIds.panel, parent, false);
    // attachToParent true with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so leaving the block early keeps the id that failed.
    // The later lookups never run, so only the first missing view is reported.
    missingId: {
      id = IdIds.image_one;
      // Each found view is cast to the type its field expects; a view of another type under that
      // id throws ClassCastException instead of reporting a missing id.
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = IdIds.image_two;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = IdIds.recycler_list;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = IdIds.container_layout;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = IdIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root passed to bind must be a LinearLayout for this cast to succeed.
      return new PanelBinding((LinearLayout) rootView, imageOne, imageTwo, recyclerList,
          containerLayout, titleText);
    }
    // Example: if image_one and image_two are found but recycler_list is absent, id equals
    // recycler_list here and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
