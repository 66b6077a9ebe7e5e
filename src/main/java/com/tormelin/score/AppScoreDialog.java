package com.tormelin.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Shows the rating view holder's view as a dialog; the dialog goes away when the holder closes.
 */
public class AppScoreDialog extends DialogFragment {
    private AppScoreDialogViewHolder viewHolder;

    public void setViewHolder(AppScoreDialogViewHolder holder) {
        viewHolder = holder;
        holder.setCloseListener(this::dismissAllowingStateLoss);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        if (viewHolder == null) {
            // Recreated by the system without its holder: nothing to show.
            dismissAllowingStateLoss();
            return root;
        }
        View view = viewHolder.getViewOrStub();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        root.addView(view);
        return root;
    }
}
