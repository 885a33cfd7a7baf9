/*
 * Empty marker event; its type alone carries the message, with no data.
 */
package com.talvotia.student.module.User.event;

public class CloseActivityEvent {
}
