package com.dalrerio.swipe.light;

import android.os.IBinder;

/**
 * The binder PermanentService returns from onBind: a client asks it for another service's binder
 * by name. This process publishes no named binders, so every name answers null.
 */
public class BinderContainer extends BinderObtainer.Stub {

    @Override
    public IBinder GetBinder(String serviceName) {
        // Callers must handle null, since no name ever gets a binder.
        return null;
    }
}
