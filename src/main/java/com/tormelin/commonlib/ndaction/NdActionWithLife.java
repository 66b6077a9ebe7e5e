/*
 * Ties the action to its screen's lifecycle: when setActivity gets a screen whose activity is a
 * LifecycleOwner, it registers an observer. When that activity is destroyed, the observer removes
 * itself and calls onDestroy, a no-op hook for subclasses. Other activities get no observer, so
 * the hook never runs for them.
 */
package com.tormelin.commonlib.ndaction;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.tormelin.commonlib.common.ResultActivity;

/** An ndaction that lives as long as its screen: onDestroy runs when the screen is destroyed. */
public abstract class NdActionWithLife extends NdAction {
    @Override
    public void setActivity(ResultActivity iface) {
        super.setActivity(iface);
        // A null screen, or one without a LifecycleOwner activity, adds no observer.
        Activity a = iface == null ? null : iface.getActivity();
        if (a instanceof LifecycleOwner) {
            ((LifecycleOwner) a).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    // Removes itself first, so the lifecycle no longer holds a reference to this
                    // action. Each setActivity call adds a separate observer.
                    owner.getLifecycle().removeObserver(this);
                    NdActionWithLife.this.onDestroy();
                }
            });
        }
    }

    public void onDestroy() {
    }
}
