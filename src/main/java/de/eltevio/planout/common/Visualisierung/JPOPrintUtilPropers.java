package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtSheet;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Calendar;

/**
 * Plain holder of print settings, passed between print steps with public fields.
 */
public class JPOPrintUtilPropers
{
    //Header and Footer
    public String mstrPageHeader = "";
    public String mstrPageFooter = "";
	
    public String projectName = "";
    public String sheetName = "";
    
    //visible interval
    public Calendar moFrom = null;
    public Calendar moTo = null;
       
    //render base
    public DjtSheet moSheet = null;
    
    //render base resource
    public JPODjtResourceSheet moResSheet = null;
    
    // fit option
    public boolean mbScaling = true;
    
    // auto resize
    public boolean mbStretch = true;
    
    //page format and table width
    public PageFormat moPageFormat = null;
    public int miTLWidth = 0;
    
    /**
     * Defaults to 3; the meaning of the unit is set by the code that reads it.
     */
    public int miGranularity = 3;
    
    public int miWidthOfGranu = 0;
   
    //PrinterJob
    public PrinterJob moPrinterJob = null;

}
