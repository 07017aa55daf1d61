/*
 * Turns an ArrayList into a list that is filled only by its constructors: the overridden add,
 * addAll, clear, remove and set methods throw IllegalAccessError. That is an Error, so a catch of
 * Exception does not catch it.
 */
package com.norsafen.pingtune.framework;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A marker class for ensuring a Collection cannot be modified after it's been created
 */
public class ImmutableList<T> extends ArrayList<T> {



    /**
     * Since add always throws, a list made this way stays empty; new ImmutableList<>(10) has size
     * 0 forever.
     */
    public ImmutableList(int initialCapacity) {
        super(initialCapacity);
    }

    public ImmutableList() {
        super();
    }

    /**
     * Copies the given collection's elements at construction.
     */
    public ImmutableList(Collection<? extends T> collection) {
        super(collection);
    }

    @Override
    public void add(int index, T object) {
        throw new IllegalAccessError();
    }

    @Override
    public boolean add(T object) {
        throw new IllegalAccessError();
    }

    @Override
    public boolean addAll(int index, Collection collection) {
        throw new IllegalAccessError();
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new IllegalAccessError();
    }

    @Override
    public void clear() {
        throw new IllegalAccessError();
    }

    @Override
    public T remove(int index) {
        throw new IllegalAccessError();
    }

    @Override
    public boolean remove(Object object) {
        throw new IllegalAccessError();
    }

    @Override
    public T set(int index, T object) {
        throw new IllegalAccessError();
    }
}
