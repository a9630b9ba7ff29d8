/*
 * Receives failure events; OCDispatchActionBase calls fail on the Swing event thread.
 */
package de.eltevio.common.dispatcher;

import java.util.EventListener;

public abstract interface OCFailListener extends EventListener
{
  
  public abstract void fail(OCFailEvent evt);
}
