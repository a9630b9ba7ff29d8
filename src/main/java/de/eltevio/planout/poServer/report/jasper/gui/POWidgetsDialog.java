package de.eltevio.planout.poServer.report.jasper.gui;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.reporter.POReportParameterInfo;
import de.eltevio.planout.poServer.report.jasper.parse.POReportWidgetObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.apache.log4j.Category;

/**
 * Representing widgets in a Dialog.<br>
 * @see de.eltevio.planout.poServer.report.jasper.gui.POWidgetsScrollPane POWidgetsScrollPane
 * @see de.eltevio.planout.poServer.report.jasper.gui.widgets.POReportingWidgets POReportingWidgets
 */
public class POWidgetsDialog extends JDialog implements ActionListener
{
	/** Logger. */
	private static Category LOG = OCLogCategory.getInstance(POWidgetsDialog.class);

	/** Reportparameterobjekt. */
	private POReportParameterInfo moParams = null;
	/** Anzahl der Widgets. */
	private int miWidgetsCount = 0;
	/** The widgets panel. */
	private JPanel moPanelOnScrollPane = new JPanel();
	/** Content scroll pane. */
	private POWidgetsScrollPane moContentPanel = null;
	/** Cancel-button. */
	private JButton moCancelButton = new JButton();
	/** Ok-button. */
	private JButton moOkButton = new JButton();
	/** Button panel. */
	private JPanel moBtpanel = new JPanel();
	/** returnvalue. */
	private boolean mbResultOK = false;
	
	
	/**
	 * Constructor.
	 * @param poOwner owner
	 * @param poParameter reportparameters
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public POWidgetsDialog(JFrame poOwner,POReportParameterInfo poParameter)
		throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		// Modal dialog: setVisible(true) blocks until OK or Cancel hides it.
		super(poOwner,true);
		this.moParams = poParameter;
		initGUI();
	}
	
	/**
	 * initializes the gui
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	private void initGUI() throws InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		setPreferredSize(new Dimension(350,260));
		setSize(this.getPreferredSize());
		setResizable(false);
		setTitle(JPOMessages.getString("POWidgetsDialog.Parameter_bearbeiten"));
		// Default-Button setzen (Enter)
		getRootPane().setDefaultButton(moOkButton);
		moContentPanel = new POWidgetsScrollPane(moParams);
		// The count is taken once here; setVisible relies on it to decide whether to show the
		// dialog at all.
		miWidgetsCount = moContentPanel.getWidgetsCount();
		// die JPanel-Instanz des JScrollPane holen
		for (Component loComp : moContentPanel.getViewport().getComponents())
		{
			// Keeps the widget panel inside the viewport so setVisible can compare its size
			// against the scroll pane.
			if (loComp instanceof JPanel)
			{
				moPanelOnScrollPane = (JPanel) loComp;
				break;
			}
		}	
		setLayout(new BorderLayout());
		add(moContentPanel,BorderLayout.CENTER);
		add(getButtonPanel(),BorderLayout.SOUTH);
	}
	
	/**
	 * Creates the button-panel.
	 * @return panel
	 */
	private Component getButtonPanel()
	{
		JPanel loPanel = new JPanel();
		loPanel.setLayout(new GridBagLayout());
		// Button OK
		moOkButton.setText(JPOMessages.getString("b_OK"));
		moOkButton.setPreferredSize(new Dimension(120,20));
		moOkButton.setMinimumSize(moOkButton.getPreferredSize());
		moOkButton.setSize(moOkButton.getPreferredSize());
		moOkButton.addActionListener(this);
		// Button Abbrechen
		moCancelButton.setText(JPOMessages.getString("b_cancel"));
		moCancelButton.setPreferredSize(new Dimension(120,20));
		moCancelButton.setMinimumSize(moCancelButton.getPreferredSize());
		moCancelButton.setSize(moCancelButton.getPreferredSize());
		moCancelButton.addActionListener(this);

		GridBagConstraints loConstraints = new GridBagConstraints();
		loConstraints.insets = new Insets(8,5,8,5);
		loConstraints.anchor = GridBagConstraints.CENTER;
		loConstraints.fill = GridBagConstraints.NONE;
		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		loPanel.add(moOkButton,loConstraints);
		loConstraints.gridx = loConstraints.gridx + 1;
		loPanel.add(moCancelButton,loConstraints);
		moBtpanel = loPanel;
		return moBtpanel;
	}
	
	/**
	 * Set the Pane visible.
	 * @param pbSetVisible visible?
	 */
	@Override
	public void setVisible(boolean pbSetVisible)
	{
		if (pbSetVisible)
		{
			// Sizes are only known after pack, so the growth computation must follow it.
			if (miWidgetsCount > 0)
			{
				pack();
				Dimension loSize = getSize();
				Dimension loMaxSize = Toolkit.getDefaultToolkit().getScreenSize();
				// maximale Fensterbreite auf 550 schraenken
				if (loMaxSize.width > 550 )
					loMaxSize.width = 550;
				int liHeightDiff = 0;
				int liWidthDiff = 0;
				// Grows the dialog by the hidden height of the widget panel, plus a horizontal
				// scrollbar if shown.
				if (moPanelOnScrollPane.getHeight() > moContentPanel.getHeight())
				{
					// plus 5 fuer bottom inset
					liHeightDiff = (moPanelOnScrollPane.getHeight() - moContentPanel.getHeight()) + 5;
					if (moContentPanel.getHorizontalScrollBar().isVisible())
						liHeightDiff += moContentPanel.getHorizontalScrollBar().getHeight();
					// passt die errechnete Hoehe nicht auf den Bildschirm?
					if (loSize.height + liHeightDiff > loMaxSize.getHeight())	
					{
						// When too tall, the height is clamped to the screen minus 40 pixels, and
						// the shift uses the remaining screen space.
						liHeightDiff = (int)(loMaxSize.getHeight() - loSize.height);
						loSize.height = (int)loMaxSize.getHeight() - 40; // bischen Luft lassen
					}	
					else	// passt 
						loSize.height += liHeightDiff;
					
					// verschiebt das Fenster entsprechend nach oben
					if (getY() - (liHeightDiff/2) >= 0)
						setLocation(getX(),getY()-(liHeightDiff/2));
					else
						setLocation(getX(),0);		
				} 
				
				// Same growth for width, with the screen width capped at 550 first.
				if (moPanelOnScrollPane.getWidth() > moContentPanel.getWidth())
				{
					// plus 5 fuer right inset
					liWidthDiff = (moPanelOnScrollPane.getWidth() - moContentPanel.getWidth()) + 5;
					if (moContentPanel.getVerticalScrollBar().isVisible())
						liWidthDiff += moContentPanel.getVerticalScrollBar().getWidth();
					// passt die errechnete Breite nicht auf den Bildschirm?
					if (loSize.width + liWidthDiff > loMaxSize.getWidth())	
					{
						liWidthDiff = (int)(loMaxSize.getWidth() - loSize.width);
						loSize.width = (int)loMaxSize.getWidth();
					}	
					else	// passt 
						loSize.width += liWidthDiff;
					// verschiebt das Fenster entsprechend nach links
					if (getX() - (liWidthDiff/2) >= 0)
						setLocation(getX()-(liWidthDiff/2),getY());
					else
						setLocation(0,getY());	
				}
	
				// Re-pack only when the size changed; preferred size is set too so pack keeps it.
				if (liHeightDiff > 0 || liWidthDiff > 0)
				{
					setSize(loSize);
					setPreferredSize(loSize);
					pack();
					// zentrisch im ScrollPane platzieren
					JScrollBar loSBTemp = moContentPanel.getHorizontalScrollBar();
					if (loSBTemp.isVisible())
					{
						// Centres the horizontal scroll position: maximum 800 with extent 200
						// gives 300.
						loSBTemp.setValue((loSBTemp.getMaximum()-loSBTemp.getModel().getExtent())/2);
					}		
				}			
				super.setVisible(pbSetVisible);
			}
			else
			{
				LOG.debug(JPOMessages.getString("POWidgetsDialog.Parameter_uebergangen"));
				// With no widgets the dialog is never shown; clicking OK marks the result as
				// confirmed.
				moOkButton.doClick();
			}	
		}
		else
			super.setVisible(pbSetVisible);
	}

	/**
	 * ActionListener
	 * @param poEvt action
	 */
	@Override
	public void actionPerformed(ActionEvent poEvt)
	{
		// Both checks hide the dialog, which releases the blocking modal setVisible call.
		if (poEvt.getSource().equals(moCancelButton))
		{
			mbResultOK = false;
			setVisible(false);
		}
		if (poEvt.getSource().equals(moOkButton))
		{
			mbResultOK = true;
			setVisible(false);
		}
	}
	
	/**
	 * Was the dialog confirmed with OK?
	 * @return true if confirmed with OK
	 */
	public boolean isOK()
	{
		return mbResultOK;
	}
	
	/**
	 * Give the Headerproperties back.
	 * @param poProperties properties
	 */
	public void getReportProperties(Map<String,Object> poProperties)
	{
		// Properties are only filled after OK; on Cancel the map is left untouched.
		if (mbResultOK)
		{
			// Daten beim WidgetsPanel abholen
			this.moContentPanel.getReportProperties(poProperties);
		}	
	}	
	
	/**
	 * Get all Information about Widgets.
	 * @return ReportWidgetObject reportwidgetobjekte
	 */
	public List<POReportWidgetObject> getReportWidgetObjectsForReInit()
	{
		// Returns null after Cancel, so callers must check before iterating.
		if (mbResultOK)
			// Daten beim WidgetsPanel abholen
			return this.moContentPanel.getReportWidgetObjectsForReInit();
		else 
			return null;	
	}
}
