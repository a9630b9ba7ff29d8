/*
 * Asks the user for an INI configuration file and an Excel workbook, then builds a PLANOUT XML
 * document from one sheet and queues a PODispImportXMLFile action that carries it. In
 * single-project mode, a row range lists the tasks, and the column of each row's first non-blank
 * cell sets its nesting depth. In multi-project mode, blocks of rows stepsize apart each become
 * one project, whose task cells, parent links and links come from per-task sections. init opens
 * the workbook and a blank document, a config step fills the mapping fields, and the import loop
 * then reads those shared fields, so the config step has to run first.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.excel.ExcelUtils;
import de.eltevio.planout.common.excel.POChooseExcelFilesDialog;
import de.eltevio.planout.common.excel.POToExcelMapping;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.configuration.INIConfiguration;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PODispImportExcelFile extends JPODispatchAction
{

  /**
   * Default files; the dialog listener replaces both before either import runs.
   */
  private File excelFile = new File("C:\\Users\\someuser\\Desktop\\excel-planout add-in\\einzelprojektschnittstelle\\einzelproj.xlsx");
  private File configFile = new File("C:\\Users\\someuser\\Desktop\\excel-planout add-in\\einzelprojektschnittstelle\\einzelproj.ini"); 

  /**
   * Single mode maps a row number, as a string, to the column index of that row's first filled
   * cell. Multi mode maps a project attribute name to its cell reference.
   */
  private POToExcelMapping ProjectMapping = new POToExcelMapping();

  /**
   * Single mode maps an attribute name to its column reference. Multi mode maps each "TaskN"
   * section name to a nested mapping of that task's attributes.
   */
  private POToExcelMapping TaskMapping = new POToExcelMapping();

  private Workbook wb;

  private HashMap<String, Integer> hmMaxLen = new HashMap<>();

  /**
   * Row distance between project blocks in multi mode, read from Config.STEPSIZE.
   */
  private int stepsize;

  private String worksheet;

  private String dateFormat;

  /**
   * Fresh for each import because init creates a new document; the finished document is handed to
   * the queued XML import.
   */
  private Document loDoc;

  private String singleProjectStart;

  private String singleProjectEnd;

  private POChooseExcelFilesDialog fileChooseDialog;
  
  @Override
  public void executeAction()
  {
	  fileChooseDialog = new POChooseExcelFilesDialog(0);
	  
  	fileChooseDialog.setOKAction(new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// files[0] is taken as the INI file and files[1] as the workbook; fewer than two
			// entries throw inside this listener.
			String [] files = fileChooseDialog.getFiles();
			configFile = new File(files[0]);
			excelFile = new File(files[1]);
			if(configFile!= null && excelFile != null) {
				// Index 0 runs the single-project import and 1 the multi-project import; any other
				// index does nothing.
				switch(fileChooseDialog.getSelectedProjectTypeIndex()) {
				case 0:
					importSingleProjectExcelFile();
					break;
				case 1:
					importMultiProjectExcelFile();
					break;
				default:
					break;
				}
			}
		}
	});
  	// The imports run only from the OK listener, not from executeAction itself.
  	fileChooseDialog.chooseFiles();
  }

  /**
   * Picks the workbook type from the file extension: "xlsx" in any case opens the newer format, any
   * other extension the older one. Errors are shown to the user, and the document or workbook may
   * then stay unset.
   */
  private void init()
  {
    try
    {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
      loDoc = docBuilder.newDocument();
      // The last dot-separated part of the path is compared: "plan.xlsx" gives "xlsx", while a
      // path without a dot compares the whole path and so opens the older format.
      if (excelFile.getAbsolutePath().split("\\.")[excelFile.getAbsolutePath().split("\\.").length
          - 1].equalsIgnoreCase("xlsx"))
        wb = new XSSFWorkbook(new FileInputStream(excelFile));
      else
        wb = new HSSFWorkbook(new FileInputStream(excelFile));
    } catch (Exception e)
    {
      JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), e.getMessage());
    }
  }

  private void createConfigMappingSingleProject()
  {
    try
    {
      init();
      // INI keys are addressed as "Section.KEY".
      INIConfiguration config = new INIConfiguration(configFile);
      worksheet = config.getString("Config.SHEETNAME");
      dateFormat = config.getString("Config.DATEFORMAT");

      singleProjectStart = config.getString("TaskStructur.START");
      singleProjectEnd = config.getString("TaskStructur.END");

      // Load TaskData
      Iterator<String> taskData = config.getKeys("TaskData");
      String key;
      // Each key is stored under its last dot segment, so "TaskData.NAME" is stored as "NAME" with
      // its column reference.
      while (taskData.hasNext())
      {
        key = taskData.next();
        TaskMapping.put(key.split("\\.")[key.split("\\.").length - 1], config.getString(key));
      }

      Sheet loSheet = wb.getSheet(worksheet);

      // Index 0 of the result is used as the column and index 1 as the row.
      int[] start = ExcelUtils.translateExcelColumnNameIntoIndex(singleProjectStart);
      int[] end = ExcelUtils.translateExcelColumnNameIntoIndex(singleProjectEnd);

      // Pro Zeile die Spalte des ersten belegten Feldes als Ebene merken
      for (int i = start[1]; i <= end[1]; i++)
      {
        // POI returns null for a row that was never written; the resulting NullPointerException
        // ends the whole mapping through the catch below.
        Row loRow = loSheet.getRow(i);
        for (int x = start[0]; x <= end[0]; x++)
        {
          Cell loCell = loRow.getCell(x);
          if (loCell != null && loCell.getCellType() != CellType.BLANK)
          {
            // The level stored is the absolute column index x, not an offset from the start
            // column. A row with no filled cell gets no entry, and reading its level later yields
            // the text "null".
            ProjectMapping.put(String.valueOf(i), x);
            break;
          }
        }
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void importSingleProjectExcelFile()
  {
    try
    {
      // The config step swallows its own errors, so a missing workbook or sheet name only shows up
      // as an exception in the next lines, which lands in this catch.
      createConfigMappingSingleProject();
      Sheet ws = wb.getSheet(worksheet);
      Element rootElement = loDoc.createElement("PLANOUT");
      loDoc.appendChild(rootElement);
      Element projectsElement = loDoc.createElement("PROJECTS");
      rootElement.appendChild(projectsElement);
      

      // First element need to be the ProjectElement
      Element projectElement = loDoc.createElement("PROJECT");
      projectsElement.appendChild(projectElement);
      // This is a stack of open elements. Index 0 is the PROJECT, followed by pairs of CHILDREN
      // and TASK down to the most recent task; only TASK entries carry a LEVEL.
      Vector<Element> parent = new Vector<>();
      parent.add(projectElement);
      Element task;

      int[] start = ExcelUtils.translateExcelColumnNameIntoIndex(singleProjectStart);
      int[] end = ExcelUtils.translateExcelColumnNameIntoIndex(singleProjectEnd);
      for (int y = start[1]; y <= end[1]; y++)
      {
        // Only a first row whose level is "0" fills the project element. Any other first row looks
        // up row y-1, which has no entry, so Integer.valueOf("null") throws and the import stops
        // before anything is queued.
        if (y == start[1] && String.valueOf(ProjectMapping.get(String.valueOf(y))).equals("0"))
        {
          writeAttributesToSingleProjectElement(projectElement, y);
        } else
        {
          int taskLevel = Integer.valueOf(String.valueOf(ProjectMapping.get(String.valueOf(y))));

          int taskLevelBefore = Integer
              .valueOf(String.valueOf(ProjectMapping.get(String.valueOf(y - 1))));
          // Same level means a sibling: the previous task is popped so that the new task joins the
          // same CHILDREN.
          if (taskLevel == taskLevelBefore)
          {
            // Add Task to last Parent in Vector
            if (parent.get(parent.size() - 1).getNodeName().equals("TASK"))
              parent.remove(parent.size() - 1);

            task = loDoc.createElement("TASK");
            task.setUserData("LEVEL", taskLevel, null);

            writeAttributesToSingleProjectElement(task, y);

            parent.get(parent.size() - 1).appendChild(task);
            parent.add(task);

          } else if (taskLevel > taskLevelBefore)
          {
            // A deeper level opens a CHILDREN element under the task on top of the stack.
            Element children = loDoc.createElement("CHILDREN");
            parent.get(parent.size() - 1).appendChild(children);
            parent.add(children);
            task = loDoc.createElement("TASK");
            task.setUserData("LEVEL", taskLevel, null);

            writeAttributesToSingleProjectElement(task, y);

            parent.get(parent.size() - 1).appendChild(task);
            parent.add(task);

          } else if (taskLevel < taskLevelBefore)
          {
            Element newParent = null;
            // The loop walks down to the nearest task whose level is lower and attaches to the
            // CHILDREN just above it. For example, with levels 1, 2, 3, the stack is [P, C, T1,
            // C2, T2, C3, T3]. A row at level 2 stops at T1 (level 1), so it joins C2 and the
            // stack is cut to [P, C, T1, C2] before the new task is pushed. At i == 0 the row
            // joins the project's CHILDREN.
            for (int i = parent.size() - 1; newParent == null && i >= 0; i--)
            {
              Object level = parent.get(i).getUserData("LEVEL");
              if (i == 0 || (level != null && (Integer) level < taskLevel))
              {
                newParent = parent.get(i + 1);
                task = loDoc.createElement("TASK");
                task.setUserData("LEVEL", taskLevel, null);

                writeAttributesToSingleProjectElement(task, y);

                newParent.appendChild(task);
                // Drop the deeper levels and continue from the new task
                parent.setSize(i + 2);
                parent.add(task);
              }
            }
          }
        }
      }
      // The queued action is added only after every row has been processed; any exception prints
      // its stack trace and nothing is queued.
      JPOInterface.getInstance().addTodoAction(new PODispImportXMLFile(loDoc));
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void writeAttributesToSingleProjectElement(Element parent, int i)
  {
    Element loElem;
    String data;
    Iterator<String> loAttributes = TaskMapping.iterator();
    String att;
    while (loAttributes.hasNext())
    {
      att = loAttributes.next();
      loElem = loDoc.createElement(att);
      // The row is i+1, which turns POI's 0-based row into Excel's 1-based one, and the expression
      // i + 1 + ":" adds the numbers before joining the text. For i = 4 and the mapping "B:D", the
      // replace gives "B5:D" and the appended 5 gives "B5:D5"; "C" becomes "C5".
      data = ExcelUtils.getData(wb.getSheet(worksheet), dateFormat,
          ((String) TaskMapping.get(att)).replace(":", i + 1 + ":") + (i + 1), att);
      // An attribute with a null or empty cell value is left out, not written as an empty element.
      if (data != null && data.length() > 0)
      {
        loElem.appendChild(loDoc.createTextNode(data));
        parent.appendChild(loElem);
      }
    
    }
  }
  

  private void createConfigMappingMultiProject()
  {
    try
    {
      
      init();

      INIConfiguration config = new INIConfiguration(configFile);

      stepsize = config.getInt("Config.STEPSIZE");
      worksheet = config.getString("Config.SHEETNAME");
      dateFormat = config.getString("Config.DATEFORMAT");

      Iterator<String> loIt = config.getKeys("Projects");
      String aConfig;
      while (loIt.hasNext())
      {
        aConfig = loIt.next();
        ProjectMapping.put(aConfig.split("\\.")[aConfig.split("\\.").length - 1],
            config.getString(aConfig));
      }

      // Task auslesen
      for (int i = 1; i <= config.getSections().size() - 2; i++)
      {
        // The loop bound subtracts two sections. With Config, Projects, Task1 and Task2 (four
        // sections), Task1 and Task2 are read.
        loIt = config.getKeys("Task" + i);
        POToExcelMapping hmTaskValues = new POToExcelMapping();
        while (loIt.hasNext())
        {
          aConfig = loIt.next();
          hmTaskValues.put(aConfig.split("\\.")[aConfig.split("\\.").length - 1],
              config.getString(aConfig));

        }
        TaskMapping.put("Task" + i, hmTaskValues);
      }
    } catch (Exception e)
    {
      // After the dialog, the import carries on with whatever fields were filled before the error.
      JOCErrorHandler.showMessageDialog(JOptionPane.getRootFrame(), e.getMessage());
    }
  }

  public void importMultiProjectExcelFile()
  {
    try
    {
      createConfigMappingMultiProject();
      Element loElem;

      Element rootElement = loDoc.createElement("PLANOUT");
      loDoc.appendChild(rootElement);
      Sheet ws = wb.getSheet(worksheet);

      Element projectsElement = loDoc.createElement("PROJECTS");
      rootElement.appendChild(projectsElement);

      int lastLine = ExcelUtils.getLastLine(ProjectMapping, ws);

      String data;

      // This starting value is kept, and the block loop starts from it, unless some part of the
      // reference has no "$".
      int firstLine = -10002;

      // The reference is split at ":", and the first part without "$", such as "B3" in "$A$1:B3",
      // gives the row of the first block.
      String[] name = ((String) ProjectMapping.get(ProjectMapping.get(0))).split(":");

      for (int i = 0; i < name.length; i++)
      {
        if (!name[i].contains("$") && firstLine == -10002)
        {
          firstLine = ExcelUtils.translateExcelColumnNameIntoIndex(name[i])[1];
          break;
        }
      }

      // Each pass handles the block that starts at row y. Empty rows are skipped stepsize at a
      // time before the block is read.
      for (int y = firstLine; y <= lastLine; y += stepsize)
      {
        while (ExcelUtils.rowEmpty(wb, worksheet, y))
          y += stepsize;

        boolean blockEnds = false;
        Element projectElement = loDoc.createElement("PROJECT");
        projectsElement.appendChild(projectElement);

        // Write Data into Project Element
        Iterator<String> projectsAttributes = ProjectMapping.iterator();
        String key;
        while (projectsAttributes.hasNext())
        {
          key = projectsAttributes.next();
          data = ExcelUtils.getData(ws, dateFormat,
              ExcelUtils.addRangeToExcelIndex((String) ProjectMapping.get(key), y, firstLine), key);
          // A missing value marks this block as the last one: it is still finished, and y then
          // moves to the sheet's last row, so the outer loop ends.
          if (data != null)
          {
            loElem = loDoc.createElement(key);
            loElem.appendChild(loDoc.createTextNode(data));
            projectElement.appendChild(loElem);
          } else
            blockEnds = true;
        }
        // Every project gets a CHILDREN element, even if no task ends up in it.
        Element children = loDoc.createElement("CHILDREN");
        projectElement.appendChild(children);

        // Write Data into Task Element
        Iterator<String> tasks = TaskMapping.iterator();
        while (tasks.hasNext())
        {
          String taskName = tasks.next();
          Element task = loDoc.createElement("TASK");
          
          Iterator<String> taskAttributes = ((POToExcelMapping) TaskMapping.get(taskName)).iterator();
          while (taskAttributes.hasNext())
          {
            // LINK attributes are skipped here and handled in the link pass below. A missing value
            // marks the block as the last, just as for project attributes.
            String attribute = taskAttributes.next();
            // FreeFields are special
            if (!attribute.equals("LINK") && !attribute.startsWith("FREE")
                && !(attribute.equals("PARENT")))
            {
              data = ExcelUtils.getData(ws, dateFormat,
                  ExcelUtils.addRangeToExcelIndex((String) ((POToExcelMapping) TaskMapping.get(taskName)).get(attribute), y,
                      firstLine),
                  attribute);
              if (data != null)
              {
                loElem = loDoc.createElement(attribute);
                loElem.appendChild(loDoc.createTextNode(data));
                task.appendChild(loElem);
              } else
                blockEnds = true;
            } else if (attribute.startsWith("FREE"))
            {
              data = ExcelUtils.getData(ws, dateFormat,
                  ExcelUtils.addRangeToExcelIndex((String) ((POToExcelMapping) TaskMapping.get(taskName)).get(attribute), y,
                      firstLine),
                  attribute);

              Element elemFreeFields;

              // The first FREE attribute of a task creates FREE_FIELDS with all five FREEi_FIELD
              // and all five FREEi_CAT slots. Later FREE attributes reuse those slots. Only the
              // slot whose name equals the attribute receives text, and a missing value becomes
              // empty text.
              if (task.getElementsByTagName("FREE_FIELDS").getLength() != 1)
              {
                elemFreeFields = loDoc.createElement("FREE_FIELDS");
                task.appendChild(elemFreeFields);
              } else
                elemFreeFields = (Element) task.getElementsByTagName("FREE_FIELDS").item(0);

              for (int i = 1; i <= 5; i++)
              {
                Element elemFreeField;

                if (elemFreeFields.getElementsByTagName("FREE" + i + "_FIELD").getLength() != 1)
                {
                  elemFreeField = loDoc.createElement("FREE" + i + "_FIELD");
                  elemFreeFields.appendChild(elemFreeField);
                } else
                  elemFreeField = (Element) elemFreeFields
                      .getElementsByTagName("FREE" + i + "_FIELD").item(0);

                if (attribute.equals("FREE" + i + "_FIELD"))
                  elemFreeField.appendChild(loDoc.createTextNode((data != null) ? data : ""));
              }
              for (int i = 1; i <= 5; i++)
              {
                Element elemFreeCat;
                if (elemFreeFields.getElementsByTagName("FREE" + i + "_CAT").getLength() != 1)
                {
                  elemFreeCat = loDoc.createElement("FREE" + i + "_CAT");
                  elemFreeFields.appendChild(elemFreeCat);
                } else
                  elemFreeCat = (Element) elemFreeFields.getElementsByTagName("FREE" + i + "_CAT")
                      .item(0);

                if (attribute.equals("FREE" + i + "_CAT"))
                  elemFreeCat.appendChild(loDoc.createTextNode((data != null) ? data : ""));

              }

            } else if (attribute.equals("PARENT"))
            {
              // The PARENT value names another task section. That task's EXTERNAL_ID cell in this
              // block is read and searched for starting from this project's CHILDREN, so it is
              // found only among tasks already attached there.
              String parent = (String) ((POToExcelMapping) TaskMapping.get(taskName)).get("PARENT");
              String parentID = ExcelUtils.getData(ws, dateFormat, ExcelUtils
                  .addRangeToExcelIndex((String) ((POToExcelMapping) TaskMapping.get(parent)).get("EXTERNAL_ID"), y, firstLine),
                  "External_ID");
              Node parentNode = ExcelUtils.getNodeByExternalID(children, parentID, "TASK");
              if (parentNode != null)
              {
                Element loChildren;
                if (((Element) parentNode).getElementsByTagName("CHILDREN").getLength() == 0)
                  loChildren = loDoc.createElement("CHILDREN");
                else
                  loChildren = (Element) ((Element) parentNode).getElementsByTagName("CHILDREN")
                      .item(0);

                loChildren.appendChild(task);
                // appendChild on a CHILDREN element that is already attached moves it to the end
                // of the parent node.
                parentNode.appendChild(loChildren);

              }

            }
            // This runs once for each attribute. Appending a node that is already present moves
            // it, so the task appears once. A task with a PARENT mapping whose parent was not
            // found is attached nowhere.
            if (!((POToExcelMapping) TaskMapping.get(taskName)).contains("PARENT"))
              children.appendChild(task);
          }
        }
        // Each task section with a LINK adds one LINK element. PREDECESSOR is that task's
        // EXTERNAL_ID cell, SUCCESSOR is the EXTERNAL_ID cell of the named task, and RELATION_TYPE
        // is "0". LINKS is attached only when at least one link exists.
        Element elemLinks = loDoc.createElement("LINKS");

        Iterator<String> links = TaskMapping.iterator();
        int linkCount = 0;
        while (links.hasNext())
        {

          String taskName = links.next();
          String link = (String) ((POToExcelMapping) TaskMapping.get(taskName)).get("LINK");
          if (link != null)
          {
            linkCount++;
            Element elemLink = loDoc.createElement("LINK");
            elemLinks.appendChild(elemLink);
            Element predecessor = loDoc.createElement("PREDECESSOR");
            predecessor.appendChild(loDoc.createTextNode(ExcelUtils.getData(ws, dateFormat,
                ExcelUtils.addRangeToExcelIndex((String) ((POToExcelMapping) TaskMapping.get(taskName)).get("EXTERNAL_ID"), y,
                    firstLine),
                "EXTERNAL_ID")));
            elemLink.appendChild(predecessor);
            Element successor = loDoc.createElement("SUCCESSOR");
            successor.appendChild(loDoc.createTextNode(ExcelUtils.getData(ws, dateFormat,
                ExcelUtils.addRangeToExcelIndex((String) ((POToExcelMapping) TaskMapping.get(link)).get("EXTERNAL_ID"), y,
                    firstLine),
                "EXTERNAL_ID")));
            elemLink.appendChild(successor);
            Element relationType = loDoc.createElement("RELATION_TYPE");
            relationType.appendChild(loDoc.createTextNode("0"));
            elemLink.appendChild(relationType);
          }
        }
        if (linkCount > 0)
          projectElement.appendChild(elemLinks);
        if (blockEnds)
          y = ws.getLastRowNum();
      }

      // One document covering all blocks is queued once, after the loop ends.
      JPOInterface.getInstance().addTodoAction(new PODispImportXMLFile(loDoc));
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

};
