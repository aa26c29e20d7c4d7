/*
 * Stand-in written for this project. It replaces androidx.viewbinding:viewbinding (ViewBinding),
 * which no registry here serves. Only what the app's generated bindings use is here.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A class that holds typed references to the views of one inflated layout.
 */
public interface ViewBinding {
    /**
     * Returns the outermost view of the bound layout.
     */
    @NonNull
    View getRoot();
}
