package com.galroren.ui.fragments;

/**
 * Interface defining that target has navigation controller feature.
 */
public interface IHaveNavigationController {
    /**
     * Gets navigation controller.
     *
     * @return The navigation controller.
     */
    NavigationController getNavigationController();
}
