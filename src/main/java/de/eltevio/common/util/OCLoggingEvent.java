/*
 * Logging event that stores the vendor error code of an SQLException throwable as text when it is
 * built. It then adds that code on a new line to the rendered message, and passes location
 * information through unchanged.
 */
package de.eltevio.common.util;

import java.io.Serializable;
import java.sql.SQLException;

import org.apache.log4j.Priority;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 <p>
 Logging event that appends the vendor error code of an SQLException to the rendered message.
 </p>
 **/
class OCLoggingEvent extends LoggingEvent implements Serializable {
	public String miVendorCode;

  // ---------------------------------------------------------------------------
  // METHODEN
  // ---------------------------------------------------------------------------

  //constructor
  public OCLoggingEvent(String fqnOfCategoryClass, OCLogCategory oclogger, Priority priority, Object message, Throwable throwable) {
    super(fqnOfCategoryClass, oclogger, priority, message, throwable);
    // Any other throwable, or none, leaves miVendorCode null, so getRenderedMessage returns the
    // plain message.
    if(throwable instanceof SQLException) {
    	miVendorCode = String.valueOf ( ((SQLException)throwable).getErrorCode() );
    }
  }

  public String getRenderedMessage() {
    String lsDummy =  super.getRenderedMessage();
    if(miVendorCode != null  &&  miVendorCode != "")   {
    	lsDummy = lsDummy + "\nSQL-Error Code: " + miVendorCode;
    	return lsDummy;
    }
    return lsDummy;
  }

  public LocationInfo getLocationInformation() {
    return super.getLocationInformation();
  }

}
