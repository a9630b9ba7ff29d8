/*
 * Project dialog that adds tabs for free fields, to-dos, characteristics and permissions to the
 * base project dialog. jbInit builds these tabs after the base layout. initDialog fills them from
 * the project, and writeDataToProc copies their contents back into m_proc. checkInput validates
 * the to-do and characteristic panels before the base checks. A project that is not writeable sets
 * mbDisableAll, which enableAll uses to disable the extra panels.
 */
package de.eltevio.planout.po2.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.JPOGetDBInterface;
import de.eltevio.planout.common.DB.PODBInterfaceNativeCommon;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogProjectCommon;
import de.eltevio.planout.common.Visualisierung.Dialog.PODialogProjekt;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelCharacteristicBar;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelPermission;
import de.eltevio.planout.common.Visualisierung.Dialog.POPanelToDos;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.beans.BDauerAuswahl;
import de.eltevio.planout.common.dataObject.POIdentifier;
import de.eltevio.planout.common.gui.POIdentifiedFreeFieldComboBox;
import de.eltevio.planout.common.gui.dialog.POPanelFreeFields;
import de.eltevio.planout.common.gui.dialog.POPanelFreeFieldsProject;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.python.userexit.ProjectInitPropertiesDialog;

import java.awt.Frame;

import javax.swing.JTextField;

import org.apache.log4j.Category;

public class PO2DialogProject extends PODialogProjekt {
	static private Category LOG = OCLogCategory.getInstance(PO2DialogProject.class);
	protected POPanelFreeFields moPanelFree;
	protected POPanelToDos moPanelToDos;
	protected POPanelCharacteristicBar moPanelCharacteristics;
	protected POPanelPermission moPanelPermissions;
	/**
	 * Set to true only by initDialog, for a project that is not writeable. enableAll passes its
	 * negation to setEnabled on three panels.
	 */
	protected boolean mbDisableAll = false;
	public PO2DialogProject() {
		super();
	}
	public PO2DialogProject(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
	}
	public PO2DialogProject(Frame frame, String title, boolean modal, boolean ab_disabled) {
		// Gives the dialog a fixed identifier. The panels built in jbInit derive their identifiers
		// from it through getFullIdentifier.
		super(new POIdentifier("Projektplanung.Dialoge", "Projektdialog"), frame, title, modal, ab_disabled);
	}
	public PO2DialogProject(Frame frame) {
		super(frame);
	}
	protected PODialogProjectCommon factoryPanelCommon() {
		// The getters for the task type combo and the short name field cast moTabCommon to this
		// type.
		return new PO2PanelProjectCommon(new POIdentifier(getFullIdentifier(), "Allgemein"));
	}
	protected void jbInit() throws Exception {
		// The base init runs first, because the lines below use moTextPanel and jTabbedPane1.
		super.jbInit();
		moTextPanel.hideKlass(true);
		moPanelFree = new POPanelFreeFieldsProject(new POIdentifier(getFullIdentifier(), "Zusatzfelder"), ((PODBInterfaceNativeCommon)JPOGetDBInterface.getDBInstance()).getFreeCatColumnsProject());
		// Both add overloads used here put the string on the tab as its title.
		jTabbedPane1.add(moPanelFree, JPOMessages.getString("l_Zusatzfelder"));
		moPanelToDos = new POPanelToDos(new POIdentifier(getFullIdentifier(), "ToDos"));
		jTabbedPane1.add(JPOMessages.getString("l_ToDos"), moPanelToDos);
		moPanelCharacteristics = new POPanelCharacteristicBar(new POIdentifier(getFullIdentifier(), "Merkmale"));
		jTabbedPane1.add(JPOMessages.getString("l_CharacteristicBar"), moPanelCharacteristics);
		moPanelPermissions = new POPanelPermission(new POIdentifier(getFullIdentifier(), "Rechte"));
		jTabbedPane1.add(JPOMessages.getString("l_po2_DP_rechte"), moPanelPermissions);
	}
	public void initDialog(JPOInterfaceProject myProc) throws Exception {
		// The flag has to be set before enableAll runs, because enableAll reads it to disable the
		// panels built in jbInit.
		if (!myProc.isWriteable()) {
			mbDisableAll = true;
			enableAll();
		}
		super.initDialog(myProc);
		moPanelFree.writeDataToPanel(myProc);
		moPanelToDos.initPanel(myProc);
		moPanelCharacteristics.initPanel(myProc);
		moPanelPermissions.writeDataToPanel(myProc);
		// Runs the project user exit after all panels are filled. A failure there is only logged,
		// so the dialog still opens.
		try {
			new ProjectInitPropertiesDialog().execute(myProc, this);
		}
		catch (Exception ex) {
			LOG.error(ex, ex);
		}
	}
	public void writeDataToProc() {
		// Reads the free fields before the base data and the other panels after it, all into the
		// same m_proc.
		moPanelFree.readDataFromPanel(m_proc);
		super.writeDataToProc();
		moPanelToDos.readDataFromPanel(m_proc);
		moPanelCharacteristics.readDataFromPanel(m_proc);
		moPanelPermissions.readDataFromPanel(m_proc);
	}
	protected boolean checkInput() {
		// Stops at the first panel that fails. The base checks run only when both the to-do and
		// characteristic panels pass.
		if (!moPanelToDos.checkInput()) return false;
		if (!moPanelCharacteristics.checkInput()) return false;
		return super.checkInput();
	}
	protected void enableAll() {
		moPanelCharacteristics.setEnabled(!mbDisableAll);
		moPanelToDos.setEnabled(!mbDisableAll);
		moPanelPermissions.setEnabled(!mbDisableAll);
		moPanelFree.disableAll();
	}
	/**
	 * @return zugriff auf das, kategorisierte, Tätigkeitsart FeldCombo
	 */
	public POIdentifiedFreeFieldComboBox getTaskTypeCombo() {
		return ((PO2PanelProjectCommon)moTabCommon).getTaskTypeCombo();
	}
	/**
	 * @return zugriff auf das Kurzbezeichnung TextField
	 */
	public JTextField getShortNameTextField() {
		return ((PO2PanelProjectCommon)moTabCommon).getShortNameTextField();
	}

	/**
	 * @return zugriff auf die Dauer Auswahl.
	 */
	public BDauerAuswahl getDurationSelect() {
		return moTabCommon.getDurationSelect();
	}
}
