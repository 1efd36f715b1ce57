/*
 * Subclass of jj with a bare constructor and one passing a Throwable cause up to jj.
 */
package com.google.android.gms.internal;

public class ll
  extends jj
{
  public ll() {}
  
  public ll(Throwable paramThrowable)
  {
    super(paramThrowable);
  }
}
