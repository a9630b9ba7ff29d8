package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.dialog.POBaseDialogOkCancel;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JScrollPane;

import org.apache.log4j.Category;

/**
 * Dialog for changing usages of resources to a new one<br>
 */
public class PODialogChangeResources extends POBaseDialogOkCancel {
	private static Category	LOG				= OCLogCategory.getInstance(PODialogChangeResources.class);
	/**
	 * Starts out as cancelled, so closing the window any way other than the OK button reports not
	 * OK.
	 */
	boolean					mbCanceled		= true;
	protected POPanelChangeResources	moPanelChangeResources;



	/**
	 * Dialog for changing usages of resources to a new one<br>
	 * 
	 * @param parent
	 * @param poProcess
	 */
	public PODialogChangeResources(Frame parent, JPOGanttProcess poProcess) {
		super(parent, JPOMessages.getString("l_com_DCR_ressourcentauschen"), true);

		// A failure while building the panel is only logged; the dialog is still created, and
		// initData would then fail on a null panel.
		try {
			jbInit(poProcess);
		} catch (Exception e) {
			LOG.error(e, e);
		}
	}

	/**
	 * jbInit
	 * 
	 * @throws Exception
	 */
	protected void jbInit(JPOGanttProcess poProcess) throws Exception {
		super.jbInit();

		moPanelChangeResources = new POPanelChangeResources(poProcess);
		JScrollPane loScroll = new JScrollPane();
		loScroll.getViewport().add(moPanelChangeResources);

		setMaximumSize(new Dimension(800, 800));
		setResizable(false);
		getContentPane().add(loScroll, BorderLayout.CENTER);

	}

	/**
	 * Must be called after construction and before showing; it fills the panel from the mapping
	 * and then sizes and centres the dialog to fit it.
	 */
	public void initData(Map poMapping) {
		moPanelChangeResources.writeDataToPanel(poMapping);

		pack();
		moveCenterOnParent();
	}

	/**
	 * jButtonCancel_actionPerformed
	 * 
	 * @param e
	 */
	@Override
	protected void jButtonCancel_actionPerformed(ActionEvent e) {
		mbCanceled = true;
		hide();
	}

	/**
	 * jButtonOk_actionPerformed
	 * 
	 * @param e
	 */
	@Override
	protected void jButtonOk_actionPerformed(ActionEvent e) {
		// Writes the panel's choices back into the mapping before hiding, so callers should read
		// the map only when isOK returns true.
		moPanelChangeResources.writeDataToMap();
		mbCanceled = false;
		hide();
	}

	/**
	 * isOK
	 * 
	 * @return true if the dialog was closed with OK
	 */
	public boolean isOK() {
		return !mbCanceled;
	}

}
