package de.eltevio.planout.common.reporter;

import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Modal dialog to choose a report.
 * 
 */
public class POReporterClientDialog extends JDialog implements ActionListener,
		javax.swing.event.TreeSelectionListener, Serializable {
	//
	// private properties
	//
	private JFrame moParent = null;

	/**
	 * Taken from the chooser panel; setVisible() compares its size with the scroll pane's to
	 * decide whether to enlarge the dialog.
	 */
	private JPanel moContentPanel = null;

	/**
	 * Protected and created at field init, so init() can make it the default button before the
	 * OK/cancel panel is built.
	 */
	protected JButton moOkButton = new JButton();

	private JButton moCancelButton = new JButton();

	private POReportChooserPanel moRepChoosePanel = null;

	private javax.swing.JScrollPane moScrollPane = null;

	private boolean mbCalledByContext = false;

	//
	// constructors
	//
	/**
	 * Constructor
	 * 
	 * @param poParent
	 *            The parent frame form where the dialog was invoked.
	 */
	public POReporterClientDialog(JFrame poParent, String pstrPreSelStartPoint,
			boolean pbCalledByContext) throws RemoteException {
		// init the super class
		super(poParent, true);

		// store the params
		mbCalledByContext = pbCalledByContext;
		// Kept only so init() can center the dialog on this frame.
		moParent = poParent;

		// create the report chooser panel
		moRepChoosePanel = new POReportChooserPanel(pstrPreSelStartPoint,
				pbCalledByContext);
		// Must be fetched before init(), because setVisible() skips resizing while this is null.
		moContentPanel = moRepChoosePanel.getContentPanel();

		// we need tree events to proceed
		moRepChoosePanel.addTreeSelectionListener(this);

		// create gui
		init();
	}

	//
	// private methods
	//
	/**
	 * Create the graphical frontend
	 * 
	 */
	private void init() {
		// set frame properties
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setLayout(new BorderLayout());

		// The same 700x600 size becomes the minimum too, so the user can enlarge the dialog but
		// never shrink it below that.
		setSize(new Dimension(700, 600));

		setPreferredSize(getSize());
		setMinimumSize(getSize());
		setResizable(true);
		setTitle(JPOMessages.getString("l_po2_DRS_Repwaehlen"));
		// Enter triggers OK only while it is enabled, which valueChanged() keeps in step with the
		// tree selection.
		getRootPane().setDefaultButton(moOkButton);
		// Fills the chooser's additional panel before the chooser is wrapped in the scroll pane
		// below.
		initGUI();

		moScrollPane = new javax.swing.JScrollPane(moRepChoosePanel);
		add(moScrollPane, java.awt.BorderLayout.CENTER);	
		// Must come before setLocationRelativeTo(), since centering uses the packed size.
		pack();

		// center frame to parent
		setLocationRelativeTo(moParent);
	}

	/**
	 * Create the GUI and show it
	 * 
	 */
	private void initGUI() {
		// create a sub panel with gridbaglayout
		JPanel loPanel = moRepChoosePanel.getAdditionalContentPanel();
		loPanel.setLayout(new GridBagLayout());
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(10, 5, 10, 5);
		loConstraints.fill = GridBagConstraints.BOTH;
		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		loConstraints.weightx = 1d;
		loConstraints.weighty = 1d;
		// The blank label takes all spare vertical space (weighty 1) and pushes the buttons to the
		// bottom.
		loPanel.add(new JLabel(" "), loConstraints);
		loConstraints.weighty = 0d;
		loConstraints.gridy++;
		loPanel.add(getOkCancelPanel(), loConstraints);
		loConstraints.weightx = 0d;
	}

	/**
	 * Create the gui OK and cancel panel
	 * 
	 */
	private JPanel getOkCancelPanel() {
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new GridBagLayout());
		moOkButton.setText(JPOMessages.getString("l_OK"));
		// Starts in step with any preselected report; later changes come through valueChanged().
		moOkButton.setEnabled(moRepChoosePanel.getIsValidReportChoosen());
		moOkButton.setPreferredSize(new Dimension(120, 20));
		moOkButton.setMinimumSize(moOkButton.getPreferredSize());
		moOkButton.setSize(moOkButton.getPreferredSize());
		moOkButton.addActionListener(this);
		moCancelButton.setText(JPOMessages.getString("Abbrechen"));
		moCancelButton.setPreferredSize(new Dimension(120, 20));
		moCancelButton.setMinimumSize(moCancelButton.getPreferredSize());
		moCancelButton.setSize(moCancelButton.getPreferredSize());
		moCancelButton.addActionListener(this);
		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(0, 5, 0, 5);
		loConstraints.fill = GridBagConstraints.NONE;
		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		loConstraints.weighty = 1d;
		loPanel.add(new JLabel(), loConstraints);
		loConstraints.weighty = 0d;
		loConstraints.gridy++;
		loPanel.add(moOkButton, loConstraints);
		loConstraints.gridx++;
		loPanel.add(moCancelButton, loConstraints);
		return loPanel;
	}

	//
	// Overwritten interface methods
	//
	/**
	 * Published actionperformed events
	 * 
	 */
	public void actionPerformed(ActionEvent poEvt) {
		// Only cancel is handled here; OK does not hide the dialog in this method.
		if (poEvt.getSource().equals(moCancelButton)) {
			setVisible(false);
			return;
		}
	}

	/**
	 * Return whether a valid report has peen choose or not.
	 * 
	 * @see POReportChooserPanel#getIsValidReportChoosen()
	 */
	public boolean getIsValidReportChoosen() {
		return moRepChoosePanel.getIsValidReportChoosen();
	}

	/**
	 * Return wether to start a local report (and no defined central standard
	 * report has been chosen)
	 * 
	 */
	public boolean getLocalRadioButtonState() {
		// Always true, whatever the user selected.
		return true;
	}

	/**
	 * Get the report identifier
	 * 
	 * @see POReportChooserPanel#getSelectedReportIdentifier()
	 */
	public String getSelectedReportIdentifier() {
		return moRepChoosePanel.getSelectedReportIdentifier();
	}

	/**
	 * Make the dialog visible if we have some content in the panel
	 * 
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	public void setVisible(boolean pbSetVisible) {
		if ( pbSetVisible ) {
			// pack() must run first so getHeight() and getWidth() below report laid-out sizes and
			// not zero.
			if ( null != this.moRepChoosePanel && null != this.moContentPanel ) {
				pack();
				Dimension loSize = getSize();
				Dimension loMaxSize = Toolkit.getDefaultToolkit()
						.getScreenSize();
				int liHeightDiff = 0;
				int liWidthDiff = 0;

				// Check for height
				if ( this.moContentPanel.getHeight() > this.moScrollPane
						.getHeight() ) {

					// increase the dialog height by the height the scroll
					// pane lacks to show its content
					liHeightDiff = this.moContentPanel.getHeight()
							- this.moScrollPane.getHeight() + 5;
					if ( moScrollPane.getHorizontalScrollBar().isVisible() ) {
						liHeightDiff += moScrollPane.getHorizontalScrollBar()
								.getHeight();
					}
					// If the grown dialog would exceed the screen, it is capped at screen height
					// minus 40; for a 1080 screen that is 1040.
					if ( loSize.height + liHeightDiff > loMaxSize.getHeight() ) {
						liHeightDiff = (int) (loMaxSize.getHeight() - loSize.height);
						loSize.height = (int) loMaxSize.getHeight() - 40;
					} else {
						loSize.height += liHeightDiff;
					}
					// Moves the dialog up by half the growth to keep it centered, but never above
					// the top edge.
					if ( (this.getY() - liHeightDiff / 2) >= 0 ) {
						this
								.setLocation(this.getX(), this.getY()
										- liHeightDiff / 2);
					} else {
						this.setLocation(this.getX(), 0);
					}
				}

				// Check for width
				if ( this.moContentPanel.getWidth() > this.moScrollPane
						.getWidth() ) {

					// increase the dialog width by the width the scroll
					// pane lacks to show its content
					liWidthDiff = this.moContentPanel.getWidth()
							- this.moScrollPane.getWidth() + 5;
					if ( moScrollPane.getVerticalScrollBar().isVisible() ) {
						liWidthDiff += moScrollPane.getVerticalScrollBar()
								.getWidth();
					}
					if ( loSize.width + liWidthDiff > loMaxSize.getWidth() ) {
						liWidthDiff = (int) (loMaxSize.getWidth() - loSize.width);
						// Capped at screen width minus 16; for a 1920 screen that is 1904.
						loSize.width = (int) loMaxSize.getWidth() - 16;
					} else {
						loSize.width += liWidthDiff;
					}
					if ( (this.getX() - liWidthDiff / 2) >= 0 ) {
						this
								.setLocation(this.getX() - liWidthDiff / 2,
										this.getY());
					} else {
						this.setLocation(0, this.getY());
					}
				}
				// Set resized dimension
				if ( liHeightDiff > 0 || liWidthDiff > 0 ) {
					// Both sizes are set because pack() would otherwise go back to the preferred
					// size fixed in init().
					setSize(loSize);
					setPreferredSize(loSize);
					pack();
				}

			}

			super.setVisible(pbSetVisible);

		} else {
			super.setVisible(pbSetVisible);
		}
	}

	/**
	 * Get enabling or disabling events from the report choose panel
	 * 
	 * @see TreeSelectionListener#valueChanged(TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent poEvt) {
		// get disabling or enabling events (e.g. if a report is selected)
		moOkButton.setEnabled(moRepChoosePanel.getIsValidReportChoosen());
	}

}
