/*
 * A Swing panel that lets the user pick several users from a list and hands their IDs to a report
 * as one comma-separated string. setValues reads a configuration map (report key, headline,
 * must-return flag, default IDs), reloads all users from the database interface, and preselects
 * the users whose IDs appear in the default value. getValues and getValuesMapForReInit both first
 * copy the current list selection into mlResponsibleSelections, so that field matches the GUI only
 * after one of them has run. getValuesMapForReInit writes back the same keys setValues reads, so
 * its output can configure a new widget.
 */
package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.dataObject.POSingleUser;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * Widget, welches es ermöglicht, mehrere Verantwortlichen für ein Projektreport auszuwählen.
 * Wenn KEINE ausgwählt ist, wird ein leerer Wert zurückgegeben.
 *
 */
public class PORepResponsibleMultiWidget extends JPanel implements POReportingWidgets{

	private static Category LOG = OCLogCategory.getInstance(PORepResponsibleMultiWidget.class);
	/**
	 * Keys looked up in the configuration map given to setValues and written back by
	 * getValuesMapForReInit.
	 */
	private static final String REPORTKEY = "reportKey";
	private static final String HEADLINE = "headLine";
	private static final String PARAMMUSTRETURNVALUE = "paramMustReturnValue";
	private static final String DEFAULTVALUE = "defaultValue";
	
	/**
	 * IDs of the selected users, refilled by readValuesFromInput; typed as Object so it can be
	 * passed straight to createcatIDString.
	 */
	private Vector<Object>mlResponsibleSelections = new Vector<Object>();
	private Vector<POSingleUser> loAllUsers = new Vector<POSingleUser>();
	private JList loSelectRespons = new JList();
	
	private JLabel moHeadLine = new JLabel();
	private boolean mbMustReturnValue = false;
	/**
	 * Key under which getValues stores the joined IDs; replaced only by a non-empty reportKey from
	 * setValues.
	 */
	private String mstrReportKey = "Responsibles";
	/**
	 * Full user list from the database, filled by initCategoryVector; if loading throws, it keeps
	 * its previous value, which is null at first.
	 */
	private Vector<POSingleUser> loAllUserSet;
	
	
	public PORepResponsibleMultiWidget() {
		init();
	}
	
	private void init(){
		// The headline font is two points larger than a default JLabel's font.
		moHeadLine.setFont(new JLabel().getFont().deriveFont(new JLabel().getFont().getSize2D()+2));
		moHeadLine.setText("Choose Responsible");
		this.setLayout(new GridBagLayout());
		initSelectors();
		
	}
	/**
	 * Replaces loAllUserSet with a new Vector of all users, then rebuilds the list and layout; a
	 * failed load is only logged, and the rebuild still runs on whatever loAllUserSet held before.
	 */
	private void initCategoryVector(){
		try {
			loAllUserSet = new Vector(JPOGetDBInterface.getDBInstance().getAllUsers());
		} catch (Exception ex) {
			LOG.error(ex,ex);
		}
		initSelectors();
			
	}
	/**
	 * Puts loAllUserSet into the JList and then rebuilds the panel, so every reload also redoes
	 * the layout.
	 */
	private void initSelectors(){
		loSelectRespons.setListData(loAllUserSet);
		initGUI();
	}
	private void initGUI(){
		// Clearing the panel first stops repeated rebuilds from adding the headline and list
		// again.
		this.removeAll();
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(5,5,5,5);
		loConstraints.gridx= 0;
		loConstraints.gridy= 0;
		this.add(moHeadLine, loConstraints);
		loConstraints.gridy++;
		loConstraints.fill= GridBagConstraints.HORIZONTAL;
		loConstraints.weightx= 1;
		this.paintBorder(this.getGraphics());
		// gridy has now been advanced twice, so the list goes in row 2 and row 1 stays empty.
		loConstraints.gridy++;
		// The renderer shows each user's short name instead of toString(); it casts every value to
		// POSingleUser, so the list may hold only those.
		loSelectRespons.setCellRenderer(new DefaultListCellRenderer(){
			 public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			     boolean cellHasFocus) {
				 JLabel loLableList = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				
				 loLableList.setText(((POSingleUser)value).getShortName());
				 return loLableList;
			 }

		});
		JScrollPane scrollableList = new JScrollPane(loSelectRespons,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollableList.getViewport().setViewSize(new Dimension(10,3));
		this.add(scrollableList, loConstraints);
		this.revalidate();
	}

	/**
	 * Always puts an entry under mstrReportKey: the joined IDs, or an empty string when nothing is
	 * selected; for example, selected users with IDs 4 and 9 give "4,9".
	 */
	public void getValues(Map<String, Object> poReturnMap) {
		this.readValuesFromInput();
		String lstrReturn = "";
		
		if (mlResponsibleSelections.size() > 0 ){
			lstrReturn = createcatIDString(mlResponsibleSelections);
		} else if (mbMustReturnValue && mlResponsibleSelections.size() > 0){
			lstrReturn = createcatIDString(mlResponsibleSelections);
		}
		poReturnMap.put(mstrReportKey, lstrReturn);
	}
	/**
	 * Rebuilds mlResponsibleSelections from the JList selection in list order, storing each user's
	 * ID rather than the short name shown.
	 */
	private void readValuesFromInput(){
		this.mlResponsibleSelections.clear();
		Object[] loSelections = this.loSelectRespons.getSelectedValues();
		for (int i = 0; i <= loSelections.length -1 ; i++){
			Long loUserShortName = 0L;
			POSingleUser loUserObj = (POSingleUser)loSelections[i]; 
		
			loUserShortName = loUserObj.getID();
			mlResponsibleSelections.add (loUserShortName);
		}
	}
	
		/**
	 * Es wird aus den IDs in mlCategorySelections2 ein kommagetrennter String erzeugt.
	 * @param mlCategorySelections2
	 * @return, will be ID,ID
	 */
	public static String createcatIDString(Vector<Object> mlCategorySelections2){
		// Starts empty, so an empty vector returns an empty string; for example, [3, 7, 12] builds
		// "3", then "3,7", then "3,7,12".
		String lstrReturn="";
	
		for (int i = 0; i<= mlCategorySelections2.size() -1; i++){
			
			if (lstrReturn.length()> 0){
				lstrReturn = lstrReturn + ","  + mlCategorySelections2.get(i).toString();
			}else {
				lstrReturn =mlCategorySelections2.get(i).toString();   
			}
			
			
		}
		return lstrReturn;
	}//createcatIDString
	
	
	
	public void setValues(Map<String, String> poValueMap) {
		// A reportKey entry replaces the current key only when it is non-empty.
		if (poValueMap.containsKey(REPORTKEY) && poValueMap.get(REPORTKEY).length()> 0 ){
			mstrReportKey = poValueMap.get(REPORTKEY);
		}
		
		if (poValueMap.containsKey(HEADLINE)){
			moHeadLine.setText(poValueMap.get(HEADLINE));
		}
		
		// The flag is matched case-insensitively; only "true" and "false" are handled, and any
		// other value leaves mbMustReturnValue unchanged and is logged as a warning.
		if (poValueMap.containsKey(PARAMMUSTRETURNVALUE)){
			String lstrTemp  = poValueMap.get(PARAMMUSTRETURNVALUE);
			lstrTemp = lstrTemp.toLowerCase(Locale.ENGLISH);
			if (lstrTemp.equals("true") || lstrTemp.equals("false")){
				
				if (lstrTemp.equals("true")){
					// The flag becomes true only if mlResponsibleSelections already holds entries
					// from an earlier getValues or getValuesMapForReInit call; the list has not
					// been reloaded yet at this point.
					if (this.mlResponsibleSelections.size() > 0 ){
						//key is true and at least one responsible is selected
						mbMustReturnValue = true;
					} else {
						mbMustReturnValue = false;
					}
				} else {
					mbMustReturnValue = false;
				}
			} else {
				LOG.warn(JPOMessages.getString("PORepTasksWidget.Wert_des_Key")
						+ PARAMMUSTRETURNVALUE + 
						JPOMessages.getString("PORepTasksWidget.fuer_ein") + 
						JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
			}
		} else {
			LOG.debug(JPOMessages.getString("PORepTasksWidget.Der_Key") + 
					PARAMMUSTRETURNVALUE + 
					JPOMessages.getString("PORepTasksWidget.fuer_ein") + 
					JPOMessages.getString("PORepTasksWidget.PO_Widget_nicht_ermittelt"));
		}
		// Users are reloaded on every call and the list data is replaced, so the default selection
		// has to be applied after this.
		initCategoryVector();
		// Default IDs are mapped to list positions by comparing each user's ID; for example,
		// defaultValue "5, 8" against users with IDs [2, 5, 8] selects indices 1 and 2, and IDs
		// not in the list are ignored.
		if (poValueMap.containsKey(DEFAULTVALUE) && loAllUserSet != null){
			List<Long> loSelectedIDs = getTaskIDs(poValueMap.get(DEFAULTVALUE));
			Vector<Integer> loIndices = new Vector<Integer>();
			for (int i = 0; i < loAllUserSet.size(); i++){
				if (loSelectedIDs.contains(loAllUserSet.get(i).getID())){
					loIndices.add(i);
				}
			}
			// setSelectedIndices needs a primitive int array, so the collected Integers are copied
			// into one.
			int[] liIndices = new int[loIndices.size()];
			for (int i = 0; i < liIndices.length; i++){
				liIndices[i] = loIndices.get(i);
			}
			loSelectRespons.setSelectedIndices(liIndices);
		}
		
	}//setValues
	/**
	 * Splits on commas, trims each part and skips blank ones, so "3, ,7" gives [3, 7]; a part that
	 * is not a valid long is logged and dropped, and parsing goes on.
	 */
	private List<Long> getTaskIDs(String pstrSeparatedString){
		List<Long> loReturn = new Vector();
		
		String[] lstrIDs = pstrSeparatedString.split(",");
		if (lstrIDs.length> 0 ){
			for(String lstrSingleID : lstrIDs){
				if (lstrSingleID.trim().length() > 0){
					try {
						loReturn.add(Long.parseLong(lstrSingleID.trim()));
					} catch (NumberFormatException e) {
						LOG.error(JPOMessages.getString("PORepTasksWidget.Die_Task_ID")
								+ JPOMessages.getString("PORepTasksWidget.nicht_in_long_geparst")
								+ e);
					}
				}
				
			}
		}
		
		return loReturn;
	}

	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
		this.readValuesFromInput();
		
		// With no selection, an empty defaultValue is stored, which getTaskIDs later turns into no
		// preselection.
		if (createcatIDString(mlResponsibleSelections).length() > 0){
			poReturnMap.put(DEFAULTVALUE, createcatIDString(mlResponsibleSelections));
		}else {
			poReturnMap.put(DEFAULTVALUE, "");
		}
		poReturnMap.put(REPORTKEY, mstrReportKey);
		poReturnMap.put(HEADLINE, this.moHeadLine.getText());
		// Written as "true" or "false", the two values setValues accepts.
		poReturnMap.put(PARAMMUSTRETURNVALUE, Boolean.valueOf(mbMustReturnValue).toString());
	}
}
