package de.eltevio.planout.common.Visualisierung.Dialog;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.dispatcher.OCDispatchActionBase;
import de.eltevio.common.dispatcher.OCSuccessListener;
import de.eltevio.common.gui.OCAbstractAction;
import de.eltevio.common.gui.wizard.POWizardDialog;
import de.eltevio.common.gui.wizard.POWizardPanel;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.visualizer.interfaces.IPOVisualizerShortInfo;
import de.eltevio.planout.visualizer.interfaces.visuapp.IPOVisuAppConfigPanel;
import de.eltevio.planout.visualizer.interfaces.visuapp.POVisuAppConfigPanel2;
import de.eltevio.server.visualizer.IPOVisualizerDelegate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Wizard for choosing a visualizer application, configuring it through the panels it supplies, and
 * starting it when the last panel finishes. The dialog field is static, so each new instance
 * replaces the dialog that earlier instances and their inner classes refer to.
 */
public class POVisualizerClientWizard {

	/**
	 * Die eigentliche WizardDialog-Klasse
	 */
	private static POWizardDialog moWizardDialog = null;

	/**
	 * Die im ersten Panel ausgewaehlte VisualizerApplication; sie wird beim Abschluss des Wizards visualisiert
	 */
	private IPOVisualizerShortInfo moInfo = null;

	/**
	 * Das erste Panel. Es muss als Klassenvariable stehen, da die anderen Panels von diesem aus hinzugefuegt werden
	 */
	private FirstPanel moFirstPanel = null;

	/**
	 * Die genutzte Font fuer den Tree
	 */
	private Font moVisualizerFont = new javax.swing.JLabel().getFont();

	/**
	 * Konstruktor
	 *
	 * @param poParent
	 *            der uebergebene Parent
	 */
	public POVisualizerClientWizard(JFrame poParent) {
		moFirstPanel = new FirstPanel("VisuApp_Auswahl");
		moFirstPanel.setPreviousPanel(null);
		// The dialog is created as modal, so setVisible at the end of this constructor blocks
		// until the wizard is closed; all fields must be set before that call.
		moWizardDialog = new POWizardDialog(poParent, JPOMessages.getString("l_config_visualizer_window_title"), true);
		moWizardDialog.addWizardPanel(moFirstPanel.getPanelIdentifier(), moFirstPanel);
		moWizardDialog.setCurrentPanel(moFirstPanel.getPanelIdentifier());
		moWizardDialog.setResizable(false);
		// The dialog is not resizable, so this fixed 700x450 size is the only size the panels ever
		// get.
		moWizardDialog.setPreferredSize(new Dimension(700, 450));
		moWizardDialog.setSize(moWizardDialog.getPreferredSize());
		moWizardDialog.setLocationRelativeTo(poParent);
		moWizardDialog.setVisible(true);
	}

	/**
	 * Diese Methode erzeugt die Panels, die zum uebergebenen VisuApp-Objekt passen, und fuellt / veraendert die
	 * Reihenfolge des WizardDialogs entsprechend. Ohne VisuApp-Objekt wird nur eine Fehlerseite angehaengt.
	 *
	 * @param poInfo
	 *            das uebergebene VisuApp-Objekt
	 */
	private void createMorePanels(IPOVisualizerShortInfo poInfo) {
		// Every path below ends at the final resetBusyCursor, including the catch block, so the
		// cursor is reset even when reading the panels fails.
		OCAbstractAction.setBusyCursor(POVisualizerClientWizard.moWizardDialog);

		// A null info leads only to an error page; the first panel points to it, and it has
		// neither a previous nor a next panel.
		if (null == poInfo) {
			// ein Fehler ist aufgetreten: ein Fehlerpanel anlegen
			JPanel loPanel = new JPanel();
			loPanel.setLayout(new GridBagLayout());
			GridBagConstraints loConstraints = new GridBagConstraints();
			loConstraints.fill = GridBagConstraints.HORIZONTAL;

			// -Fehlermeldung anlegen
			String lstrErrorText = JPOMessages.getString("l_message_mayor_error_in_visualizer_dialog");

			// --> Panel vervollstandigen
			loPanel.add(new JLabel(), loConstraints);
			loPanel.add(new JLabel(lstrErrorText), loConstraints);
			loPanel.add(new JLabel(), loConstraints);

			// dieses Panel an den WizardDialog uebergeben
			OneMorePanel loLast = new OneMorePanel("Fehlerseite", loPanel);
			loLast.setPreviousPanel(null);
			moFirstPanel.setNextPanel(loLast);
			loLast.setNextPanel(null);
			moWizardDialog.addWizardPanel(loLast.getPanelIdentifier(), loLast);

		} else {
			// es existiert ein VisuApp-Objekt. Nun schaue, welche Panels fuer diese VisuApp passen

			// Entferne zunaechst alle Panels ausser dem FirstPanel
			List<Object> loRemoveKeys = new Vector<>();

			// Keys are collected first and removed in a second loop, because removing panels while
			// iterating over the model's map could disturb that iteration.
			Map<Object, POWizardPanel> moChangedModelMap = moWizardDialog.getModel().getAllWizardPanels();

			for (Object loOneKey : moChangedModelMap.keySet()) {
				POWizardPanel loWizardPanel = moChangedModelMap.get(loOneKey);
				if (!loWizardPanel.equals(moFirstPanel)) {
					loRemoveKeys.add(loWizardPanel.getPanelIdentifier());
				} else {
					// The first panel is reset to LASTPANEL here, so if the app supplies no usable
					// panels, Next on the first panel ends the wizard.
					moFirstPanel.setNextPanel(POWizardPanel.LASTPANEL);
				}
			}

			// -nun entferne alle Panels ausser dem FirstPanel
			for (Object loIdentifier : loRemoveKeys) {
				moWizardDialog.removeWizzardPanel(loIdentifier);
			}

			// -nun lege die Panels gemaess dem aktuellen VisuApp-Objekt neu an
			try {

				IPOVisualizerDelegate loDelegate = JPOInterface.getInstance().getBeanAccess().getVisualizerDelegate();

				// lade die bisherige Konfiguration; ist sie nicht leer, wird sie an die Panels uebergeben
				Map<String, Object> loInitValues = loDelegate.getConfigPropers(poInfo.getHost(), poInfo.getAppName());

				// lade die Klassen der Konfigurationspanels dieser VisuApp
				List<Class<? extends JPanel>> loClasses = loDelegate.getConfigPanelsList(poInfo.getHost(), poInfo.getAppName());

				// nun lege alle Panels in einer Liste ab
				List<OneMorePanel> loWizardPanels = new ArrayList<>();

				int liCounter = 0;

				// The counter also counts classes that are skipped below, so panel identifiers can
				// have gaps, such as Panel1 and Panel3.
				for (Iterator<Class<? extends JPanel>> lstrIterator = loClasses.iterator(); lstrIterator.hasNext();) {

					liCounter++;

					// ueberpruefe, ob diese Klasse IPOVisuAppConfigPanel implementiert
					Class<? extends JPanel> loClass = lstrIterator.next();
					boolean lbImplementsInterface = false;
					for (Class<?> loInterface : loClass.getInterfaces()) {
						if (loInterface.equals(IPOVisuAppConfigPanel.class)) {
							lbImplementsInterface = true;
							break;
						}
					}

					// falls die direkte Superklasse das Interface implementiert, muss diesem Panel
					// ebenso ein Wizard-Panel zugeteilt werden
					if (!lbImplementsInterface) {
						// Only the interfaces of the class itself and of its direct superclass are
						// checked; an interface inherited from further up, or through a
						// subinterface, is not seen, and that class gets no wizard page.
						for (Class<?> loInterface : loClass.getSuperclass().getInterfaces()) {
							if (loInterface.equals(IPOVisuAppConfigPanel.class)) {
								lbImplementsInterface = true;
								break;
							}
						}
					}

					if (lbImplementsInterface) {
						// das erste Panel ist ein POVisuAppConfigPanel2

						if (liCounter == 1) {

							// The first class in the list is cast to POVisuAppConfigPanel2; a
							// first class of any other type throws ClassCastException, which the
							// catch below reports.
							POVisuAppConfigPanel2 loPanel = (POVisuAppConfigPanel2) (loClass.newInstance());
							if (loInitValues.size() > 0) {
								// bekannte Properties setzen
								loPanel.setInitProperties(loInitValues);
							}
							OneMorePanel loWizardPanel = new OneMorePanel("Panel" + String.valueOf(liCounter), loPanel);
							loWizardPanels.add(loWizardPanel);

						} else {

							JPanel loPanel = loClass.newInstance();
							if (loInitValues.size() > 0) {
								// bekannte Properties setzen
								((IPOVisuAppConfigPanel) loPanel).setInitProperties(loInitValues);
							}
							OneMorePanel loWizardPanel = new OneMorePanel("Panel" + String.valueOf(liCounter), loPanel);
							loWizardPanels.add(loWizardPanel);

						}
					}
				}

				// nun Uebergabe der Liste an den WizardDialog
				POWizardPanel loFormerPanel = moFirstPanel;
				// This chains the panels in list order: first panel, Panel1, Panel2 and so on.
				// Every panel is first marked LASTPANEL, and that mark is replaced when a
				// following panel is linked, so only the final panel stays last.
				for (POWizardPanel loWizPan : loWizardPanels) {
					moWizardDialog.addWizardPanel(loWizPan.getPanelIdentifier(), loWizPan);
					loFormerPanel.setNextPanel(loWizPan);
					loWizPan.setPreviousPanel(loFormerPanel);
					loWizPan.setNextPanel(POWizardPanel.LASTPANEL);
					loFormerPanel = loWizPan;
				}

			} catch (Exception e) {
				// beim Initialisieren / Auslesen der Panels ist ein Fehler aufgetreten
				JOCErrorHandler.displayException(e);
				OCAbstractAction.resetBusyCursor(moWizardDialog);
			}
		}

		OCAbstractAction.resetBusyCursor(moWizardDialog);
	}

	/**
	 * Innerclass fuer die weiteren Panels; beim letzten Panel wird die Visualisierung ausgeloest
	 */
	class OneMorePanel extends POWizardPanel {
		public OneMorePanel(Object poIdentifier, Component poPanel) {
			super(poIdentifier, poPanel);
		}

		@Override
		public void doLastPanelAction() {
			// Only these follow-up panels start the visualization when they finish. The first
			// panel is not a OneMorePanel, so finishing on it visualizes nothing.
			doBeforeClosingWizard();
		}
	}

	/**
	 * Diese Methode holt sich die benoetigten Konfigurationsdaten aus den Panels heraus und loest den eigentlichen 'visualize'-Aufruf aus.
	 * Es baut sich mit den vorhandenen Properties eine Map auf, die dann an den Visualizer-Delegate uebergeben wird.
	 */
	private void doBeforeClosingWizard() {

		// nur bei regulaerem Abschluss des Wizards visualisieren
		if (moWizardDialog.getReturnCode() == 0) {

			OCAbstractAction.setBusyCursor(POVisualizerClientWizard.moWizardDialog);

			Map<String, Object> loReportParams = new HashMap<>();

			/*
			 * in diesem Block werden die Werte aus allen Panels geholt, die nicht das FirstPanel sind, und in der Map abgelegt.
			 *
			 * Ist die Property "isVisualizable" gesetzt, entscheidet sie, ob visualisiert wird.
			 */

			Map<Object, POWizardPanel> moPanels = moWizardDialog.getModel().getAllWizardPanels();

			// Every panel except the first is cast to OneMorePanel and its content to
			// IPOVisuAppConfigPanel. This includes the error page, whose content is a plain
			// JPanel, so the cast fails there.
			for (Object loKey : moPanels.keySet()) {
				if (!loKey.equals(moFirstPanel.getPanelIdentifier())) {

					OneMorePanel loPanel = (OneMorePanel) moPanels.get(loKey);
					((IPOVisuAppConfigPanel) loPanel.getPanel()).getProperties(loReportParams);

				}
			}

			// Visualization is the default. Only a Boolean stored under "isVisualizable" can turn
			// it off, and any other type in that entry throws ClassCastException.
			boolean lbVisualize = true;

			if (loReportParams.containsKey("isVisualizable")) {

				lbVisualize = ((Boolean) loReportParams.get("isVisualizable")).booleanValue();

			}

			if (lbVisualize) {
				// also nun auch wirklich visualisieren

				// uebergib noch den Benutzername des aktuell angemeldeten Users mit
				loReportParams.put("reportOriginator", JPOInterface.getInstance().getActUserName());

				// If info is null, nothing happens and no error is shown.
				try {
					IPOVisualizerDelegate loDel = JPOInterface.getInstance().getBeanAccess().getVisualizerDelegate();

					if (null != moInfo) {

						// bevor aktiviert wird, muessen laufende Visualisierungen auf diesem Host gestoppt werden
						Enumeration<?> loHosts = ((DefaultMutableTreeNode) moFirstPanel.moTree.getModel().getRoot()).children();
						while (loHosts.hasMoreElements()) {
							FirstPanel.LocalNodeInfo loHost = (FirstPanel.LocalNodeInfo) loHosts.nextElement();
							if (loHost.mstrHost.equals(moInfo.getHost())) {
								// ist auf diesem Host eine VisuApp aktiv, so wird der Dienst dieses Hosts beendet

								Enumeration<?> loApps = loHost.children();
								while (loApps.hasMoreElements()) {
									FirstPanel.LocalNodeInfo loApp = (FirstPanel.LocalNodeInfo) loApps.nextElement();
									if (loApp.moInfo.isVisualized()) {
										try {
											loDel.stop(loApp.moInfo.getHost());
										} catch (Exception e) {
										}
									}
								}
							}
						}

						// REFRESHTYPE and REFRESHVALUE must be present in the panel properties,
						// and REFRESHVALUE must parse as a long; otherwise a NullPointerException
						// or NumberFormatException reaches the catch below.
						loDel.visualize(moInfo.getHost(), moInfo.getAppName(), loReportParams, loReportParams.get("REFRESHTYPE")
								.toString(), Long.valueOf(loReportParams.get("REFRESHVALUE").toString()));

						OCAbstractAction.resetBusyCursor(POVisualizerClientWizard.moWizardDialog);
					}
				} catch (Exception e) {
					JOCErrorHandler.displayException(e);
					OCAbstractAction.resetBusyCursor(POVisualizerClientWizard.moWizardDialog);
				}
			}

			OCAbstractAction.resetBusyCursor(POVisualizerClientWizard.moWizardDialog);
		}
	}

	/**
	 * Diese Klasse stellt die erste Seite des WizardDialogs zur Verfuegung. Die ist als Innerclass ausgefuehrt, weil ansonsten zu viele
	 * Rueckfragen notwendig werden
	 */
	class FirstPanel extends POWizardPanel implements TreeSelectionListener {
		/** das eigentliche Panel */
		private JPanel moContentPanel = new JPanel();

		/** das Panel mit dem Tree */
		private JPanel moTreePanel = new JPanel();

		/** das Panel mit der Beschreibung */
		private JPanel moDescriptionPanel = new JPanel();

		/** das JTree. Diese Variable muss zwingend hier stehen, da der ValueListener eine Verknuepfung erzwingt */
		private JTree moTree = new JTree(); // wird zwingend vor dem 'refreshPanel()' initialisiert

		/** die Liste mit den uebergebenen Daten */
		private List<IPOVisualizerShortInfo> moInfoList = new ArrayList<>();

		/** das Feld mit der Kurzbeschreibung */
		private JTextArea moTADescription = new JTextArea();

		/** das Panel mit den derzeitigen Infos; dies wird anfangs initialisiert und als Klassenvariable gespeichert, da bei
		 * jedem Klick im Tree die Informationen ausgelesen werden muessen
		 */
		private JPanel moInfoPanel = new JPanel();

		/** der Button zum Beenden der VisualizerApplication */
		private JButton moStopButton = new JButton();

		/** der Button zum Aktualisieren der Anzeige */
		private JButton moRefreshButton = new JButton();

		/** die im Tree ausgewaehlte VisuApp */
		private IPOVisualizerShortInfo moInfo = null;

		/** wurde der Dialog bereits einmal aufgebaut? */
		private boolean mbDialogIsInitialized = false;

		// CONSTRUCTORS

		/**
		 * Konstruktor
		 *
		 * @param poIdentifier
		 *            der uebergebene Identifier fuer das Panel
		 */
		public FirstPanel(Object poIdentifier) {
			super(poIdentifier, null);

			this.moTreePanel.setLayout(new BorderLayout());
			this.moDescriptionPanel.setLayout(new BorderLayout());
			this.moInfoPanel.setLayout(new BorderLayout());

			// Buttons erzeugen
			initButtons();

			// Inhaltspanel initialisieren
			initContentPanel();

			// default-Panel auf das erzeugte Inhaltspanel setzen
			setPanel(this.moContentPanel);
		}

		// ZUWEISUNG DER LISTENER

		/**
		 * Methode fuer die Belegung der Buttons mit Listenern und sonstigen
		 */
		private void initButtons() {

			moStopButton.setText(JPOMessages.getString("b_Beenden"));
			moStopButton.setPreferredSize(new Dimension(120, 20));
			moStopButton.setMinimumSize(moStopButton.getPreferredSize());
			moStopButton.setSize(moStopButton.getPreferredSize());
			// At construction time the selected app is still null, so both buttons start disabled.
			// getButtonPanel sets their real state later.
			moStopButton.setEnabled(null != moInfo && moInfo.isVisualized());
			moStopButton.addActionListener(new ActionListener() {
				/**
				 *
				 * beende diese Visualisierung
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					// nur wenn eine VisuApp ausgewaehlt ist und diese auch visualisiert wird
					if (null != moInfo && moInfo.isVisualized()) {
						try {
							IPOVisualizerDelegate loDelegate = JPOInterface.getInstance().getBeanAccess().getVisualizerDelegate();
							loDelegate.stop(moInfo.getHost());
							refreshPanel();
							moContentPanel.revalidate();
						} catch (Exception ex) {
							JOCErrorHandler.displayException(ex);
						}
					}
				}
			});

			moRefreshButton.setText(JPOMessages.getString("b_Aktualisieren"));
			moRefreshButton.setPreferredSize(new Dimension(120, 20));
			moRefreshButton.setMinimumSize(moRefreshButton.getPreferredSize());
			moRefreshButton.setSize(moRefreshButton.getPreferredSize());
			moRefreshButton.setEnabled((null != moInfo) && moInfo.isVisualized());
			moRefreshButton.addActionListener(new ActionListener() {
				/**
				 *
				 * lade die Anzeige neu
				 */
				@Override
				public void actionPerformed(ActionEvent pstrE) {
					// nur wenn eine VisuApp ausgewaehlt ist und diese auch visualisiert wird
					if (null != moInfo && moInfo.isVisualized()) {
						try {
							// The delegate is only fetched and not used; it has no effect beyond a
							// possible exception.
							JPOInterface.getInstance().getBeanAccess().getVisualizerDelegate();

							refreshPanel();
							moContentPanel.revalidate();
						} catch (Exception e) {
							JOCErrorHandler.displayException(e);
						}
					}
				}
			});

		}

		/**
		 * Methode fuer die Erzeugung des Basis-Panels
		 */
		private void initContentPanel() {
			// Panels are added again on every call, so the content is cleared first to avoid
			// adding the same children twice.
			this.moContentPanel.removeAll();

			this.moContentPanel.setLayout(new GridBagLayout());
			GridBagConstraints loConstraints = new GridBagConstraints();
			loConstraints.insets = new Insets(5, 5, 5, 5);
			loConstraints.gridx = 0;
			loConstraints.gridy = 0;
			loConstraints.fill = GridBagConstraints.BOTH;
			// The tree spans two rows in column 0 and takes 40% of the extra width. The
			// description (60%) and the info panel sit stacked in column 1.
			loConstraints.weightx = 0.4;
			loConstraints.weighty = 1;
			loConstraints.gridheight = 2;
			this.moContentPanel.add(this.moTreePanel, loConstraints);

			loConstraints.weightx = 0.0;
			loConstraints.weighty = 0;
			loConstraints.gridheight = 1;
			loConstraints.gridx = 1;
			loConstraints.weightx = 0.6;
			loConstraints.fill = GridBagConstraints.HORIZONTAL;
			this.moContentPanel.add(this.moDescriptionPanel, loConstraints);

			loConstraints.weightx = 0;
			loConstraints.fill = GridBagConstraints.BOTH;
			loConstraints.weighty = 1;
			loConstraints.gridy++;
			this.moContentPanel.add(this.moInfoPanel, loConstraints);

			loConstraints.weightx = 0.0;
			loConstraints.weighty = 0;
		}

		/**
		 * Oberste Refreshmethode; laedt die Liste der VisuApps neu und baut alle Teilpanels neu auf
		 */
		private void refreshPanel() {
			try {
				// A refresh drops the current selection: info is set to null and the tree is
				// rebuilt, so the user has to choose again.
				moInfoList = JPOInterface.getInstance().getBeanAccess().getVisualizerDelegate().listAllApps();

				moInfo = null;

				this.refreshTreePanel();
				this.refreshDescriptionPanel();
				// The no-apps message is written after refreshDescriptionPanel, because that
				// method replaces the text area.
				if (null == moInfoList || moInfoList.size() == 0) {
					showCheckVisuapps();
				}
				this.refreshInfoPanel();

				initContentPanel();
			} catch (Exception ex) {
				JOCErrorHandler.displayException(ex);
			}
		}

		/**
		 * Einheitliche Meldung, falls keine Apps gefunden wurden
		 *
		 */
		private void showCheckVisuapps() {
			String lstrMessage = JPOMessages.getString("l_no_visualizer_in_system");

			this.getWizard().getModel().setNextButtonEnabled(false);
			this.moTADescription.setText(lstrMessage);
		}

		/**
		 * Diese Methode erzeugt einen TextBereich, der Informationen zurueckbringt
		 */
		private void refreshDescriptionPanel() {
			// A new text area is created each time, so a reference taken before a refresh points
			// to the old area, which is no longer shown.
			this.moTADescription = new JTextArea();
			// Schrift und Farben wie bei einem JLabel
			this.moTADescription.setFont(new JLabel().getFont());
			this.moTADescription.setLineWrap(true);
			this.moTADescription.setWrapStyleWord(true);
			this.moTADescription.setEditable(false);
			this.moTADescription.setBackground(new JLabel().getBackground());
			this.moTADescription.setBorder(BorderFactory.createLineBorder(this.moTADescription.getBackground(), 3));
			this.moTADescription.setSelectionColor(this.moTADescription.getBackground());
			this.moTADescription.setSelectedTextColor(new JLabel().getForeground());
			this.moTADescription.setColumns(40);
			this.moTADescription.setRows(5);

			this.moDescriptionPanel.removeAll();
			JScrollPane loPanel = new JScrollPane(this.moTADescription);

			// The scroll pane gets 32 pixels of height beyond the 5-row text area, which makes
			// room for the titled border.
			loPanel.setPreferredSize(new Dimension(this.moTADescription.getPreferredScrollableViewportSize().width, this.moTADescription
					.getPreferredScrollableViewportSize().height
					+ 32));
			loPanel.setMinimumSize(loPanel.getPreferredSize());
			loPanel.setSize(loPanel.getPreferredSize());
			loPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), JPOMessages
					.getString("l_Beschreibung")));
			this.moDescriptionPanel.add(loPanel, BorderLayout.CENTER);
		}

		/**
		 * Methode, die den Tree und das zugehoerige Panel neu aufbaut
		 */
		private void refreshTreePanel() {

			// die Baumstruktur erzeugen und ins Tree-Objekt uebergeben
			this.moTree = new JTree(createTreeStructure());
			this.moTree.setFont(moVisualizerFont);
			this.moTree.setBackground(new JLabel().getBackground());
			this.moTree.setEditable(false);
			// getRowCount grows as rows are expanded, so this loop also expands the host rows that
			// become visible along the way.
			for (int index = 0; index < this.moTree.getRowCount(); index++) {
				this.moTree.expandRow(index);
			}
			this.moTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			this.moTree.setCellRenderer(new LocalNodeRenderer());
			this.moTree.getSelectionModel().addTreeSelectionListener(this);

			this.moTree.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					mouseReleased(e);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						TreePath loPath = FirstPanel.this.moTree.getPathForLocation(e.getX(), e.getY());
						FirstPanel.this.moTree.setSelectionPath(loPath);
						Object loNode = null == loPath ? null : loPath.getLastPathComponent();

						// The popup is offered only for host nodes. Right-clicking also selects
						// the node, which fires valueChanged.
						if ((null != loNode) && (loNode instanceof final LocalNodeInfo loInfo) && loInfo.isHost()) {
							final OCDispatchActionBase loDisp = new OCDispatchActionBase() {
								@Override
								public void executeAction() {
									try {
										IPOVisualizerDelegate loDelegate = JPOInterface.getInstance().getBeanAccess()
												.getVisualizerDelegate();
										byte[] loBytes = loDelegate.captureScreen(loInfo.mstrHost);
										javax.swing.JDialog loDiag = new javax.swing.JDialog(
												POVisualizerClientWizard.moWizardDialog, JPOMessages
														.getString("JPODialogPrint2.Vorschau"), true);
										loDiag.getContentPane().setPreferredSize(new Dimension(500, 300));

										// ImageIO.read returns null for bytes it cannot decode;
										// the getWidth call then throws and the catch reports the
										// error.
										BufferedImage loBuffImage = ImageIO.read(new ByteArrayInputStream(loBytes));

										// Verkleinere das Bild, da es sonst u.U. zu gross geraten kann
										int liW = (int) (((double) loBuffImage.getWidth() * 0.7));
										int liH = (int) (((double) loBuffImage.getHeight() * 0.7));

										loDiag.getContentPane().add(new JScrollPane(new JLabel(new ImageIcon(loBuffImage
												.getScaledInstance(liW, liH, Image.SCALE_SMOOTH)))));
										loDiag.pack();
										loDiag.setLocationRelativeTo(loDiag.getParent());
										// Success is fired before the modal dialog blocks in
										// setVisible, so the busy cursor is reset while the
										// preview is still open.
										this.fireSuccess();
										loDiag.setVisible(true);
									} catch (Exception ex) {
										JOCErrorHandler.displayException(ex);
										this.fireSuccess();
									}
								}
							};

							JPopupMenu loMenu = new JPopupMenu();
							loMenu.add(new AbstractAction("Remote Screenshot") {
								@Override
								public void actionPerformed(ActionEvent e) {
									// A new success listener is added to the same dispatch object
									// on each menu click, so listeners pile up if the action is
									// used several times.
									loDisp.addSuccessListener(new OCSuccessListener() {
										@Override
										public void success(EventObject obj) {
											OCAbstractAction.resetBusyCursor(POVisualizerClientWizard.moWizardDialog);
										}
									});

									OCAbstractAction.setBusyCursor(POVisualizerClientWizard.moWizardDialog);

									JPOInterface.getInstance().addTodoAction(loDisp, true);
								}

							});

							loMenu.show(FirstPanel.this.moTree, e.getX(), e.getY());

						}
					}
				}
			});

			this.moTreePanel.removeAll();
			JScrollPane loPanel = new JScrollPane(this.moTree);
			loPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), JPOMessages
					.getString("l_Auswahl")));
			this.moTreePanel.add(loPanel, BorderLayout.CENTER);
		}

		/**
		 * Erzeuge einen DefaultMutableTreeNode-Baum fuer die Benutzer-Tree-Auswahl; die Hosts bilden die Knoten, ihre VisuApps die
		 * Kinder
		 *
		 * @return Wurzel fuer den Tree
		 */
		private DefaultMutableTreeNode createTreeStructure() {

			// Knoten fuer das Hauptverzeichnis; Basis ist Root
			DefaultMutableTreeNode loRoot = new DefaultMutableTreeNode(" Planout Visualizer");

			// Apps are grouped by host string, with one host node per distinct host. Hosts appear
			// in the order first seen in the list.
			Map<String, LocalNodeInfo> loVIClientsMap = new HashMap<>();

			if (null != moInfoList && moInfoList.size() > 0) {
				for (IPOVisualizerShortInfo loInfo : moInfoList) {

					LocalNodeInfo loParent = null;
					if (loVIClientsMap.containsKey(loInfo.getHost())) {
						loParent = loVIClientsMap.get(loInfo.getHost());
					} else {
						loParent = new LocalNodeInfo(loInfo.getHost());
						loVIClientsMap.put(loInfo.getHost(), loParent);
						loRoot.add(loParent);
					}

					LocalNodeInfo loChild = new LocalNodeInfo(loInfo);
					loParent.add(loChild);
				}
			}

			return loRoot;

		}

		/**
		 * Dieses Panel enthaelt die aktuellen Einstellungen, die fuer eine Visualisierung hinterlegt sind
		 */
		private void refreshInfoPanel() {

			JPanel loPanel = new JPanel();
			loPanel.setLayout(new GridBagLayout());
			GridBagConstraints loConstraints = new GridBagConstraints();
			loConstraints.insets = new Insets(0, 5, 2, 5);
			loConstraints.fill = GridBagConstraints.BOTH;
			loConstraints.gridx = 0;
			loConstraints.gridy = 0;

			// With no app selected, the info panel holds only the filler label and Next is
			// disabled.
			if (null == moInfo) {
				this.getWizard().getModel().setNextButtonEnabled(false);
			} else {
				this.getWizard().getModel().setNextButtonEnabled(true);
				loPanel.add(this.getConfigPanel(), loConstraints);

				loConstraints.gridy++;
				loConstraints.weightx = 1;
				loPanel.add(new JSeparator(), loConstraints);

				loConstraints.weightx = 0.0;
				loConstraints.gridy++;

				JPanel loVisuAppPanel = new JPanel();
				// A failed info-panel request is ignored, and the empty panel then leaves out that
				// section and its separator.
				try {
					loVisuAppPanel = JPOInterface.getInstance().getBeanAccess().getVisualizerDelegate().getInfoPanel(moInfo.getHost(),
							moInfo.getAppName());
				} catch (Exception e) {
				}

				if (loVisuAppPanel.getComponentCount() > 0) {
					loPanel.add(loVisuAppPanel, loConstraints);

					loConstraints.gridy++;
					loConstraints.weightx = 1;
					loPanel.add(new JSeparator(), loConstraints);

					loConstraints.weightx = 0.0;
					loConstraints.gridy++;
				}

				loPanel.add(this.getButtonPanel(), loConstraints);
				loConstraints.gridy++;
			}

			/*
			 * Vor dem Verlassen noch dieses Label hinzufuegen; es nimmt den restlichen Platz ein, damit alle bisherigen Panels
			 * oben "zusammen" kleben
			 */

			loConstraints.weighty = 1.0;
			loConstraints.weightx = 1.0;
			loPanel.add(new JLabel(), loConstraints);

			loConstraints.weighty = 0;
			loConstraints.weightx = 0.0;
			loConstraints.gridy++;

			/*
			 * und nun erhalten die gesamten Elemente ein Panel mit Rand
			 */
			this.moInfoPanel.removeAll();
			loPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK), JPOMessages
					.getString("l_current_config_visualizer")));
			this.moInfoPanel.add(loPanel, BorderLayout.CENTER);

			moContentPanel.getBackground();

		}

		/**
		 * Methode zur Erzeugung des unteren Panels
		 *
		 * @return das erzeugte Panel
		 */
		private JPanel getButtonPanel() {

			JPanel loPanel = new JPanel();
			loPanel.setLayout(new GridBagLayout());
			GridBagConstraints loConstraints = new GridBagConstraints();
			loConstraints.insets = new Insets(0, 0, 2, 5);
			loConstraints.fill = GridBagConstraints.NONE;
			loConstraints.gridx = 0;
			loConstraints.gridy = 0;

			// Aktualisieren nur, wenn fuer die VisuApp keine automatische Aktualisierung eingestellt ist
			this.moRefreshButton.setEnabled((null != moInfo) && (moInfo.isVisualized()) && (moInfo.getRefreshType().equals("NONE")));
			this.moStopButton.setEnabled((null != moInfo) && moInfo.isVisualized());

			// jetzt zuweisen
			loConstraints.gridwidth = 5;
			loConstraints.fill = GridBagConstraints.HORIZONTAL;
			loPanel.add(new JLabel(JPOMessages.getString("PO2VisualizerTestclient.Aktionen")), loConstraints);
			loConstraints.gridwidth = 1;
			loConstraints.fill = GridBagConstraints.NONE;
			loConstraints.gridx = 0;
			loConstraints.gridy++;

			loConstraints.weightx = 0.5;
			loPanel.add(new JLabel(), loConstraints);
			loConstraints.weightx = 0.0;
			loConstraints.gridx++;
			loPanel.add(this.moStopButton, loConstraints);

			loConstraints.gridx++;
			loPanel.add(this.moRefreshButton, loConstraints);

			loConstraints.gridx++;
			loConstraints.weightx = 0.5;
			loPanel.add(new JLabel(), loConstraints);
			loConstraints.weightx = 0.0;
			loConstraints.gridx = 0;
			loConstraints.gridy++;

			return loPanel;
		}

		/**
		 * Diese Methode erzeugt ein Panel, das die aktuelle Aktualisierungs-Konfiguration der ausgewaehlten VisuApp darstellt
		 *
		 * @return das erzeugte Panel
		 */
		private JPanel getConfigPanel() {

			JPanel loPanel = new JPanel();
			loPanel.setLayout(new GridBagLayout());
			GridBagConstraints loConstraints = new GridBagConstraints();
			loConstraints.insets = new Insets(0, 0, 2, 5);
			loConstraints.fill = GridBagConstraints.HORIZONTAL;
			loConstraints.gridx = 0;
			loConstraints.gridy = 0;

			if ((null == moInfo) || (!moInfo.isVisualized())) {
				loPanel.add(new JLabel(JPOMessages.getString("l_noCurrentVisualization")), loConstraints);

				loConstraints.gridx++;
				loPanel.add(new JLabel(), loConstraints);
				loConstraints.gridx = 0;
				loConstraints.gridy++;

			} else {
				String lstrType = this.moInfo.getRefreshType();
				String lstrTypeValue = "";
				String lstrValueLabel = "";
				String lstrRefreshValue = "";

				if (lstrType.equals("NONE")) {
					lstrTypeValue = JPOMessages.getString("l_off_visualizer_refresh");
				} else {
					long llRefIntervall = this.moInfo.getRefreshInterval();
					// ONTIME is treated as a time of day and PERIODE as an interval in
					// milliseconds. Any other type shows the unknown label with an empty value
					// row.
					if (lstrType.equals("ONTIME")) {
						lstrTypeValue = JPOMessages.getString("l_daily_visualizer_refresh");
						lstrValueLabel = JPOMessages.getString("l_daily_time_visualizer_refresh");
						lstrRefreshValue = this.getTimeString(llRefIntervall);
					} else if (lstrType.equals("PERIODE")) {
						lstrTypeValue = JPOMessages.getString("l_periodically_visualizer_refresh");
						lstrValueLabel = JPOMessages.getString("l_periodically__interval_visualizer_refresh");
						lstrRefreshValue = this.getIntervallString(llRefIntervall);
					} else {
						lstrTypeValue = JPOMessages.getString("POVisualizerClientWizard.labelUnknown");
					}
				}

				loPanel.add(new JLabel(JPOMessages.getString("l_auto_refresh_visualizer")), loConstraints);
				loConstraints.gridx++;

				loPanel.add(new JLabel(lstrTypeValue), loConstraints);
				loConstraints.gridx++;
				loConstraints.weightx = 1.0;
				loPanel.add(new JLabel(""), loConstraints);
				loConstraints.weightx = 0.0;
				loConstraints.gridx = 0;
				loConstraints.gridy++;

				loPanel.add(new JLabel(lstrValueLabel), loConstraints);
				loConstraints.gridx++;
				loPanel.add(new JLabel(lstrRefreshValue), loConstraints);
				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}

			return loPanel;
		}

		/**
		 * Diese Methode liefert fuer ein Intervall einen lesbaren String in Stunden und Minuten zurueck
		 *
		 * @param poIntervall
		 *            das Intervall in Millisekunden
		 * @return der zugehoerige String
		 */
		private String getIntervallString(long poIntervall) {

			String lstrReturn = "";
			if (poIntervall > 0) {
				// Seconds are left over and dropped. For example, 5,430,000 ms becomes 5430 s,
				// which is 1 hour and 30 minutes, shown as "1 <hour>, 30 <minutes>". A value below
				// 60,000 ms yields an empty string.
				poIntervall = poIntervall / 1000; // Millisekunden in Sekunden
				int liHours = (int) (poIntervall / 3600);
				poIntervall -= (long) (liHours * 60 * 60);
				int liMinutes = (int) (poIntervall / 60);

				if (liHours == 1) {
					lstrReturn = String.valueOf(liHours) + " " + JPOMessages.getString("pro_Hour");
				}
				if (liHours > 1) {
					lstrReturn = String.valueOf(liHours) + " " + JPOMessages.getString("l_Stunden");
				}
				if ((liHours > 0) && (liMinutes > 0)) {
					lstrReturn += ", ";
				}
				if (liMinutes == 1) {
					lstrReturn += String.valueOf(liMinutes) + " " + JPOMessages.getString("l_minute");
				}
				if (liMinutes > 1) {
					lstrReturn += String.valueOf(liMinutes) + " " + JPOMessages.getString("l_Minuten");
				}
			}
			return lstrReturn;
		}

		/**
		 * Diese Methode erzeugt aus einem Tageszeit-Wert einen lesbaren String
		 *
		 * @param plDayTime
		 *            die angegebene Tageszeit
		 * @return der zugehoerige String
		 */
		private String getTimeString(long plDayTime) {

			String lstrReturn = "";
			if (plDayTime >= 0) {
				// The calendar uses the default time zone, so a millisecond value is shown as the
				// local hour and minute of that instant. Negative values give an empty string.
				GregorianCalendar loCalendar = new GregorianCalendar();
				loCalendar.setTimeInMillis(plDayTime);
				lstrReturn = this.getTwoDigits(loCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
						+ this.getTwoDigits(loCalendar.get(Calendar.MINUTE)) + JPOMessages.getString("POVisualizerClientWizard.labelOClock");
			}
			return lstrReturn;
		}

		/**
		 * Private Hilfsmethode, die einstelligen Werten eine voranstehende Null mitgibt; ansonsten bleibt der Wert gleich;
		 * bei negativen einstelligen Werten wird "-0" vorangestellt
		 *
		 * @param piInteger
		 *            der uebergebene int
		 *
		 * @return int-Wert als String mit ggf. voranstehender Null
		 */
		private String getTwoDigits(int piInteger) {

			String lstrReturn = "";
			// Examples: 7 becomes "07", -3 becomes "-03", and 12 and -12 stay as they are.
			if (piInteger < 0) {
				if (piInteger <= -10) {
					lstrReturn = String.valueOf(piInteger);
				} else {
					lstrReturn = "-0" + String.valueOf(piInteger * -1);
				}
			} else {
				if (piInteger >= 10) {
					lstrReturn = String.valueOf(piInteger);
				} else {
					lstrReturn = "0" + String.valueOf(piInteger);
				}
			}
			return lstrReturn;
		}

		// LISTENERMETHODEN

		/**
		 * Diese Methode aktualisiert Beschreibung, Infopanel und Folgepanels gemaess der Auswahl im Tree
		 *
		 * @param poEvt
		 *            das per Klick ausgeloeste Event
		 */
		@Override
		public void valueChanged(TreeSelectionEvent poEvt) {

			Object loLastComp = poEvt.getPath().getLastPathComponent();

			if (loLastComp instanceof LocalNodeInfo loInfo) {
				// Selecting an app rebuilds the following panels right away, which shows the same
				// app's current configuration.
				if (loInfo.isVisuApp()) {
					moTADescription.setText(loInfo.getVisuAppShortInfo().getDescription());
					moInfo = loInfo.getVisuAppShortInfo();
					createMorePanels(moInfo);

					this.refreshInfoPanel();
					this.moContentPanel.revalidate();
					this.getWizard().getModel().setNextButtonEnabled(true);
				} else {
					moTADescription.setText("");
					moInfo = null;
					this.refreshInfoPanel();
					this.moContentPanel.revalidate();
					this.getWizard().getModel().setNextButtonEnabled(false);
				}
			} else {

				/*
				 * kein Host- oder VisuApp-Knoten (z.B. die Wurzel); enthaelt der Tree nur die Wurzel, wird die
				 * Meldung "keine Visualizer" angezeigt
				 */
				if (moTree.getRowCount() > 1) {
					moTADescription.setText("");
					moInfo = null;
					this.refreshInfoPanel();
					this.moContentPanel.revalidate();
					this.getWizard().getModel().setNextButtonEnabled(false);
				} else {
					showCheckVisuapps();
					moInfo = null;
					this.refreshInfoPanel();
					this.moContentPanel.revalidate();
					this.getWizard().getModel().setNextButtonEnabled(false);
				}

			}
		}

		/**
		 * Private Hilfsklasse fuer einen Eintrag im Tree; hinterlegt wird entweder ein Host oder ein VisuApp-ShortInfo-Objekt
		 */
		class LocalNodeInfo extends DefaultMutableTreeNode {

			/** Flag, das anzeigt, ob es sich bei diesem speziellen Node um einen VisuApp-Eintrag handelt */
			private boolean mbIsVisuApp = false;

			/** Objekt der Klasse 'VisuApp'; nur sinnvoll eingesetzt, wenn 'isVisuApp'-Flag wahr ist */
			private IPOVisualizerShortInfo moInfo = null;

			/**
			 * stellt den jeweiligen Host verfuegbar
			 */
			private String mstrHost = "";

			/**
			 * Konstruktor
			 *
			 * @param poInfo
			 *            das uebergebene KurzInfo-Objekt
			 */
			LocalNodeInfo(IPOVisualizerShortInfo poInfo) {
				// App nodes have an empty host field, and host nodes have a null info. Read
				// mstrHost only on host nodes and moInfo only on app nodes.
				super(poInfo);
				moInfo = poInfo;
				mbIsVisuApp = true;
			}

			/**
			 * Konstruktor
			 *
			 * @param pstrHost
			 *            der uebergebene Host
			 */
			LocalNodeInfo(String pstrHost) {
				super(pstrHost);
				mstrHost = pstrHost;
				mbIsVisuApp = false;
			}

			/**
			 * Methode, die anzeigt, ob es sich um ein VisuApp-Objekt handelt
			 *
			 * @return Flag, ob es sich um ein VisuApp-Objekt handelt
			 */
			boolean isVisuApp() {
				return mbIsVisuApp;
			}

			/**
			 * Methode, die anzeigt, ob es sich um einen Host-Eintrag handelt
			 *
			 * @return Flag, ob es sich um ein 'Host'-Objekt handelt
			 */
			boolean isHost() {
				return !this.isVisuApp();
			}

			// die Anzeigekomponente

			/**
			 * Hilfsmethode, die den Namen dieses Nodes zurueckgibt
			 *
			 * @return je nach gesetztem 'isVisuApp'-Flag entweder der Name der VisuApp oder der Host
			 */
			@Override
			public String toString() {
				// Host nodes show their host string, and app nodes show the app name.
				return this.isVisuApp() ? this.moInfo.getAppName() : mstrHost;
			}

			public boolean isVisualized() {
				if (this.isHost()) {
					return false;
				}
				return moInfo.isVisualized();
			}

			public IPOVisualizerShortInfo getVisuAppShortInfo() {
				return this.moInfo;
			}
		} // Ende 'LocalNodeInfo'

		/**
		 * private Hilfsklasse, die die Wiedergabe eines Nodes anpasst; Hosts erhalten ein Rahmen-Icon, VisuApps einen gruenen oder roten
		 * Punkt je nach Visualisierungsstatus
		 */
		class LocalNodeRenderer extends DefaultTreeCellRenderer {

			// Hintergrund wie bei einem JLabel
			@Override
			public Color getBackgroundNonSelectionColor() {
				return new javax.swing.JLabel().getBackground(); // background color
			}

			// Bildanzeige
			@Override
			public Component getTreeCellRendererComponent(javax.swing.JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				if (value instanceof LocalNodeInfo loInfo) {

					// Host-Eintraege nicht als selektiert darstellen
					if (loInfo.isHost()) {
						sel = false;
					}
				} else {

					// andere Knoten weder selektiert noch mit Fokus darstellen
					sel = false;
					hasFocus = false;
				}
				JLabel loLab = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

				if (value instanceof LocalNodeInfo loInfo) {
					if (loInfo.isHost()) {
						loLab.setIcon(POResourceLoader.loadIcon("frame.png"));
					} else {

						if (loInfo.isVisualized()) {
							loLab.setIcon(POResourceLoader.loadIcon("green_dot.png"));
						} else {
							loLab.setIcon(POResourceLoader.loadIcon("red_dot.png"));
						}
					}
				} else {
					loLab.setIcon(null);
				}

				return loLab;
			}
		}// Ende 'LocalNodeRenderer'

		@Override
		public void doBeforeDisplayingPanel() {

			// The panel is rebuilt on the first display, and again when no app has yet been handed
			// back to the wizard.
			if (!mbDialogIsInitialized || null == POVisualizerClientWizard.this.moInfo) {
				mbDialogIsInitialized = true;
				this.refreshPanel();
			}

			// Next starts disabled and is enabled only when exactly one app node is selected.
			this.getWizard().getModel().setNextButtonEnabled(false);
			if (this.moTree.getSelectionCount() == 1) {
				if (moTree.getSelectionPath().getLastPathComponent() instanceof LocalNodeInfo) {
					LocalNodeInfo loInfo = (LocalNodeInfo) moTree.getSelectionPath().getLastPathComponent();
					if (loInfo.isVisuApp()) {
						this.getWizard().getModel().setNextButtonEnabled(true);
					}
				}
			}
		}

		@Override
		public void doBeforeHidingPanel() {
			/*
			 * beim Verlassen dieses Panels wird die ausgewaehlte VisuApp an den Wizard zurueckgemeldet
			 */
			POVisualizerClientWizard.this.moInfo = moInfo;
		}

		@Override
		public void doWhileDisplayingPanel() {
			super.doWhileDisplayingPanel();
		}
	}

}
