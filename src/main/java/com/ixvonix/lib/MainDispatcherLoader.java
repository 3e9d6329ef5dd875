/*
 * Chooses the DelayProvider for delays once, when the class loads. The main dispatcher is
 * considered only if the system property "kotlinx.coroutines.main.delay" parses as true. An unset
 * property, any other value, or a SecurityException while reading it selects the default delay
 * executor.
 */
package com.ixvonix.lib;

public final class MainDispatcherLoader {
    public static final DelayProvider mainDispatcher = loadMainDispatcher();

    private static final DelayProvider loadMainDispatcher() {
        int processorCount = SystemProps.processorCount;
        boolean autoreload = false;
        String property = null;
        try {
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException ignored) {
        }
        if (property != null) {
            // parseBoolean returns true only for "true", ignoring case; for example "yes" or "1"
            // gives false.
            autoreload = Boolean.parseBoolean(property);
        }
        if (autoreload) {
            DefaultDispatcher defaultDispatcher = DispatcherRegistry.DEFAULT;
            MainDispatcher main = MainDispatcherHolder.dispatcher;
            main.isMissing();
            // Even when enabled, the main dispatcher is used only if it implements DelayProvider.
            if (main instanceof DelayProvider) {
                return (DelayProvider) main;
            }
            return DefaultDelayExecutor.INSTANCE;
        } else {
            return DefaultDelayExecutor.INSTANCE;
        }
    }
}
