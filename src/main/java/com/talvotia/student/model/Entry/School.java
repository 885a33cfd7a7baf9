/*
 * Serializable school record holding only an id and a name.
 */
package com.talvotia.student.model.Entry;

import java.io.Serializable;

public class School implements Serializable {
    public int id;
    public String name;

    public School() {
    }
}
