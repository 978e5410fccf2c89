/*
 * Holds the custom permission name string declared for JPush messages.
 */
package com.dalrivan.timeart;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dalrivan.timeart.permission.JPUSH_MESSAGE";
  }
}
