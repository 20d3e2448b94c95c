/*
 * Binds a layout holding two text fields to typed references, so callers get both fields without
 * repeated lookups. Either inflate call builds the views and passes the root to bind, which finds
 * each child by id and either returns a binding or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;

public final class EditPairBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText firstEdit;

  @NonNull
  public final EditText secondEdit;

  private EditPairBinding(@NonNull LinearLayout rootView, @NonNull EditText firstEdit,
      @NonNull EditText secondEdit) {
    this.rootView = rootView;
    this.firstEdit = firstEdit;
    this.secondEdit = secondEdit;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, and attaching is done separately below, so bind
    // always receives the inflated root itself and not the parent.
    View root = inflater.inflate(LayoutIds.edit_pair, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditPairBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the same error path; id still holds the
    // last id tried, so the message names the view that was missing.
    missingId: {
      id = IdIds.edit_first;
      EditText firstEdit = ViewBindings.findChildViewById(rootView, id);
      if (firstEdit == null) {
        break missingId;
      }

      id = IdIds.edit_second;
      EditText secondEdit = ViewBindings.findChildViewById(rootView, id);
      if (secondEdit == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new EditPairBinding((LinearLayout) rootView, firstEdit, secondEdit);
    }
    // Example: if edit_first is found but edit_second is not, id is edit_second when the block
    // exits, and its resource name ends up in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
