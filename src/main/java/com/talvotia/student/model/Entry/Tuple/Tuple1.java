package com.talvotia.student.model.Entry.Tuple;

/**
 * One page of a list: the items in x, the total count, and whether a next page exists.
 */
public class Tuple1<T> {
    public T x;
    public int count;
    public boolean next;
}
