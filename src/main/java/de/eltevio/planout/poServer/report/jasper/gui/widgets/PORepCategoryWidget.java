package de.eltevio.planout.poServer.report.jasper.gui.widgets;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.filter.POFilterTaskCategory;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Category;

/**
 * Ein Widget, das über eine ComboBox die Auswahl einer Task Kategorie ermöglicht<br> und
 * diese dem DBAbfrage Feature zur Verfügung stellt
 * 
 * 
 */
public class PORepCategoryWidget extends JPanel implements POReportingWidgets {
	/** Klassen Log4J Category */
	private static Category LOG = OCLogCategory
			.getInstance(PORepTasksWidget.class);

	/**
	 * Shows the localized label next to the combo box; the panel keeps JPanel's default flow
	 * layout.
	 */
	private JLabel moHeadline = new JLabel();

	/**
	 * The combo box component comes from the filter object.
	 */
	private POFilterTaskCategory moComboxBox = new POFilterTaskCategory();
	/**
	 * Package-visible and null until initGUI has run; getValues depends on it.
	 */
	JComboBox loCombo = null;

	private String[] moCategory = null;

	/** Der Key Für den Default Wert */
	private static final String DEFAULTVALUE = "defaultValue";

	/** Der Key für das Reporting */
	private static final String REPORTKEY = "reportKey";

	/** Der Key für das Reporting */
	private String mstrReportKey = "string";

	/**
	 * The key stays "projectType" because setValues never sets it; mstrReportKey is never read.
	 */
	private String projectType = "projectType";

	public PORepCategoryWidget() {
		// An error during setup is only logged, which leaves loCombo null so getValues would
		// throw.
		try {
			initGUI();
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	private void initGUI() {
		moHeadline.setText(JPOMessages.getString("PORepCategoryWidget.label"));
		loCombo = (JComboBox) moComboxBox.getGUIComponent();

		add(moHeadline);
		add(loCombo);
	}

	@Override
	public void getValues(Map<String, Object> poReturnMap) {
		// Puts the selected item object itself, not a string, and it may be null when nothing is
		// selected.
		poReturnMap.put(projectType, loCombo.getSelectedItem());
	}

	/**
	 * Writes nothing, so this widget keeps no state for reinitialization.
	 */
	@Override
	public void getValuesMapForReInit(Map<String, String> poReturnMap) {
	}

	/**
	 * Ignores all configuration, including the report key and default value.
	 */
	@Override
	public void setValues(Map<String, String> poValueMap) {
	}
}
