/*
 * Three named cache modes; the enum itself holds no behaviour.
 */
package app.cache;

public enum CacheMode {
	SPARSE_ARRAY, HASH_MAP, NO_CACHE;
}
