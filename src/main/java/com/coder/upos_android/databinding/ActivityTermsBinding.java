/*
 * Binds the terms screen's layout to typed view references. inflate builds the activity_terms tree
 * and passes its root to bind. bind finds two agree/disagree buttons, a show-all button and a text
 * view, and exposes the LinearLayout root as rootLayout. It throws as soon as one of those four
 * lookups comes back empty.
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

public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button agreeButton;

  @NonNull
  public final Button disAgreeButton;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final Button showAllTerms;

  @NonNull
  public final TextView termsTextView;

  private ActivityTermsBinding(@NonNull LinearLayout rootView, @NonNull Button agreeButton,
      @NonNull Button disAgreeButton, @NonNull LinearLayout rootLayout,
      @NonNull Button showAllTerms, @NonNull TextView termsTextView) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.disAgreeButton = disAgreeButton;
    this.rootLayout = rootLayout;
    this.showAllTerms = showAllTerms;
    this.termsTextView = termsTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root instead of parent. A true
    // attachToParent then adds it manually and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so the code after the block knows which view was
    // missing.
    missingId: {
      id = R.id.agreeButton;
      Button agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.disAgreeButton;
      Button disAgreeButton = ViewBindings.findChildViewById(rootView, id);
      if (disAgreeButton == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById looks only beneath
      // rootView. The cast fails with ClassCastException if the root is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.showAllTerms;
      Button showAllTerms = ViewBindings.findChildViewById(rootView, id);
      if (showAllTerms == null) {
        break missingId;
      }

      id = R.id.termsTextView;
      TextView termsTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsTextView == null) {
        break missingId;
      }

      return new ActivityTermsBinding((LinearLayout) rootView, agreeButton, disAgreeButton,
          rootLayout, showAllTerms, termsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if agreeButton and disAgreeButton exist but showAllTerms does not, the message
    // names showAllTerms, and termsTextView is never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
