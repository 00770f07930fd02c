/*
 * Inflates the progress status layout, adds it to the given parent, and keeps typed references to
 * its completed, in-progress and total text views. inflate looks up each required child in a fixed
 * order and builds the binding only when all of them are found. getRoot returns the inflated
 * ConstraintLayout.
 */
package co.vellezo.offerwall.base.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.vellezo.g.offerwall.base.ui.view.AOGTextView;

public final class AogProgressStatusBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AOGTextView completed;
    public final AOGTextView inProgress;
    public final AOGTextView total;

    public AogProgressStatusBinding(
            ConstraintLayout rootView,
            AOGTextView completed,
            AOGTextView inProgress,
            AOGTextView total
    ) {
        this.rootView = rootView;
        this.completed = completed;
        this.inProgress = inProgress;
        this.total = total;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static AogProgressStatusBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent
    ) {
        // With attachToRoot false, inflate returns the inflated layout itself rather than the
        // parent, so the root can be kept and cast before it is added to the parent by hand.
        View rootView = inflater.inflate(R.layout.aog_progress_status, parent, false);
        parent.addView(rootView);
        int id = R.id.completed;
        AOGTextView completed = ViewBindings.findChildViewById(rootView, id);
        if (completed != null) {
            // id is reassigned before each lookup, so after a failed check it still names the
            // first view that was not found.
            id = R.id.in_progress;
            AOGTextView inProgress = ViewBindings.findChildViewById(rootView, id);
            if (inProgress != null) {
                // The slash view must be present for inflation to succeed, but no field keeps a
                // reference to it.
                id = R.id.slash;
                AOGTextView slash = ViewBindings.findChildViewById(rootView, id);
                if (slash != null) {
                    id = R.id.total;
                    AOGTextView total = ViewBindings.findChildViewById(rootView, id);
                    if (total != null) {
                        // The cast requires the layout's root element to be a ConstraintLayout.
                        return new AogProgressStatusBinding((ConstraintLayout) rootView, completed, inProgress, total);
                    }
                }
            }
        }
        // For example, if in_progress is absent, id still holds R.id.in_progress and the message
        // names that resource.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
