/*
 * Binds the fingerprint prompt layout: a GIF view and a message text view inside a LinearLayout
 * root. inflate creates the tree, and bind checks that both child views exist, failing with a
 * NullPointerException that names the first missing ID. The root fills two fields, rootView and
 * fingerPrintRoot, which refer to the same object.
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

import pl.droidsonroids.gif.GifImageView;

public final class FingerprintViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root returned by getRoot; bind sets it by casting the root rather than by a
   * child lookup.
   */
  @NonNull
  public final LinearLayout fingerPrintRoot;

  @NonNull
  public final GifImageView gifView;

  @NonNull
  public final TextView msgTextView;

  private FingerprintViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fingerPrintRoot, @NonNull GifImageView gifView,
      @NonNull TextView msgTextView) {
    this.rootView = rootView;
    this.fingerPrintRoot = fingerPrintRoot;
    this.gifView = gifView;
    this.msgTextView = msgTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FingerprintViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FingerprintViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent afterwards only when attachToParent is
    // true. A null parent in that case throws in addView.
    View root = inflater.inflate(R.layout.fingerprint_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FingerprintViewBinding bind(@NonNull View rootView) {
    // Any required view that is absent breaks out to the missing-ID error below.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException rather than with the missing-ID error.
      LinearLayout fingerPrintRoot = (LinearLayout) rootView;

      id = R.id.gifView;
      GifImageView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
        break missingId;
      }

      id = R.id.msgTextView;
      TextView msgTextView = ViewBindings.findChildViewById(rootView, id);
      if (msgTextView == null) {
        break missingId;
      }

      return new FingerprintViewBinding((LinearLayout) rootView, fingerPrintRoot, gifView,
          msgTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
