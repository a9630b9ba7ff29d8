/*
 * Turns the text of a report XML file into a POReportParameterInfo. parseFile first reads the
 * first header element through readElement, and only if that succeeds does it read every widget
 * element. readElement runs a SAX parse with POReportParsingHandler and returns one key-value map
 * per matched element. Each map is keyed by a direct child's name attribute, or by its tag name
 * when that attribute is missing. readHeader copies those values into the shared moHeader, and
 * getParameters turns each widget map into a POReportWidgetObject by loading the class named under
 * the key "class".
 */
package de.eltevio.planout.poServer.report.jasper.parse;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.reporter.POReportParameterInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

/**
 * Die Klasse {@link POReporterXMLParser} nimmt den Inhalt des Report XML Files entgegen und liest 
 * die Header- und Widgetinformationen ein.
 */
public class POReporterXMLParser {
  private static Category LOG = OCLogCategory.getInstance(POReporterXMLParser.class);

  /**
   * Created once per parser and filled by readHeader; optional keys missing from the file keep
   * whatever value the field already holds.
   */
  private POReportHeaderObject moHeader = new POReportHeaderObject();
  /**
   * Rebuilt on each getParameters call and stays null until then.
   */
  private List<POReportWidgetObject> moWidgetsList = null;


  /**
   * With null content the result is returned untouched; if the header fails, neither header nor
   * widgets are set on it.
   */
  public POReportParameterInfo parseFile(String pstrFileContent) {
    POReportParameterInfo loReturn = new POReportParameterInfo();

    if (null != pstrFileContent) {
      if (this.readHeader(pstrFileContent)) {
        loReturn.setHeader(moHeader);
        // getParameters reports false when the file has no widgets, so the info then carries an
        // empty list instead of moWidgetsList.
        if (this.getParameters(pstrFileContent)) {
          loReturn.setWidgets(moWidgetsList);
        } else {
          loReturn.setWidgets(new ArrayList<POReportWidgetObject>(0));
        }
      }
    } else {
      LOG.info(JPOMessages.getString("POReporterXMLParser.Keine_Datei_zum_parsen"));
    }
    return loReturn;
  }


  /**
   * @param pstrConfigFileContent
   * @return true, wenn Einlesen erfolgreich, false wenn kein <header> gefunden
   *         wurde oder reportName bzw. reportDescription fehlen.
   */
  private boolean readHeader(String pstrConfigFileContent) {
    boolean lbSuccess = true;

    List<Map<String,String>> loHeaderElement = this.readElement(pstrConfigFileContent, "header", true);
    if (loHeaderElement.size() > 0) {
      Map<String,String> loMap = loHeaderElement.get(0);
      try {
        // new String(null) throws NullPointerException, so a missing reportName or
        // reportDescription lands in the catch below and makes the header read fail.
        this.moHeader.mstrReportName = new String(loMap.get("reportName"));
        this.moHeader.mstrReportDescription = new String(loMap.get("reportDescription"));
        if (loMap.containsKey("startPoint")) {
          this.moHeader.mstrStartPoint = loMap.get("startPoint");
        }
        if (loMap.containsKey("dataSource")) {
          this.moHeader.mstrDataSource = loMap.get("dataSource");
        }
        if (loMap.containsKey("listedReport")) {
          this.moHeader.mstrIsListedRep = loMap.get("listedReport");
        }
        if (loMap.containsKey("contextReport")) {
          this.moHeader.mstrIsContextRep = loMap.get("contextReport");
        }
        if (loMap.containsKey("allowExecuteOnView")) {
          this.moHeader.mstrAllowExecuteOnView = loMap.get("allowExecuteOnView");
        }
      } catch (NullPointerException e) {
        LOG.error(JPOMessages.getString("POReporterXMLParser.Fehler_laden_key") + JPOMessages.getString("POReporterXMLParser.Fehlt_im_file"), e);
        lbSuccess = false;
      }
    } else {
      LOG.warn(JPOMessages.getString("POReporterXMLParser.Leerer_xml_header"));
      lbSuccess = false;
    }

    return lbSuccess;
  }


  /**
   * Parse errors are only logged; the maps collected before the error are still returned, which
   * may be an empty list.
   */
  private List<Map<String,String>> readElement(String poFileToSearchIn, String pstrElementToRead, boolean pbGetOnlyFirst) {
    POReportParsingHandler handler = new POReportParsingHandler(pstrElementToRead, pbGetOnlyFirst);
    try {
      SAXParserFactory loFactory = SAXParserFactory.newInstance();
      // Keine externen Entities oder DTDs nachladen
      loFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      loFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      loFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser moSaxParser = loFactory.newSAXParser();
      // getBytes uses the platform default charset, so the bytes handed to the parser depend on
      // the running JVM.
      moSaxParser.parse(new ByteArrayInputStream(poFileToSearchIn.getBytes()), handler);
    } catch (ParserConfigurationException e) {
      LOG.error(e.getMessage(), e);
    } catch (SAXException e) {
      LOG.error(e.getMessage(), e);
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
    }
    return handler.moElementList;
  }


  /**
   * lbSuccess is overwritten per widget, so the result reflects the last widget processed. For
   * example, widget A valid and then widget B broken gives false, and parseFile then sets an empty
   * widget list.
   */
  private boolean getParameters(String pstrConfigFileContent) {
    boolean lbSuccess = false;

    this.moWidgetsList = new ArrayList<POReportWidgetObject>();
    Map<String,String> loMap = null;
    List<Map<String,String>> loWidgetsList = this.readElement(pstrConfigFileContent, "widget", false);
    for (int index = 0; index < loWidgetsList.size(); index++) {
      loMap = loWidgetsList.get(index);
      POReportWidgetObject loWidget = new POReportWidgetObject();
      if (this.extractWidgetFromMap(loWidget, loMap)) {
        this.moWidgetsList.add(loWidget);
        lbSuccess = true;
      } else {
        LOG.debug(JPOMessages.getString("POReporterXMLParser.Widget_fehlerhaft_aus_map") + JPOMessages.getString("POReporterXMLParser.erstellt"));
        lbSuccess = false;
      }
    }

    return lbSuccess;
  }


  /**
   * Class.forName(null) throws NullPointerException, so a widget map without a class key is logged
   * and rejected like an unknown class.
   */
  private boolean extractWidgetFromMap(POReportWidgetObject poWidget, Map<String,String> poMap) {
    boolean lbSuccess = false;

    try {
      poWidget.moClass = Class.forName(poMap.get("class"));
      // Removing class before copying leaves only the other parameters: {class=a.B, label=Name}
      // gives moClass a.B and moParameterMap {label=Name}. This changes the handler's map in
      // place.
      poMap.remove("class");
      poWidget.moParameterMap.putAll(poMap);
      lbSuccess = true;
    } catch (ClassNotFoundException e) {
      LOG.error(JPOMessages.getString("POReporterXMLParser.Benoetigtes_Widget_not_found"));
    } catch (NullPointerException e) {
      LOG.error(JPOMessages.getString("POReporterXMLParser.Benoetigtes_Widget_not_found"), e);
    }

    return lbSuccess;
  }
}
