package de.eltevio.planout.common.gui.dialog;

import de.eltevio.common.gui.OCEscapeDialog;
import de.eltevio.common.util.OCLogCategory;
import de.eltevio.common.util.OCSWVersion;
import de.eltevio.common.util.OCVersion;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.language.JPOMessages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.net.URI;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;

public class POAboutDialog extends OCEscapeDialog {
	/**
	 * Shared by all dialog instances; used to log resource, parsing and browser failures instead
	 * of letting them escape.
	 */
	private static Category			LOG						= OCLogCategory.getInstance(POAboutDialog.class);

	/**
	 * Stays null unless setProductImage is called, in which case getImagePanel returns an empty
	 * panel.
	 */
	private ImageIcon				moProductImage			= null;
	/**
	 * Every text field starts empty, and the tab builders skip a key/value row when its field is
	 * null or empty, so unset data simply produces no row.
	 */
	private String					mstrProductVersion		= "";
	private String					mstrProductBuild		= "";
	private String					mstrProductName			= "";
	private String					mstrLoginName			= "";
	private String					mstrDBVersion			= "";
	private String					mstrServerURL			= "";
	private String					mstrCompanyURL			= "";
	private String					mstrCompanyName			= "";

	private String					mstrLicenseName			= "";
	private String					mstrLicenseStreet		= "";
	private String					mstrLicensePLZ			= "";
	private String					mstrLicensePhone		= "";
	private String					mstrLicenseMail			= "";
	private String					mstrLicenseExpiringDate	= "";
	/**
	 * Read only by initGUI; when false, the licence-holder and licence tabs are left out and only
	 * product and library tabs appear.
	 */
	private boolean					mbLicensePanelVisible	= true;

	/**
	 * One tabbed pane reused for the dialog's whole life; initGUI clears its tabs before adding
	 * them again.
	 */
	private JTabbedPane				moMainPane				= new JTabbedPane();
	/**
	 * Default label font, applied to most key/value labels and to the library table so they match
	 * ordinary labels.
	 */
	private Font					moFont					= new JLabel().getFont();

	/**
	 * Single container under the dialog's centre; initGUI empties and refills it so repeated
	 * builds do not stack duplicate panels.
	 */
	private JPanel					moContentPane			= new JPanel();

	/**
	 * Preferred width in pixels of the invisible first-row label that fixes the minimum width of
	 * the key column in both info tabs.
	 */
	private static final int		WITH_OF_KEY_FIELDS		= 120;

	private static final String		COPYRIGHT_FILENAME		= "copyright.txt";
	private static final String		LICENCE_FILENAME		= "license.txt";
	private static final String		LIBARYS_FILENAME		= "libs.txt";

	/**
	 * Constructor for POAboutDialog.
	 * 
	 * @param poParentFrame
	 */
	public POAboutDialog(Frame poParentFrame) {
		// Size is fixed before any content exists; preferred and minimum are pinned to 800×400 so
		// packing or resizing cannot shrink the dialog below it.
		super(poParentFrame);
		setSize(new Dimension(800, 400));
		setPreferredSize(getSize());
		setMinimumSize(getSize());
		// Positioned against the parent now, since the size is already known even though the
		// panels are built later.
		setLocationRelativeTo(poParentFrame);
		// Only sets up the frame; the tabs are built later by initGUI so setters called after
		// construction are still reflected.
		init();
	}

	private void init() {
		setTitle(JPOMessages.getString("str_com_ad_info"));// Info
		// Modal, so super.setVisible(true) in setVisible blocks the caller until the dialog is
		// closed.
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());
		moContentPane.setLayout(new BorderLayout());
		add(moContentPane, BorderLayout.CENTER);
	}

	/**
	 * Rebuilds everything from current field values; safe to call repeatedly because both
	 * containers are cleared first. Tab order is product, then licence holder and licence if
	 * enabled, then libraries.
	 */
	private void initGUI() {
		moContentPane.removeAll();
		moContentPane.add(moMainPane, BorderLayout.CENTER);
		moContentPane.add(getCopyrightPanel(), BorderLayout.SOUTH);
		moContentPane.add(getImagePanel(), BorderLayout.WEST);

		moMainPane.removeAll();
		moMainPane.addTab(JPOMessages.getString("l_Produkt"), getProductTab()); //$NON-NLS-1$
		if (mbLicensePanelVisible) {
			moMainPane.addTab(JPOMessages.getString("str_com_ad_lizenznehmer"), getLicenseHolderTab()); //$NON-NLS-1$
			moMainPane.addTab(JPOMessages.getString("l_Lizenz"), getLicenseTab()); //$NON-NLS-1$				
		}
		moMainPane.addTab(JPOMessages.getString("l_benutzte_Libarys"), getUsedLibsTab()); //$NON-NLS-1$
	}

	private Component getCopyrightPanel() {
		JPanel loRetPanel = new JPanel();
		loRetPanel.setLayout(new BorderLayout());

		Font loFont = new JLabel().getFont();
		// Two derives: first plain style, then 10 points, giving a smaller plain variant of the
		// label font.
		loFont = loFont.deriveFont(Font.PLAIN);
		loFont = loFont.deriveFont(10f);
		//Copyright
		JTextArea loTACopyright = new JTextArea();

		String lstrText = getTextFromResourceFile(COPYRIGHT_FILENAME);
		loTACopyright.setText(lstrText);
		loTACopyright.setFont(loFont);
		loTACopyright.setLineWrap(true);
		loTACopyright.setWrapStyleWord(true);
		loTACopyright.setEditable(false);
		// Disabled to prevent selection and focus; the background and disabled text colour below
		// restore label-like colours so it reads as normal text.
		loTACopyright.setEnabled(false);
		loTACopyright.setBackground(new JPanel().getBackground());
		loTACopyright.setDisabledTextColor(new JLabel().getForeground());

		loRetPanel.add(loTACopyright, BorderLayout.CENTER);

		return loRetPanel;
	}

	private Component getCreditsTab() {
		return new JPanel();
	}

	/**
	 * Field rather than local so the double-click listener can read the selected row; the
	 * listener is added only once, so repeated shows do not attach several listeners.
	 */
	JTable	loTALibs				= new JTable();

	private boolean	mbLibsListenerAdded	= false;

	/**
	 * Called on each initGUI, so it builds a new model and scroll pane each time but reuses the
	 * same table field.
	 */
	private Component getUsedLibsTab() {
		JScrollPane loReturn = new JScrollPane(loTALibs);
		loReturn.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			JPOMessages.getString("l_benutzte_Libarys")));//benutzte Libarys

		loTALibs.setDoubleBuffered(true);

		DefaultTableModel loModel = new DefaultTableModel();
		String[] loHeader = new String[] {
				JPOMessages.getString("l_benutzte_Libarys"),
				JPOMessages.getString("l_Lizenz"), "URL" };
		loModel.setColumnIdentifiers(loHeader);

		// Everything from fetching the string through styling is in one try; any exception is
		// logged and the tab is still returned, possibly with an unchanged model.
		try {
			// one library per CRLF-terminated line, columns separated by ';'
			String lstrTemp = JPOInterface.getInstance().getUsedLibrarys();
			while (lstrTemp.length() > 0) {
				String lstrLine = lstrTemp.substring(0, lstrTemp.indexOf("\r\n"));
				lstrTemp = lstrTemp.substring(lstrTemp.indexOf("\r\n") + 2);

				// Columns follow the header order name, licence, URL; the URL must sit in the
				// third field because the double-click handler reads column index 2.
				String[] loRow = lstrLine.split(";");
				loModel.addRow(loRow);
			}

			loTALibs.setModel(loModel);

			// Editor that refuses every edit: isCellEditable returns false for all events, so
			// cells cannot be opened for editing while rows stay selectable for the double-click.
			TableCellEditor notEditable = new TableCellEditor() {
				@Override
				public void addCellEditorListener(CellEditorListener arg0) {
				}

				@Override
				public void cancelCellEditing() {
				}

				@Override
				public Object getCellEditorValue() {
					return null;
				}

				@Override
				public Component getTableCellEditorComponent(JTable arg0, Object arg1,
						boolean arg2, int arg3, int arg4) {
					return null;
				}

				@Override
				public boolean isCellEditable(EventObject arg0) {
					return false;
				}

				@Override
				public void removeCellEditorListener(CellEditorListener arg0) {
				}

				@Override
				public boolean shouldSelectCell(EventObject arg0) {
					return false;
				}

				@Override
				public boolean stopCellEditing() {
					return false;
				}
			};
			// The same editor instance is set on all three columns, looked up by their header
			// text.
			loTALibs.getColumn(loModel.getColumnName(0)).setCellEditor(notEditable);
			loTALibs.getColumn(loModel.getColumnName(1)).setCellEditor(notEditable);
			loTALibs.getColumn(loModel.getColumnName(2)).setCellEditor(notEditable);
			// The existing field comment explains the flag; it is set before adding the listener
			// so later rebuilds skip this block.
			if (!mbLibsListenerAdded) {
			mbLibsListenerAdded = true;
			loTALibs.addMouseListener(new MouseAdapter() {
			
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only double-clicks act; the selected row's third column is cast to String
					// and passed to the desktop browser. No selection gives row -1, and a bad URI
					// or missing desktop support throws; all of these are caught and logged.
					if (e.getClickCount() == 2) {
						try {
							Desktop.getDesktop().browse(
									new URI((String) loTALibs.getModel().getValueAt(
											loTALibs.getSelectedRow(), 2)));
						} catch (Exception e1) {
							LOG.error(e1, e1);
						}
					}
				}

			});
			}
			loTALibs.setFont(moFont);
			loTALibs.setEnabled(true);
			loTALibs.setBackground(new JPanel().getBackground());
		} catch (Exception e) {
			LOG.error(e, e);
		}

		return loReturn;
	}

	/**
	 * Read-only scroll view of license.txt in plain label font, titled with the software licence
	 * caption.
	 */
	private Component getLicenseTab() {

		JTextArea loTALicence = new JTextArea();
		JScrollPane loReturn = new JScrollPane(loTALicence);
		loReturn.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			JPOMessages.getString("str_com_ad_SWlizenz")));//SW Lizenz

		Font loFont = new JLabel().getFont();
		loFont = loFont.deriveFont(Font.PLAIN);

		loTALicence.setDoubleBuffered(true);

		String lstrText = getTextFromResourceFile(LICENCE_FILENAME);
		loTALicence.setText(lstrText);
		// setText leaves the caret after the inserted text; moving it to 0 makes the scroll pane
		// open at the first line.
		loTALicence.setCaretPosition(0);
		loTALicence.setFont(loFont);
		loTALicence.setEditable(false);
		loTALicence.setEnabled(false);
		loTALicence.setBackground(Color.WHITE);
		loTALicence.setDisabledTextColor(Color.BLACK);

		return loReturn;
	}

	/**
	 * Two-column GridBag: column 0 holds keys, column 1 values. Row 0 holds the width placeholder
	 * and a weightx 1.0 spacer, so column 1 takes all extra width. Each non-empty field adds one
	 * row and advances gridy; skipped fields use no row.
	 */
	private Component getLicenseHolderTab() {
		JPanel loRetPanel = new JPanel();

		loRetPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			JPOMessages.getString("str_com_ad_lizenznehmer")));// Lizenznehmer

		loRetPanel.setLayout(new GridBagLayout());
		GridBagConstraints loConstraints = new GridBagConstraints();
		Insets loInsets = new Insets(0, 3, 0, 3);
		loConstraints.insets = loInsets;
		loConstraints.fill = GridBagConstraints.HORIZONTAL;
		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		JLabel loEmptyKey = new JLabel(" ");
		// A fresh JLabel has not been laid out, so its height is 0; the placeholder's preferred
		// size becomes 120×0 and affects only the column width.
		loEmptyKey.setSize(WITH_OF_KEY_FIELDS, new JLabel().getHeight());
		loEmptyKey.setPreferredSize(loEmptyKey.getSize());
		loRetPanel.add(loEmptyKey, loConstraints);
		// Spacer
		loConstraints.gridx++;
		// Reset to 0 right after adding so that only this spacer column carries horizontal weight.
		loConstraints.weightx = 1.0f;
		loRetPanel.add(new JLabel(" "), loConstraints);
		loConstraints.weightx = 0f;

		loConstraints.gridx = 0;
		loConstraints.gridy++;

		{// Name
			if ((null != mstrLicenseName) && (mstrLicenseName.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_name"));//Name
				JLabel loValue = new JLabel(mstrLicenseName);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		// Blank label at column 0 of the current row, giving a gap between name and address; gridy
		// is advanced afterwards so the next group starts below it.
		loRetPanel.add(new JLabel(" "), loConstraints);

		loConstraints.gridx = 0;
		loConstraints.gridy++;
		{// Str.
			if ((null != mstrLicenseStreet) && (mstrLicenseStreet.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_strasse"));// Strasse
				JLabel loValue = new JLabel(mstrLicenseStreet);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		{// PLZ/Ort
			if ((null != mstrLicensePLZ) && (mstrLicensePLZ.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_plz"));//PLZ/Ort
				JLabel loValue = new JLabel(mstrLicensePLZ);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		// Gap between address rows and contact rows.
		loRetPanel.add(new JLabel(" "), loConstraints);

		loConstraints.gridx = 0;
		loConstraints.gridy++;
		{// Telefon
			if ((null != mstrLicensePhone) && (mstrLicensePhone.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_telefon"));// Telefon
				JLabel loValue = new JLabel(mstrLicensePhone);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		{// E-Mail
			if ((null != mstrLicenseMail) && (mstrLicenseMail.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_email"));//E-Mail
				JLabel loValue = new JLabel(mstrLicenseMail);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		{// Gültig bis
			if ((null != mstrLicenseExpiringDate) && (mstrLicenseExpiringDate.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_gueltigbis"));//Gültig bis
				JLabel loValue = new JLabel(mstrLicenseExpiringDate);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}

		// Spacer
		loConstraints.weighty = 1.0f;
		loRetPanel.add(new JLabel(" "), loConstraints);
		loConstraints.weighty = 0.0f;
		loConstraints.gridx = 0;
		loConstraints.gridy++;

		return loRetPanel;
	}

	/**
	 * Same grid scheme as the licence-holder tab: product, version and build; then login, server
	 * and DB version; then company and URL. Blank rows separate the three groups.
	 */
	private Component getProductTab() {
		JPanel loRetPanel = new JPanel();

		loRetPanel.setBorder(BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(),
			JPOMessages.getString("str_com_ad_Prodinfo")));// Produktinformation

		loRetPanel.setLayout(new GridBagLayout());
		GridBagConstraints loConstraints = new GridBagConstraints();
		Insets loInsets = new Insets(0, 3, 0, 3);
		loConstraints.insets = loInsets;
		loConstraints.fill = GridBagConstraints.HORIZONTAL;
		loConstraints.gridx = 0;
		loConstraints.gridy = 0;
		JLabel loEmptyKey = new JLabel(" ");
		// Same zero-height width placeholder as in the licence-holder tab, keeping key columns of
		// both tabs equally wide.
		loEmptyKey.setSize(WITH_OF_KEY_FIELDS, new JLabel().getHeight());
		loEmptyKey.setPreferredSize(loEmptyKey.getSize());
		loRetPanel.add(loEmptyKey, loConstraints);
		// Spacer
		loConstraints.gridx++;
		loConstraints.weightx = 1.0f;
		loRetPanel.add(new JLabel(" "), loConstraints);
		loConstraints.weightx = 0f;

		loConstraints.gridx = 0;
		loConstraints.gridy++;
		{// Produkt-Name
			if ((null != mstrProductName) && (mstrProductName.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_anwendung"));//Anwendungsname
				JLabel loValue = new JLabel(mstrProductName);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		{// Produkt-Version

			if ((null != mstrProductVersion) && (mstrProductVersion.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_version"));//Version
				JLabel loValue = new JLabel(mstrProductVersion);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		{// Produkt-Build
			if ((null != mstrProductBuild) && (mstrProductBuild.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_build"));//Build
				JLabel loValue = new JLabel(mstrProductBuild);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		// Separator row between product data and connection data.
		loRetPanel.add(new JLabel(" "), loConstraints);

		loConstraints.gridx = 0;
		loConstraints.gridy++;
		{// LoginName
			if ((null != mstrLoginName) && (mstrLoginName.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_anmeldename"));//Anmeldename
				JLabel loValue = new JLabel(mstrLoginName);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		{// SERVER
			if ((null != mstrServerURL) && (mstrServerURL.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_srv"));//SERVER
				JLabel loValue = new JLabel(mstrServerURL);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		{// DB-Version
			if ((null != mstrDBVersion) && (mstrDBVersion.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_db-version"));//DB-Version
				JLabel loValue = new JLabel(mstrDBVersion);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		// Separator row before the company rows.
		loRetPanel.add(new JLabel(" "), loConstraints);

		loConstraints.gridx = 0;
		loConstraints.gridy++;
		{// Firma
			if ((null != mstrCompanyName) && (mstrCompanyName.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("l_com_ad_firma"));// Firma
				JLabel loValue = new JLabel(mstrCompanyName);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}
		{// URL
			if ((null != mstrCompanyURL) && (mstrCompanyURL.length() > 0)) {
				JLabel loKey = new JLabel(JPOMessages.getString("e_URL_"));// URL
				JLabel loValue = new JLabel(mstrCompanyURL);
				loKey.setFont(moFont);
				loValue.setFont(moFont);
				loRetPanel.add(loKey, loConstraints);
				loConstraints.gridx++;
				loRetPanel.add(loValue, loConstraints);

				loConstraints.gridx = 0;
				loConstraints.gridy++;
			}
		}

		// Spacer
		loConstraints.weighty = 1.0f;
		loRetPanel.add(new JLabel(" "), loConstraints);

		loConstraints.weighty = 0.0f;
		loConstraints.gridx = 0;
		loConstraints.gridy++;

		return loRetPanel;
	}

	/**
	 * Returns an empty GridBag panel when no image was set, so the west area collapses; otherwise
	 * the image label sits in one cell with weighty 1.0 and 5-pixel insets.
	 */
	private Component getImagePanel() {
		JPanel loRetPanel = new JPanel();

		loRetPanel.setLayout(new GridBagLayout());

		if (null != moProductImage) {
			JLabel loImageLabel = new JLabel();
			loImageLabel.setIcon(moProductImage);

			loImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
			loImageLabel.setVerticalAlignment(SwingConstants.CENTER);
			loRetPanel.add(loImageLabel, new GridBagConstraints(1, 1, 1, 1, 0.0,
				1.0, GridBagConstraints.CENTER, GridBagConstraints.NORTH,
				new Insets(5, 5, 5, 5), 0, 0));
		}

		return loRetPanel;
	}

	/**
	 * First tries the classpath resource "/de/eltevio/planout/<name>_<language>". When that is
	 * absent it asks POResourceLoader for "." plus the name, e.g. ".license.txt". IOUtils.toString
	 * reads the whole stream with the platform default charset. Any exception is logged and "" is
	 * returned.
	 */
	private String getTextFromResourceFile(String pstrFileName) {

		try {
			InputStream loFile = this.getClass().getResourceAsStream(
				"/de/eltevio/planout/" + pstrFileName + "_"
						+ Locale.getDefault().getLanguage());
			if (null == loFile) {
				loFile = POResourceLoader.getFileInputStream("." + pstrFileName);
			}
			return IOUtils.toString(loFile);

		} catch (Exception e) {
			LOG.error(e);
		}
		return "";
	}




/*****************+
 * 
 * Methoden zum setzen der Werte
 * 
 *******************/

	public void setProductImage(ImageIcon poImg) {
		// Like every setter here, only stores the value; it appears after the next initGUI, which
		// setVisible and show trigger.
		moProductImage = poImg;
	}

	public void setVersion(OCSWVersion poVersion) {
		// Stores the database-style version text and the build number separately so they get two
		// rows; a null argument throws here.
		mstrProductVersion = poVersion.toStringDB();
		mstrProductBuild = String.valueOf(poVersion.getBuild());
	}

	public void setProduct(String pstrProduct) {
		mstrProductName = pstrProduct;
	}

	public void setLoginName(String pstrLoginName) {
		mstrLoginName = pstrLoginName;

	}

	public void setDBVersion(OCVersion poVersion) {
		// A null argument throws here, unlike the String setters, which accept null and just hide
		// the row.
		mstrDBVersion = poVersion.toString();
	}

	public void setServer(String pstrServer) {
		mstrServerURL = pstrServer;
	}

	public void setURL(String pstrUrl) {
		mstrCompanyURL = pstrUrl;
	}

	public void setCompany(String pstrComp) {
		mstrCompanyName = pstrComp;
	}

	/**
	 * Accepted but ignored; no field holds a user name, so the value is never shown.
	 */
	public void setUserName(String pstrName) {
		// unsupported
	}

	public void setLicenseName(String pstrName) {
		mstrLicenseName = pstrName;
	}

	public void setLicenseSteet(String pstrStreet) {
		mstrLicenseStreet = pstrStreet;
	}

	public void setLicensePLZCity(String pstrPlz) {
		mstrLicensePLZ = pstrPlz;
	}

	public void setLicensePhone(String pstrPhone) {
		mstrLicensePhone = pstrPhone;
	}

	public void setLicenseEmail(String pstrEmail) {
		mstrLicenseMail = pstrEmail;
	}

	public void setLicenseValidity(String pstrValid) {
		mstrLicenseExpiringDate = pstrValid;
	}

	public void setLicensePanelVisible(boolean pbShow) {
		// Rebuilds at once so the tab set matches the flag even if the dialog is already showing.
		mbLicensePanelVisible = pbShow;
		initGUI();
	}

	/**
	 * @see de.eltevio.common.gui.OCEscapeDialog#dialogClosing()
	 */
	@Override
	public void dialogClosing() {
		// Responds to the base dialog's dialogClosing hook by disposing the window instead of just
		// hiding it.
		dispose();
	}

	/**
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean pbVisible) {
		// Rebuild comes first so the setters' latest values are shown; it also runs on
		// setVisible(false), just before hiding. With the dialog modal, super.setVisible(true)
		// returns only after it closes.
		initGUI();
		super.setVisible(pbVisible);
	}

	/**
	 * @see java.awt.Dialog#show()
	 */
	@Override
	public void show() {
		// The deprecated Dialog.show path is overridden too, so both ways of opening rebuild the
		// content first.
		initGUI();
		super.show();
	}
}
