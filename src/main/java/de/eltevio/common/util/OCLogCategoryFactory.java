package de.eltevio.common.util;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
    OCLogCategoryFactory is used to create the OCLogCategory wrapper for all log4j Category objects.
*/
public class OCLogCategoryFactory implements LoggerFactory {

  /**
     Return a new instance of the specified category. Needed by Category when a new Category is requested.
  */
  public Logger makeNewLoggerInstance(String psName) {

    Logger result;

    // Called by log4j only when no logger exists for this name yet.
    result = new OCLogCategory(psName);
    return result;

  } // --- end makeNewLoggerInstance()


}
