/*
 * Binds the machine_sum_item layout: four text views and a button under a LinearLayout root, each
 * held in a final field that the private constructor sets once. inflate builds the layout and
 * hands its root to bind, and bind can also be called on a view inflated elsewhere. An instance
 * exists only if all five children are present; otherwise bind throws, naming the first missing
 * one.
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

public final class MachineSumItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addSumTextView;

  @NonNull
  public final TextView bonusSumTextView;

  @NonNull
  public final Button machineNumButton;

  @NonNull
  public final TextView subtractSumTextView;

  @NonNull
  public final TextView totalSumTextView;

  private MachineSumItemBinding(@NonNull LinearLayout rootView, @NonNull TextView addSumTextView,
      @NonNull TextView bonusSumTextView, @NonNull Button machineNumButton,
      @NonNull TextView subtractSumTextView, @NonNull TextView totalSumTextView) {
    this.rootView = rootView;
    this.addSumTextView = addSumTextView;
    this.bonusSumTextView = bonusSumTextView;
    this.machineNumButton = machineNumButton;
    this.subtractSumTextView = subtractSumTextView;
    this.totalSumTextView = totalSumTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MachineSumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MachineSumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView below, so bind
    // always receives this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.machine_sum_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MachineSumItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit: any null lookup breaks past the return to the
    // exception code below.
    missingId: {
      // Checked first, so if it is absent it is reported ahead of any other missing child.
      id = R.id.addSumTextView;
      TextView addSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (addSumTextView == null) {
        break missingId;
      }

      id = R.id.bonusSumTextView;
      TextView bonusSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (bonusSumTextView == null) {
        break missingId;
      }

      id = R.id.machineNumButton;
      Button machineNumButton = ViewBindings.findChildViewById(rootView, id);
      if (machineNumButton == null) {
        break missingId;
      }

      id = R.id.subtractSumTextView;
      TextView subtractSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtractSumTextView == null) {
        break missingId;
      }

      id = R.id.totalSumTextView;
      TextView totalSumTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalSumTextView == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a LinearLayout, even though all the
      // lookups succeeded.
      return new MachineSumItemBinding((LinearLayout) rootView, addSumTextView, bonusSumTextView,
          machineNumButton, subtractSumTextView, totalSumTextView);
    }
    // id still holds the ID whose lookup returned null, e.g. a missing machineNumButton gives a
    // message ending in id/machineNumButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
