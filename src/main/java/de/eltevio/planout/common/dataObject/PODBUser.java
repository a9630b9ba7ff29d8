package de.eltevio.planout.common.dataObject;

import java.io.Serializable;
import java.util.Dictionary;

/**
 * <p>
 * Stores user data required for database access<br>
 * </p>
 * 
 */
public class PODBUser implements Serializable {

  /** for longterm authentication */
  public Dictionary mIniMap = null;
  /** the user */
  public String mstrUser = "";
  /** the password of the user */
  public String mstrPwd = "";
  /** Id of the user in the Database */
  public long mlUserID = 0;
  /** the active user */
  public POSingleUser moActUser = null;
}
