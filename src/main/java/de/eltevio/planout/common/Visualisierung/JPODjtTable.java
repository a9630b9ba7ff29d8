package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtGanttStatusLine;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.table.DjtCategory;
import com.dlsc.djt.table.DjtCategoryEditor;
import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;
import com.dlsc.djt.table.DjtTableOptions;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCFilterChainSource;
import de.eltevio.planout.common.Visualisierung.djt.PODjtStatusLine;
import de.eltevio.planout.common.Visualisierung.filter.POFilterDateEnd;
import de.eltevio.planout.common.Visualisierung.filter.POFilterDateStart;
import de.eltevio.planout.common.Visualisierung.filter.POFilterFullProjects;
import de.eltevio.planout.common.Visualisierung.filter.POFilterShortName;
import de.eltevio.planout.common.Visualisierung.filter.POFilterSingleResource;
import de.eltevio.planout.common.Visualisierung.filter.POFilterStatusFrom;
import de.eltevio.planout.common.Visualisierung.filter.POFilterStatusUntil;
import de.eltevio.planout.common.Visualisierung.filter.POFilterTaskCategoryMultiSelect;
import de.eltevio.planout.common.Visualisierung.filter.POFilterVisibleColumns;
import de.eltevio.planout.common.dataObject.IPOComment;
import de.eltevio.planout.common.gui.POAnnotationWindow;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Category;

/*** Tabellen Komponente der Gantt-Chart-Sicht.
*
* Die Klasse stellt eine Erweiterung der Standard-DjtTable dar.
* Sie bindet die Klasse <CODE>DjtTableOptions</CODE> als Optionsfenster ein.
*
* Die definierte Klasse erweitert die Methode <CODE>processMouseEvent()</CODE> um 
* die Verwaltung von Popup-Menüs.
*
* Die definierte Klasse erweitert die Methode <CODE>moveEntry()</CODE> um 
* die Übernahme der Sortierung in die Datenobjekte <CODE>JPOGanttProcess</CODE>.
*****************************************************************************/
public class JPODjtTable extends DjtTable implements OCFilterChainSource {

  /**
   * Referenz auf relevantes Sheet.
*/
  protected DjtSheet m_Sheet = null;
  
  // SORTIERUNG: eigene Variablen fuer Sortierung
  private int m_SortColumn = -1;
  boolean m_SortAsc = false;
  
  /**
   * Initialisierung des Loggers auf Klassenname.
*/
  protected static Category LOG = Category.getInstance(JPODjtTable.class);
  
  /**
   * Fenster zur Anzeige des Kommentares
*/
  private POAnnotationWindow moAnnotationWindow = new POAnnotationWindow();
  
  
  /**
   * Zuletzt annotiertes DjtDiagram
   */
  private DjtDiagram moLastAnnotatedDiagram = null;
  
  /**
   * Filterkette der Tabelle
*/
  protected OCFilterChain moFilterchain = null;



/**
 * Konstruktor.
*/
public JPODjtTable() {
    super();
    setOptionsFrame(new DjtTableOptions(JPOMessages.getString("l_Optionen"),
                                        this));
    setAutomaticOptimizeWidth(false);
    setExclusive(false);

    setDateFormat(DateFormat.getDateInstance());
    
    moFilterchain = factoryFilterChain();
  }

  public void processMouseEvent(MouseEvent a_e) {
    super.processMouseEvent(a_e);
    
    // Annotationsfenster ausblenden
    moAnnotationWindow.setVisible(false);
    
    if (a_e.isPopupTrigger() && (m_Sheet instanceof JPODjtSheet)) {

      int ln_row;
      DjtDiagram l_diagram;

      JPopupMenu l_pop = null;

      // Deselektieren
      boolean lb_selektiert = false;
      // Selection comes before showing the menu, so its actions apply to the clicked row.
      ln_row = selectPopupPos(a_e);

      if (ln_row >= 0) {
        lb_selektiert = true;
        l_diagram = m_Sheet.getDiagramPanel().getDiagrams()[ln_row];

        if (l_diagram != null) {
          l_pop = l_diagram.getPopupMenu();
        }
      }

      if (null != l_pop) {
        l_pop.show(a_e.getComponent(), a_e.getX(), a_e.getY());
      }
    }
  }

  /**
   * Überschreiben, damit bei Annotationen das Kommentarfenster anzeigen
   */
  public void processMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
    
    if (this.m_Sheet != null && m_Sheet instanceof JPODjtSheet){
      JPODjtSheet loSheet = ((JPODjtSheet)m_Sheet);
      
      if (!loSheet.getDiagramPanel().isShowingAnnotations()){
        return;
      }      
    }    
    
    // Kommentare werden nur angezeigt, wenn wirklich über der Kommentarschaltflaeche 
    
    if (e.getID() == MouseEvent.MOUSE_MOVED) {
      // Schaltflaeche liegt in den 10 Pixeln vor liMaxX
      int liMaxX = getCategoryButtons()[1].getWidth() + 30;
      int liMinX = liMaxX - 10; 
      // Wenn nicht über der Schaltfläche überfahren, dann Fenster ausblenden
      if (e.getX() > liMaxX - 2 || e.getX() < liMinX) {
         if (null != moAnnotationWindow) {
          moAnnotationWindow.setVisible(false);
          moLastAnnotatedDiagram = null;
          return;
        }
      }       
      
      DjtDiagram[] l_Diagrams = m_Sheet.getDiagramPanel().getDiagrams();
      // Da die Zeilenhoehe veraenderbar ist, wird die Zeilenzahl
      // dynamisch aus der Zeilenhoehe berechnet
      SwingUtilities.convertPointToScreen(e.getPoint(), this);
      int liY = (int)e.getPoint().getY();
      // Je nach Zeilenhoehe muss nun die Stelle der Ereignisgenerierung
      // bestimmt werden
      liY += this.getPixelOffset() - m_Sheet.getTimeLine().getHeight();
      int ln_rowHeight = getRowHeight();
      int ln_row = getFirstRow() + liY / ln_rowHeight;
      if (l_Diagrams == null) {
        ln_row = -1;
        moLastAnnotatedDiagram = null;
        return;
      }
      
      if (ln_row < 0 || ln_row >= l_Diagrams.length){
        return;
      }
      DjtDiagram loFoundDiag = m_Sheet.getDiagramPanel().getDiagrams()[ln_row];
      
      // Wenn das Diagramm bereits annotiert ist, dann nicht erneut annotieren
      if (moLastAnnotatedDiagram == loFoundDiag){
        return;
      }
      if (loFoundDiag instanceof JPODjtDataDiagram){
        JPODjtDataDiagram loDataDiag = ((JPODjtDataDiagram)loFoundDiag);
        if (loDataDiag.getDataObject() instanceof IPOComment){
          IPOComment loCommenedDataObject = (IPOComment)(loDataDiag.getDataObject());
          
          String lstrComment = loCommenedDataObject.getComment();
          // An empty comment leaves the window hidden, yet the diagram is still remembered below
          // so the row is not checked again.
          if (!lstrComment.equals("")){
            // Kommentartext zerlegen
            StringTokenizer loTok = new StringTokenizer(loCommenedDataObject.getComment(), "\n");
            String[] loText = new String[loTok.countTokens()];
            for (int i = 0; i < loText.length; i++){
              loText[i] = loTok.nextToken();
            }
            
            moAnnotationWindow.setVisible(false);
            // Kommentarfenster über der Annotation aufbauen
            moAnnotationWindow.show(getRowHeight(), 
                getLocationOnScreen().x + liMaxX, 
                getLocationOnScreen().y +  
                ln_row * ln_rowHeight + m_Sheet.getTimeLine().getHeight() - this.getFirstRow() * this.getRowHeight() - this.getPixelOffset(),
                JPOMessages.getString("l_com_DT_kommentar"), loText);        
          }
          moLastAnnotatedDiagram = loDataDiag;
        }        
      }
    }
  }

  public int selectPopupPos(MouseEvent a_e) {
    int ln_row = -1;
    DjtDiagram l_diagram = null;

    boolean lb_selektiert = false;

    deselectAll();


    ln_row = getSichtbareRow(a_e.getY());

    if (ln_row > -1) {
      lb_selektiert = true;
      l_diagram = m_Sheet.getDiagramPanel().getDiagrams()[ln_row];
      selectEntry(l_diagram);
    }
    return ln_row;
  }

  /** Entry an y-Koordinate*/
  public DjtTableEntry getEntry(int y) {
    DjtTableEntry l_entry = null;
    int ln_row = -1;
    
    ln_row = getSichtbareRow(y);
    
    if (ln_row > -1) {
      l_entry = m_Sheet.getDiagramPanel().getDiagrams()[ln_row];
    }
    return l_entry;
  }

  /**
   * Ermittelt die Zeile an einer y-Koordinate, berechnet für beliebige Zeilenhöhen
   *
   * @param  an_y  y-Koordinate
   *
   * @return  Zeilenindex, auf die vorhandenen Zeilen begrenzt, oder -1 ohne Diagramme
   */
  public int getSichtbareRow(int an_y) {
    DjtDiagram[] l_Diagrams = m_Sheet.getDiagramPanel().getDiagrams();

    // Pixeloffset des Scrollens und Höhe der Zeitleiste berücksichtigen
    an_y += getPixelOffset() - m_Sheet.getTimeLine().getHeight();

    int ln_rowHeight = getRowHeight();
    // Nicht ganz sichtbare Zeilen mitrechnen, bsp rowHeight 20, y 41
    int ln_row = getFirstRow() + an_y / ln_rowHeight;

    if (l_Diagrams != null && l_Diagrams.length > 0) {
      if (ln_row >= 0 && ln_row < l_Diagrams.length) {
        return ln_row;
      } else {
        // Out-of-range rows are clamped to the first or last diagram rather than rejected, so a
        // click below the last row selects the last entry. Only a missing or empty diagram array yields -1.
        return Math.max(0, Math.min(l_Diagrams.length - 1, ln_row));
      }
    } else {
      return -1;
    }
  }

  /** Setzt das Sheet*/
  public void setSheet(DjtSheet a_sheet) {
    // The own reference is set before the base class receives the sheet, since overridden methods
    // called from there use m_Sheet.
    m_Sheet = a_sheet;
    super.setSheet(a_sheet);
  }

  /** Sortiert die Tabelle neu.
 * 
* Die definierte Methode setzt zuerst die Sortierung nach Position
* über <CODE>setPosNrOrdering()</CODE> und sortiert danach
* nach der in der Wurzel gespeicherten Spalte und Richtung.
*****************************************************************************/
  public void doReorder() {

    // Integer.MAX_VALUE from the root means no sort column is set, so the current order is left
    // untouched.
    int sortBy = root.getSortBy();
    if (sortBy == Integer.MAX_VALUE) {
      return;
    }

    // Der Button-Index ist gegenüber sortBy um 2 versetzt

    boolean sortDirection = root.getSortDirection();

    // Sorting by position first gives a fixed base order, so rows equal in the chosen column keep
    // their position order after the second sort.
    setPosNrOrdering();

    // The sortBy value is offset by 2 against the button index, so sortBy 0 sorts by the column of
    // buttons[2].
    sort(buttons[sortBy + 2].getCategory().getName(), sortDirection);

  }

  /**  Spaltensortierung nach Position.
   * 
* Die definierte Methode sortiert die Tabelle aufsteigend
* nach der Spalte Position.
*****************************************************************************/
  public void setPosNrOrdering() {
    sort(JPOMessages.getString("l_Position"), true);
 }

  /**
   * Verschiebt einen Eintrag von der vorherigen Position an die angegebene Stelle
   * und übernimmt die Sortierung in die Datenobjekte.
   *
   * @param  vorher     bisherige Position
   * @param  nachher    neue Position
   */

    public void moveEntry(int vorher, int nachher) {
      
      // Clamps the target to the row count, because the 1-based helpers read getDiagramAt(nachher
      // - 1) and a larger value would run past the last diagram.
      if (nachher > m_Sheet.getDiagramCount()) {
        nachher = m_Sheet.getDiagramCount();
      }
  
      long vorherParentID = this.getDiagParent(vorher);
      
      // Zielposition auf den nächsten Eintrag mit demselben Vater anpassen
      
      // Beim Verschieben nach unten
      if (nachher > vorher) 
      {
        // The target is walked back until it is a sibling of the moved entry, so an entry is only
        // ever reordered among entries with the same parent process ID. With no such sibling above
        // nachher, the loop stops at vorher itself.
        while (this.getDiagParent(nachher) != vorherParentID)
        {
          nachher --;
        }
      }
      // Beim Verschieben nach oben
      else if (nachher < vorher - 1)
      {
        // Moving up, the target is walked forward until the row below it is a sibling, so the
        // entry lands directly before a row with the same parent.
        while (this.getDiagParent(nachher + 1) != vorherParentID)
        {
          nachher ++;
        }
      }
      
      // Positions here are 1-based: every helper reads getDiagramAt(n - 1). Example: vorher 5,
      // nachher 2 reads rows 2 to 5 through indexes 1 to 4.
      int nSortTemp = -1, source = -1, target = -1;
      // Betroffene Eintraege rücken eine Stelle auf
      if (nachher > vorher) {
        // Sortierzahl des Ziels zwischenspeichern
        // in die anderen jeweils die Sortierzahl des vorherigen Geschwisters reinschreiben
        nSortTemp = this.getDiagSortNr(nachher);
  
        target = nachher;
  
        while (target > vorher) {
          source = target - 1;
          // Solange weiter zurueck, bis Eintrag mit gleichem Vater gefunden ist
          while (this.getDiagParent(source) != vorherParentID){
            source --;
          }
          this.setDiagSortNr(target, getDiagSortNr(source));
          target = source;
        }
        // Aktuellen Eintrag neue Nummer geben
        this.setDiagSortNr(vorher, nSortTemp);
      }
  
      // Bsp vorher 3, nachher 1
      else if (nachher < vorher - 1) {
        // Eine Zeile tiefer als zum Schieben uebergeben
        nSortTemp = this.getDiagSortNr(nachher + 1);
        target = nachher+1;

        // The sort numbers rotate one sibling step towards the top: each target takes the number
        // of the next sibling below, ending at vorher, which then gets the number saved from
        // nachher + 1. Example with siblings at 2, 3, 4 holding 10, 20, 30 and vorher 4, nachher
        // 1: rows 2 and 3 get 20 and 30, row 4 gets 10.
        while (target <=  vorher - 1 ) {

          source = target + 1;
          // Solange weiter vor, bis Eintrag mit gleichem Vater gefunden ist
          while (this.getDiagParent(source) != vorherParentID){
            source ++;
          }
          
          this.setDiagSortNr(target, getDiagSortNr(source));
          target = source;
        }

        // Aktuellen Eintrag neue Nummer geben
        this.setDiagSortNr(vorher, nSortTemp);
        
      }
      
      // Änderungsvermerk am Sheet oder am Projekt
      if (getRoot().equals(m_Sheet.getDiagramAt(vorher - 1).getParentEntry() )) {
        ( (JPODjtGanttSheet) m_Sheet).
            setChanged(true);
      } else if (( (JPOGanttProcess) ( (JPODjtDataDiagram)
                              m_Sheet.getDiagramAt(vorher -
          1)).getDataObject()).getProjectRef() != null) {
        ( (JPOGanttProcess) ( (JPODjtDataDiagram)
                              m_Sheet.getDiagramAt(vorher -
          1)).getDataObject()).getProjectRef().
            setChanged(true);
      }
      
      
      // Re-sorts by position so the rows show the sort numbers just written.
      this.setPosNrOrdering();   
    }
  
  /**
   * Sortiert die aktuellen Diagramme
   */
  public void sort ( int column, boolean ascending ) {
    m_SortColumn = column;
    m_SortAsc = ascending;
    super.sort(column, ascending);
  };
  
  public void sortingOff(){
    // The sheet may veto turning sorting off; returning true keeps the current sort.
    if (((JPODjtSheet)m_Sheet).tableSortingOff()){
      return;
    }
    super.sortingOff();
  }
  
  /** Ermittelt die Parent-ID des Eintrags an der Position nDiagNr */
  private long getDiagParent ( int nDiagNr )
  {
    return ( (JPOGanttProcess)
            ( (JPODjtDataDiagram)
              m_Sheet.getDiagramAt(nDiagNr -
        1)).getDataObject()).getParentProcessID();
  };
  
  /** Ermittelt die SortNr eines Eintrags */
  private int getDiagSortNr ( int nDiagNr )
  {
    return ( (JPOGanttProcess)
            ( (JPODjtDataDiagram)
              m_Sheet.getDiagramAt(nDiagNr -
        1)).getDataObject()).getSortNumber();
  };
  
  /** Setzt SortNr eines Eintrags im Datenobjekt und im Diagramm */
  private void setDiagSortNr ( int nDiagNr, int pnSortNr )
  {
    ( (JPOGanttProcess)
            ( (JPODjtDataDiagram)
              m_Sheet.getDiagramAt(nDiagNr -
        1)).getDataObject()).setSortNumber(pnSortNr);
    
    ( (JPODjtProcessDiagram)(m_Sheet).getDiagramAt(nDiagNr -
        1)).setValueAt(3, pnSortNr);
        
  };
  
  /**
   * Überschreibung, um nur zu zeichnen, wenn der Frame als repaintable
   * markiert ist
   */
  public void paint(Graphics g) {
    // Drawing is suppressed while the frame is not marked repaintable. Unlike repaintTable, this
    // assumes a sheet and a chart are present.
    if (((JPODjtGanttChart)m_Sheet.getGanttChart()).getFrame().isRepaintable()) {
      super.paint(g);
    }
  }

  /**
   * Überschreibung, um nur neu zu zeichnen, wenn der Frame als repaintable
   * markiert ist
   */
  public void repaintTable() {
    if ( null != m_Sheet && null != m_Sheet.getGanttChart()) {
      if (((JPODjtGanttChart)m_Sheet.getGanttChart()).getFrame().isRepaintable()) {
        super.repaintTable();
      }                   
    } else {
      super.repaintTable();      
    }
  }
  public void processKeyEvent(KeyEvent e) {
    
    // Annotationsfenster ausblenden
    moAnnotationWindow.setVisible(false);
    // In presentation mode, Ctrl+Shift+D sets the current date. The input is parsed as a short
    // German date; a cancelled dialog changes nothing.
    if (JPOInterface.m_bIsPresentation
        && e.getID() == KeyEvent.KEY_PRESSED && e.isControlDown() && e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_D) {
      
      String strTemp = JOptionPane.showInputDialog(this, JPOMessages.getString(
                      "i_Neues_Tagesdatum_"));
      if(null == strTemp){
          return;
      }
      
      // The parse format is fixed to Locale.GERMANY no matter the default locale, unlike the table
      // date format set in the constructor.
      DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, 
                                                 Locale.GERMANY);
          
      try{          
        Date d = df.parse(strTemp);
        JPOInterface.setActDate(d);        
        LOG.debug(JPOMessages.getString("i_Praesentationsdatum") + d.toString());
      }catch(Exception ex){
          JOCErrorHandler.showMessageDialog(this, JPOMessages.getString(
                          "e_Ungueltige_Datumgsangabe"));  
      }
    }
    
    // F2 opens the editors of the first selected entry, unless the property turns F2 editing off,
    // and only when that entry allows table editing.
    if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_F2) {
      try{
        if (!JPOInterface.getPropertyInstance().checkValue(POApplicationProperties.PROP_INITVIEW_ENABLEF2EDITING, POApplicationProperties.PROPVAL_NO)){
                 
          // Editoren des ersten selektierten Eintrags anzeigen         
          DjtTableEntry[] loEntries = getSelectedEntries();
          if (loEntries != null && loEntries.length > 0 &&
                loEntries[0] instanceof JPODjtDataDiagram &&  ((JPODjtDataDiagram)loEntries[0]).isTableEditable()) {        
            JComponent[] loEdits = showCategoryEditors(loEntries[0].getIndex());      
            loEdits[0].requestFocus();
          }
        }
      }catch(Exception ex){
        LOG.error(null,ex);
      }
    }
    super.processKeyEvent(e);
  }
  
  /**
   * Entfernt die Komponenten und schreibt bei vorhandenen Editoren die Werte
   * des selektierten Eintrags ins Datenobjekt zurück
   */
  public void removeValueComponents(){
    
    // Which entry had editors has to be found before the base class removes the components;
    // afterwards the list no longer shows it. The values are written back only after removal.
    int lnComponentCount = componentList.size();
    DjtTableEntry loDiag = null;
    if (componentList.size() > 0){
      Iterator loIter = componentList.iterator(); 
      boolean lbContainsEditors = false;
      while(loIter.hasNext()){
        Object loObject = loIter.next();
        if (loObject instanceof DjtCategoryEditor){
          lbContainsEditors = true;
          break;
        }
      }
      if (lbContainsEditors){
        DjtTableEntry loEntries[] = getSelectedEntries();
        if (loEntries != null && loEntries.length > 0){
          loDiag = loEntries[0];          
        }
      }
    }
    
    // A failure while removing components is logged, so the values of the edited entry are still
    // written back.
    try{
      super.removeValueComponents();
    }catch(Exception ex){
      LOG.error(JPOMessages.getString("e_Fehler_beim_Entfernen"), ex);
    }
    if (loDiag instanceof JPODjtDataDiagram){
      ((JPODjtSheet)(((JPODjtDataDiagram)loDiag).getSheet())).
        writeValuesToDataObject((JPODjtDataDiagram)loDiag);      
    }
  }
  
  /**
   * Setzt den Fokus auf den Editor mit der Kategorie pnCategory und dem Eintrag poRowNumber
   * 
   * @param poRowNumber int
   * @param pnCategory int
   */
  public void focusValueEditor(int poRowNumber, int pnCategory){
    try{
      deselectAll();
      selectEntry(m_Sheet.getDiagramAt(poRowNumber - 1));
      showCategoryEditors(poRowNumber);
      // Fokus nur setzen, wenn nicht Java 1.3
      if (!System.getProperty("java.specification.version").startsWith("1.3")){
        DjtCategory[] loCats = getCategories();
      ((JComponent)loCats[pnCategory].getEditor()).requestFocus();
      }
      
    }catch(Exception e){}
  }
  /**
   * Öffnet den Eintrag nur, wenn sein Datenobjekt lesbar ist, sonst wird er geschlossen.
   */
  protected int open(DjtTableEntry entry, int row) {    
    if(entry instanceof JPODjtDataDiagram){
      JPOInterfaceObject lTask = ((JPODjtDataDiagram)entry).getDataObject();      
      // An entry whose data object cannot be read is closed and not opened, and the row is
      // returned unchanged, so its children stay hidden.
      if (lTask != null && !lTask.isReadable()){        
       ((JPODjtDataDiagram)entry).close();
      	return row;
      }
      
    }
    return super.open(entry,row);
  }
  
  /**
   * Children are closed before their parent, depth first. The root and hidden entries are never
   * closed themselves; hidden children are not descended into.
   */
  public void closeRecursively(DjtTableEntry poNode, boolean pbFireEvents) {
  	DjtTableEntry[] children = poNode.getChildren();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        DjtTableEntry child = children[i];
        if (!child.isHidden()) {
        	closeRecursively(child, pbFireEvents);
        }
      }
    }
    if (poNode.isOpen()) {
      if (poNode != getRoot()) {
        if (!poNode.isHidden()) {
          close(poNode, pbFireEvents);
          fireTableEntriesChange();
          updateEntries();
        }
      }
    }
  }
  /**
   * Diese Methode erzeugt die Filterkette.
   *
   * @return die neue Filterkette
   */
  protected OCFilterChain factoryFilterChain() {
    OCFilterChain loChain;
    
    loChain = new OCFilterChain(this);
    loChain.addFilter(new POFilterShortName());
    loChain.addFilter(new POFilterVisibleColumns(this));
    loChain.addFilter(new POFilterSingleResource());
    loChain.addFilter(new POFilterStatusFrom());
    loChain.addFilter(new POFilterStatusUntil());    
    loChain.addFilter(new POFilterDateStart());
    loChain.addFilter(new POFilterDateEnd());
    loChain.addFilter(new POFilterTaskCategoryMultiSelect());    
    loChain.addFilter(new POFilterFullProjects());
    
    loChain.addFilterchainRecalcListener(poChain -> {
      List<?> loEntries = getFilterChainValues();
      // Starts at 1 because index 0 is always the root, which is never hidden by filtering.
      for (int i = 1; i < loEntries.size(); i++){
          if (loEntries.get(i) instanceof DjtTableEntry){
              if (poChain.getValues().contains(loEntries.get(i))){
                  ((DjtTableEntry)loEntries.get(i)).setHidden(false);
              }else{
                  ((DjtTableEntry)loEntries.get(i)).setHidden(true);
              }
          }
      }      
      
      // The entries are refreshed and the listeners told before the sheet repaints, so the visible
      // rows match the new filter.
      updateEntries();
      fireTableEntriesChange(); 
              
      m_Sheet.repaint();
    });
    
    return loChain;



  }
  /**
   * Liefert die Filterkette dieses Objektes zurück, um die Filter innerhalb
   * es FilterSheets zu installieren.
   *
   * @return Die Filterkette dieses GUI-Objektes.
   */
  public OCFilterChain getFilterChain() {
    return moFilterchain;
  }
  
  /**
   * Diese Methode setzt die Filterchain dieser Klasse, falls diese in einer
   * höheren Klasse ausgetauscht wurde.
   *
   * @param poChain OCFilterChain
   */
  public void setFilterChain(OCFilterChain poChain){
    this.moFilterchain = poChain;
  }

 /**
   * Liefert die Statusline für die Tabelle
   * @return neues Objekt
   */
  protected DjtGanttStatusLine factoryStatusLine(){
    return new PODjtStatusLine();
  }
  
  /**
   * <INTERFACE> OCFilterChainSource
   *
   * Diese Methode liefert alle Werte der angeschlossenen Datenquelle, innerhalb der der
   *<br> Filter angewendet wird. Damit sich derjenige Baustein an den Werten bedienen kann.
   * </br>
   * Anwendung: Anschließende Bestimmung aller momentan möglichen Werttypen einer Spalte.
   * @return List von Object
   */
  public List<?> getFilterChainValues(){
    List<DjtTableEntry> loList = new Vector<>();
    this.getChildrenOfEntry(loList, root);
    return loList;
  }
  
  private void getChildrenOfEntry(List<DjtTableEntry> poList, DjtTableEntry poStart){
    // Adds entries in pre-order: the parent first, then each subtree, so the root is always first.
    poList.add(poStart); 
    if (null != poStart.getChildren()){    
      for (int i = 0; i < poStart.getChildren().length; i++){
        this.getChildrenOfEntry(poList, poStart.getChildren()[i]);
      }    
    }
  }
  
  /**
   *  Enthält die Implementierung der Neusortierung des Baumes
   */
  public void reoder(){
    boolean sortDirection = root.getSortDirection();
    // The same offset of 2 as in doReorder, minus 1, so the column index passed to sort is sortBy
    // + 1.
    int sortBy = root.getSortBy() + 2;
    
    sort(sortBy - 1, sortDirection);
  }
}
