/*
 * Binds the saved_search layout to typed view references. inflate builds the view tree from
 * R.layout.saved_search and passes its root to bind. bind looks up each of twenty-one required
 * child views by id and passes them, with the root, to the private constructor. The resulting
 * object exposes those children as final public fields and the root through getRoot, so callers
 * can reach views without doing their own lookups. Lookups run in a fixed order, and the first id
 * that finds no view stops binding with a NullPointerException that names that id's resource.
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

/**
 * saved_searchレイアウトのBinding。
 */
public final class SavedSearchBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts whatever view it receives to this
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field below is final and set only by the constructor. bind's null checks
   * ensure none of them is ever null.
   */
  @NonNull
  public final Button btSearch;

  @NonNull
  public final EditText etBlockcd;

  @NonNull
  public final EditText etCentercd;

  @NonNull
  public final EditText etCoursecd;

  @NonNull
  public final EditText etMembercd;

  @NonNull
  public final EditText etOrderno;

  @NonNull
  public final TextView lbBlockcd;

  @NonNull
  public final TextView lbCentercd;

  @NonNull
  public final TextView lbCoursecd;

  @NonNull
  public final TextView lbMembercd;

  @NonNull
  public final TextView lbOrderno;

  @NonNull
  public final TextView lbSearchcount;

  @NonNull
  public final TextView lbWeekno;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final LinearLayout lloRows;

  @NonNull
  public final Spinner snWeeknos;

  @NonNull
  public final TextView tvApproval;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvHeaderMember;

  @NonNull
  public final TextView tvHeaderOrderno;

  @NonNull
  public final TextView tvHeaderProduct;

  /**
   * Private, so instances come only from bind, after every child view has been found non-null. The
   * constructor only stores the references.
   */
  private SavedSearchBinding(@NonNull ConstraintLayout rootView, @NonNull Button btSearch,
      @NonNull EditText etBlockcd, @NonNull EditText etCentercd, @NonNull EditText etCoursecd,
      @NonNull EditText etMembercd, @NonNull EditText etOrderno, @NonNull TextView lbBlockcd,
      @NonNull TextView lbCentercd, @NonNull TextView lbCoursecd, @NonNull TextView lbMembercd,
      @NonNull TextView lbOrderno, @NonNull TextView lbSearchcount, @NonNull TextView lbWeekno,
      @NonNull LinearLayout llTitle, @NonNull LinearLayout lloRows, @NonNull Spinner snWeeknos,
      @NonNull TextView tvApproval, @NonNull TextView tvCount, @NonNull TextView tvHeaderMember,
      @NonNull TextView tvHeaderOrderno, @NonNull TextView tvHeaderProduct) {
    this.rootView = rootView;
    this.btSearch = btSearch;
    this.etBlockcd = etBlockcd;
    this.etCentercd = etCentercd;
    this.etCoursecd = etCoursecd;
    this.etMembercd = etMembercd;
    this.etOrderno = etOrderno;
    this.lbBlockcd = lbBlockcd;
    this.lbCentercd = lbCentercd;
    this.lbCoursecd = lbCoursecd;
    this.lbMembercd = lbMembercd;
    this.lbOrderno = lbOrderno;
    this.lbSearchcount = lbSearchcount;
    this.lbWeekno = lbWeekno;
    this.llTitle = llTitle;
    this.lloRows = lloRows;
    this.snWeeknos = snWeeknos;
    this.tvApproval = tvApproval;
    this.tvCount = tvCount;
    this.tvHeaderMember = tvHeaderMember;
    this.tvHeaderOrderno = tvHeaderOrderno;
    this.tvHeaderProduct = tvHeaderProduct;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SavedSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so parent is used only for layout parameters.
    // The root is then added by hand, which means parent must be non-null whenever attachToParent
    // is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.saved_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedSearchBinding bind(@NonNull View rootView) {
    // Leaving the block means the view for the current id was not found.
    int id;
    // id is assigned before each lookup and is still holding that value when a break happens. This
    // lets the code after the block report exactly which view was absent. Reaching the return
    // inside means all twenty-one views were found.
    missingId: {
      // Only the first missing view is reported. For example, if bt_search is found but et_blockcd
      // is not, id equals R.id.et_blockcd at the break. The message names that id even if later
      // views are also absent.
      id = R.id.bt_search;
      // findChildViewById searches the descendants of rootView and returns null rather than
      // throwing when no view has the id. The null check that follows depends on this.
      Button btSearch = ViewBindings.findChildViewById(rootView, id);
      if (btSearch == null) {
        break missingId;
      }

      id = R.id.et_blockcd;
      EditText etBlockcd = ViewBindings.findChildViewById(rootView, id);
      if (etBlockcd == null) {
        break missingId;
      }

      id = R.id.et_centercd;
      EditText etCentercd = ViewBindings.findChildViewById(rootView, id);
      if (etCentercd == null) {
        break missingId;
      }

      id = R.id.et_coursecd;
      EditText etCoursecd = ViewBindings.findChildViewById(rootView, id);
      if (etCoursecd == null) {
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

      id = R.id.lb_blockcd;
      TextView lbBlockcd = ViewBindings.findChildViewById(rootView, id);
      if (lbBlockcd == null) {
        break missingId;
      }

      id = R.id.lb_centercd;
      TextView lbCentercd = ViewBindings.findChildViewById(rootView, id);
      if (lbCentercd == null) {
        break missingId;
      }

      id = R.id.lb_coursecd;
      TextView lbCoursecd = ViewBindings.findChildViewById(rootView, id);
      if (lbCoursecd == null) {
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

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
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

      id = R.id.tv_approval;
      TextView tvApproval = ViewBindings.findChildViewById(rootView, id);
      if (tvApproval == null) {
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

      // The cast assumes the layout root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, but only after every child lookup has succeeded.
      return new SavedSearchBinding((ConstraintLayout) rootView, btSearch, etBlockcd, etCentercd,
          etCoursecd, etMembercd, etOrderno, lbBlockcd, lbCentercd, lbCoursecd, lbMembercd,
          lbOrderno, lbSearchcount, lbWeekno, llTitle, lloRows, snWeeknos, tvApproval, tvCount,
          tvHeaderMember, tvHeaderOrderno, tvHeaderProduct);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message, and throws Resources.NotFoundException if the id is
    // unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
