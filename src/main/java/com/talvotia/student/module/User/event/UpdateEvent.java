/*
 * Event that carries a single payload of any type in field t.
 */
package com.talvotia.student.module.User.event;

public class UpdateEvent<T> {
    public T t;
}
