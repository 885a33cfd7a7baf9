/*
 * Holds one payload of any type in t; it differs from UpdateEvent only by its class.
 */
package com.talvotia.student.module.User.event;

public class UpdateSchoolEvent<T> {
    public T t;
}
