/*
 * Binds a numeric keypad layout of fifteen buttons: digits zero to nine, two buttons whose IDs
 * carry 1000 and 5000, and clear, close and next keys. inflate builds the keypad from its layout,
 * and bind looks up every button by ID in name order, so numButton1000 is checked right after
 * numButton1. The binding is constructed only if all fifteen buttons are found; a missing button
 * stops the search and throws a NullPointerException naming it. The button fields are public and
 * final, while the root stays private behind getRoot.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class KeyboardNumberBinding implements ViewBinding {
  /**
   * Private root of the keypad tree, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button numButton0;

  @NonNull
  public final Button numButton1;

  /**
   * Sits between numButton1 and numButton2, matching the string order used by the constructor and
   * by bind. numButton5000 follows numButton5 in the same way.
   */
  @NonNull
  public final Button numButton1000;

  @NonNull
  public final Button numButton2;

  @NonNull
  public final Button numButton3;

  @NonNull
  public final Button numButton4;

  @NonNull
  public final Button numButton5;

  @NonNull
  public final Button numButton5000;

  @NonNull
  public final Button numButton6;

  @NonNull
  public final Button numButton7;

  @NonNull
  public final Button numButton8;

  @NonNull
  public final Button numButton9;

  @NonNull
  public final Button numButtonClear;

  @NonNull
  public final Button numButtonClose;

  @NonNull
  public final Button numButtonNext;

  /**
   * All parameters after the root are Buttons and are matched by position. Swapping two arguments
   * in the call from bind would still compile but would bind the wrong views, so the order here
   * must match both the field assignments and the arguments bind passes.
   */
  private KeyboardNumberBinding(@NonNull LinearLayout rootView, @NonNull Button numButton0,
      @NonNull Button numButton1, @NonNull Button numButton1000, @NonNull Button numButton2,
      @NonNull Button numButton3, @NonNull Button numButton4, @NonNull Button numButton5,
      @NonNull Button numButton5000, @NonNull Button numButton6, @NonNull Button numButton7,
      @NonNull Button numButton8, @NonNull Button numButton9, @NonNull Button numButtonClear,
      @NonNull Button numButtonClose, @NonNull Button numButtonNext) {
    this.rootView = rootView;
    this.numButton0 = numButton0;
    this.numButton1 = numButton1;
    this.numButton1000 = numButton1000;
    this.numButton2 = numButton2;
    this.numButton3 = numButton3;
    this.numButton4 = numButton4;
    this.numButton5 = numButton5;
    this.numButton5000 = numButton5000;
    this.numButton6 = numButton6;
    this.numButton7 = numButton7;
    this.numButton8 = numButton8;
    this.numButton9 = numButton9;
    this.numButtonClear = numButtonClear;
    this.numButtonClose = numButtonClose;
    this.numButtonNext = numButtonNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the keypad root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, and the root is added to parent only when
    // attachToParent is true. A null parent in that case makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.keyboard_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardNumberBinding bind(@NonNull View rootView) {
    // Any required view that is absent breaks out to the missing-ID error below.
    int id;
    // id tracks the current lookup. For example, if numButton5000 is absent, the lookups of
    // numButton0 through numButton5 succeed, id is left at R.id.numButton5000, and the error names
    // that ID.
    missingId: {
      id = R.id.numButton0;
      Button numButton0 = ViewBindings.findChildViewById(rootView, id);
      if (numButton0 == null) {
        break missingId;
      }

      id = R.id.numButton1;
      Button numButton1 = ViewBindings.findChildViewById(rootView, id);
      if (numButton1 == null) {
        break missingId;
      }

      id = R.id.numButton1000;
      Button numButton1000 = ViewBindings.findChildViewById(rootView, id);
      if (numButton1000 == null) {
        break missingId;
      }

      id = R.id.numButton2;
      Button numButton2 = ViewBindings.findChildViewById(rootView, id);
      if (numButton2 == null) {
        break missingId;
      }

      id = R.id.numButton3;
      Button numButton3 = ViewBindings.findChildViewById(rootView, id);
      if (numButton3 == null) {
        break missingId;
      }

      id = R.id.numButton4;
      Button numButton4 = ViewBindings.findChildViewById(rootView, id);
      if (numButton4 == null) {
        break missingId;
      }

      id = R.id.numButton5;
      Button numButton5 = ViewBindings.findChildViewById(rootView, id);
      if (numButton5 == null) {
        break missingId;
      }

      id = R.id.numButton5000;
      Button numButton5000 = ViewBindings.findChildViewById(rootView, id);
      if (numButton5000 == null) {
        break missingId;
      }

      id = R.id.numButton6;
      Button numButton6 = ViewBindings.findChildViewById(rootView, id);
      if (numButton6 == null) {
        break missingId;
      }

      id = R.id.numButton7;
      Button numButton7 = ViewBindings.findChildViewById(rootView, id);
      if (numButton7 == null) {
        break missingId;
      }

      id = R.id.numButton8;
      Button numButton8 = ViewBindings.findChildViewById(rootView, id);
      if (numButton8 == null) {
        break missingId;
      }

      id = R.id.numButton9;
      Button numButton9 = ViewBindings.findChildViewById(rootView, id);
      if (numButton9 == null) {
        break missingId;
      }

      id = R.id.numButtonClear;
      Button numButtonClear = ViewBindings.findChildViewById(rootView, id);
      if (numButtonClear == null) {
        break missingId;
      }

      id = R.id.numButtonClose;
      Button numButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (numButtonClose == null) {
        break missingId;
      }

      id = R.id.numButtonNext;
      Button numButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (numButtonNext == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws a ClassCastException after
      // all fifteen lookups have succeeded.
      return new KeyboardNumberBinding((LinearLayout) rootView, numButton0, numButton1,
          numButton1000, numButton2, numButton3, numButton4, numButton5, numButton5000, numButton6,
          numButton7, numButton8, numButton9, numButtonClear, numButtonClose, numButtonNext);
    }
    // getResourceName turns the remembered ID into its full package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
