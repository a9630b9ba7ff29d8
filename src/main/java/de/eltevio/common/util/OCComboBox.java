package de.eltevio.common.util;

import de.eltevio.planout.python.userexit.PlanningCurstomComboBoxSort;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

/**
 *
 * <p>Titel: Open COM </p>
 * <p>Beschreibung: Vereinheitlichte Darstellung von ComboBox</p> *
 * TODO Problem: Setzen von SelectedItem aus NUR OCComboBoxElement oder String mgl.
 * ansonsten dataModel.setSelectedItem(anObject);
 * plus: super.setSelectedItem(anObject);
 */
public class OCComboBox extends JComboBox
{
  private static Category LOG = OCLogCategory.getInstance(OCComboBox.class);

  public static final String PROP_VALUE_CHANGED = "prop_value_changed";


  /**
   * OCComboBoxElement MUSS gewaehlt werden
   */
  public OCComboBoxElement loReturn;
  /**
   * The full element list, which the shown code treats as the master list; searches filter from it
   * and rebuilds restore it.
   */
  public List<OCComboBoxElement> moComBoxElementsVec = new Vector<OCComboBoxElement>();
  /**
   * The elements currently shown in the combo, index-aligned with its items, so a combo index can
   * be looked up here.
   */
  public List<OCComboBoxElement> moComBoxElementsVecClone;
  int miSortAfter;

  /**
   * Richtung der Sortierung
   */
  int miSortOrder;

  /**
   * SORT_ASC
   */
  static int SORT_ASC = 1;

  /**
   * SORT_DESC
   */
  static int SORT_DESC = 2;

  protected Timer timer;

  /**
   * static formatter
   */
  protected static OCListElementFormatter moFormatter = OCListElementFormatter
      .FORMAT_NAME_LONGNAME;

  /**
   * alternate formatter.
   */
  private OCListElementFormatter moAlternateFormatter = null;

  /**
   * Any exception while building is logged, not thrown, so the combo may come out only partly set
   * up.
   */
  public OCComboBox(
      List poVec,
      int piSort,
      int piOrder)
  {
    try
    {
      // vec, sortid oder sortname, asc oder desc (hier evtl. usere exit)
      initComboList(poVec, piSort, piOrder);
      jbInit();
    }
    catch (Exception e)
    {
      LOG.error(e, e);
    }
  }

  /**
   * Sets the alternative formatter to be displayed in the combobox
   * @param poFormatter formatter used for display; null falls back to the default formatter
   */
  public void setAlternateFormatter(OCListElementFormatter poFormatter){
    moAlternateFormatter = poFormatter;
    // A null formatter skips the rebuild, so the items keep their current text until the next
    // rebuild.
    if (null!=moAlternateFormatter)
      comboRebuild();
  }

  public void initComboList(
      List poVec,
      int piSort,
      int piOrder)
  {
    try
    {

      miSortAfter = piSort;
      miSortOrder = piOrder;
      // The caller's list is kept without copying and sorted in place, so the caller sees the new
      // order.
      moComBoxElementsVec = poVec;

      sortVec();

      moComBoxElementsVecClone = new Vector<OCComboBoxElement>();

      // klone fuer suchliste
      moComBoxElementsVecClone = new Vector<OCComboBoxElement>(moComBoxElementsVec);
      removeAllItems();

      comboAddItem(moComBoxElementsVec);
      // Runs after the items are added; the selected index is -1 for an empty list.
      setComboTextInternal(moComBoxElementsVec, getSelectedIndex());

    }
    catch (Exception e)
    {
      LOG.error(e, e);
    }
  }
  @SuppressWarnings("unchecked")
  private void sortVec()
  {
    // Userexit zum Sortieren, wenn mglg.
    PlanningCurstomComboBoxSort customSort = new PlanningCurstomComboBoxSort();
    // When the custom sort is active, its result replaces the list and miSortAfter and miSortOrder
    // are ignored.
    if (customSort.active(moComBoxElementsVec))
    {

      moComBoxElementsVec = customSort.sortData(moComBoxElementsVec);

      return;//keine weitere Sortierung
    }

    // 1 = nach ID, 2 = nach Name, 3 = nach ParentID
    if (miSortAfter == 1)
    {
      Collections.sort(moComBoxElementsVec, new Comparator<OCComboBoxElement>() {
        public int compare(OCComboBoxElement o1, OCComboBoxElement o2)
        {
          if (o1 instanceof OCComboBoxElement && o2 instanceof OCComboBoxElement)
          {
            // ID
            if (miSortOrder == SORT_ASC)
            {
              // The difference is cast to int, so IDs more than about 2.1 billion apart can
              // overflow and reverse the order.
              return (int) (o1.getID() - o2.getID());
            }
            // - wegen Ursprung
            return (int) ( -o1.getID() + o2.getID());
          } // if instance
          else
          {
            return 0;
          }
        } // compare
      });

    } // if 1

    else if (miSortAfter == 2)
    {
      Collections.sort(moComBoxElementsVec, new Comparator<OCComboBoxElement>() {
        public int compare(OCComboBoxElement o1, OCComboBoxElement o2)
        {
          if (o1 instanceof OCComboBoxElement && o2 instanceof OCComboBoxElement)
          {
            // Name
            if (miSortOrder == SORT_ASC)
            {
              // Throws on a null name, which the constructor catches and logs.
              return o1.getName().compareTo(o2.getName());
            }
            // - wegen Ursprung
            return o2.getName().compareTo(o1.getName());

          } // if instance

          else
          {

            return 0;
          }

        } // compare

      });

    } // if 2
    else if (miSortAfter == 3)
    {
      Collections.sort(moComBoxElementsVec, new Comparator<OCComboBoxElement>() {
        public int compare(OCComboBoxElement o1, OCComboBoxElement o2)
        {
          if (o1 instanceof OCComboBoxElement && o2 instanceof OCComboBoxElement)
          {

            // ID Ursprung

            if (miSortOrder == SORT_ASC)
            {
              // The same int overflow applies as for ID sorting.
              return (int) (o1.getParentID() - o2.getParentID());
            }
            // - wegen Ursprung
            return (int) ( -o1.getParentID() + o2.getParentID());

          } // if instance
          else
          {
            return 0;
          }

        } // compare

      });

    } // if 3

  }

  private void jbInit() throws Exception
  {

    this.setBounds(new Rectangle(48, 108, 257, 21));
    this.setEditable(true);
    this.setMaximumRowCount(10);

    // suche nach Auswahl und Anzeige
    this.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The index is into the visible items, so it is resolved against the filtered list, not
        // the full one.
        JComboBox loCom = (JComboBox) e.getSource();

        int liIndex = loCom.getSelectedIndex();

        setComboTextInternal(moComBoxElementsVecClone, liIndex);
      }
    });

    /*
     * Ueber Editor-Component Zugriff auf EditorComponent und damit Suche moeglich.
     */
    this.getEditor().getEditorComponent().addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        // Each key press restarts a 2000 ms delay, so the search runs only after 2 seconds without
        // typing.
        MyTimer(2000);
      }
    });

    /**
     * InputVerifier
     */
    ((JTextField) this.getEditor().getEditorComponent()).setInputVerifier(new InputVerifier()
    {
      public boolean verify(JComponent e)
      {
        // Returning false keeps focus in the editor while the text matches no single element.
        return performSearch(((JTextField) e).getText(), (String) getSelectedItem());
      }
    });

    this.getEditor().getEditorComponent().addFocusListener(new FocusListener()
    {
      public void focusLost(FocusEvent e)
      {}

      public void focusGained(FocusEvent e)
      {
        // Selecting all text on focus means the next keystroke replaces the old entry.
        getEditor().selectAll();
      }
    });

  }

  // -----------------------------------------------------------------------------
  // Fuegt alle Elemente der Liste formatiert in die Combo ein.
  private void comboAddItem(List vec)
  {
    for (int l = 0; l < vec.size(); l++)
    {
      // The alternate formatter affects only display; search matching always uses the static
      // formatter.
      addItem(displayString((OCComboBoxElement)vec.get(l)));
    }
  } // --- comboAddItem ---

  /** Display string of an element: the alternate formatter's if one is set, else the static one's. */
  private Object displayString(OCComboBoxElement poElement)
  {
    if (null != moAlternateFormatter)
      return moAlternateFormatter.format(poElement);
    return moFormatter.format(poElement);
  }


  /**
   * Neu: setSelectedIndex funktioniert, ansonsten zwar schoen mit String oder
   * OCComboBoxelement (der dann im Grunde sowieso, wie uebergeben werden muss),
   * aber: keine Updatemoeglichkeit der moComBoxElementsVecClone.
   * Als Parameter NUR OCComboBoxElement oder String erlaubt, sonst rtti.
   * Methode gemaess Vergabe der Sel. implementiert:
   * Object dataModel; siehe JdK Doku.
   */
  @SuppressWarnings("unchecked")
  public void setSelectedItem(Object anObject)
  {

    // The element is turned into its display string with the formatter the items were built
    // with; loReturn is not updated on this path.
    if (anObject instanceof OCComboBoxElement)
    {
      // String effektiv, d. h. Vorsicht
      super.setSelectedItem(displayString((OCComboBoxElement) anObject));
    }
    else
    {
      // The model is set first so getSelectedIndex already reflects the new item when loReturn is
      // updated.
      dataModel.setSelectedItem(anObject);
      setComboTextInternal(moComBoxElementsVecClone, getSelectedIndex());
      super.setSelectedItem(anObject);
    }

  }

  public void setSelectedID(long piID)
  {
    int liTemp = -1;
    // If no ID matches, index -1 clears the selection; an empty list leaves the selection
    // unchanged.
    if (moComBoxElementsVec.size() > 0)
    {
      // A search may have narrowed the items to a subset; the full list is shown again, so the
      // index into it is the index of the item.
      if (moComBoxElementsVecClone.size() != moComBoxElementsVec.size())
        comboRebuild();
      for (int li = 0; li < moComBoxElementsVec.size(); li++)
      {
        if (piID == moComBoxElementsVec.get(li).getID())
        {
          liTemp = li;
          break;
        }
      }

      this.setSelectedIndex(liTemp);
    }
  }

  @SuppressWarnings("unchecked")
  protected void setComboTextInternal(
      List pvec,
      int k)
  {
    Object loOldReturn = loReturn;
    if ((null == pvec) || (pvec.size() == 0))
    {
      loReturn = null;
    }
    else
    {
      // k == size passes this check, and get(k) then throws IndexOutOfBoundsException.
      if (! (k == -1) && k <= pvec.size())
      {

        { // Kontrolle comboAddItem liefert als 1. immer 0
          // jedoch k != 1, falsche Selektion gerettet.
          loReturn = (OCComboBoxElement) pvec.get(k);
        }
      }
      else
      {
        loReturn = null;
      }
    } // else

  } // --- setComboTextInternal

  public OCComboBoxElement getSelection()
  {
    return loReturn;
  }

  /**
   * Parameter nur String
   */
  @SuppressWarnings("unchecked")
  public boolean performSearch(
      String pstrInsertedSearchText,
      String pstrSelectedElement)
  {

    boolean lbReturn = false;

    // Ersatz getSelectedIndex() != -1
    if (pstrInsertedSearchText.equals(pstrSelectedElement))
    {
      lbReturn = true;
    }
    else
    {
      // Empty text with no selection is accepted without filtering.
      if (pstrInsertedSearchText.toString().trim().length() < 1
          && pstrSelectedElement == null)
      {
        // Kein Inhalt, kein Element
        lbReturn = true;
      }
      else
      {
        try
        {

          // diese Liste wird aktualisiert und zum Aufbau benutzt
          moComBoxElementsVecClone = new Vector();

          String lstrSearchedText = pstrInsertedSearchText.toString().trim();

          // Sonderfall -? keinerlei Daten im Feld
          if (lstrSearchedText.length() == 0)
          {
            removeAllItems();
            comboAddItem(moComBoxElementsVec);
            moComBoxElementsVecClone.addAll(moComBoxElementsVec);
            setSelectedIndex( -1);

            lbReturn = true;
          }
          else
          {
            for (int index = 0; index < moComBoxElementsVec.size(); index++)
            {

              boolean lbElementAdded = false;

              // 1. Suche Name
              if (! lbElementAdded
                  && (moFormatter.equals(OCListElementFormatter.FORMAT_ID_NAME)
                      || moFormatter.equals(OCListElementFormatter.FORMAT_IDNO_NAME)
                      || moFormatter.equals(OCListElementFormatter.FORMAT_NAME) || moFormatter
                      .equals(OCListElementFormatter.FORMAT_NAME_LONGNAME)))
              {
                try
                {

                  // Matching is case-insensitive and uses a substring, so "ab" matches "Cab".
                  String lstrElementName = moComBoxElementsVec.get(index).getName()
                      .toString().toLowerCase();
                  if (null != lstrElementName
                      && lstrElementName.length() > 0
                      && lstrElementName.indexOf(lstrSearchedText.toLowerCase()) >= 0)
                  {
                    // Element enthaelt den Text
                    lbElementAdded = true;

                    removeAllItems();
                    moComBoxElementsVecClone.add(moComBoxElementsVec.get(index));
                  }

                }
                catch (Exception e)
                {

                }
              }

              // 2. ID fuer Eingabe Zahl
              if (! lbElementAdded
                  && (moFormatter.equals(OCListElementFormatter.FORMAT_ID_NAME)))
              {
                try
                {
                  long llID = moComBoxElementsVec.get(index).getID();
                  // Text that is not a number throws and is silently skipped, so only exact
                  // numeric IDs match.
                  long llIDInserted = Long.valueOf(lstrSearchedText.trim()).longValue();

                  if (llID == llIDInserted)
                  {
                    lbElementAdded = true;
                    removeAllItems();
                    moComBoxElementsVecClone.add(moComBoxElementsVec.get(index));
                  }

                }
                catch (Exception e)
                {

                }
              }

              // 3. Suche nach Langname
              if (! lbElementAdded
                  && (moFormatter.equals(OCListElementFormatter.FORMAT_IDNO_LONGNAME) || moFormatter
                      .equals(OCListElementFormatter.FORMAT_NAME_LONGNAME)))
              {
                try
                {

                  String lstrElementLongName = moComBoxElementsVec.get(index)
                      .getLongName().toLowerCase();
                  if (null != lstrElementLongName
                      && lstrElementLongName.length() > 0
                      && lstrElementLongName.indexOf(lstrSearchedText.toLowerCase()) >= 0)
                  {

                    lbElementAdded = true;

                    removeAllItems();
                    moComBoxElementsVecClone.add(moComBoxElementsVec.get(index));
                  }

                }
                catch (Exception e)
                {

                }
              }

              // 4. Suche nach IDNo
              if (! lbElementAdded
                  && (moFormatter.equals(OCListElementFormatter.FORMAT_IDNO_LONGNAME) || moFormatter
                      .equals(OCListElementFormatter.FORMAT_IDNO_NAME)))
              {
                try
                {

                  String lstrElementIDNo = moComBoxElementsVec.get(index).getIDNo()
                      .toLowerCase();
                  if (null != lstrElementIDNo
                      && lstrElementIDNo.length() > 0
                      && lstrElementIDNo.indexOf(lstrSearchedText.toLowerCase()) >= 0)
                  {
                    // Element enthaelt den Text
                    lbElementAdded = true;

                    removeAllItems();
                    moComBoxElementsVecClone.add(moComBoxElementsVec.get(index));
                  }

                }
                catch (Exception e)
                {

                }
              }

            } // for

            // Nach Info wird entweder ...
            if (moComBoxElementsVecClone.size() > 1)
            {
              // viele passen, Auswahl und
              // kein Element gewaehlt
              lbReturn = false;

              comboAddItem(moComBoxElementsVecClone);

              if (lstrSearchedText.length() > 0)
              {

                showPopup();
              }

            }
            // ...nur ein Element "eingestellt", davon so oder
            else if (moComBoxElementsVecClone.size()
                == 1)
            { // vec ein Element

              // Editor und Selektion auf dieses Element
              comboAddItem(moComBoxElementsVecClone);
              lbReturn = true;
            }
            else
            {
              // alles wieder anzeigen
              comboRebuild();
              setSelectedIndex( -1);
            }

          }

        }
        catch (Exception ex1)
        {
          LOG.error(ex1, ex1);
        }

      }
    }
    // An exception during filtering leaves the result false and the combo possibly empty.
    LOG.debug("" + lbReturn);
    return lbReturn;
  }

  /**
   * Remove all items from combo and set inital combo.
   */
  public void comboRebuild(){
    // The list is sorted again, so changes to the sort settings or the list take effect here.
    sortVec();
    removeAllItems();
    comboAddItem(moComBoxElementsVec);
    moComBoxElementsVecClone.clear();
    moComBoxElementsVecClone.addAll(moComBoxElementsVec);
  }

  public void setSelectedIndex(
      int piIndex)
  {

    super.setSelectedIndex(piIndex);
    // Selecting all text after clearing lets the next keystroke replace leftover text.
    if (! isPopupVisible() && piIndex == -1)
    {
      ((JTextField) this.getEditor().getEditorComponent()).selectAll();
    }
  }

  /**
   * Startet den Timer neu; nach Ablauf wird die Suche ausgefuehrt.
   * @param milliseconds Verzoegerung in Millisekunden
   */
  public void MyTimer(
      int milliseconds)
  {
    // Cancelling the previous timer means only the latest scheduled search runs.
    if (timer != null)
    {
      timer.cancel();
    }

    timer = new Timer();
    timer.schedule(new RemindTask(), milliseconds);
  }

  class RemindTask
      extends TimerTask
  {
    /** the timer this task is scheduled on; timer may hold a newer one when it runs */
    private Timer moTimer = timer;

    public RemindTask()
    {}

    public void run()
    {
      // Cancelling stops this task's own timer thread after this single run.
      moTimer.cancel(); // Terminate the timer thread

      // The search changes the items, so it runs on the Swing event thread.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          performSearch(((JTextField) getEditor().getEditorComponent()).getText(),
                        (String) getSelectedItem());
        }
      });
    }
  } // TimerTask

  /**
   * Allows you to change the formatter of OCComboBox globally.
   * Note that you can use setAlternateFormatter (overrides default formatter).
   * @param poFormatter format to be used
   */
  public static void setDefaultFormatter(OCListElementFormatter poFormatter){
      // Static, so a change affects every OCComboBox that has no alternate formatter; null is
      // ignored.
      if(null!=poFormatter)
        moFormatter=poFormatter;
  }
  
  /**
   * Get the standard formatter of this component.
   * @return formatter of this component.
   */
  public static OCListElementFormatter getDefaultFormatter(){
    return moFormatter;
  }


}
