/*
 * Looks up the become-a-watcher button in a SetupBecomeAWatcherActivity view and attaches a
 * debouncing click listener that calls becomeAWatcher. The lookup fails if the layout lacks that
 * button id.
 */
package com.galroren.ui.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galroren.R;

public class SetupBecomeAWatcherActivity$$ViewBinder<T extends SetupBecomeAWatcherActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.button_become_a_watcher, "method 'becomeAWatcher'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.becomeAWatcher();
            }
        });
    }

    /**
     * Empty because bind stores no fields on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
