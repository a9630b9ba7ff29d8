# -*- coding: utf-8 -*-
# User-Exit PlanningPrintUniSheetInExcel (de.eltevio.planout.python.userexit.PlanningPrintUniSheetInExcel),
# aufgerufen von "Drucken nach Excel" (JPODispPrintExcel): userSheet ist das Blatt der Ansicht.
# Schreibt die Tabelle des Blatts so, wie sie angezeigt wird (Spaltenkoepfe, dann jede sichtbare
# Zeile mit ihren Werten), in eine Excel-Datei, die der Benutzer im Dateidialog waehlt.

from java.io import File, FileOutputStream
from java.lang import Number
from java.util import Date
from javax.swing import JFileChooser
from javax.swing.filechooser import FileNameExtensionFilter
from org.apache.poi.xssf.usermodel import XSSFWorkbook


def execute():
    loTable = userSheet.getTable()
    loChooser = JFileChooser()
    loChooser.setFileFilter(FileNameExtensionFilter("Excel (*.xlsx)", ["xlsx"]))
    loChooser.setSelectedFile(File(userSheet.getName() + ".xlsx"))
    if loChooser.showSaveDialog(None) != JFileChooser.APPROVE_OPTION:
        return
    loFile = loChooser.getSelectedFile()
    if not loFile.getName().lower().endswith(".xlsx"):
        loFile = File(loFile.getPath() + ".xlsx")

    loBook = XSSFWorkbook()
    loSheet = loBook.createSheet()
    loRow = loSheet.createRow(0)
    loCategories = loTable.getCategories()
    for liCol in range(len(loCategories)):
        loRow.createCell(liCol).setCellValue(loCategories[liCol].getName())

    loDateFormat = loTable.getDateFormat()
    liRow = 1
    for loEntry in loTable.updateEntries():
        if loEntry == loTable.getRoot():
            continue
        loRow = loSheet.createRow(liRow)
        loValues = loTable.getValues(loEntry)
        for liCol in range(len(loValues)):
            loValue = loValues[liCol]
            if loValue is None:
                continue
            if isinstance(loValue, bool):
                loRow.createCell(liCol).setCellValue(unicode(loValue))
            elif isinstance(loValue, (int, long, float)):
                loRow.createCell(liCol).setCellValue(float(loValue))
            elif isinstance(loValue, Number):
                loRow.createCell(liCol).setCellValue(loValue.doubleValue())
            elif isinstance(loValue, Date) and loDateFormat is not None:
                loRow.createCell(liCol).setCellValue(loDateFormat.format(loValue))
            else:
                loRow.createCell(liCol).setCellValue(unicode(loValue))
        liRow += 1

    loOut = FileOutputStream(loFile)
    try:
        loBook.write(loOut)
    finally:
        loOut.close()
        loBook.close()
