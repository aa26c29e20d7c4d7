/*
 * Binds the point_change_confirm_view layout, whose LinearLayout root is exposed both through
 * getRoot and as the public confirmViewRoot field. Callers either inflate the layout, which passes
 * its root to bind, or call bind on an existing view. bind casts the root first and then looks up
 * six children in a fixed order, building the instance only when all of them are found. A missing
 * child ends in a NullPointerException that names its resource ID.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class PointChangeConfirmViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView: bind takes it from the root itself rather than from a child
   * lookup, so no missing-ID check applies to it.
   */
  @NonNull
  public final LinearLayout confirmViewRoot;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final Button okayButton;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView pointChangedTextView;

  @NonNull
  public final TextView prevPoinTextView;

  @NonNull
  public final TextView resultPointTextView;

  private PointChangeConfirmViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout confirmViewRoot, @NonNull TextView nameTextView,
      @NonNull Button okayButton, @NonNull TextView phoneTextView,
      @NonNull TextView pointChangedTextView, @NonNull TextView prevPoinTextView,
      @NonNull TextView resultPointTextView) {
    this.rootView = rootView;
    this.confirmViewRoot = confirmViewRoot;
    this.nameTextView = nameTextView;
    this.okayButton = okayButton;
    this.phoneTextView = phoneTextView;
    this.pointChangedTextView = pointChangedTextView;
    this.prevPoinTextView = prevPoinTextView;
    this.resultPointTextView = resultPointTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PointChangeConfirmViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PointChangeConfirmViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the parent supply layout params while keeping the returned
    // view the layout's root, which bind requires.
    View root = inflater.inflate(R.layout.point_change_confirm_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PointChangeConfirmViewBinding bind(@NonNull View rootView) {
    // Set before each lookup; it is never set for confirmViewRoot, which cannot be missing.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing child is detected.
      LinearLayout confirmViewRoot = (LinearLayout) rootView;

      // The children are looked up in this order, and a break reports only the first one absent.
      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.okayButton;
      Button okayButton = ViewBindings.findChildViewById(rootView, id);
      if (okayButton == null) {
        break missingId;
      }

      id = R.id.phoneTextView;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.pointChangedTextView;
      TextView pointChangedTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointChangedTextView == null) {
        break missingId;
      }

      id = R.id.prevPoinTextView;
      TextView prevPoinTextView = ViewBindings.findChildViewById(rootView, id);
      if (prevPoinTextView == null) {
        break missingId;
      }

      id = R.id.resultPointTextView;
      TextView resultPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (resultPointTextView == null) {
        break missingId;
      }

      return new PointChangeConfirmViewBinding((LinearLayout) rootView, confirmViewRoot,
          nameTextView, okayButton, phoneTextView, pointChangedTextView, prevPoinTextView,
          resultPointTextView);
    }
    // Reached only through a break; e.g. if just prevPoinTextView is absent, the message ends in
    // id/prevPoinTextView, using the name as the resource declares it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
