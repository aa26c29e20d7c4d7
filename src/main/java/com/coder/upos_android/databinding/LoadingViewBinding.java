/*
 * Binds the loading indicator layout, exposing its LinearLayout root under two names and the
 * message text view inside it. inflate creates the tree, and bind confirms that the message view
 * exists or throws a NullPointerException naming its ID.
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

public final class LoadingViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the root itself, so this field and getRoot always return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout loadingViewRoot;

  @NonNull
  public final TextView messageTextView;

  private LoadingViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loadingViewRoot, @NonNull TextView messageTextView) {
    this.rootView = rootView;
    this.loadingViewRoot = loadingViewRoot;
    this.messageTextView = messageTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent afterwards only when attachToParent is
    // true. A null parent in that case throws a NullPointerException in addView.
    View root = inflater.inflate(R.layout.loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingViewBinding bind(@NonNull View rootView) {
    // Any required view that is absent breaks out to the missing-ID error below.
    int id;
    missingId: {
      // The cast runs before the lookup, so a root that is not a LinearLayout throws a
      // ClassCastException before the message view is checked.
      LinearLayout loadingViewRoot = (LinearLayout) rootView;

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      return new LoadingViewBinding((LinearLayout) rootView, loadingViewRoot, messageTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
