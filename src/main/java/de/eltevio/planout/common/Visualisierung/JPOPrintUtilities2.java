/*
 * Prints a main Gantt sheet, and optionally a resource sheet below it, as paged output. Each page
 * has a label column, the time line, diagram rows, a framed header and a footer. The constructor
 * copies the settings. init then builds the label texts, fits them to the column widths, measures
 * heights and cuts the content into horizontal and vertical page slices. Unless in preview mode,
 * the object is handed to the printer job, whose callbacks paint one slice per page through
 * makeGraphics. Which slice is painted comes from the shared counters miCurrPageX, miCurrPageY and
 * miPrintCount, not from the page index passed in.
 */
package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtSheet;
import com.dlsc.djt.gantt.DjtTimeLine;
import com.dlsc.djt.table.DjtCategory;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.gui.OCDateInputField;
import de.eltevio.common.util.Printf;
import de.eltevio.planout.common.dataObject.POViewColumnInfo;
import de.eltevio.planout.common.dataObject.POViewShortInfo;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POApplicationProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.InputStream;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Category;

 /**
  * A Printable that starts the whole job from its constructor and keeps the layout results and
  * page counters in fields between print callbacks.
  */
 public class JPOPrintUtilities2 implements Printable {

    /**
     * When true, all content is scaled onto a single page and only page index 0 exists.
     */
    private  boolean mbScaleToOnePage = false;


    /**
     * Used only together with scaling: content smaller than the page is enlarged as well (see
     * calcScaleFactor).
     */
    private  boolean mbStretchToOnePage = false;


    /**
     * When true, init still lays out the pages, but nothing is sent to the printer job.
     */
    private  boolean mbPrintPreview = false;


    /**
     * Start of the time range that init applies to the time line before measuring.
     */
    private  Calendar moFrom;


    private  Calendar moTo;


    /**
     * Label texts per diagram row of the main sheet. Column 0 is the indented name and the rest
     * are the values of the visible categories; calcColumnSizes shortens them in place.
     */
    private  String[][] mstrRowLabelFields = null;


    private  String[][] mstrRowLabelFieldsRes = null;


    /**
     * Main-sheet column heads: the name of category 0, followed by the visible category names.
     */
    private  String[] mstrRowLabelHeads = null;


    /**
     * Category indices matching the label columns, 0 first; used to look up the column widths.
     */
    private  int[] rowLabelHeadsID = null;


    private  String[] mstrRowLabelHeadsRes = null;


    private  int[] rowLabelHeadsResID = null;


    /**
     * Pixel width of each main label column, with the same index as the head array.
     */
    private  int[] miColumnSizes;


    /**
     * Resource-sheet column widths; a single 0 when there is no resource sheet, so their sums stay
     * 0.
     */
    private  int[] miColumnSizesRes;


    /**
     * Counts print callbacks for existing pages. Even counts mark the calls that paint, and
     * count/2 is the page number in the footer. It is reset when a page past the end is requested.
     */
    private  int miPrintCount = 0;


    /**
     * Number of horizontal slices, ceil(print width / imageable width).
     */
    private  int miAmountPagesX = 0;


    /**
     * Index of the horizontal slice being printed; it advances once all vertical slices of the
     * current one are done.
     */
    private  int miCurrPageX = 0;



    /**
     * Number of vertical slices found by calcPageLimits; at least 1.
     */
    private  int miAmountPagesY = 0;


    /**
     * Index of the vertical slice. It rises after each painted page and goes back to 0 when a new
     * horizontal slice starts.
     */
    private  int miCurrPageY = 0;


    /**
     * Total pages, miAmountPagesX * miAmountPagesY.
     */
    private  int miNumberOfPages = 0;


    /**
     * Height of the time line band; the same height is used for the head band of both blocks.
     */
    private  int miHeightOfTimeLine = 0;


    /**
     * Total height of the main diagram rows: row height times diagram count.
     */
    private  int miHeightOfDiags = 0;


    private  int miHeightOfDiagsRes = 0;

    /**
     * Width of the label block: the larger of the main and resource column sums, so both blocks
     * share one right border.
     */
    private  int miLabelColsWidht = 0;


    /**
     * Row height of the main sheet table; stays 0 when the sheet returns no diagram array.
     */
    private  int miOneDiagHeight = 0;


    private  int miOneDiagHeightRes = 0;


    /**
     * Width given to the time line and the diagrams, taken from the properties.
     */
    private  int miWidthTlAndDiags = 0;


    /**
     * Left edge of each horizontal slice, in content pixels.
     */
    private  int[] miStartPointsOfPagesX;


    /**
     * Top edge of each vertical slice, in content pixels; the first entry is 0.
     */
    private  int[] miStartPointsOfPagesY;


    /**
     * Total content height: time line, main rows and, with a resource sheet, its head band and
     * rows.
     */
    private  int miPrintHeight = 0;


    /**
     * Label block width plus time line width.
     */
    private  int miPrintWidth = 0;


    /**
     * True only during the callback that finished the last vertical slice of a horizontal slice.
     */
    private  boolean mbColumnCompleted = false;


    /**
     * Footer title; when it is null or empty, the footer shows a fixed default title instead.
     */
    private  String mstrPageFooter = "";


    /**
     * Bold, centered header text; not drawn when null or empty.
     */
    private  String mstrPageHeader = "";


    private  DjtSheet moSheet;


    /**
     * Optional second sheet printed under the main one; null means only the main sheet is printed.
     */
    private  JPODjtResourceSheet moResSheet;


    /**
     * The main sheet's own time line object, retimed and resized in init and painted above both
     * blocks.
     */
    private  DjtTimeLine moTimeline;


    private  PageFormat moPageFormat;


    private  PrinterJob moPrinterJob;


	/**
	 * Padding added to the content height of the header and of the footer.
	 */
	private static final int HEADER_FOOTER_SPACE = 8;
	private static final int TEXTHEIGHT = 14;
	
	private static Category LOG = Category
			.getInstance(JPOPrintUtilities2.class);
	
	/**
	 * Relative paths; each ensure...Loaded method tries them under several base directories.
	 */
	private static final String HEADER_LOGO_LEFT_PATH = "printtemplates/firmenlogo_links.png";
	private static final String HEADER_LOGO_RIGHT_PATH = "printtemplates/firmenlogo_rechts.png";
    /**
     * Loaded on first use and then kept; transient keeps the decoded images out of Java
     * serialization.
     */
    private transient BufferedImage moHeaderLogoLeft;
    private transient BufferedImage moHeaderLogoRight;
    /**
     * Header logos are scaled to this height with their aspect ratio kept.
     */
    private static final int HEADER_LOGO_TARGET_H = 40;
    private static final int HEADER_LOGO_INSET_X = 4;
	
	private static final String FOOTER_LOGO_PATH = "printtemplates/printlegende.png";
	private transient BufferedImage moFooterLogo;
	/**
	 * Footer logo target height before it is fitted into the free footer area.
	 */
	private static final int FOOTER_LOGO_TARGET_H = 40;

    /**
     * Runs the full job during construction; with pbPrintPreview set, only the layout is computed.
     */
    public JPOPrintUtilities2(JPOPrintUtilPropers poPropers, boolean pbPrintPreview) {
        mbPrintPreview = pbPrintPreview;
        setProperties(poPropers);
        print();
    }


    /**
     * Copies the job settings as given. A null sheet is handled later in print(), not here.
     */
    private void setProperties(JPOPrintUtilPropers poPropers) {
        moPrinterJob = poPropers.moPrinterJob;
        mstrPageFooter = poPropers.mstrPageFooter;
        mstrPageHeader = poPropers.mstrPageHeader;
        mbScaleToOnePage  = poPropers.mbScaling;
        mbStretchToOnePage  = poPropers.mbStretch;
        miWidthTlAndDiags = poPropers.miTLWidth;
        moSheet = poPropers.moSheet;
        moResSheet = poPropers.moResSheet;
        moFrom = poPropers.moFrom;
        moTo = poPropers.moTo;
        moPageFormat = poPropers.moPageFormat;
    } 

    /**
     * Lays out and prints only when the main sheet has at least one diagram; otherwise it shows a
     * message dialog. Exceptions from the printer job are logged, not rethrown, so the constructor
     * returns normally.
     */
    private void print() {
        if((null != moSheet) && (moSheet.getDiagramCount() >= 1)) {
            init();

            if(!mbPrintPreview) {
                try {
                    moPrinterJob.setPrintable(this, moPageFormat);
                    moPrinterJob.print();
                } catch (Exception pe) {
                    LOG.error("Fehler beim Drucken:" + pe.toString(), pe);
                }
            }
        } else {
            JOCErrorHandler.showMessageDialog(null,JPOMessages.getString("JPOPrintUtilities2.unableToPrintDialog"));
        }
    }


    /**
     * The order of steps matters. Labels must exist before the column sizes, because
     * calcColumnSizes shortens the label arrays in place. The widths must exist before
     * getColumnHeaderWith, and all heights and widths before calcPageLimits.
     */
    private void init() {
        // loTL and moTimeline are the same object, so the range and size set below also change the
        // sheet's own time line.
        DjtTimeLine loTL = moSheet.getTimeLine();		
        int liTLLvl = loTL.getLevel();

        moTimeline = loTL;
        moTimeline.setTimeRange( moFrom, moTo);

        // The width is forced to the configured value so the time line lines up with the diagrams,
        // which are painted at that same width.
        moTimeline.setSize(miWidthTlAndDiags, loTL.getHeight());
        moTimeline.setLevel(liTLLvl);
        // Passes the level's current minimum, current and maximum widths back in after the range
        // and size change.
        moTimeline.setWidth(liTLLvl, loTL.getMinWidth( liTLLvl), loTL.getWidth(liTLLvl), loTL.getMaxWidth(liTLLvl));

        setRowLabels();
        setRowLabelsForRes();
        miHeightOfTimeLine = moTimeline.getHeight();

        if (moSheet.getDiagrams() != null) {
            miOneDiagHeight = moSheet.getTable().getRowHeight();
            if (null != moResSheet) {
                miOneDiagHeightRes = moResSheet.getTable().getRowHeight();
            } else {
                miOneDiagHeightRes = 0;
            }
        }

        // The font render context of the sheet's graphics is used to measure the label text for
        // shortening.
        miColumnSizes = calcColumnSizes(((Graphics2D)moSheet.getGraphics()).getFontRenderContext());
        if (null != moResSheet) {
            miColumnSizesRes = calcColumnSizesRes(((Graphics2D)moResSheet.getGraphics()).getFontRenderContext());
        } else {
            // A single zero width lets getColumnSizesRes and getColumnHeaderWith sum to 0 without
            // a resource sheet.
            int[] liTemp = {0};
            miColumnSizesRes = liTemp;			
        }

        miLabelColsWidht = getColumnHeaderWith();

        calcPageLimits();
    }


    /**
     * Callback from the printer job. The lock on Object.class is one monitor shared by all
     * instances, so callbacks of every instance run one at a time. piPageIndex only decides
     * whether a page exists; the slice drawn is chosen by the counters.
     */
    public int print(Graphics poGrapics, PageFormat poPageFormat, int piPageIndex) {
        synchronized(Object.class) {
            mbColumnCompleted = false;
            // An index past the last page, or past page 0 in scale mode, ends the job; the
            // counters are reset for a next run.
            if (piPageIndex >= miNumberOfPages || 
                    (mbScaleToOnePage  && piPageIndex >= 1 ) ) { 
                miCurrPageX = 0;
                miPrintCount = 0; 
                return Printable.NO_SUCH_PAGE;
            } else {
                miPrintCount++; 
                // only every second call paints the page
                if(miPrintCount % 2 == 0) {  
                    if(mbScaleToOnePage) {
                        LOG.debug("Drucke Seite 1 von 1 (Orginalgröße: " + miNumberOfPages + " Seiten)" );
                    } else {
                        LOG.debug("Drucke Seite " + miPrintCount/2 + " von " + miNumberOfPages);
                    }
                    poGrapics = makeGraphics(poGrapics, piPageIndex, poPageFormat);
                } 
                // Example with 3 vertical slices: calls 1 to 6 cover one horizontal slice,
                // painting at calls 2, 4 and 6. At call 6 the count is a multiple of 6, so the
                // next horizontal slice starts again at vertical slice 0.
                if(miPrintCount % (2 * miAmountPagesY) == 0) {  
                    miCurrPageX ++;
                    miCurrPageY = 0;
                    mbColumnCompleted  = true;
                } 
            }
            return Printable.PAGE_EXISTS;
        }
    }


    /**
     * Lets a caller tell, after a callback, whether it finished a column of pages; the flag is
     * cleared at the start of every callback.
     */
    public boolean columnCompleted() {
        return mbColumnCompleted;
    }


    /**
     * Sums the widths from piFrom to piUntil inclusive, which is the x offset of column piUntil+1.
     * An empty range (piFrom > piUntil) gives 0.
     */
    private int getColumnSizes(int piFrom, int piUntil) {
        int liResult = 0;
        for (int i=piFrom;i<=piUntil;i++) {
            liResult += miColumnSizes[i];
        }
        return liResult;
    }


    /**
     * Same inclusive sum over the resource column widths.
     */
    private int getColumnSizesRes(int piFrom, int piUntil) {
        int liResult = 0;
        for (int i=piFrom;i<=piUntil;i++) {
            liResult += miColumnSizesRes[i];
        }	
        return liResult;
    }


    /**
     * Draws at the current translation and clip, which makeGraphics has already set.
     */
    private void paintTimeLine(Graphics2D p_graph2d) {
        moTimeline.paintComponent(p_graph2d);
    }


    /**
     * Draws the label block starting at content origin 0,0: a head row in the time line band, then
     * one row per main diagram. With resources, a second head band and the resource rows follow
     * below. makeGraphics supplies the translation and clip.
     */
    private void paintFirstColumn(Graphics2D p_graph2d) {

        p_graph2d.setFont(new Font(JPODjtDataDiagram.fonts[0].getName(), Font.PLAIN, 12));

        Color loColBackgrdGray = moSheet.getTimeLine().getBackground();			
        p_graph2d.setColor(loColBackgrdGray);
        p_graph2d.fillRect(0, 0, miLabelColsWidht, miHeightOfTimeLine);
        p_graph2d.setColor(Color.BLACK);

        // Baseline a little below the band's middle; a 40-pixel band gives 24.
        int liTLBaseline = miHeightOfTimeLine / 2 + 4;   
        p_graph2d.drawString(mstrRowLabelHeads[0], 2, liTLBaseline);
        for(int i = 1; i < mstrRowLabelHeads.length; i++) {
            // Each head starts 2 px right of the sum of the widths before it; widths 120 and 80
            // put the third head at 202.
            int liX = getColumnSizes(0, i-1) + 2;
            p_graph2d.drawString(mstrRowLabelHeads[i], liX, liTLBaseline);
        }

        int liCurY = miHeightOfTimeLine;
        for(int i = 0; i < moSheet.getDiagramCount(); i++) {
            int liX = 0;
            // Row i spans liCurY to liCurY plus the row height. For a 20-pixel row starting at 40,
            // the bottom is 60 and the baseline 54.
            int liDiagBottom =  liCurY + miOneDiagHeight;
            int liDiagBaseline= liDiagBottom -  miOneDiagHeight / 2 + 4;
            String lstrTemp = mstrRowLabelFields[i][0]; 
            if((null != lstrTemp) &&(lstrTemp.length() > 1) && (lstrTemp.indexOf(" ") == 0)  

                    && (new String(" ").toCharArray()[0] !=  lstrTemp.charAt(1)) ) {		
                p_graph2d.drawString(mstrRowLabelFields[i][0], liX + 2, liDiagBaseline);
            } else {
                p_graph2d.drawString(mstrRowLabelFields[i][0], liX+ 2, liDiagBaseline);  
            }
            p_graph2d.setColor(loColBackgrdGray);
            // Grid lines use the time line background color; the color goes back to black for the
            // next text.
            p_graph2d.drawLine(0, liCurY, 0, liCurY +  miOneDiagHeight);
            p_graph2d.setColor(Color.BLACK); 

            // The column count is taken from row 0; setRowLabels allocates a rectangular array, so
            // every row has the same length.
            for(int j = 1; j < mstrRowLabelFields[0].length; j++) {
                liX = getColumnSizes(0, j - 1);
                p_graph2d.drawString(mstrRowLabelFields[i][j], liX + 2, liDiagBaseline);	
                p_graph2d.setColor(loColBackgrdGray);
                p_graph2d.drawLine(liX, liCurY, liX,  liCurY +    miOneDiagHeight);
                p_graph2d.setColor(Color.BLACK); 			
            } 

            p_graph2d.setColor(loColBackgrdGray);
            // Right border of the label block, then the line under the row.
            p_graph2d.drawLine(miLabelColsWidht, liCurY, miLabelColsWidht,  liCurY +  miOneDiagHeight);
            p_graph2d.setColor(Color.BLACK);		
            p_graph2d.setColor(loColBackgrdGray);
            p_graph2d.drawLine(0,  liDiagBottom, miLabelColsWidht,  liDiagBottom);
            p_graph2d.setColor(Color.BLACK);
            liCurY += miOneDiagHeight;
        }

        // The resource block starts right under the last main row, with its own head band as tall
        // as the time line.
        if (null != moResSheet && moResSheet.getDiagramCount() > 0) {
            p_graph2d.setColor(loColBackgrdGray);
            p_graph2d. fillRect(0, liCurY, miLabelColsWidht, miHeightOfTimeLine);
            p_graph2d.setColor(Color.BLACK);
            liTLBaseline  = liCurY + miHeightOfTimeLine / 2 + 4; 
            p_graph2d.drawString(mstrRowLabelHeadsRes[0],  2, liTLBaseline);
            for (int i = 1; i < mstrRowLabelHeadsRes.length; i++) {
                int liX = getColumnSizesRes(0, i-1) + 2;
                p_graph2d.drawString(mstrRowLabelHeadsRes[i], liX, liTLBaseline);
            }

            liCurY += miHeightOfTimeLine;
            // Same row layout as the main block, but with the resource row height and column
            // widths.
            for(int i = 0; i < moResSheet.getDiagramCount(); i++) {
                int liX = 0;
                int liDiagBottom =   liCurY +  miOneDiagHeightRes;
                int liDiagBaseline =  liDiagBottom  -  miOneDiagHeightRes / 2 + 4 ;
                String lstrTemp = mstrRowLabelFieldsRes[i][0];
                if(   (null != lstrTemp) &&(lstrTemp.length() > 1) && (lstrTemp.indexOf(" ") == 0)  
                        && (new String(" ").toCharArray()[0] !=  lstrTemp.charAt(1)) ) {		
                    p_graph2d.drawString(mstrRowLabelFieldsRes[i][0], liX + 2,   liDiagBaseline) ;
                } else {
                    p_graph2d.drawString(mstrRowLabelFieldsRes[i][0], liX + 2,   liDiagBaseline);
                }
                p_graph2d.setColor(loColBackgrdGray);
                p_graph2d.drawLine(0, liCurY, 0, liCurY  + miOneDiagHeightRes);
                p_graph2d.setColor(Color.BLACK); 

                for(int j = 1; j < mstrRowLabelFieldsRes[0].length; j++) {
                    liX = getColumnSizesRes(0, j - 1);
                    p_graph2d.drawString(mstrRowLabelFieldsRes[i][j],   liX + 2,   liDiagBaseline);	
                    p_graph2d.setColor(loColBackgrdGray);
                    p_graph2d.drawLine(liX, liCurY, liX, liCurY +  miOneDiagHeightRes);
                    p_graph2d.setColor(Color.BLACK); 			
                }

                p_graph2d.setColor(loColBackgrdGray);
                p_graph2d.drawLine(miLabelColsWidht, liCurY, miLabelColsWidht,  liCurY  + miOneDiagHeightRes);
                p_graph2d.setColor(Color.BLACK);		
                p_graph2d.setColor(loColBackgrdGray);
                p_graph2d.drawLine(0,    liDiagBottom, miLabelColsWidht,   liDiagBottom);
                p_graph2d.setColor(Color.BLACK);
                liCurY +=  miOneDiagHeightRes;
            }
        }	
    }


    /**
     * Paints every diagram of poSheet into width miWidthTlAndDiags and the given height, at the
     * current translation.
     */
    private void paintDiagrams(Graphics2D poGrapics, DjtSheet poSheet, int piDiagsHeigth) {
        poSheet.getDiagramPanel().paintDiagrams(poGrapics, miWidthTlAndDiags, piDiagsHeigth, 0);
    }


    /**
     * Paints one page. The content acts as one large canvas: the label block at x 0, the time line
     * and diagrams to its right, and the resource block below. The page shows a window of that
     * canvas (loClipRectSearched). Each part is drawn with the graphics translated to the part's
     * origin and clipped to where the window overlaps it. liXZeroDistance and liYZeroDistance
     * track how far that origin lies from the canvas origin.
     */
    private Graphics2D makeGraphics(Graphics poGrapics, int piPageIndex, PageFormat poPageFormat) {
        Graphics2D loGraph2d = (Graphics2D) poGrapics;

        double ldScaleFactor = 1.0;

        if(moSheet.getDiagramCount() > 0) {

            Color loBackgrdCol = moSheet.getTimeLine().getBackground(); 
            Rectangle loClipRectSearched = null;

            int liXZeroDistance = 0;
            int liYZeroDistance = 0;


            // Moves the origin to the top-left corner of the imageable area; everything later is
            // relative to it.
            loGraph2d.translate(moPageFormat.getImageableX(), moPageFormat.getImageableY());

            if(mbScaleToOnePage) {
                ldScaleFactor = calcScaleFactor();
                // Each call gets a fresh graphics, so the scale transform and clip window are set
                // up again every time.
                loGraph2d.transform(AffineTransform.getScaleInstance(ldScaleFactor, ldScaleFactor));
                // The window is the whole imageable area in unscaled canvas units; a 0.5 scale on
                // 500x700 gives 1000x1400.
                loClipRectSearched = new Rectangle(0,0,(int)(moPageFormat.getImageableWidth() / ldScaleFactor) ,   (int) (moPageFormat.getImageableHeight() / ldScaleFactor)); 
            } else {
                ldScaleFactor = 1;
                int liMPZeroX = 0;
                int liMPZeroY = 0;
                int liMPWidth = (int) moPageFormat.getImageableWidth();
                int liMPHeight = (int) moPageFormat.getImageableHeight(); 

                // The window position comes from the current slice. Its height runs only to the
                // next vertical start point, so a row moved to the next page is not printed twice;
                // the last slice keeps the full imageable height. With starts [0, 500], slice 0 is
                // 500 high.
                if (miCurrPageX >= 0 && miCurrPageX < miStartPointsOfPagesX.length) {
                    liMPZeroX = miStartPointsOfPagesX[miCurrPageX];
                }
                if (miCurrPageY >= 0 && miCurrPageY <= miStartPointsOfPagesY.length) {
                    liMPZeroY = miStartPointsOfPagesY[miCurrPageY];
                    if( miCurrPageY  + 1 < miStartPointsOfPagesY.length) {
                        liMPHeight = miStartPointsOfPagesY[ miCurrPageY+ 1] -  liMPZeroY;
                    } 
                }

                // Shifts the canvas so the window's corner lands on the page origin.
                loGraph2d.translate(-liMPZeroX, -liMPZeroY);

                loClipRectSearched = new Rectangle(liMPZeroX, liMPZeroY, liMPWidth, liMPHeight);
            }

            liXZeroDistance = 0;
            liYZeroDistance = 0;
            // Clips the label block; its height miPrintHeight covers both blocks.
            Rectangle lor =  getClippingRect(loClipRectSearched, liXZeroDistance, liYZeroDistance, miLabelColsWidht, miPrintHeight);
            loGraph2d.setClip(lor);


            paintFirstColumn(loGraph2d);
            // Each translate is matched by adding the same amount to the distance, so
            // getClippingRect gets the part's canvas origin.
            loGraph2d.translate(miLabelColsWidht, 0);
            liXZeroDistance += miLabelColsWidht;
            lor =  getClippingRect(loClipRectSearched, liXZeroDistance, liYZeroDistance, miWidthTlAndDiags, miHeightOfTimeLine);
            loGraph2d.setClip(lor);

            paintTimeLine(loGraph2d);
            loGraph2d.translate(0, miHeightOfTimeLine); 
            liYZeroDistance += miHeightOfTimeLine;
            lor =  getClippingRect(loClipRectSearched, liXZeroDistance, liYZeroDistance, miWidthTlAndDiags, miHeightOfDiags);
            loGraph2d.setClip(lor);

            // A vertical line in the background color then closes the right edge of the diagrams.
            paintDiagrams(loGraph2d, moSheet, miHeightOfDiags);

            loGraph2d.setColor(loBackgrdCol);
            loGraph2d.drawLine(miWidthTlAndDiags, 0, miWidthTlAndDiags,  miHeightOfDiags);		 
            loGraph2d.setColor(Color.BLACK);

            if (null != moResSheet && moResSheet.getDiagramCount() > 0) {
                // Moves below the main rows for the resource head band and rows, clipped the same
                // way.
                loGraph2d.translate(0,  miHeightOfDiags);
                liYZeroDistance += miHeightOfDiags;
                lor =  getClippingRect(loClipRectSearched, liXZeroDistance, liYZeroDistance, miWidthTlAndDiags, miHeightOfTimeLine);
                loGraph2d.setClip(lor);
                paintTimeLine(loGraph2d);
                loGraph2d.translate(0, miHeightOfTimeLine);
                liYZeroDistance += miHeightOfTimeLine;
                lor =  getClippingRect(loClipRectSearched, liXZeroDistance, liYZeroDistance, miWidthTlAndDiags, miHeightOfDiagsRes);
                loGraph2d.setClip(lor);
                paintDiagrams(loGraph2d, moResSheet, miHeightOfDiagsRes);
                loGraph2d.setColor(loBackgrdCol);
                loGraph2d.drawLine(miWidthTlAndDiags, 0, miWidthTlAndDiags,  miHeightOfDiagsRes);		 
                loGraph2d.setColor(Color.BLACK);
            }

            // Page size in the current units; in scale mode it is larger by 1/scale, so the frame
            // covers the imageable area after scaling.
            int liPageWidth = (int) (moPageFormat.getImageableWidth() / ldScaleFactor);
            int liPageHeight = (int) (moPageFormat.getImageableHeight() / ldScaleFactor);   

            if(mbScaleToOnePage) {
                // Returns to the imageable origin. Scale mode undoes the part offsets; otherwise
                // the window offset, set by the earlier negative translate, is added back as well.
                loGraph2d.translate(-liXZeroDistance, -liYZeroDistance);
                liXZeroDistance += -liXZeroDistance;
                liYZeroDistance += -liYZeroDistance;
            } else {
                loGraph2d.translate(-liXZeroDistance + loClipRectSearched.x, -liYZeroDistance + loClipRectSearched.y);
                liXZeroDistance += -liXZeroDistance;
                liYZeroDistance += -liYZeroDistance;
            }


            // Frame around the content area of the page.
            loGraph2d.setClip(0,0, liPageWidth,liPageHeight);  
            loGraph2d.setColor(Color.BLACK);
            loGraph2d.drawRect(0, 0, liPageWidth, liPageHeight);

            // Each logo loads once per instance; a failed load leaves its field null and is
            // retried on the next page.
            ensureHeaderLogoLeftLoaded();
            ensureHeaderLogoRightLoaded();
            
            int liLogoLeftW = 0;
            int liLogoLeftH = 0;
            int liLogoRightW = 0;
            int liLogoRightH = 0;
            if (moHeaderLogoLeft != null) {
                liLogoLeftW = moHeaderLogoLeft.getWidth();
                liLogoLeftH = moHeaderLogoLeft.getHeight();
            }
            if (moHeaderLogoRight != null) {
                liLogoRightW = moHeaderLogoRight.getWidth();
                liLogoRightH = moHeaderLogoRight.getHeight();
            }
            FontMetrics fm = loGraph2d.getFontMetrics(loGraph2d.getFont());
            int liTextLineHeight = fm.getHeight();

            int liDrawLogoLeftW = 0;
            int liDrawLogoLeftH = 0;
            if (moHeaderLogoLeft != null && liLogoLeftW > 0 && liLogoLeftH > 0) {
                // Scaling to the target height keeps the aspect ratio: a 200x80 logo gets scale
                // 0.5 and is drawn at 100x40.
                double scale = (double) HEADER_LOGO_TARGET_H / (double) liLogoLeftH;
                liDrawLogoLeftH = HEADER_LOGO_TARGET_H;
                liDrawLogoLeftW = (int) Math.round(liLogoLeftW * scale);
            }
            int liDrawLogoRightW = 0;
            int liDrawLogoRightH = 0;
            if (moHeaderLogoRight != null && liLogoRightW > 0 && liLogoRightH > 0) {
                double scale = (double) HEADER_LOGO_TARGET_H / (double) liLogoRightH;
                liDrawLogoRightH = HEADER_LOGO_TARGET_H;
                liDrawLogoRightW = (int) Math.round(liLogoRightW * scale);
            }

            // The header is as tall as the tallest of the text line and the logos, plus padding:
            // 15-pixel text with a 40-pixel logo gives 48.
            int liHeaderContentHeight = Math.max(liTextLineHeight, Math.max(liDrawLogoLeftH, liDrawLogoRightH));
            int liHeaderHeight = liHeaderContentHeight + HEADER_FOOTER_SPACE;

            // The header band sits above the imageable origin, in the top margin; in scale mode it
            // is scaled with the page.
            loGraph2d.translate(0, -liHeaderHeight);
            liYZeroDistance += -liHeaderHeight;

            loGraph2d.setClip(0,0, liPageWidth, liHeaderHeight);
            loGraph2d.drawRect(0, 0, liPageWidth, liHeaderHeight);

            if (moHeaderLogoLeft != null && liDrawLogoLeftW > 0 && liDrawLogoLeftH > 0) {
                // Centers the logo vertically: (48 - 40) / 2 = 4.
                int liLogoY = Math.max(0, (liHeaderHeight - liDrawLogoLeftH) / 2);
                // Bilinear interpolation smooths the scaled logo; the old hints are restored so
                // later drawing is unchanged.
                RenderingHints oldHints = loGraph2d.getRenderingHints();
                loGraph2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                loGraph2d.drawImage(moHeaderLogoLeft, HEADER_LOGO_INSET_X, liLogoY, liDrawLogoLeftW, liDrawLogoLeftH, null);
                loGraph2d.setRenderingHints(oldHints);
            }
            if (moHeaderLogoRight != null && liDrawLogoRightW > 0 && liDrawLogoRightH > 0) {
                int liLogoY = Math.max(0, (liHeaderHeight - liDrawLogoRightH) / 2);
                // Right-aligns the right logo with the same inset as the left one.
                int liLogoX = liPageWidth - liDrawLogoRightW - HEADER_LOGO_INSET_X;
                RenderingHints oldHints = loGraph2d.getRenderingHints();
                loGraph2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                loGraph2d.drawImage(moHeaderLogoRight, liLogoX, liLogoY, liDrawLogoRightW, liDrawLogoRightH, null);
                loGraph2d.setRenderingHints(oldHints);
            }

            if(mstrPageHeader != null && !mstrPageHeader.isEmpty()) {
                java.awt.Font loOldFont = loGraph2d.getFont();
                float lfOldSize = loOldFont.getSize2D();
                // The header text uses the current font made bold and 2 pt larger, centered on the
                // page; the font is restored afterwards.
                java.awt.Font loHeaderFont = loOldFont.deriveFont(java.awt.Font.BOLD, lfOldSize + 2f);
                loGraph2d.setFont(loHeaderFont);
                FontMetrics fmHeader = loGraph2d.getFontMetrics(loHeaderFont);
                int liTextWidth = fmHeader.stringWidth(mstrPageHeader);
                int liTextX = Math.max(0, (liPageWidth - liTextWidth) / 2);
                liTextLineHeight = fmHeader.getHeight();
                // Centers the line in the band: a 48-pixel header with a 17-pixel line and ascent
                // 13 gives 15 + 13 = 28.
                int liBaseline = Math.max(0, (liHeaderHeight - liTextLineHeight) / 2) + fmHeader.getAscent();
                loGraph2d.drawString(mstrPageHeader, liTextX, liBaseline);
                loGraph2d.setFont(loOldFont);
            }

			// The footer shows the title and print time on the left, the page count on the right,
			// and the footer logo in between.
			String lstrProjectTitle = (mstrPageFooter != null && !mstrPageFooter.isEmpty()) ? mstrPageFooter : "Projekt";
			ZoneId zone = ZoneId.of("Europe/Berlin");
			ZonedDateTime ldtNow = ZonedDateTime.now(zone);
			String lstrPrintDateTime = ldtNow.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"));
			// miPrintCount is even on painting calls, so count/2 numbers the pages 1, 2, 3 and so
			// on; scale mode reports one page in total.
			String lstrFooterPageText = Printf.format("Seite %s von %s", 
				new String[]{ String.valueOf((miPrintCount/2)), String.valueOf(mbScaleToOnePage ? 1 : miNumberOfPages) });
			ensureFooterLogoLoaded();
			
			java.awt.Font loOldFontFooter = loGraph2d.getFont();
			FontMetrics fmFooter = loGraph2d.getFontMetrics(loOldFontFooter);
			int liLineHeight = fmFooter.getHeight();
			// The left text block reserves the wider of its two lines plus 10 px; the logo area
			// begins after it.
			int liLeftBlockWidth = Math.max(fmFooter.stringWidth(lstrProjectTitle), fmFooter.stringWidth(lstrPrintDateTime)) + 10;
			int liRightTextWidth = fmFooter.stringWidth(lstrFooterPageText);
			int srcW = (moFooterLogo != null) ? moFooterLogo.getWidth() : 0;
			int srcH = (moFooterLogo != null) ? moFooterLogo.getHeight() : 0;
			int liLogoDrawH = 0;
			int liLogoDrawW = 0;
			if (moFooterLogo != null && srcW > 0 && srcH > 0) {
				double scale = (double) FOOTER_LOGO_TARGET_H / (double) srcH;
				liLogoDrawH = FOOTER_LOGO_TARGET_H;
				liLogoDrawW = (int) Math.round(srcW * scale);
			}
			// The footer is as tall as the logo or two text lines, whichever is larger, plus
			// padding: with 15-pixel lines, max(40, 30) + 8 = 48.
			int liFirstRowHeight = Math.max(liLogoDrawH, 2 * liLineHeight) + HEADER_FOOTER_SPACE;
			int liFooterTotalHeight = liFirstRowHeight;
			// liYZeroDistance equals minus the header height here, so this moves to the imageable
			// origin plus the page height, the bottom of the frame; the footer is drawn below it.
			loGraph2d.translate(0, -liYZeroDistance + liPageHeight);
			liYZeroDistance += (-liYZeroDistance + liPageHeight);
			loGraph2d.setClip(0, 0, liPageWidth, liFooterTotalHeight);
			loGraph2d.drawRect(0, 0, liPageWidth, liFooterTotalHeight);
			
			// Centers the two lines as one block: (48 - 30) / 2 plus the ascent for the first
			// baseline.
			int liBaselineTop = (liFirstRowHeight - (2 * liLineHeight)) / 2 + fmFooter.getAscent();
			int liBaselineBottom = liBaselineTop + liLineHeight;
			loGraph2d.drawString(lstrProjectTitle, 2, liBaselineTop);
			loGraph2d.drawString(lstrPrintDateTime, 2, liBaselineBottom);
			int liRightTextX = Math.max(2, liPageWidth - liRightTextWidth - 2);
			loGraph2d.drawString(lstrFooterPageText, liRightTextX, liBaselineTop);
			int liGap = 8;
			// The logo area runs from the end of the left block to 8 px before the page text; its
			// width is 0 when they overlap.
			int liLogoAreaX = Math.min(liLeftBlockWidth, liPageWidth);
			int liLogoAreaMaxRight = Math.max(liLogoAreaX, liRightTextX - liGap);
			int liLogoAreaW = Math.max(0, liLogoAreaMaxRight - liLogoAreaX);
			int liLogoAreaH = Math.max(0, liFirstRowHeight - (HEADER_FOOTER_SPACE));
			
			if (moFooterLogo != null && liLogoAreaW > 0 && liLogoAreaH > 0 && liLogoDrawW > 0 && liLogoDrawH > 0) {
				int drawW = liLogoDrawW;
				int drawH = liLogoDrawH;
				// Fits the logo into the area, width first and then height, keeping the aspect
				// ratio: 100x40 into a 60-pixel width becomes 60x24.
				if (drawW > liLogoAreaW) {
					double s = (double) liLogoAreaW / (double) drawW;
					drawW = liLogoAreaW;
					drawH = (int) Math.round(drawH * s);
				}
				if (drawH > liLogoAreaH) {
					double s = (double) liLogoAreaH / (double) drawH;
					drawH = liLogoAreaH;
					drawW = (int) Math.round(drawW * s);
				}
				// Centers the logo horizontally in the area, and vertically with 2 px extra
				// offset.
				int drawX = liLogoAreaX + (liLogoAreaW - drawW) / 2;
				int drawY = Math.max(0, (liLogoAreaH - drawH) / 2) + 2;
				RenderingHints oldHints = loGraph2d.getRenderingHints();
				loGraph2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				loGraph2d.drawImage(moFooterLogo, drawX, drawY, drawW, drawH, null);
				loGraph2d.setRenderingHints(oldHints);
			}			

            // Moves to the next vertical slice; print() resets it once the column of pages is
            // complete.
            miCurrPageY++;			
        } else {
            LOG.error("FEHLER: Kein Diagramm vorhanden im Sheet");			
        }  

        return loGraph2d;
    }


    /**
     * Converts the page window into local coordinates of one part placed at canvas offset
     * (piXZeroDistance, piYZeroDistance) with the given size. Example: a window at x 500, 500
     * wide, and a part at x 200, 1000 wide, give local x 300 and width min(1000 - 500, 1000 - 200)
     * = 500. A part lying wholly left of or above the window gets width or height 0, so nothing of
     * it is painted.
     */
    private Rectangle getClippingRect(Rectangle poClipRectSearched, int piXZeroDistance, int piYZeroDistance, int piObjectWidht, int piObjectHeight) {

        int liX = 0;
        if(piXZeroDistance < poClipRectSearched.x) {
            liX = poClipRectSearched.x - piXZeroDistance;
        } 
        int liY = 0;
        if(piYZeroDistance < poClipRectSearched.y) {
            liY = poClipRectSearched.y - piYZeroDistance;
        } 

        int liWidth = 0;
        int liWidthPointToZero = piObjectWidht + piXZeroDistance;
        if(   liWidthPointToZero > poClipRectSearched.x) {
            liWidthPointToZero = Math.min(liWidthPointToZero, poClipRectSearched.x + poClipRectSearched.width);
            liWidth = Math.min(liWidthPointToZero- poClipRectSearched.x, Math.max(0, liWidthPointToZero  - piXZeroDistance) ); 

        }

        int liHeight = 0;
        int liHeightPointToZero = piObjectHeight + piYZeroDistance;

        if(   liHeightPointToZero > poClipRectSearched.y) { 
            liHeightPointToZero = Math.min(liHeightPointToZero, poClipRectSearched.y + poClipRectSearched.height); 
            liHeight = Math.min( liHeightPointToZero- poClipRectSearched.y, Math.max(0, liHeightPointToZero  - piYZeroDistance) ); 
        }


        return new Rectangle(liX, liY, liWidth, liHeight); 
    }


    /**
     * Shrinks content that exceeds the imageable area by the tighter axis, so all of it fits. In
     * stretch mode smaller content is enlarged by the tighter axis as well, so it still fits on
     * the page. Example: 1000x400 content on a 500x500 page gives 0.5.
     */
    private  double calcScaleFactor( ) {
        double ldScaleFactor = 1.0;
        if(   (miPrintHeight > moPageFormat.getImageableHeight()) ||  (miPrintWidth > moPageFormat.getImageableWidth())
                || (mbStretchToOnePage &&  ((miPrintHeight < moPageFormat.getImageableHeight()) || (miPrintWidth < moPageFormat.getImageableWidth()) ) ) ) {
            double ldWidthFact = moPageFormat.getImageableWidth() /  (double) miPrintWidth;
            double ldHeightFact = moPageFormat.getImageableHeight() / (double) miPrintHeight;

            // Stretch example: 400x200 content on a 500x500 page gives min(1.25, 2.5) = 1.25.
            ldScaleFactor =  Math.min(ldWidthFact, ldHeightFact);
        }
        return ldScaleFactor;
    }



	/**
	 * Sets the widths of the label columns from the view info and shortens the main-sheet labels
	 * and heads to fit them. When the widths or the font context are missing, the labels stay
	 * unchanged. The widths are those of category 0, the name column, and the visible
	 * categories, one for each label column.
	 */
	private int[] calcColumnSizes(FontRenderContext poContext) {
		// Index 0 stands for the name column; the sheet's visible category indices follow from
		// index 1.
		rowLabelHeadsID = new int[moSheet.getVisibleCategories().length + 1];
		System.arraycopy(moSheet.getVisibleCategories(), 0, rowLabelHeadsID, 1, rowLabelHeadsID.length - 1);
		
		// The cast requires moSheet to be a JPODjtSheet; a sheet of another type makes the cast
		// throw ClassCastException.
		int[] resultNew = getColumnWidthsFromViewInfo((JPODjtSheet) moSheet, rowLabelHeadsID);
		
		Font font = JPODjtDataDiagram.fonts[0];
		
		// Without widths or a way to measure, the labels are left unshortened.
		if(resultNew == null || resultNew.length == 0 || poContext == null || font == null) {
			return resultNew == null ? new int[0] : resultNew;
		}
		
		for(int i = 0; i < mstrRowLabelFields.length; i++) {
			for(int j = 0; j < mstrRowLabelFields[0].length; j++) {
				String original = mstrRowLabelFields[i][j];
				// Clamping the index reuses the last width when the width array is shorter than a
				// label row.
				String shortened = shortenTextToWidth(original, font, poContext, resultNew[Math.min(j, resultNew.length-1)]);
				// Null cells become empty strings, so the later drawString calls get text.
				mstrRowLabelFields[i][j] = (shortened == null) ? "" : shortened;
			}
		}
		for(int j = 0; j < mstrRowLabelHeads.length; j++) {
			String original = mstrRowLabelHeads[j];
			String shortened = shortenTextToWidth(original, font, poContext, resultNew[Math.min(j, resultNew.length-1)]);
			mstrRowLabelHeads[j] = (shortened == null) ? "" : shortened;
		}
		return resultNew;
	}
	
	/**
	 * Resource counterpart of calcColumnSizes: builds the index list [0, visible...], fetches the
	 * widths and shortens the resource row labels in place.
	 */
	private int[] calcColumnSizesRes(FontRenderContext poContext) {
		rowLabelHeadsResID = new int[moResSheet.getVisibleCategories().length + 1];
		System.arraycopy(moResSheet.getVisibleCategories(), 0, rowLabelHeadsResID, 1, rowLabelHeadsResID.length - 1);
		
		int[] resultNew = getColumnWidthsFromViewInfo((JPODjtSheet) moSheet, rowLabelHeadsResID); 
		Font font = JPODjtDataDiagram.fonts[0];
		
		// As in calcColumnSizes: one width for each label column, the name column first
		if(resultNew.length == 0) {
			return resultNew;
		}
		for(int i = 0; i < mstrRowLabelFieldsRes.length; i++) {
			for(int j = 0; j < mstrRowLabelFieldsRes[0].length; j++) {
				mstrRowLabelFieldsRes[i][j] = shortenTextToWidth(mstrRowLabelFieldsRes[i][j], font, poContext, resultNew[Math.min(j, resultNew.length-1)]);
			}
		}
		// The heads use the widths already stored in miColumnSizesRes; while that field is still
		// null, they stay unshortened.
		if(mstrRowLabelHeadsRes != null && miColumnSizesRes != null) {
			for(int j = 0; j < mstrRowLabelHeadsRes.length; j++) {
				mstrRowLabelHeadsRes[j] = shortenTextToWidth(mstrRowLabelHeadsRes[j], font, poContext, miColumnSizesRes[Math.min(j, miColumnSizesRes.length-1)]);
			}
		}
		return resultNew;
	}


    /**
     * Width of the shared label block, the larger of the two column sums, so both blocks end at
     * the same x.
     */
    public int getColumnHeaderWith()
    {
        int liRetCol = 0;
        int liRetColRes = 0;

        liRetCol = getColumnSizes(0, miColumnSizes.length - 1);
        liRetColRes = getColumnSizesRes(0, miColumnSizesRes.length - 1);

        return (Math.max(liRetCol,  liRetColRes ));

    }


    /**
     * Returns the indices of visible categories, skipping index 0, the name column, which is
     * always printed. It counts first to size the array, then fills it. With categories 0 to 4 and
     * only 2 and 4 visible, the result is {2, 4}.
     */
    private int[] getVisibleCategories(DjtSheet loSheet) {
        DjtCategory[] loCats = loSheet.getTable().getCategories();

        int liVisibleCats = 0;
        for(int i = 1; i < loCats.length; i++) {
            if (loCats[i].isVisible()) {
                liVisibleCats++;
            }
        }


        int[] loReturn = new int[liVisibleCats]; 

        liVisibleCats = 0;
        for(int i = 1; i < loCats.length; i++) {
            if (loCats[i].isVisible()) {
                loReturn[liVisibleCats] = i;
                liVisibleCats++;
            }
        }	
        return loReturn;
    }	


    /**
     * Builds the main heads and row labels. The name cell is indented by depth: one space, then
     * three more per level, so depth 0 gets 1 space and depth 2 gets 7.
     */
    private  void setRowLabels() {
        int ln_max = 0;
        String ls_position = "";						
        int ln_depth = 0;
        int i = 0;
        int m = 0;
        int[] loCategoryIDs = getVisibleCategories(moSheet);
        DjtDiagram[] l_diag = moSheet.getDiagrams();


        mstrRowLabelHeads = new String[loCategoryIDs.length + 1]; 
        mstrRowLabelHeads[0] =  moSheet.getTable().getCategories()[0].getName();

        for(i = 0; i < loCategoryIDs.length; i++) {
            mstrRowLabelHeads[i + 1] = moSheet.getTable().getCategories()[loCategoryIDs[i]].getName();
        }	

        if (l_diag != null) {
            mstrRowLabelFields = new String[l_diag.length][loCategoryIDs.length+1];
            for(i = 0 ; i < l_diag.length; i++) { 
                if (ln_max < l_diag[i].getDepth()) {
                    ln_max = l_diag[i].getDepth();
                }
            }
            // ln_max becomes the deepest depth plus 1, so the per-depth array covers depths 0 to
            // the maximum.
            ln_max++;

            int[] ln_letztePosNr = new int[ln_max];

            for (i = 0; i < l_diag.length; i++) {
                ls_position = "";
                ln_depth = l_diag[i].getDepth();

                // Counts rows per depth; the counters of deeper levels restart whenever a
                // shallower row appears.
                ln_letztePosNr[ln_depth]++;

                for (m = ln_depth + 1; m < ln_max; m++) {
                    ln_letztePosNr[m] = 0;
                }

                for (m = 0; m <= ln_depth; m++) {
                    if (ls_position == "") {
                        ls_position = " ";
                    } else {
                        ls_position = ls_position + "   ";
                    }
                }

                mstrRowLabelFields[i][0] =  ls_position + l_diag[i].getDisplayName();

                JPOInterface.getPropertyInstance().get(POApplicationProperties.PROP_GUIDATEFORMAT);

                for(int j = 0; j < loCategoryIDs.length; j++) {

                    // The value for category k is at column k - 1, since category 0 is the name.
                    // Null values and index 0 give an empty string.
                    if(   (loCategoryIDs[j] > 0) && (l_diag[i].getValueAt(loCategoryIDs[j]-1) != null)) {
                        Object loObj = l_diag[i].getValueAt(loCategoryIDs[j]-1);
						String lstrValue = loObj.toString();

						// Date values follow the application's GUI date format property: calendar
						// week, date with time, short day, or the default date format.
						if (loObj instanceof Date) {
							if (JPOInterface.getPropertyInstance().checkValue(
									POApplicationProperties.PROP_GUIDATEFORMAT,
									POApplicationProperties.PROPVAL_CALENDARWEEK)) {
								lstrValue = OCDateInputField.DATEFORMAT_WEEK.format(loObj);
							} else if (JPOInterface.getPropertyInstance().checkValue(
									POApplicationProperties.PROP_GUIDATEFORMAT,
									POApplicationProperties.PROPVAL_DATETIME)) {
								lstrValue = OCDateInputField.DATETIMEFORMAT.format(loObj);
							} else if (JPOInterface.getPropertyInstance().checkValue(
									POApplicationProperties.PROP_GUIDATEFORMAT,
									POApplicationProperties.PROPVAL_CALENDARDAYSHORT)) {
								lstrValue = OCDateInputField.SHORTDATE.format(loObj);
							} else {
								lstrValue = OCDateInputField.DATEFORMAT.format(loObj);
							}
						}
						mstrRowLabelFields[i][j+1] = lstrValue;
                    } else {
                        mstrRowLabelFields[i][j+1] = "";
                    }
                }
            }

        }

    }


    /**
     * Resource variant of setRowLabels without date formatting; values come from toString. Without
     * a resource sheet both arrays are empty. With no diagram array, one row of empty value cells
     * is kept and its name cell stays null.
     */
    private  void setRowLabelsForRes() {
        if (moResSheet == null) {
            mstrRowLabelHeadsRes = new String[0];
            mstrRowLabelFieldsRes = new String[0][0];
            return;
        }

        int ln_max = 0;
        String ls_position = "";						
        int ln_depth = 0;
        int i = 0;
        int m = 0;
        DjtDiagram[] l_diag = moResSheet.getDiagrams();
        int[] loVisibleCategories = getVisibleCategories(moResSheet);


        mstrRowLabelHeadsRes = new String[loVisibleCategories.length + 1]; 
        mstrRowLabelHeadsRes[0] =  moResSheet.getTable().getCategories()[0].getName();

        for(i = 0; i < loVisibleCategories.length; i++) {
            mstrRowLabelHeadsRes[i + 1] = moResSheet.getTable().getCategories()[loVisibleCategories[i]].getName();
        }	

        if (l_diag != null) {
            mstrRowLabelFieldsRes = new String[l_diag.length][loVisibleCategories.length + 1];
            for(i = 0 ; i < l_diag.length; i++) { 
                if (ln_max < l_diag[i].getDepth()) {
                    ln_max = l_diag[i].getDepth();
                }
            }
            ln_max++;

            int[] ln_letztePosNr = new int[ln_max];

            for (i = 0; i < l_diag.length; i++) {
                ls_position = "";
                ln_depth = l_diag[i].getDepth();

                ln_letztePosNr[ln_depth]++;

                for (m = ln_depth + 1; m < ln_max; m++) {
                    ln_letztePosNr[m] = 0;
                }

                for (m = 0; m <= ln_depth; m++) {
                    if (ls_position == "") {
                        ls_position = " ";
                    } else {
                        ls_position = ls_position + "   ";
                    }
                }

                mstrRowLabelFieldsRes[i][0] =  ls_position + l_diag[i].getDisplayName();

                for(int j = 0; j < loVisibleCategories.length; j++) {

                    if(   (loVisibleCategories[j] > 0) && (l_diag[i].getValueAt(loVisibleCategories[j]-1) != null)) {
                        mstrRowLabelFieldsRes[i][j+1] = l_diag[i].getValueAt(loVisibleCategories[j]-1).toString();
                    } else {
                        mstrRowLabelFieldsRes[i][j+1] = "";
                    }
                }
            }

        } else {
            mstrRowLabelFieldsRes = new String[1][loVisibleCategories.length + 1];
            for(i = 0; i < loVisibleCategories.length; i++) {
                mstrRowLabelFieldsRes[0][i+1] = "";
            }
        }
    }

    private  void calcPageLimits()
    {
        List<Integer> liStartPointsOfPagesY = new Vector<Integer>();
        liStartPointsOfPagesY.add(Integer.valueOf(0));

        miPrintWidth =  miWidthTlAndDiags + miLabelColsWidht;
        miAmountPagesX = (int) Math.ceil((double) miPrintWidth/ moPageFormat.getImageableWidth());
        miStartPointsOfPagesX = new int[miAmountPagesX];

        for(int liPageX = 0; liPageX < miStartPointsOfPagesX.length;liPageX++) {
            // Each horizontal start is a whole multiple of the truncated imageable width.
            miStartPointsOfPagesX[liPageX] = liPageX * (int)moPageFormat.getImageableWidth();
        }

        miAmountPagesY = 1;
        miHeightOfDiags = 0;
        miHeightOfDiagsRes = 0;
        int liHeight = (int) moPageFormat.getImageableHeight();
        int liHeightOnPrint = 0;


        liHeight -= (miHeightOfTimeLine);
        liHeightOnPrint += (miHeightOfTimeLine);

        for(int liDiagCount = moSheet.getDiagramCount(); liDiagCount > 0; liDiagCount--) {
            miHeightOfDiags += miOneDiagHeight;
            liHeight -= miOneDiagHeight;
            if(liHeight < 0) {
                liStartPointsOfPagesY.add(Integer.valueOf(liHeightOnPrint));
                liHeightOnPrint += miOneDiagHeight;

                miAmountPagesY++;			
                // The new page's budget already has the row that started it subtracted.
                liHeight = (int) (moPageFormat.getImageableHeight() - miOneDiagHeight);
            } else {
                liHeightOnPrint += miOneDiagHeight;
            }
        }


        if (null != moResSheet) {

            // The resource head band is treated like a row and may start a new slice of its own.
            liHeight -= miHeightOfTimeLine;
            if(liHeight < 0) {
                liStartPointsOfPagesY.add(Integer.valueOf(liHeightOnPrint));
                liHeightOnPrint += miHeightOfTimeLine;
                miAmountPagesY++;			
                liHeight = (int) (moPageFormat.getImageableHeight() - miHeightOfTimeLine);
            } else {
                liHeightOnPrint += miHeightOfTimeLine;
            }

            for(int liDiagCount = moResSheet.getDiagramCount(); liDiagCount > 0; liDiagCount--) {
                miHeightOfDiagsRes += miOneDiagHeightRes;
                liHeight -= miOneDiagHeightRes;
                if(liHeight < 0) {
                    liStartPointsOfPagesY.add( Integer.valueOf(liHeightOnPrint));
                    liHeightOnPrint +=  miOneDiagHeightRes;
                    miAmountPagesY++;			
                    liHeight = (int) (moPageFormat.getImageableHeight() -   miOneDiagHeightRes);
                } else {
                    liHeightOnPrint +=  miOneDiagHeightRes;
                }
            }
        }

        miPrintHeight = liHeightOnPrint;
        miStartPointsOfPagesY = new int[liStartPointsOfPagesY.size()];
        int index = 0;
        for (Integer liPos : liStartPointsOfPagesY) {
            miStartPointsOfPagesY[index] = liPos;
            index++;
        }
        miNumberOfPages = miAmountPagesX * miAmountPagesY;
    }

    public int getNumberOfPages()
    {
        return miNumberOfPages;
    }

    /**
     * Loads the left logo from the working-directory path or the classpath, draws it unscaled 4 px
     * from the top, centers the header text, and returns the height used. The baseline reduces to
     * 4 + contentHeight - lineHeight + ascent; a 40-pixel logo, 15-pixel line and ascent 12 give
     * 41.
     */
    private int drawHeader(Graphics2D g2, PageFormat pf) {
        try {
            if (moHeaderLogoLeft == null) {
                InputStream is = null;
                File f = new File(HEADER_LOGO_LEFT_PATH);
                if (f.exists() && f.isFile()) {
                    moHeaderLogoLeft = ImageIO.read(f);
                } else {
                    is = JPOPrintUtilities2.class.getClassLoader().getResourceAsStream(HEADER_LOGO_LEFT_PATH);
                    if (is != null) {
                        moHeaderLogoLeft = ImageIO.read(is);
                    }
                }
            }
        } catch (Exception ex) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Header-Logo konnte nicht geladen werden: " + ex.getMessage());
            }
        }
        
        final int printableWidth = (int) Math.round(pf.getImageableWidth());
        Font font = g2.getFont();
        FontMetrics fm = g2.getFontMetrics(font);
        int logoWidth = 0;
        int logoHeight = 0;
        if (moHeaderLogoLeft != null) {
            logoWidth = moHeaderLogoLeft.getWidth();
            logoHeight = moHeaderLogoLeft.getHeight();
        }
        int textLineHeight = fm.getHeight();
        int contentHeight = Math.max(textLineHeight, logoHeight);
        int headerHeight = contentHeight + HEADER_FOOTER_SPACE;
        int yLogo = 4;
        int yTextBaseline = yLogo + (contentHeight - textLineHeight) + fm.getAscent() - fm.getHeight() + textLineHeight;
        if (moHeaderLogoLeft != null) {
            g2.drawImage(moHeaderLogoLeft, 0, yLogo, null);
        }
        if (mstrPageHeader != null && !mstrPageHeader.isEmpty()) {
            int textWidth = fm.stringWidth(mstrPageHeader);
            int xText = Math.max(0, (printableWidth - textWidth) / 2);
            g2.drawString(mstrPageHeader, xText, yTextBaseline);
        }
        return headerHeight;
    }

    /**
     * Returns the directory of the code source, one level higher if that directory is named java,
     * lib or bin; /opt/app/lib/x.jar gives /opt/app/. Any failure falls back to the working
     * directory. The result ends with a separator.
     */
    private static String getApplicationRootPath() {
        try {
            String jarPath = JPOPrintUtilities2.class.getProtectionDomain()
                .getCodeSource()
                .getLocation()
                .toURI()
                .getPath();
            
            File jarFile = new File(jarPath);
            
            String jarDir = jarFile.getParent();
            
            File jarDirFile = new File(jarDir);
            String dirName = jarDirFile.getName();
            
            if ("java".equals(dirName) || "lib".equals(dirName) || "bin".equals(dirName)) {
                return jarDirFile.getParent() + File.separator;
            }
            
            return jarDir + File.separator;
            
        } catch (Exception e) {
            LOG.warn("Konnte Application-Root nicht ermitteln, verwende Arbeitsverzeichnis", e);
            return System.getProperty("user.dir") + File.separator;
        }
    }

    /**
     * Loads the left logo once. It tries the application root, the working directory and the
     * application root's config folder in that order; the first readable file that ImageIO decodes
     * wins. An image with alpha is flattened onto white, so transparent parts print white.
     * Failures are logged and leave the field null.
     */
    private void ensureHeaderLogoLeftLoaded() {
        if (moHeaderLogoLeft != null) {
            return;
        }
        BufferedImage img = null;
        String appRoot = getApplicationRootPath();
        
        String[] possiblePaths = {
            appRoot + HEADER_LOGO_LEFT_PATH,
            System.getProperty("user.dir") + File.separator + HEADER_LOGO_LEFT_PATH,
            appRoot + "config" + File.separator + HEADER_LOGO_LEFT_PATH,
        };
        
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("=== Header-Logo (links) laden ===");
                LOG.debug("Application-Root: " + appRoot);
                LOG.debug("Suche nach: " + HEADER_LOGO_LEFT_PATH);
            }
            
            for (String path : possiblePaths) {
                File f = new File(path);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Prüfe: " + f.getAbsolutePath() + 
                        " (existiert: " + f.exists() + ", lesbar: " + f.canRead() + ")");
                }
                if (f.exists() && f.isFile() && f.canRead()) {
                    img = ImageIO.read(f);
                    if (img != null) {
                        LOG.info("Header-Logo (links) erfolgreich geladen: " + f.getAbsolutePath());
                        break;
                    }
                }
            }
            
            if (img == null) {
                String expectedPath = new File(appRoot + HEADER_LOGO_LEFT_PATH).getAbsolutePath();
                LOG.warn("Header-Logo (links) konnte nicht geladen werden!");
                LOG.warn("Erwarteter Pfad: " + expectedPath);
            }
            
            if (img != null) {
                if (img.getColorModel() != null && img.getColorModel().hasAlpha()) {
                    BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D g = rgb.createGraphics();
                    g.setColor(java.awt.Color.WHITE);
                    g.fillRect(0,0,rgb.getWidth(),rgb.getHeight());
                    g.drawImage(img, 0, 0, null);
                    g.dispose();
                    img = rgb;
                }
                moHeaderLogoLeft = img;
            }
        } catch (Exception ex) {
            LOG.error("Fehler beim Laden des Header-Logos (links)", ex);
        }
    }
    
    /**
     * Same search and flattening as the left logo, but a missing file is logged only at info
     * level.
     */
    private void ensureHeaderLogoRightLoaded() {
        if (moHeaderLogoRight != null) {
            return;
        }
        BufferedImage img = null;
        String appRoot = getApplicationRootPath();
        
        String[] possiblePaths = {
            appRoot + HEADER_LOGO_RIGHT_PATH,
            System.getProperty("user.dir") + File.separator + HEADER_LOGO_RIGHT_PATH,
            appRoot + "config" + File.separator + HEADER_LOGO_RIGHT_PATH,
        };
        
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("=== Header-Logo (rechts) laden ===");
                LOG.debug("Suche nach: " + HEADER_LOGO_RIGHT_PATH);
            }
            
            for (String path : possiblePaths) {
                File f = new File(path);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Prüfe: " + f.getAbsolutePath());
                }
                if (f.exists() && f.isFile() && f.canRead()) {
                    img = ImageIO.read(f);
                    if (img != null) {
                        LOG.info("Header-Logo (rechts) erfolgreich geladen: " + f.getAbsolutePath());
                        break;
                    }
                }
            }
            
            if (img == null) {
                String expectedPath = new File(appRoot + HEADER_LOGO_RIGHT_PATH).getAbsolutePath();
                LOG.info("Header-Logo (rechts) nicht gefunden (optional): " + expectedPath);
            }
            if (img != null) {
                if (img.getColorModel() != null && img.getColorModel().hasAlpha()) {
                    BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D g = rgb.createGraphics();
                    g.setColor(java.awt.Color.WHITE);
                    g.fillRect(0,0,rgb.getWidth(),rgb.getHeight());
                    g.drawImage(img, 0, 0, null);
                    g.dispose();
                    img = rgb;
                }
                moHeaderLogoRight = img;
            }
        } catch (Exception ex) {
            LOG.error("Fehler beim Laden des Header-Logos (rechts)", ex);
        }
    }

    /**
     * Same search and flattening for the footer logo; a missing file is logged as a warning.
     */
    private void ensureFooterLogoLoaded() {
        if (moFooterLogo != null) {
            return;
        }
        BufferedImage img = null;
        String appRoot = getApplicationRootPath();
        
        String[] possiblePaths = {
            appRoot + FOOTER_LOGO_PATH,
            System.getProperty("user.dir") + File.separator + FOOTER_LOGO_PATH,
            appRoot + "config" + File.separator + FOOTER_LOGO_PATH,
        };
        
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("=== Footer-Logo laden ===");
            }
            
            for (String path : possiblePaths) {
                File f = new File(path);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Prüfe: " + f.getAbsolutePath());
                }
                if (f.exists() && f.isFile() && f.canRead()) {
                    img = ImageIO.read(f);
                    if (img != null) {
                        LOG.info("Footer-Logo erfolgreich geladen: " + f.getAbsolutePath());
                        break;
                    }
                }
            }
            
            if (img == null) {
                String expectedPath = new File(appRoot + FOOTER_LOGO_PATH).getAbsolutePath();
                LOG.warn("Footer-Logo konnte nicht geladen werden!");
                LOG.warn("Erwarteter Pfad: " + expectedPath);
            }
            
            if (img != null) {
                if (img.getColorModel() != null && img.getColorModel().hasAlpha()) {
                    BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D g = rgb.createGraphics();
                    g.setColor(java.awt.Color.WHITE);
                    g.fillRect(0,0,rgb.getWidth(),rgb.getHeight());
                    g.drawImage(img, 0, 0, null);
                    g.dispose();
                    img = rgb;
                }
                moFooterLogo = img;
            }
        } catch (Exception ex) {
            LOG.error("Fehler beim Laden des Footer-Logos", ex);
        }
    }

    /**
     * Maps category indices to pixel widths by matching category names against the column
     * descriptions in the view info. Unknown names and out-of-range indices give 0. When two
     * columns share a description, the later one wins, as HashMap.put overwrites. The result has
     * the same length and order as visibleCategoryIds.
     */
    public static int[] getColumnWidthsFromViewInfo(JPODjtSheet sheet, int[] visibleCategoryIds) {
        DjtCategory[] categories = sheet.getTable().getCategories();
        String[] catNames = new String[categories.length];
        for (int i = 0; i < categories.length; i++) {
            catNames[i] = categories[i].getName();
        }

        POViewShortInfo viewInfo = obtainCurrentViewInfo(sheet);
        // Without stored view info, a fresh info object is filled from the sheet's current
        // columns.
        if (viewInfo == null) {
            viewInfo = new POViewShortInfo();
            sheet.writeColumnInfoToInfoObject(viewInfo);
        }

        Map<String,Integer> widthByDescription = new HashMap<>();
        for (POViewColumnInfo vci : viewInfo.mColumnInfo) {
            // Column entries without a description cannot be matched and are skipped.
            if (vci == null || vci.mDescription == null) continue;
            widthByDescription.put(vci.mDescription, vci.mWidth);
        }

        int[] widths = new int[visibleCategoryIds.length];
        for (int i = 0; i < visibleCategoryIds.length; i++) {
            int catIdx = visibleCategoryIds[i];
            String desc = (catIdx >= 0 && catIdx < catNames.length) ? catNames[catIdx] : null;
            widths[i] = (desc != null) ? widthByDescription.getOrDefault(desc, 0) : 0;
        }
        return widths;
    }

    private static POViewShortInfo obtainCurrentViewInfo(JPODjtSheet sheet) {
        return null;
    }

	/**
	 * Shortens s to fit maxWidthPx minus a 15 px reserve, measured with TextLayout bounds in the
	 * given font. Trailing whitespace is removed, but leading indentation is kept. Null gives
	 * null, blank text gives an empty string, and a budget of 0 or less gives an empty string.
	 * Otherwise the longest prefix plus "..." that fits is returned; a 100-pixel column gives an
	 * 85-pixel budget.
	 */
	private String shortenTextToWidth(String s, Font font, FontRenderContext frc, int maxWidthPx) {
		if (s == null) return null;
		String normalized = s.stripTrailing();
		if (normalized.isEmpty()) return "";
		int effectiveMax = maxWidthPx - 15;
		if (effectiveMax <= 0) return "";
		if (font == null || frc == null) return normalized;

		TextLayout layout = new TextLayout(normalized, font, frc);
		if (layout.getBounds().getWidth() <= effectiveMax) {
			return normalized;
		}
		String ellipsis = "...";
		TextLayout ellLayout = new TextLayout(ellipsis, font, frc);
		// If the ellipsis alone is too wide, the cell stays empty.
		if (ellLayout.getBounds().getWidth() > effectiveMax) {
			return "";
		}
		for (int len = normalized.length(); len > 0; len--) {
			String candidate = normalized.substring(0, len) + ellipsis;
			layout = new TextLayout(candidate, font, frc);
			if (layout.getBounds().getWidth() <= effectiveMax) {
				return candidate;
			}
		}
		// Reached only when even one character plus the ellipsis is too wide.
		return ellipsis;
	}
 }
