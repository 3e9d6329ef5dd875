/*
 * Lets implementers supply only createSource, which createDataSource then returns unchanged.
 */
package com.ixvonix.lib;

public interface DataSourceFactory extends MediaDataSource.Factory {
    NetworkDataSource createSource();

    @Override
    default MediaDataSource createDataSource() {
        return createSource();
    }
}
