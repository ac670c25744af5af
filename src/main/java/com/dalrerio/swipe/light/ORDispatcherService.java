/*
 * Concrete dispatcher whose register step adds no entries to the receiver map.
 */
package com.dalrerio.swipe.light;

public class ORDispatcherService extends OuterReceiverDispatcherBase {

    @Override
    protected void register() {
    }

}
