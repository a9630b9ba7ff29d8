/*
 * Base visitor whose subclasses act on each object passed to executeAction, with a recursion flag
 * that starts true and can be read or set.
 */
package de.eltevio.common.designPattern;

public abstract class JOCVisitor {
  protected boolean mbRecursiveAction = true;
  
  public abstract void executeAction(Object o) throws Exception;

  public boolean isActionRecursive() {return mbRecursiveAction;}

  public void setActionRecursive(boolean actionRecursiv){mbRecursiveAction = actionRecursiv;}


}
