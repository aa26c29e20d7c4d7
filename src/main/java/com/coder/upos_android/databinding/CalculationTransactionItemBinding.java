/*
 * Gives typed access to the seven TextViews of a calculation transaction list item. The inflate
 * overloads build the item's view tree from its layout and pass the root to bind. bind finds each
 * TextView by ID in declaration order and constructs the binding only when all seven exist. A
 * missing one ends the search with a NullPointerException naming its ID. The constructor is
 * private, so the static inflate and bind methods are the only ways to obtain an instance.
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

public final class CalculationTransactionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView keyTextView;

  @NonNull
  public final TextView machineTextView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView pointTextView;

  @NonNull
  public final TextView resultPointTextView;

  @NonNull
  public final TextView userNameTextView;

  private CalculationTransactionItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateTextView, @NonNull TextView keyTextView,
      @NonNull TextView machineTextView, @NonNull TextView phoneTextView,
      @NonNull TextView pointTextView, @NonNull TextView resultPointTextView,
      @NonNull TextView userNameTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.keyTextView = keyTextView;
    this.machineTextView = machineTextView;
    this.phoneTextView = phoneTextView;
    this.pointTextView = pointTextView;
    this.resultPointTextView = resultPointTextView;
    this.userNameTextView = userNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalculationTransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned root is detached and has no layout
    // parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalculationTransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. When attachToParent is true the root is added to
    // parent afterwards, which needs a non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.calculation_transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalculationTransactionItemBinding bind(@NonNull View rootView) {
    // Any required view that is absent breaks out to the missing-ID error below.
    int id;
    // Lookups run one at a time and stop at the first null. When several views are missing, only
    // the first in this order, starting with dateTextView, is reported.
    missingId: {
      id = R.id.dateTextView;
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

      id = R.id.phoneTextView;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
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

      id = R.id.userNameTextView;
      TextView userNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextView == null) {
        break missingId;
      }

      // Casting the root requires the layout's top element to be a LinearLayout; otherwise a
      // ClassCastException is thrown instead of the missing-ID error.
      return new CalculationTransactionItemBinding((LinearLayout) rootView, dateTextView,
          keyTextView, machineTextView, phoneTextView, pointTextView, resultPointTextView,
          userNameTextView);
    }
    // The reported name comes from the ID that was being looked up when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
