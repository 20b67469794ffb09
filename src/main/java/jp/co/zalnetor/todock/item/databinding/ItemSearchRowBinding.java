/*
 * Gives typed references to the five TextViews of the item_search_row layout and to its
 * ConstraintLayout root. inflate builds the hierarchy from R.layout.item_search_row and passes the
 * root to bind. bind looks up tv_row_approval, tv_row_membercd, tv_row_membername, tv_row_orderno
 * and tv_row_product in that order and throws on the first one that is absent.
 */
package jp.co.zalnetor.todock.item.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zalnetor.todock.item.R;

public final class ItemSearchRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRowApproval;

  @NonNull
  public final TextView tvRowMembercd;

  @NonNull
  public final TextView tvRowMembername;

  @NonNull
  public final TextView tvRowOrderno;

  @NonNull
  public final TextView tvRowProduct;

  /**
   * Private; bind is the only caller, and it calls this only after all five lookups have returned
   * a view.
   */
  private ItemSearchRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvRowApproval,
      @NonNull TextView tvRowMembercd, @NonNull TextView tvRowMembername,
      @NonNull TextView tvRowOrderno, @NonNull TextView tvRowProduct) {
    this.rootView = rootView;
    this.tvRowApproval = tvRowApproval;
    this.tvRowMembercd = tvRowMembercd;
    this.tvRowMembername = tvRowMembername;
    this.tvRowOrderno = tvRowOrderno;
    this.tvRowProduct = tvRowProduct;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the row is neither attached nor given layout params, so the caller
    // adds getRoot() wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the returned view is the row's own root, which bind
    // casts; the parent, if given, only shapes the layout params.
    View root = inflater.inflate(R.layout.item_search_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchRowBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block
    // with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.tv_row_approval;
      TextView tvRowApproval = ViewBindings.findChildViewById(rootView, id);
      if (tvRowApproval == null) {
        break missingId;
      }

      id = R.id.tv_row_membercd;
      TextView tvRowMembercd = ViewBindings.findChildViewById(rootView, id);
      if (tvRowMembercd == null) {
        break missingId;
      }

      id = R.id.tv_row_membername;
      TextView tvRowMembername = ViewBindings.findChildViewById(rootView, id);
      if (tvRowMembername == null) {
        break missingId;
      }

      id = R.id.tv_row_orderno;
      TextView tvRowOrderno = ViewBindings.findChildViewById(rootView, id);
      if (tvRowOrderno == null) {
        break missingId;
      }

      id = R.id.tv_row_product;
      TextView tvRowProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvRowProduct == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ItemSearchRowBinding((ConstraintLayout) rootView, tvRowApproval, tvRowMembercd,
          tvRowMembername, tvRowOrderno, tvRowProduct);
    }
    // Converts the last id tried into its resource name for the message; for example, a row
    // missing tv_row_orderno reports that id even though the three ids before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
