/*
 * OCDispatchActionBase calls success on the Swing event thread, with the action as source.
 */
package de.eltevio.common.dispatcher;

import java.util.EventListener;
import java.util.EventObject;

public abstract interface OCSuccessListener extends EventListener
{
  
  public abstract void success(EventObject evt);
}
