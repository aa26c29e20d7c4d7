/*
 * View binding for the coupon device selection layout, exposing its close button, device ListView
 * and refresh button. bind looks up the three ids in order and throws a NullPointerException
 * naming the first one absent. inflate inflates the layout, attaches it if asked, then calls bind.
 */
package com.coder.upos_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coder.upos_android.R;

public final class ActivityCouponDeviceSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  /**
   * Declared as a ListView despite its name, so callers must give it a ListView adapter, not a
   * RecyclerView one.
   */
  @NonNull
  public final ListView deviceRecycleView;

  @NonNull
  public final Button refreshButton;

  private ActivityCouponDeviceSelectBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeButton, @NonNull ListView deviceRecycleView,
      @NonNull Button refreshButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.deviceRecycleView = deviceRecycleView;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCouponDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_coupon_device_select, parent, false);
    // parent must be non-null when attaching, or addView throws; the inflate call above used
    // parent only for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponDeviceSelectBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id holds the id of the lookup that failed, which the code below turns into a
    // resource name for the message.
    missingId: {
      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.deviceRecycleView;
      ListView deviceRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecycleView == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ActivityCouponDeviceSelectBinding((LinearLayout) rootView, closeButton,
          deviceRecycleView, refreshButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
