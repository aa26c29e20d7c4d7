/*
 * Binds the activity_login layout to its LinearLayout root and four children: two EditTexts, a
 * Button and a TextView. inflate builds the tree and hands it to bind, which can also bind a tree
 * inflated elsewhere. bind looks up each child by ID in field order and builds the binding only
 * when all four exist. Otherwise it throws a NullPointerException naming the first missing ID.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * keyEditText and pwEditText are EditText rather than TextView, so their content can be edited
   * and read back through getText.
   */
  @NonNull
  public final EditText keyEditText;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginTitleTextView;

  @NonNull
  public final EditText pwEditText;

  /**
   * Private and unchecked; bind guarantees every argument is a found, non-null view.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText keyEditText,
      @NonNull Button loginButton, @NonNull TextView loginTitleTextView,
      @NonNull EditText pwEditText) {
    this.rootView = rootView;
    this.keyEditText = keyEditText;
    this.loginButton = loginButton;
    this.loginTitleTextView = loginTitleTextView;
    this.pwEditText = pwEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value, which bind needs to search beneath.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true; a null parent there would throw at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // id is set before each lookup, so a break leaves the failing ID for the message. With
    // keyEditText and pwEditText both absent, keyEditText is reported.
    missingId: {
      id = R.id.keyEditText;
      EditText keyEditText = ViewBindings.findChildViewById(rootView, id);
      if (keyEditText == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginTitleTextView;
      TextView loginTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginTitleTextView == null) {
        break missingId;
      }

      id = R.id.pwEditText;
      EditText pwEditText = ViewBindings.findChildViewById(rootView, id);
      if (pwEditText == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four lookups succeed.
      return new ActivityLoginBinding((LinearLayout) rootView, keyEditText, loginButton,
          loginTitleTextView, pwEditText);
    }
    // The failing ID becomes its package:type/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
