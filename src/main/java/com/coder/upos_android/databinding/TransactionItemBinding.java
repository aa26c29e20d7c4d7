/*
 * Binds the transaction_item layout, a LinearLayout root holding two AutofitTextViews and a
 * ScalableLayout. inflate builds the layout and passes its root to bind, which finds the three
 * children in order and builds the instance only when all are present. When a child is absent,
 * bind throws with the ID of the first missing one.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

import me.grantland.widget.AutofitTextView;

public final class TransactionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutofitTextView machineTextView;

  @NonNull
  public final AutofitTextView pointTextView;

  @NonNull
  public final ScalableLayout rootLayout;

  private TransactionItemBinding(@NonNull LinearLayout rootView,
      @NonNull AutofitTextView machineTextView, @NonNull AutofitTextView pointTextView,
      @NonNull ScalableLayout rootLayout) {
    this.rootView = rootView;
    this.machineTextView = machineTextView;
    this.pointTextView = pointTextView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the parent only supplies layout params; when attachToParent is true,
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.machineTextView;
      AutofitTextView machineTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineTextView == null) {
        break missingId;
      }

      id = R.id.pointTextView;
      AutofitTextView pointTextView = ViewBindings.findChildViewById(rootView, id);
      if (pointTextView == null) {
        break missingId;
      }

      // Example: with machineTextView and pointTextView present but this view absent, id is left
      // as R.id.rootLayout, the block breaks, and the exception message ends in id/rootLayout.
      id = R.id.rootLayout;
      ScalableLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      // The root cast is the last step, so a non-LinearLayout root surfaces as ClassCastException
      // only after every child has been found.
      return new TransactionItemBinding((LinearLayout) rootView, machineTextView, pointTextView,
          rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
