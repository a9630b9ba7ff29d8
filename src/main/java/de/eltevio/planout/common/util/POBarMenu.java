package de.eltevio.planout.common.util;

import de.eltevio.planout.common.Visualisierung.JPODjtFrame;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.dataObject.POIdentifier;

/**
 * This class is only used as barmenu
 */
public class POBarMenu extends POMenu
{
  JPODjtFrame moFrame;

  /**
   * Standard constructor
   * @param pstrName String
   */
  public POBarMenu( String pstrName, JPODjtFrame poFrame )
  {
    super( pstrName );
    moFrame = poFrame;
  }

  /**
   * Constructor inherited by POMenu
   * @param poIdent POIdentifier
   * @param pstrName String
   */
  public POBarMenu( POIdentifier poIdent, String pstrName, JPODjtFrame poFrame )
  {
    super( poIdent, pstrName );
    moFrame = poFrame;
  }

  /**
   * Show this component and init the menu content. If we have a frame,
   * the initialisation comes from the frame. If not, the old implementation
   * is executed
   * @param bVisible boolean
   */
  public void setPopupMenuVisible( boolean bVisible )
  {
    // Menu content is rebuilt from the frame's current sheet each time the menu opens, before the
    // popup is shown.
    if( bVisible && null != moFrame )
    {
      init( (JPODjtSheet) moFrame.getGanttChart().getSheet() );
    }
    super.setPopupMenuVisible( bVisible );
  }
}
