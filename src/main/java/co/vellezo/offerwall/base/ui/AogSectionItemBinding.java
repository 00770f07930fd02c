/*
 * Inflates the section item layout without attaching it, and wraps its name text view and progress
 * switch. inflate requires the in_progress, name and progress_switch children, checked in that
 * order, and throws a NullPointerException naming the first one missing. getRootLayout and getRoot
 * both return the same inflated ConstraintLayout.
 */
package co.vellezo.offerwall.base.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.vellezo.g.offerwall.base.ui.view.AOGTextView;

public final class AogSectionItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final AOGTextView name;
    public final SwitchCompat progressSwitch;

    public AogSectionItemBinding(
            ConstraintLayout rootView,
            AOGTextView name,
            SwitchCompat progressSwitch
    ) {
        this.rootView = rootView;
        this.name = name;
        this.progressSwitch = progressSwitch;
    }

    public final ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static AogSectionItemBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent
    ) {
        // The parent is used only to build layout params. Adding the view to a parent is left to
        // the caller.
        View rootView = inflater.inflate(R.layout.aog_section_item, parent, false);
        int id;
        // The assignment inside each call keeps id on the view being looked up, so a failure
        // reports that view. in_progress must exist even though no field stores it.
        AOGTextView inProgress = ViewBindings.findChildViewById(rootView, id = R.id.in_progress);
        if (inProgress != null) {
            AOGTextView name = ViewBindings.findChildViewById(rootView, id = R.id.name);
            if (name != null) {
                SwitchCompat progressSwitch = ViewBindings.findChildViewById(rootView, id = R.id.progress_switch);
                if (progressSwitch != null) {
                    // The cast requires the layout's root element to be a ConstraintLayout.
                    return new AogSectionItemBinding((ConstraintLayout) rootView, name, progressSwitch);
                }
            }
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
