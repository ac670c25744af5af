/*
 * Declares the show, hide and finish operations performed on a PopWindow.
 */
package com.alterel.permission.acc;

public interface IPopWindowManager {
    void showPopWindow(PopWindow popWindow);

    void hidePopWindow(PopWindow popWindow);

    void finishPopWindow(PopWindow popWindow);
}
