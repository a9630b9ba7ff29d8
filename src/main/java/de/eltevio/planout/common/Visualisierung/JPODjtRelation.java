package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagramEntry;
import com.dlsc.djt.gantt.DjtRelation;

import de.eltevio.planout.common.Visualisierung.DispatchAction.PODispShowLinkProps;
import de.eltevio.planout.common.Visualisierung.Listeners.JPOProcessLinkPopup;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import org.apache.log4j.Category;

/**
 * Diese Klasse stellt den grafischen Zusammemhang ddar. 
 * 
 */
public class JPODjtRelation extends DjtRelation
{

  /**
   * One popup instance is shared by all relations; getPopupMenu rebinds it to the relation that
   * was clicked.
   */
  private static final JPOProcessLinkPopup moLinkPopup = new JPOProcessLinkPopup();

  public JPOGanttRelation m_relObject = null;

  private static Category LOG = Category.getInstance(JPODjtRelation.class);

  /**
   * im Konstruktor wird die Farbe und der Popupmenu gesetzt
   * @param source DjtDiagramEntry
   * @param target DjtDiagramEntry
   * @param sourceHandle int
   * @param targetHandle int
   */
  public JPODjtRelation(DjtDiagramEntry source, DjtDiagramEntry target, int sourceHandle, int targetHandle)
  {
    super(source, target, sourceHandle, targetHandle, 1, Color.black);
    setPopupMenu(moLinkPopup);
  }

  /** 
   * Bei einen Doppelklicken wird das Link Properties- Dialog gezeigt
   */    
  @Override
  public void processMouseEvent(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      if (null == m_relObject)
      {
        LOG.error(JPOMessages.getString("e_Fehler_kein_RelObjekt")); //$NON-NLS-1$
        return;
      }
      else
      {
        if (m_relObject != null)
        {
          /* PODispatchAction zum starten des Dialoges erzeugen */
          PODispShowLinkProps loDisp = new PODispShowLinkProps(this);
          /* Eintragen der Action in die TodoList */
          JPOInterface.getInstance().addTodoAction(loDisp, true);
        }
      }
    }
    super.processMouseEvent(e);
  }

  /* setzt das Datenobjekt und meldet diese grafische Relation dort an */
  public void setRelationObject(JPOGanttRelation rel)
  {
    m_relObject = rel;
    rel.setDjtRelation(this);
  }

  /** 
   * gibt nach aussen das Datenobjekt dieser Relation und gleichzeitig der
   * Zusamenhang.
   * @return relationenobjekt
   */    
  public JPOGanttRelation getRelationObject()
  {
    return m_relObject;
  }

  /**
   * Ausgangspunkt fuer einen Zusamenhang
   * @return Handle am Quell-Eintrag
   */    
  public int getObjectSourceHandle()
  {
    // Types 0 and 2 start at handle 16, types 1 and 3 at handle 4, and any other type gives 0.
    int nVal = this.m_relObject.getBeziehung();
    switch (nVal)
    {
      case 0 :
      case 2 :
      {
        return 16;
      }
      case 1 :
      case 3 :
      {
        return 4;
      }
      default :
        return 0;
    }
  }

  /**
   * Endpunkt fuer einen Zusamenhang
   * @return Handle am Ziel-Eintrag
   */    
  public int getObjectTargetHandle()
  {
    // Types 0 and 1 end at handle 4, types 2 and 3 at handle 16, and any other type gives 0.
    int nVal = this.m_relObject.getBeziehung();
    switch (nVal)
    {
      case 0 :
      case 1 :
      {
        return 4;
      }
      case 2 :
      case 3 :
      {
        return 16;
      }
      default :
        return 0;
    }
  }

  @Override
  public JPopupMenu getPopupMenu()
  {
    JPopupMenu loMenu = super.getPopupMenu();
    if (loMenu instanceof JPOProcessLinkPopup)
    {
      ((JPOProcessLinkPopup) loMenu).setRelation(this);
    }
    return loMenu;
  }

  @Override
  public String getAnnotation()
  {
    // Unlike the stroke and color methods, this one has no null check on the relation object.
    String lstrAnno = m_relObject.createAnnotationText();
    return lstrAnno;
  }

  @Override
  public String getToolTipText()
  {
    return null;
  }
  @Override
  public int getStroke()
  {
    // Conflicting relations are drawn with a stroke width of 2.
    if(null != getRelationObject() && getRelationObject().calculateConflict())
    {
      return 2;
    }
    else
    {
      return 1;
    }
  }
  @Override
  public Color getColor()
  {
    // Conflicts are shown in red unless the color set on the relation is magenta, which is kept.
    if(null != getRelationObject() && getRelationObject().calculateConflict() && !super.getColor().equals(Color.magenta))
    {
      return Color.red;
    }
    else
    {
      return super.getColor();
    }
  }
}
