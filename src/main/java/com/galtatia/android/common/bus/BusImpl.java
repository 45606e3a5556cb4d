package com.galtatia.android.common.bus;

import com.squareup.otto.Bus;

/**
 * BusService over Otto's Bus, which is used from the main thread only. A posted event reaches the
 * @Subscribe methods of every registered object.
 */
public class BusImpl implements BusService {

    private final Bus mBus = new Bus();

    @Override
    public void register(Object obj) {
        mBus.register(obj);
    }

    @Override
    public void unregister(Object obj) {
        mBus.unregister(obj);
    }

    @Override
    public void post(Object event) {
        mBus.post(event);
    }
}
