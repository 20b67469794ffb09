/*
 * Binds the login layout: seventeen child views (two buttons, a check box, a nested
 * ConstraintLayout, four edit fields, six TextViews and three radio buttons) under a
 * ConstraintLayout root. inflate builds the tree from R.layout.login and passes the root to bind.
 * bind checks each id in a fixed order and constructs the binding only when every id is found. The
 * binding stores references only; text, checked states and visibility are always read from and
 * written to the views themselves.
 */
package jp.co.zalnetor.todock.item.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.zalnetor.todock.item.R;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btClear;

  @NonNull
  public final Button btLogin;

  @NonNull
  public final CheckBox cbSsl;

  /**
   * A second ConstraintLayout inside the tree, separate from rootView; both have the same type, so
   * getRoot() and clUrl are different views.
   */
  @NonNull
  public final ConstraintLayout clUrl;

  @NonNull
  public final EditText etCentercd;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etStaffcd;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final TextView lbCentercd;

  @NonNull
  public final TextView lbPassword;

  @NonNull
  public final TextView lbStaffcd;

  @NonNull
  public final TextView lbUrl;

  @NonNull
  public final TextView lbVersion;

  /**
   * The three radio buttons are bound as separate fields; this class keeps no record of which one
   * is checked, so callers must query each view.
   */
  @NonNull
  public final RadioButton rbStageDev;

  @NonNull
  public final RadioButton rbStageRelease;

  @NonNull
  public final RadioButton rbStageStage;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private; it is reached only from bind, after each of the seventeen lookups has returned a
   * non-null view.
   */
  private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btClear,
      @NonNull Button btLogin, @NonNull CheckBox cbSsl, @NonNull ConstraintLayout clUrl,
      @NonNull EditText etCentercd, @NonNull EditText etPassword, @NonNull EditText etStaffcd,
      @NonNull EditText etUrl, @NonNull TextView lbCentercd, @NonNull TextView lbPassword,
      @NonNull TextView lbStaffcd, @NonNull TextView lbUrl, @NonNull TextView lbVersion,
      @NonNull RadioButton rbStageDev, @NonNull RadioButton rbStageRelease,
      @NonNull RadioButton rbStageStage, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btClear = btClear;
    this.btLogin = btLogin;
    this.cbSsl = cbSsl;
    this.clUrl = clUrl;
    this.etCentercd = etCentercd;
    this.etPassword = etPassword;
    this.etStaffcd = etStaffcd;
    this.etUrl = etUrl;
    this.lbCentercd = lbCentercd;
    this.lbPassword = lbPassword;
    this.lbStaffcd = lbStaffcd;
    this.lbUrl = lbUrl;
    this.lbVersion = lbVersion;
    this.rbStageDev = rbStageDev;
    this.rbStageRelease = rbStageRelease;
    this.rbStageStage = rbStageStage;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without container layout params and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the inflater returns the login root itself, not the parent;
    // attaching, when requested, happens on the next lines, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block
    // with its id so it can be reported.
    int id;
    missingId: {
      // The lookups run in this order, so when several ids are absent, the earliest of them,
      // starting from bt_clear, is the one reported.
      id = R.id.bt_clear;
      Button btClear = ViewBindings.findChildViewById(rootView, id);
      if (btClear == null) {
        break missingId;
      }

      id = R.id.bt_login;
      Button btLogin = ViewBindings.findChildViewById(rootView, id);
      if (btLogin == null) {
        break missingId;
      }

      id = R.id.cb_ssl;
      CheckBox cbSsl = ViewBindings.findChildViewById(rootView, id);
      if (cbSsl == null) {
        break missingId;
      }

      // The lookup searches the views below the root, so clUrl is found as a descendant; it is not
      // the root itself.
      id = R.id.cl_url;
      ConstraintLayout clUrl = ViewBindings.findChildViewById(rootView, id);
      if (clUrl == null) {
        break missingId;
      }

      id = R.id.et_centercd;
      EditText etCentercd = ViewBindings.findChildViewById(rootView, id);
      if (etCentercd == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_staffcd;
      EditText etStaffcd = ViewBindings.findChildViewById(rootView, id);
      if (etStaffcd == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.lb_centercd;
      TextView lbCentercd = ViewBindings.findChildViewById(rootView, id);
      if (lbCentercd == null) {
        break missingId;
      }

      id = R.id.lb_password;
      TextView lbPassword = ViewBindings.findChildViewById(rootView, id);
      if (lbPassword == null) {
        break missingId;
      }

      id = R.id.lb_staffcd;
      TextView lbStaffcd = ViewBindings.findChildViewById(rootView, id);
      if (lbStaffcd == null) {
        break missingId;
      }

      id = R.id.lb_url;
      TextView lbUrl = ViewBindings.findChildViewById(rootView, id);
      if (lbUrl == null) {
        break missingId;
      }

      id = R.id.lb_version;
      TextView lbVersion = ViewBindings.findChildViewById(rootView, id);
      if (lbVersion == null) {
        break missingId;
      }

      id = R.id.rb_stage_dev;
      RadioButton rbStageDev = ViewBindings.findChildViewById(rootView, id);
      if (rbStageDev == null) {
        break missingId;
      }

      id = R.id.rb_stage_release;
      RadioButton rbStageRelease = ViewBindings.findChildViewById(rootView, id);
      if (rbStageRelease == null) {
        break missingId;
      }

      id = R.id.rb_stage_stage;
      RadioButton rbStageStage = ViewBindings.findChildViewById(rootView, id);
      if (rbStageStage == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast needs the root handed to bind to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new LoginBinding((ConstraintLayout) rootView, btClear, btLogin, cbSsl, clUrl,
          etCentercd, etPassword, etStaffcd, etUrl, lbCentercd, lbPassword, lbStaffcd, lbUrl,
          lbVersion, rbStageDev, rbStageRelease, rbStageStage, tvVersion);
    }
    // Maps the id that failed back to its resource name; for example, if everything up to lb_url
    // is found but lb_version is not, the message names lb_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
