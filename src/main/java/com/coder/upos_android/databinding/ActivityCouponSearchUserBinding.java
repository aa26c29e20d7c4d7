/*
 * Holds typed references to the views of the activity_coupon_search_user layout. The inflate
 * methods build the tree and pass its root to bind, which looks up seven children by id and gives
 * them to the private constructor. The references are final once set, and a missing child stops
 * construction with a NullPointerException naming the first absent id.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

/**
 * The root and seven children are stored but not observed or released here, so the binding keeps
 * them reachable while it lives.
 */
public final class ActivityCouponSearchUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button fingerPrintButton;

  @NonNull
  public final ImageView managePointImageView;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView userRecycleView;

  /**
   * Private so that bind is the only creator; it assigns references in the order bind passes them,
   * with no checks. Three parameters are Buttons, so swapping them would compile.
   */
  private ActivityCouponSearchUserBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeButton, @NonNull Button fingerPrintButton,
      @NonNull ImageView managePointImageView, @NonNull Button searchButton,
      @NonNull EditText searchEditText, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull RecyclerView userRecycleView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.fingerPrintButton = fingerPrintButton;
    this.managePointImageView = managePointImageView;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.userRecycleView = userRecycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCouponSearchUserBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes yield no layout parameters, and the tree
    // comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponSearchUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root; bind needs that root,
    // not the parent, to find the children.
    View root = inflater.inflate(R.layout.activity_coupon_search_user, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponSearchUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups follow field order, so only the first missing view is reported. For example, if
    // searchButton and userRecycleView are both missing, the message names searchButton.
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.fingerPrintButton;
      Button fingerPrintButton = ViewBindings.findChildViewById(rootView, id);
      if (fingerPrintButton == null) {
        break missingId;
      }

      id = R.id.managePointImageView;
      ImageView managePointImageView = ViewBindings.findChildViewById(rootView, id);
      if (managePointImageView == null) {
        break missingId;
      }

      id = R.id.searchButton;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.userRecycleView;
      RecyclerView userRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (userRecycleView == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ActivityCouponSearchUserBinding((LinearLayout) rootView, closeButton,
          fingerPrintButton, managePointImageView, searchButton, searchEditText, swipeRefreshLayout,
          userRecycleView);
    }
    // Resolves the id from the failed lookup to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
