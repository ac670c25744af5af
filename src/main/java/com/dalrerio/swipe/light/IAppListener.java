/*
 * Callback contract with a single stop method that returns a boolean.
 */
package com.dalrerio.swipe.light;

public interface IAppListener {

    boolean stop();
}
