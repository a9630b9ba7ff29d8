package de.eltevio.common.util;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Logger that creates OCLoggingEvents for its log calls and can report a fixed class name
 * instead of the calling class.
 * 
 * The loggers returned by getInstance() are always created by the OCLogCategoryFactory.
 */
public
class OCLogCategory extends Logger {

  /**
   * Every lookup goes through this factory, so new loggers are created as OCLogCategory.
   */
  private static LoggerFactory factory = new OCLogCategoryFactory();


  //---
  private String moIgnore = null;
  
  /**
     The constructor
     @param categoryName The package- or classname to catch
  */
  protected OCLogCategory(String categoryName) {
    super(categoryName);
  }

  /**
     The Constructor
     @param poClass The class to catch
  */
  protected OCLogCategory(Class poClass) {
    this(poClass.getName());
  }
  
  /**
     Sets the class name that is used in the logging events instead of the caller's one.
     @param lstrName The class name to report
  */  
  void ignoreClass(String lstrName) {
    // Package-private, so only this package can change the reported class name.
    moIgnore = lstrName;
  }


  public static Category getInstance(final String psFQDN) {
     // If a plain Logger already exists under this name, it is returned as it is.
     return OCLogCategory.getLogger(psFQDN, factory);
  }

  /**
     Create a new one or Get the existing one.
     @param poC The class to catch
     @param pbIgnoreClass Ignore the class in the output stream
  */
  public static Category getInstance(Class poC, boolean pbIgnoreClass){
	Category cat = OCLogCategory.getLogger(poC.getName(), factory);
    // This cast fails if a logger of another type was created earlier under the same name.
    OCLogCategory loLog = (OCLogCategory)cat;
    if(pbIgnoreClass){
      // Once set, the ignored name stays set for the shared logger instance, so it affects every
      // caller of this name.
      loLog.ignoreClass(poC.getName());
    }
    return loLog;
  }
  
  /**
     Get the instance for the given class. A new one will be instanciated
     if not already done
     @param poC The class to catch
  */
  public static Category getInstance(Class poC){
	return OCLogCategory.getLogger(poC.getName(), factory);
  }

  /**
     Forces logging of the message to system log.
  */
  protected void forcedLog(String fqn, Priority priority, Object message, Throwable t) {

    LoggingEvent event;

    // Check if we must ignore the logged class name
    if ( moIgnore != null ){
      // Passing this name as the fully qualified caller class changes the location information
      // log4j derives for the event.
      event = new OCLoggingEvent(moIgnore, this, priority, message, t);
    }
    else {
      event = new OCLoggingEvent(fqn, this, priority, message, t);
    }
    // log the event
    callAppenders(event);
  }


  /**
     Does nothing; the factory of this logger cannot be changed.
     @param newFactory
  */
  public static void setFactory(LoggerFactory newFactory) {
  }
  
}
