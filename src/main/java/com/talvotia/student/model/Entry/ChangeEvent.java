/*
 * Generic event wrapper carrying one changed value in field t.
 */
package com.talvotia.student.model.Entry;

/**
 * Desc: 数据更改
 */
public class ChangeEvent<T> {
    public T t;
}
