package de.eltevio.planout.poServer.report.jasper.data.interfaces;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * POJO Report 2ter Ebene-Interface
 * <b>Functional Description:</b><br />
 * Bildet das Interface z.B. fuer beauftragte Datasource-Klassen die die Parameter der POLO-GUI uebernehmen.
 * Es wird kein spezieller Rueckgabetyp vorgeschrieben.
 */
public interface POReportDataSource extends JRDataSource
{
	/**
	 * Properties der PO-Parameter-GUI uebernehmen.
	 * @param poParameter PO-Properties
	 */
	public void setProperties(Map<String, Object> poParameter);
}
