/*
 * Failure event carrying a message, a numeric error code and, when built from an exception, that
 * exception; getMessage inserts code and message into a localized template.
 */
package de.eltevio.common.dispatcher;

import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.EventObject;

public class OCFailEvent extends EventObject{
  private final String msMessage;
  private final int miErrorCode;
  
  /** Auslöser der FailEvents */
  private Exception moException;
  
  public OCFailEvent(Object poSource, String psMessage, int piErrorCode) {
    super(poSource);
    msMessage = psMessage;
    miErrorCode = piErrorCode;
  }
  
  /**
   * ex must not be null, since its message is read before the exception is stored; a null message
   * passes through.
   */
  public OCFailEvent(Object poSource, Exception ex, int piErrorCod) {
      this(poSource, ex.getMessage(), piErrorCod);
      moException = ex;
  }
  
  public Exception getException() {
      return moException;
  }
  
  public String getMessage() {
    return Printf.format(JPOMessages.getString("str_com_FE_fehler"),new String[]{String.valueOf(miErrorCode),msMessage});
  }
  public int getID() { return miErrorCode; }
}
