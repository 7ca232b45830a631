package com.cmcm.cmgame.utils;

/**
 * A lazily made singleton: create() runs once, on the first get().
 */
public abstract class SingletonHolder<T> {
    private volatile T instance;

    protected abstract T create();

    public T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create();
                }
            }
        }
        return instance;
    }
}
