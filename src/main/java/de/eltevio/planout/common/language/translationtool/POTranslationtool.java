package de.eltevio.planout.common.language.translationtool;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.filter.OCFilterChain;
import de.eltevio.common.util.filter.OCFilterChainRecalcListener;
import de.eltevio.common.util.filter.OCFilterChainSource;
import de.eltevio.planout.POResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Category;

/**
 *  Klasse fuer das Uebersetzungstool
 */
public class POTranslationtool implements OCFilterChainSource, OCFilterChainRecalcListener {
	
	/** Die Kategorie fuer den Logger */
	private static Category loLog = OCLogCategory.getInstance(POTranslationtool.class);

	/** Der Vector der Werte (Sprachkeys) */
	private Vector<LocalDataHolder> moVector = new Vector<LocalDataHolder>();
	
	/** Der Vector mit alten Eintraegen fuer Undo */
	private Vector<LocalDataHolder> moVectorUndo = new Vector<LocalDataHolder>();
	
	/** Der Vector mit neuen Eintraegen fuer Redo */
	private Vector<LocalDataHolder> moVectorRedo = new Vector<LocalDataHolder>();
	 
	/** Der Vector als konstante Groesse (Der gebrauchte Vektor wird durch die
			Filtermechanismen ersetzt) */
	private Vector<LocalDataHolder> moVectorConst = new Vector<LocalDataHolder>();
	
	/** Der Filterchain */
	private OCFilterChain moFilterChain = new OCFilterChain(this);
	
	/** Die Textfilterinstanz */
	private Textfilter moTextFilterIns = new Textfilter();
	
	/** Die Checkboxfilterinstanz */
	private Checkboxfilter moCheckboxFilterIns = new Checkboxfilter();
	
	/** Die Tabelle */
	private JTable moTable = new JTable(new LocalTableModel());
	
	/** Das Scrollfenster */
	private JScrollPane moScroll = new JScrollPane(moTable);

	/** Der LocalDataHolder fuer das klone */
	private LocalDataHolder moElementClone = new LocalDataHolder();
	
	/** Der Frame fuer alles */
	private JFrame moFrame = new JFrame(Messages.getString("POTranslationtool.0"));  //$NON-NLS-1$

	/** Die Menueleiste des Frames */
	private JMenuBar moMenuBar = new JMenuBar();
	
	/** Das Menu */
	private JMenu moMenu = new JMenu("Datei");
	
	/** Der Speichern Menuepunkt */
	private JMenuItem moSave = new JMenuItem("Speichern");
	
	/** Der Neu laden Menuepunkt */
	private JMenuItem moReload = new JMenuItem("Neu laden");
	
	/** Der Beenden Menuepunkt */
	private JMenuItem moQuit = new JMenuItem("Beenden");
	
	/** Der Undo Button */
	private JButton moButtonUndo = new JButton("Undo");
	
	/** Der Redo Button */
	private JButton moButtonRedo = new JButton("Redo");
	
	/** Das Rueckgaengig Bild */
	private ImageIcon moImageUndo = POResourceLoader.loadIcon("nach_links.png");//$NON-NLS-1$

	/** Das Wiederherstellen Bild */
	private ImageIcon moImageRedo = POResourceLoader.loadIcon("nach_rechts.png");//$NON-NLS-1$
	
	/** Das Panel fuer die Tabelle */
	private JPanel moPanelTable = new JPanel(new BorderLayout());

	/** Das Panel fuer die Buttons und die Filter */
	private JPanel moPanelBar = new JPanel(new GridBagLayout());
	
	/** Das Panel fuer die Formatierung des Fensters */
	private JPanel moPanelFormat = new JPanel(new GridBagLayout());
	
	/** Die option des Hinweisfensters */
	private JOptionPane moOption = new JOptionPane();
	
	/** Die filedatei des properties files */
	private File moDEFIle = new File("de/eltevio/planout/common/language/JPOTranslation.properties"); //$NON-NLS-1$
	
	/** Die filedatei des properties files zum speichern (mit englischem content) */
	private File moENFIle = new File("de/eltevio/planout/common/language/JPOTranslation_en.properties"); //$NON-NLS-1$

	/**
	 * Beim Start oder neu laden wird der Vector neu gefuellt und sortiert,
	 * dadurch kann ich sicher gehen, dass er in alpha numerischer Reihenfolge
	 * ist und sich bei neuladen nicht etwa vergroessert :)
	 */
	public void reload()throws Exception{

		Properties lopropertyDE = new Properties();
		Properties lopropertyEN = new Properties();
		// Both files are opened relative to the working directory, so the tool has to be started
		// from the source root. A missing file throws out of reload, and through the constructor
		// that ends startup.
		FileInputStream fis = new FileInputStream(moDEFIle);
		FileInputStream fis_en = new FileInputStream(moENFIle);
		// read as JPOMessages reads them (UTF-8)
		lopropertyDE.load(new InputStreamReader(fis, StandardCharsets.UTF_8));
		lopropertyEN.load(new InputStreamReader(fis_en, StandardCharsets.UTF_8));
		Enumeration<Object> loEnum = lopropertyDE.keys();
		
		// Both lists are emptied before refilling, so repeated reloads never duplicate rows.
		moVector.clear();
		moVectorConst.clear();
		((DefaultTableModel)moTable.getModel()).fireTableDataChanged();

		while(loEnum.hasMoreElements()){	
			Object loOneKey = loEnum.nextElement();
			Object loValue = lopropertyDE.getProperty(loOneKey.toString());
			// The English file may lack a key that the German file has; such entries keep a null
			// English value rather than failing.
			Object loValue_en = lopropertyEN.getProperty(loOneKey.toString());

			//LocalDataHolder ins und direkt fuellen
			LocalDataHolder loHolder = new LocalDataHolder();
			loHolder.setKey(loOneKey.toString());
			// A German value is always present, because every key comes from the German file.
			loHolder.setValueDE(loValue.toString());
			loHolder.setValueEN(loValue_en == null ? null : loValue_en.toString());
			moVector.add(loHolder);
		}
		// Keys come out of Properties in hash order, so the list is sorted here to give a stable
		// alphabetical table; sorting relies on LocalDataHolder being Comparable.
		Collections.sort(moVector);
		// Den Vector als konstante Groesse hinzufuegen
		moVectorConst.addAll(moVector);
	}
	
	/**
	 *  Konstruktor 
	 */
	public POTranslationtool() throws Exception{		

		// load data
		reload();
		
		// Textfilter hinzufuegen
		moFilterChain.addFilter(moTextFilterIns);
		// Checkboxfilter hinzufuegen
		moFilterChain.addFilter(moCheckboxFilterIns);
		// Filterchain Listener hinzufuegen
		moFilterChain.addFilterchainRecalcListener(this);
		
		// ab hier alle Gridbags
		GridBagConstraints loGridUndo = new GridBagConstraints(0,		//Spalte 0
				                                               0,		//Reihe 0
				                                               1,		//Breite 1
				                                               1,		//Hoehe 1
				                                               0.0,		//Horizontale Ausdehnung
				                                               0.0,		//Vertikale Ausdehnung
				                                              10,		//Zentrale Platzierung
				                                        
				                                               0,		//Keine Fuellung
				                                               new Insets(0,0,0,0), //Abstaende
				                                               0,		//Padding in X
				                                               0);		//Padding in Y

		GridBagConstraints loGridRedo = new GridBagConstraints(1, 		//Spalte 1
				                                               0,		//Reihe 0
				                                               1,		//Breite 1
				                                               1,		//Hoehe 1
				                                               0.0,		//Horizontale Ausdehnung
				                                               0.0,		//Vertikale Ausdehnung
				                                              10,		//Zentrale Platzierung
				                                        
				                                               0,		//Keine Fuellung
				                                               new Insets(0,0,0,0), //Abstaende
				                                               0,		//Padding in X
				                                               0);		//Padding in Y
		
		GridBagConstraints loGridFilterButtonKey = new GridBagConstraints(2,//Spalte 2
				                                                          0,//Reihe 0
				                                                          1,//Breite 1
				                                                          1,//Hoehe 1
				                                                          0.0,//Horizontale Ausdehnung
				                                                          0.0,//Vertikale Ausdehnung
				                                                         10,//Zentrale Platzierung 
				                                    
				                                                          0,//Keine Fuellung
				                                                new Insets(0,0,0,0),//Abstaende
				                                                          0,//Padding in X
				                                                          0);//Padding in Y
		
		
		GridBagConstraints loGridFilterCheckBox = new GridBagConstraints(3,    //Spalte 3
				                                                         0,    //Reihe 0
				                                                         1,	   //Breite 1
				                                                         1,	   //Hoehe 1
				                                                         0.0,	   //Horizontale Ausdehnung
				                                                         0.0,	   //Vertikale Ausdehnung
				                                                        10,	   //Zentrale Platzierung
				                                            
				                                                         0,	   //Keine Fuellung
				                                           new Insets(0,0,0,0),  //Abstaende
				                                                         0,	   //Padding in X
				                                                         0);	   //Padding in Y

		GridBagConstraints loGridFormat = new GridBagConstraints(4,		//Spalte 4
				                                                 0,		//Reihe 0
				                                                 1,		//Breite 1
				                                                 1,		//Hoehe 1
				                                                 1.0,	//Horizontale Ausdehnung
				                                                 0.0,	//Vertikale Ausdehnung
				                                                10,	//Zentrale Platzierung
				                                   
				                                                 0,		//Keine Fuellung
				                                    new Insets(0,0,0,0),//Abstaende
				                                                 2,		//Padding in X
				                                                 0);	//Padding in Y
		
		// defaultausloeser zum schliessen des frames
		moFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Groesse des Frame festlegen
		moFrame.setSize(1280,768);
		
		//panels hinzufuegen
		moPanelTable.add(moScroll, BorderLayout.CENTER);//scrollbar in der mitte
		moPanelTable.add(moPanelBar, BorderLayout.NORTH);//leiste nach oben
		
		//Groesse des Suchfeldes setzen
		((JTextField)moTextFilterIns.getGUIComponent()).setColumns(40);
		
		//Farbenhintergrund definieren und Tabelle einstellen
		moTable.setDefaultRenderer(Object.class, new ColorCellRenderer());
		// A row sorter makes view indices differ from model indices, while the model methods index
		// moVector directly.
		moTable.setAutoCreateRowSorter(true);
		moTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		moTable.setRowSelectionAllowed(true);
		moTable.setColumnSelectionAllowed(false);

		//Listener der auf dich angewandten Aktionen reagieren soll
		moTable.addMouseListener(new MouseList());
		
		moMenuBar.add(moMenu);//menueleiste hinzufuegen
	    moPanelBar.add(moButtonUndo, loGridUndo);//Undobutton rein
	    moPanelBar.add(moButtonRedo, loGridRedo);//Redobutton rein
	    moPanelBar.add(moTextFilterIns.getGUIComponent(), loGridFilterButtonKey);//Suchfeld rein
	    moPanelBar.add(moCheckboxFilterIns.getGUIComponent(), loGridFilterCheckBox);//Checkbox rein
	    moPanelBar.add(moPanelFormat, loGridFormat);
	    moMenu.add(moSave);//menuitem speichern
	    moMenu.add(moReload);//menuitems neu laden
	    moMenu.add(moQuit);
	    moButtonUndo.setEnabled(false);//undo sperren
	    moButtonRedo.setEnabled(false);//redo sperren
	    moButtonUndo.setIcon(moImageUndo);//button undo bild
	    moButtonRedo.setIcon(moImageRedo);//button redo bild
	    moButtonUndo.setToolTipText("Rückgängig");
	    moButtonRedo.setToolTipText("Wiederherstellen");

	    //Untermenue und komplette leiste hinzufuegen
	    moFrame.setJMenuBar(moMenuBar);
	    moFrame.getContentPane().add(moPanelTable);
	    moFrame.setVisible(true);//frame sichtbar machen

	    
	    //****************************** lsiteners **************************
	    //klick auf speichern
		moSave.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				PropertiesConfiguration proper_de = new PropertiesConfiguration();
				PropertiesConfiguration proper_en = new PropertiesConfiguration();
				// Texts are saved as they are: no splitting into lists at commas.
				proper_de.setDelimiterParsingDisabled(true);
				proper_en.setDelimiterParsingDisabled(true);
				// written as JPOMessages reads them (UTF-8; texts come out as \\uXXXX, keys as they are)
				proper_de.setEncoding("UTF-8");
				proper_en.setEncoding("UTF-8");
				//Element fuer Element in eine Properties steken und dann diese jeweils erstellen/ ueberschreiben
				// (alle Eintraege, nicht nur die vom Filter gezeigten)
				for(int index = 0; index < moVectorConst.size(); index++){
					LocalDataHolder loHolder = moVectorConst.elementAt(index);
					String loOneKey = loHolder.getKey();
					String loOneKey_de = loHolder.getValueDE();
					String loOneKey_en = loHolder.getValueEN();
					proper_de.setProperty(loOneKey, loOneKey_de);
					// A missing English value is written as an empty string, so the next reload
					// reads "" instead of null.
					proper_en.setProperty(loOneKey, loOneKey_en == null ? "" : loOneKey_en);
				}
				try {
					// The output streams are never explicitly closed.
					proper_de.save(new FileOutputStream(moDEFIle));
					proper_en.save(new FileOutputStream(moENFIle));
				} catch (Exception ex) {
					loLog.error(ex,ex);
				}
			}
		});
		
		//klick auf neu laden
		moReload.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try{
					// A reload throws away all history, because the undo and redo entries refer to
					// holders that are about to be replaced.
					moVectorRedo.removeAllElements();
					moVectorUndo.removeAllElements();
					moButtonRedo.setEnabled(false);
					moButtonUndo.setEnabled(false);
					((JCheckBox)moCheckboxFilterIns.getGUIComponent()).setSelected(false);
					// Filters are not re-run, so the table shows the freshly loaded list until the
					// next filter change.
					reload();
				}catch(Exception ex){
					loLog.error(ex,ex);
				}
			((LocalTableModel)moTable.getModel()).update();	
			}
		});
		
		//klick auf beenden
		moQuit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try{
				String lstrQuestion = "Möchten Sie wirklich beenden?";//$NON-NLS-1$
				String lstrTitle = "Wirklich beenden?";//$NON-NLS-1$
				int liResult = moOption.showConfirmDialog(moFrame, lstrQuestion,lstrTitle , moOption.YES_NO_OPTION,moOption.QUESTION_MESSAGE);
				if (liResult == JOptionPane.YES_OPTION){ 
					System.exit(0);
			    }
				}catch(Exception ex){
					loLog.error(ex,ex);
				}
			}
		});	
		
		//klick auf Undo
		moButtonUndo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try{
				//hatKeyGefeunden zum Speichern ob es ein neues Element ist oder nicht
				boolean loHit = false;
				// This runs only while undo is enabled, which means the undo list is non-empty at
				// this point.
				LocalDataHolder loUndoElement = moVectorUndo.get(moVectorUndo.size()-1);

				for(int i = 0; i < moVectorConst.size(); i++){
					LocalDataHolder loConstElement = moVectorConst.elementAt(i);
				// Undo finds the holder again by key in the full list, because the row position
				// may have shifted through filtering or sorting.
				if(loConstElement.key.equals(loUndoElement.key)){
					//klone dich und steck mich in Redo
					moVectorRedo.add(loConstElement.clone());
					//hole den letzten Eintrag und setze die Daten an der richtigen Stelle zurueck
					loConstElement.setValueDE(moVectorUndo.lastElement().valueDE);
					loConstElement.setValueEN(moVectorUndo.lastElement().valueEN);
					//entferne mich aus undo vector
					moVectorUndo.remove(loUndoElement);
					loHit = true;
					break;
				 }
				}
					// If no live holder has this key, the undo entry came from a delete. That same
					// holder object is put back into the visible list and then re-sorted.
					if(loHit == false){
					//Eintrag wurde geloescht und wird wieder hinzugefuegt
					moVectorRedo.add(moVectorUndo.lastElement());
					moVector.add(moVectorUndo.lastElement());
					moVectorConst.add(moVectorUndo.lastElement());
					Collections.sort(moVectorConst);
					//entferne meine letzte kopie aus undo Vector
					moVectorUndo.remove(moVectorUndo.lastElement());
					//wieder sortieren
					Collections.sort(moVector);
				}				
				((LocalTableModel)moTable.getModel()).fireTableStructureChanged();
				if(moVectorUndo.size() == 0){
					moButtonUndo.setEnabled(false);
				}
				moButtonRedo.setEnabled(true);
				}catch(Exception ex){
					loLog.error(ex,ex);
				}
			}
		});
		
		//klick auf Redo
		moButtonRedo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try{
				for(int i = 0; i < moVectorConst.size(); i++){
				LocalDataHolder loConstElement = moVectorConst.elementAt(i);
				// Redo only restores values on a holder that still exists. If the key is no longer
				// present, nothing happens and the entry stays on the redo list.
				LocalDataHolder loRedoElement = moVectorRedo.elementAt(moVectorRedo.size()-1);
				
				if(loConstElement.key.equals(loRedoElement.key)){
					// A copy of the current state goes onto undo before it is overwritten, so undo
					// and redo can alternate on the same key.
					moVectorUndo.add(loConstElement.clone());
					loConstElement.setValueDE(loRedoElement.valueDE);
					loConstElement.setValueEN(loRedoElement.valueEN);
					moVectorRedo.remove(moVectorRedo.size()-1);
					((LocalTableModel)moTable.getModel()).fireTableStructureChanged();
					if(moVectorRedo.size() == 0){
						moButtonRedo.setEnabled(false);
					}
					moButtonUndo.setEnabled(true);
					break;
				}
				}
				}catch(Exception ex){
					loLog.error(ex,ex);
				}
			}
		});
	}
	
	public static void main(String[] args)throws Exception{
		new POTranslationtool();	
	}

	class LocalTableModel extends DefaultTableModel{

		DefaultTableModel model = new DefaultTableModel();

		//hilfsmetode fuers updaten
		public void update(){	
			fireTableDataChanged();
		}

		//Metode fuers Entfernen des Row Eintrags
		public void removeRow(int row){
			moVector.removeElementAt(row);
			fireTableRowsDeleted(row, row);
		}

		// Name der Tabellenspalte
		public String getColumnName(int column) {
			if (column == 0)
				return "Key";
			else if (column == 1)
				return "Value_DE";
			else
				return "Value_EN";		
		}
		// Anzahl der Tabellenspalten = breite 
		public int getColumnCount() {
			return 3;
		}

		// 	Anzahl der Tabellenzeilen = hoehe
		public int getRowCount() {
			return moVector.size();
		}

		// getValueAt() bestimmt den Inhalt einer Tabellenzelle
		public Object getValueAt(int rowIndex, int columnIndex) {
			LocalDataHolder loElement = moVector.elementAt(rowIndex);	
			// Die erste Spalte zeigt Key an
			if (columnIndex == 0) {
				return loElement.getKey();
				// Die zweite Spalte zeigt Value_DE an
			} else if (columnIndex == 1) {
				return loElement.getValueDE();
				// Die dritte Spalte zeigt Value_EN an
			} else {
				return loElement.getValueEN();
			}
		}

		// Die zweite und dritte Spalte sind editierbar
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The key column is read-only, so keys only change through reload.
			if (columnIndex > 0) {
				return true;
			} else {
				return false;
			}
		}

		//setValueAt ermoeglicht das Speichern des neuen Eintrags in den Vector
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			LocalDataHolder loElement = moVector.elementAt(rowIndex);
			//hole inhalt und stecke in extra Holder 
			moElementClone = new LocalDataHolder();
			moElementClone.setKey(loElement.getKey());
			moElementClone.setValueDE(loElement.getValueDE());
			moElementClone.setValueEN(loElement.getValueEN());

			// Key veraendert
			if (columnIndex == 0) {
				loElement.setKey(value.toString());
				// Unchanged edits push nothing, so confirming a cell without typing does not
				// create an undo step.
				if(loElement.key.equals(moElementClone.key)){
				}else{	
					//Weil key unterschiedlich,speichern
				moVectorUndo.add(moElementClone);
				}
			//Value DE veraendert
			}if (columnIndex == 1) {
				loElement.setValueDE(value.toString());
				//Wenn der neue Eintrag mit dem alten uebereinstimmt: nicht weiter wichtig
				if(loElement.valueDE.equals(moElementClone.valueDE)){
				}else{
					//Nicht uebereinstimmend, alter Eintrag muss gespeichert werden!!!
				moVectorUndo.add(moElementClone);
				}
				//value_EN veraendert
			} else {
				loElement.setValueEN(value.toString());
				// If the English value was null, the comparison is done on the new value, so even
				// an empty edit counts as a change.
				if(loElement.valueEN.equals(moElementClone.valueEN)){
				}else{
					//Nicht uebereinstimmend, alter Eintrag muss gespeichert werden!!!
					moVectorUndo.add(moElementClone);
				}
			}
			if(moVectorUndo.size() == 0){
				moButtonUndo.setEnabled(false);
			}else{
				moButtonUndo.setEnabled(true);
			}
		}
	}

	/**
	 * The filter chain always starts from the complete list, so clearing a filter brings back
	 * every row.
	 */
	public List<?> getFilterChainValues() {
		return moVectorConst;
	}

	public void filterChainRecalced(OCFilterChain poChain) {
		// After the filter chain recalculates, the table shows only the accepted holders. Edits
		// still reach the shared holders in moVectorConst, but row indices from here on refer to
		// the filtered list.
		// The chain calls from its own thread; the table is changed on the event thread.
		final Vector<LocalDataHolder> loValues = new Vector<LocalDataHolder>((List<LocalDataHolder>) poChain.getValues());
		SwingUtilities.invokeLater(() -> {
			moVector = loValues;
			((DefaultTableModel)moTable.getModel()).fireTableDataChanged();
		});
	}
	
	class MouseList extends MouseAdapter {
		// Das Kontextmenue kommt je nach System beim Druecken (Linux) oder beim Loslassen (Windows)
		public void mousePressed(final MouseEvent loMouseEvent) {
			mouseReleased(loMouseEvent);
		}

		public void mouseReleased(final MouseEvent loMouseEvent) {
			//Event erhalten undeine Tabelle hineinstecken
			final JTable loTable = (JTable) loMouseEvent.getSource();
			//Position erhalten
			Point mousePoint = loMouseEvent.getPoint();
			//Position in Integer Zeilenangabe konvertieren
			final int row = loTable.rowAtPoint(mousePoint);
			//neu auswaehlen mit der neuen Pos
			loTable.getSelectionModel().setSelectionInterval(row, row);
			//welche Zeile habe ich ausgewaehlt?
			final int rowIndex = loTable.getSelectedRow();
				
			//ist rechte Maustaste?
			if (loMouseEvent.isPopupTrigger()) {
						//PopupMenu anlegen
					final JPopupMenu loPop = new JPopupMenu();
					//Menuitem anlegen
					JMenuItem loDel = loPop.add("Löschen");
					//Listener anfuegen
					loDel.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e) {
							//auswaehlen 
							loTable.getSelectionModel().setSelectionInterval(row, row);
							//Eintrag in UndoVector
							int liModelRow = loTable.convertRowIndexToModel(row);
							LocalDataHolder loDeleted = moVector.elementAt(liModelRow);
							moVectorUndo.add(loDeleted);

							//entfernen (die Zeile der gefilterten Liste, in der ganzen Liste dasselbe Objekt)
							moVector.removeElementAt(liModelRow);
							moVectorConst.remove(loDeleted);
							((LocalTableModel)loTable.getModel()).fireTableDataChanged();
							moButtonUndo.setEnabled(true);
						}
					});
					//Popup an der Mausposition anzeigen
					loPop.show((Component)loMouseEvent.getSource(), loMouseEvent
							.getX(), loMouseEvent.getY());
				}
		}
	}
}
