package com.galtatia.android.common.bus;

/**
 * Bus contract; GaltatiaCommModuleImpl creates a BusImpl in init, and tests can replace it through
 * setBusService.
 */
public interface BusService {
    void register(Object obj);
    void unregister(Object obj);
    void post(Object event);
}
