/*
 * Marker type with no methods, implemented by SqliteDataSource.
 */
package com.priritec.app.data.dao;

public interface DataSource {
}
