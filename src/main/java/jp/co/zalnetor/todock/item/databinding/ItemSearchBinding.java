/*
 * Gives typed, non-null references to the fifteen child views of the item_search layout and to its
 * ConstraintLayout root, so callers need neither findViewById calls nor casts. Either inflate
 * overload builds the hierarchy from R.layout.item_search and hands its root to bind. bind finds
 * every required child by id and passes them all to the private constructor. bind can also be
 * called directly on a root that was inflated elsewhere. Every field is final and set once, so a
 * binding always refers to one fixed view tree, and any missing id makes bind throw rather than
 * return a partial binding.
 */
package jp.co.zalnetor.todock.item.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zalnetor.todock.item.R;

public final class ItemSearchBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed only through getRoot, which returns it already
   * typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btSearch;

  @NonNull
  public final EditText etCentercd;

  @NonNull
  public final EditText etMembercd;

  @NonNull
  public final EditText etOrderno;

  @NonNull
  public final TextView lbCentercd;

  @NonNull
  public final TextView lbMembercd;

  @NonNull
  public final TextView lbOrderno;

  @NonNull
  public final TextView lbSearchcount;

  @NonNull
  public final TextView lbWeekno;

  @NonNull
  public final LinearLayout lloRows;

  @NonNull
  public final Spinner snWeeknos;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvHeaderMember;

  @NonNull
  public final TextView tvHeaderOrderno;

  @NonNull
  public final TextView tvHeaderProduct;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null; the constructor only stores the references.
   */
  private ItemSearchBinding(@NonNull ConstraintLayout rootView, @NonNull Button btSearch,
      @NonNull EditText etCentercd, @NonNull EditText etMembercd, @NonNull EditText etOrderno,
      @NonNull TextView lbCentercd, @NonNull TextView lbMembercd, @NonNull TextView lbOrderno,
      @NonNull TextView lbSearchcount, @NonNull TextView lbWeekno, @NonNull LinearLayout lloRows,
      @NonNull Spinner snWeeknos, @NonNull TextView tvCount, @NonNull TextView tvHeaderMember,
      @NonNull TextView tvHeaderOrderno, @NonNull TextView tvHeaderProduct) {
    this.rootView = rootView;
    this.btSearch = btSearch;
    this.etCentercd = etCentercd;
    this.etMembercd = etMembercd;
    this.etOrderno = etOrderno;
    this.lbCentercd = lbCentercd;
    this.lbMembercd = lbMembercd;
    this.lbOrderno = lbOrderno;
    this.lbSearchcount = lbSearchcount;
    this.lbWeekno = lbWeekno;
    this.lloRows = lloRows;
    this.snWeeknos = snWeeknos;
    this.tvCount = tvCount;
    this.tvHeaderMember = tvHeaderMember;
    this.tvHeaderOrderno = tvHeaderOrderno;
    this.tvHeaderProduct = tvHeaderProduct;
  }

  /**
   * Returns the same view that was passed to bind; after inflate, that is the root built from
   * R.layout.item_search.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because LayoutInflater.inflate with attachToRoot true
    // returns the parent rather than the new root, and bind needs the layout's own root; the
    // parent, if given, still supplies layout params for that root.
    View root = inflater.inflate(R.layout.item_search, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand instead, so when attachToParent is true the parent must be
      // non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block
    // with its id so it can be reported.
    int id;
    missingId: {
      // id is assigned before each lookup so that, when a break happens, it still holds the id
      // that failed; for example, if bt_search is found but et_centercd is not, the error names
      // et_centercd and no later id is checked.
      id = R.id.bt_search;
      Button btSearch = ViewBindings.findChildViewById(rootView, id);
      if (btSearch == null) {
        break missingId;
      }

      id = R.id.et_centercd;
      EditText etCentercd = ViewBindings.findChildViewById(rootView, id);
      if (etCentercd == null) {
        break missingId;
      }

      id = R.id.et_membercd;
      EditText etMembercd = ViewBindings.findChildViewById(rootView, id);
      if (etMembercd == null) {
        break missingId;
      }

      id = R.id.et_orderno;
      EditText etOrderno = ViewBindings.findChildViewById(rootView, id);
      if (etOrderno == null) {
        break missingId;
      }

      id = R.id.lb_centercd;
      TextView lbCentercd = ViewBindings.findChildViewById(rootView, id);
      if (lbCentercd == null) {
        break missingId;
      }

      id = R.id.lb_membercd;
      TextView lbMembercd = ViewBindings.findChildViewById(rootView, id);
      if (lbMembercd == null) {
        break missingId;
      }

      id = R.id.lb_orderno;
      TextView lbOrderno = ViewBindings.findChildViewById(rootView, id);
      if (lbOrderno == null) {
        break missingId;
      }

      id = R.id.lb_searchcount;
      TextView lbSearchcount = ViewBindings.findChildViewById(rootView, id);
      if (lbSearchcount == null) {
        break missingId;
      }

      id = R.id.lb_weekno;
      TextView lbWeekno = ViewBindings.findChildViewById(rootView, id);
      if (lbWeekno == null) {
        break missingId;
      }

      id = R.id.llo_rows;
      LinearLayout lloRows = ViewBindings.findChildViewById(rootView, id);
      if (lloRows == null) {
        break missingId;
      }

      id = R.id.sn_weeknos;
      Spinner snWeeknos = ViewBindings.findChildViewById(rootView, id);
      if (snWeeknos == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_header_member;
      TextView tvHeaderMember = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderMember == null) {
        break missingId;
      }

      id = R.id.tv_header_orderno;
      TextView tvHeaderOrderno = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderOrderno == null) {
        break missingId;
      }

      id = R.id.tv_header_product;
      TextView tvHeaderProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderProduct == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have succeeded; the cast requires the view passed to
      // bind to be a ConstraintLayout and otherwise throws ClassCastException.
      return new ItemSearchBinding((ConstraintLayout) rootView, btSearch, etCentercd, etMembercd,
          etOrderno, lbCentercd, lbMembercd, lbOrderno, lbSearchcount, lbWeekno, lloRows,
          snWeeknos, tvCount, tvHeaderMember, tvHeaderOrderno, tvHeaderProduct);
    }
    // getResourceName turns the int id back into its "package:type/entry" text, ending for example
    // in "id/et_centercd", so the message shows an id name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported at bind time as a NullPointerException, so a bad layout fails
    // here instead of when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
