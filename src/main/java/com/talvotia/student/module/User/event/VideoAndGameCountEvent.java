/*
 * Event holding two payloads of independent types, in t and z.
 */
package com.talvotia.student.module.User.event;

public class VideoAndGameCountEvent<T,Z> {
    public T t;
    public Z z;
}
