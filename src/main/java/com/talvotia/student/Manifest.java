/*
 * Holds the app's two custom permission names as string constants.
 */
package com.talvotia.student;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.talvotia.student.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.talvotia.student.permission.MIPUSH_RECEIVE";
  }
}
