/*
 * Binds the user search screen layout to typed fields, so callers reach its views without repeated
 * lookups. Either inflate overload turns the layout into a view tree and hands its root to bind.
 * bind looks up the eight required child views by resource ID in a fixed order and builds the
 * binding only when every one is found. The first absent view stops the lookups and raises a
 * NullPointerException naming that view's resource. One instance holds final references into one
 * inflated tree.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;
import com.ssomai.android.scalablelayout.ScalableLayout;

public final class ActivityUserSearchBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and exposed through getRoot, which returns it
   * typed as LinearLayout rather than as a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button fingerPrintButton;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ScalableLayout searchPanel;

  @NonNull
  public final TextView searchTextView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView userRecycleView;

  private ActivityUserSearchBinding(@NonNull LinearLayout rootView, @NonNull Button closeButton,
      @NonNull Button fingerPrintButton, @NonNull Button searchButton,
      @NonNull EditText searchEditText, @NonNull ScalableLayout searchPanel,
      @NonNull TextView searchTextView, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull RecyclerView userRecycleView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.fingerPrintButton = fingerPrintButton;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
    this.searchPanel = searchPanel;
    this.searchTextView = searchTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.userRecycleView = userRecycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned root is detached and takes no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is the layout's own root;
    // attaching is done separately below. If attachToParent is true while parent is null, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_user_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSearchBinding bind(@NonNull View rootView) {
    // Any required view that is absent breaks out to the missing-ID error below.
    int id;
    // id always holds the last ID tried, so after a break it names the view that was not found.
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

      id = R.id.searchPanel;
      ScalableLayout searchPanel = ViewBindings.findChildViewById(rootView, id);
      if (searchPanel == null) {
        break missingId;
      }

      id = R.id.searchTextView;
      TextView searchTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchTextView == null) {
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

      // The cast requires the layout's top element to be a LinearLayout; any other root type fails
      // here with a ClassCastException, even after every child was found.
      return new ActivityUserSearchBinding((LinearLayout) rootView, closeButton, fingerPrintButton,
          searchButton, searchEditText, searchPanel, searchTextView, swipeRefreshLayout,
          userRecycleView);
    }
    // getResourceName returns the full package:type/entry name of the ID being looked up when the
    // block was left, for example one ending in id/closeButton when closeButton was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
