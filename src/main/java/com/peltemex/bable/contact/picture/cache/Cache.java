/*
 * Contract for a keyed cache: look up a value, store a value, or evict every entry.
 */
package com.peltemex.bable.contact.picture.cache;

public interface Cache<K, V> {
    V get(K key);
    void put(K key, V value);
    void evictAll();
}
