/*
 * OCDispatchActionBase calls progress directly on its own thread, with the action as source.
 */
package de.eltevio.common.dispatcher;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface OCProgressListener extends EventListener
{
  
  public abstract void progress(EventObject evt);
}
