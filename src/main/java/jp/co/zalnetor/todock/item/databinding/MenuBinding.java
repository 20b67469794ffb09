/*
 * Binds the menu layout's two buttons, bt_menu_list and bt_menu_save, under a ConstraintLayout
 * root. inflate builds the view from R.layout.menu, and bind checks both ids before constructing
 * the binding.
 */
package jp.co.zalnetor.todock.item.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zalnetor.todock.item.R;

public final class MenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btMenuList;

  @NonNull
  public final Button btMenuSave;

  private MenuBinding(@NonNull ConstraintLayout rootView, @NonNull Button btMenuList,
      @NonNull Button btMenuSave) {
    this.rootView = rootView;
    this.btMenuList = btMenuList;
    this.btMenuSave = btMenuSave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that bind receives the menu's own root; attaching is then done by
    // hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block
    // with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.bt_menu_list;
      Button btMenuList = ViewBindings.findChildViewById(rootView, id);
      if (btMenuList == null) {
        break missingId;
      }

      // If bt_menu_list is missing, this second lookup never runs, so the error names bt_menu_list
      // even when both buttons are absent.
      id = R.id.bt_menu_save;
      Button btMenuSave = ViewBindings.findChildViewById(rootView, id);
      if (btMenuSave == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout and otherwise throws
      // ClassCastException.
      return new MenuBinding((ConstraintLayout) rootView, btMenuList, btMenuSave);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
