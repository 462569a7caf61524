/*
 * Holds this package's custom push-message permission name as a string constant.
 */
package com.cysavik.topgamenews;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.cysavik.topgamenews.permission.JPUSH_MESSAGE";
  }
}
