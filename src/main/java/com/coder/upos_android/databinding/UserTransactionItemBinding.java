/*
 * Binds the user_transaction_item layout, a LinearLayout root with five plain TextViews, each kept
 * in a final field. inflate builds the layout and hands its root to bind, and bind can also be
 * used on a view inflated elsewhere. bind finds the children in order and returns an instance only
 * when all five exist; otherwise it throws with the first missing ID.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class UserTransactionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView keyTextView;

  @NonNull
  public final TextView machineTextView;

  @NonNull
  public final TextView pointTextView;

  @NonNull
  public final TextView resultPointTextView;

  private UserTransactionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTextView,
      @NonNull TextView keyTextView, @NonNull TextView machineTextView,
      @NonNull TextView pointTextView, @NonNull TextView resultPointTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.keyTextView = keyTextView;
    this.machineTextView = machineTextView;
    this.pointTextView = pointTextView;
    this.resultPointTextView = resultPointTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the view comes back detached, and its root layout_ attributes are
    // not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives this layout's root; addView below does
    // the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.user_transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserTransactionItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.dateTextView;
      // Returns null when no descendant has this ID, which triggers the break; a view of another
      // class here fails its cast instead.
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.keyTextView;
      TextView keyTextView = ViewBindings.findChildViewById(rootView, id);
      if (keyTextView == null) {
        break missingId;
      }

      id = R.id.machineTextView;
      TextView machineTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineTextView == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      TextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
        break missingId;
      }

      id = R.id.resultPointTextView;
      TextView resultPointTextView = ViewBindings.findChildViewById(rootView, id);
      if (resultPointTextView == null) {
        break missingId;
      }

      return new UserTransactionItemBinding((LinearLayout) rootView, dateTextView, keyTextView,
          machineTextView, pointTextView, resultPointTextView);
    }
    // Example: if dateTextView is present but keyTextView is not, the block breaks at the second
    // lookup and the message ends in id/keyTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
