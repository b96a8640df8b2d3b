/*
 * Holds the string names of three custom permissions, each prefixed with the app's package name,
 * as nested constants.
 */
package com.example.administrator.baikangxing;

public final class Manifest {
  public static final class permission {
    public static final String INCOMING_CALL="com.example.administrator.baikangxing.permission.INCOMING_CALL";
    public static final String MIPUSH_RECEIVE="com.example.administrator.baikangxing.permission.MIPUSH_RECEIVE";
    public static final String RECEIVE_MSG="com.example.administrator.baikangxing.permission.RECEIVE_MSG";
  }
}
