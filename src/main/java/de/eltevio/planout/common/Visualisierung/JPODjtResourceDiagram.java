package de.eltevio.planout.common.Visualisierung;

import com.dlsc.djt.DjtDrawingMethods;
import com.dlsc.djt.gantt.scheduling.DjtResourceDiagram;
import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.designPattern.JOCVisitor;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Row in the resource sheet that draws one resource's load, its capacity line and the marks
 * outside the planning horizon; the shown data object is held in m_resource.
 */
public class JPODjtResourceDiagram extends DjtResourceDiagram implements JPOInterfaceDiagram {
	private int mn_resourceDiagramHeight;
	private int mn_cly;
	private JPOInterfaceResource m_resource;
	
	public long mlMaxCap;
	
	public JPODjtResourceDiagram( String pstrName ){
		super( pstrName );
	}
	
	@Override
	public int getAdjustedHeight(){
		return mn_resourceDiagramHeight;
	}

	@Override
	public int getCapacityLineY(){
		return mn_cly;
	}

	@Override
	public void processME( MouseEvent e ){
		// Only a popup trigger changes the selection; other mouse events are ignored here.
		if (e.isPopupTrigger() == true) {
				getSheet().deselectAllDiagrams();
				select();
				this.getGanttChart().repaint(); // das muss hier auf jeden fall aufgerufen werden, denn selbst wenn die zelle bereits ausgewählt war, muss das
												// table besitzende ganttchart gesagt werden, mit welchem context-menu (für tabelle oder für gantt) gearbeitet werden soll.
		}
	}

	/**
	 * Ist nicht implementiert, da hier das Selektionsverhalten für alle Komponenten verändert wird
	 */
	protected void processMouseEvent( MouseEvent event ){
	};

	/**
	 * Zeichnet die Ressourcenauslastung, die Kapazitätslinie und die Markierungen
	 * außerhalb des Planungshorizonts.
	 */
	public void paint( Graphics g, int x, int y, int w, int h,	long datum_von_i, long datum_bis_i ) {
	
		// Die Diagrammhöhe ist die halbe Zellenhöhe; die Kapazitätslinie wird
		// vom unteren Zellenrand aus berechnet.
		
		int liResType = ((JPODjtGanttChart)getGanttChart()).getFrame().getResourceViewType();
		
		if( liResType != JPODjtFrame.RESTYPE_ABSOLUTE && liResType != JPODjtFrame.RESTYPE_TABLE ){
			showCapacityLine( true );
		}
		else{
			showCapacityLine( false );
		}

		
		float lf_capacity    = getCapacity();
		boolean lb_isShowing = this.isShowingCapacityLine();
		// The base class must not draw its own capacity line, so it is switched off for
		// super.paint and restored afterwards; the dashed line and percent label are drawn below
		// instead.
		super.showCapacityLine( false );
		Font lfont = new Font( "Helvetica", Font.PLAIN, 10  );
		java.text.DecimalFormat ldecimal = new java.text.DecimalFormat( "###.##" );
		

		  
		// Example: h = 40 gives a diagram height of 20, and capacity 50 puts the capacity line at
		// y + 40 - 10 = y + 30.
		mn_resourceDiagramHeight = h / 2;
		// Capacity is a percentage of the half-height, measured up from the bottom edge; values
		// above 200 land above the cell top.
		mn_cly = y + h - (int) ( ( (double) ( mn_resourceDiagramHeight ) ) / 100 * (double) lf_capacity );
		
		// Zeichnen der Ressourcenauslastung
		super.paint(  g, x, y, w, h, 
					 datum_von_i,  datum_bis_i  );
		super.showCapacityLine( lb_isShowing );

		// Bei einer PO2Resource werden die Grenzen des geladenen Kapazitätszeitraums grün markiert.
		if( m_resource instanceof PO2Resource ){
			// Loaded-until and loaded-from are day counts since the epoch, so they are multiplied
			// by 86400000 ms per day to get a Date.
			int liUntil = getTimeLine().getTimeUnitEnd( getTimeLine().getTimeUnit(
																				  new Date( ((PO2Resource)m_resource).getCapLoadedUntil() * 86400000L
																					  )
																				  ) );
			
			int liFrom = getTimeLine().getTimeUnitStart( getTimeLine().getTimeUnit(
																			  new Date( ((PO2Resource)m_resource).getCapLoadedFrom() * 86400000L
																				  )
																			  ) );
			g.setColor( Color.GREEN ); 
			g.drawLine( liUntil, y, liUntil, y + h );
			g.drawLine( liFrom, y, liFrom, y + h );
			// Nun noch die Bereiche Jenseits des Start- und Enddatums (Planungshorizont) markieren
			
			liUntil = getTimeLine().getTimeUnitEnd( getTimeLine().getTimeUnit(
					JPOInterface.getAppExt().getWorkCalendar().getLastDay().getDate()
					) );
			
			liFrom = getTimeLine().getTimeUnitStart( getTimeLine().getTimeUnit(
					JPOInterface.getAppExt().getWorkCalendar().getFirstDay().getDate()
					) );

			// A selected row uses the table's selection background so the shading blends with the
			// selection.
			g.setColor( this.isSelected() ? getTable().getBackgroundSelectionColor() : Color.LIGHT_GRAY );
			
			// Fills from the day after the horizon end; the width x + w overshoots the cell and
			// relies on clipping.
			g.fillRect( liUntil + 1, y, x + w, h );
			// The width liFrom is an absolute coordinate, so this strip covers x up to x + liFrom,
			// not up to liFrom.
			g.fillRect( x, y, liFrom, h );
		}
		
		
		if( lb_isShowing ){
		   if (this.isSelected() && getDiagramPanel().getSelectionColorVisible()) {
			  Color lcFarbe = getTable().getTextSelectionColor();
			  if( lcFarbe != null ){
				 g.setColor( lcFarbe );
			  }
			  else{
				 g.setColor( getForeground() );
			  }
		   }
		   else {
			  g.setColor( getForeground() );
		   }
	
		  // The line starts at 0 and ends at w, not at x, so it assumes the cell begins at x = 0.
		  DjtDrawingMethods.drawDashedLine( g, 0, mn_cly, w, mn_cly, 3, 3 ); 
		  g.setFont( lfont ); 
		  g.drawString( ldecimal.format(lf_capacity) + "%", 2, mn_cly - 2 );
		}
		
		// View type 3 draws thirds guides and a 2-pixel black bottom border; types 2 and 3 never
		// show the capacity line.
		if( liResType == 3 ){
			int liOneThird = (h / 3);
			g.setColor( Color.lightGray );
			g.drawLine( x, y + liOneThird, x + w, y + liOneThird );
			g.drawLine( x, y + (liOneThird*2), x + w, y + (liOneThird*2) );
			g.setColor( Color.black );
			g.fillRect( x, y + h - 2, w, 2 );
		}
	}

	public void setResource(JPOInterfaceResource res)
	{
		// The icon is also chosen in setDataObject, so the resource has to be set through it.
		setDataObject(res);
	}
	/**
	 * Gibt die entsprechende <code>Resource</code> des Diagramms ( <code>DataObject</code> ) zurück.
	 * @return	Resource
	 */	
	public JPOInterfaceResource getResource()
	{
		return (JPOInterfaceResource) getDataObject();
	}
	
	/**
	 * Überschreiben der DjtDiagramm.repaint(); Methode, um festzustellen,
	 * ob die Repaintmethode überhaupt gesetzt ist.
	 */
	public void repaint(){
		if( this.getGanttChart() instanceof JPODjtGanttChart ){
			if( ((JPODjtGanttChart)this.getGanttChart()).getFrame().isRepaintable() ){
				super.repaint();
			}
		}
		else{
			super.repaint();
		}	
	}

	/**
	 * Executes the visitor on all child diagrams first and then on this diagram
	 * via visitor.executeAction( this ).
	 */
	public void executeVisitor( JOCVisitor visitor ) throws Exception
	{
		DjtTableEntry[] diags = this.getChildren();
		for(int i = 0; diags != null && i < diags.length; i++)
		{
			((JPOInterfaceDiagram)diags[i]).executeVisitor(visitor);		
		}
		// Children are visited before this diagram, so a visitor sees the whole subtree
		// post-order.
		visitor.executeAction(this);
	}

	/**
	 * Zurückmelden des aktuellen Datenobjektes
	 * @return	aktuelles Datenobjekt
	 */
	public JPOInterfaceObject getDataObject(){
		return m_resource;
	}
	
	/**
	 * Setzt das aktuelle Datenobjekt
	 */
	public void setDataObject(JPOInterfaceObject res){
		// A non-resource object makes this cast throw ClassCastException; null is stored and no
		// icon is set.
		m_resource = (JPOInterfaceResource)res;
		
		PO2Resource loRes;
		
		if(res instanceof PO2Resource){
			
			loRes = (PO2Resource)res;
			
			// A resource without children gets the single-resource icon, otherwise the group icon;
			// icons are scaled to 19x19.
			if(loRes.getChildren().size() == 0 ){
				setIcon(new ImageIcon(POResourceLoader.ICON_RM_KIND.getImage().getScaledInstance(19, 19, java.awt.Image.SCALE_SMOOTH)));
			}
			else{
				setIcon(new ImageIcon(POResourceLoader.ICON_RM_GRUPPE.getImage().getScaledInstance(19, 19, java.awt.Image.SCALE_SMOOTH)));
			}
			
		}
		else if(res instanceof PO2ResourceRole){
			
			setIcon(new ImageIcon(POResourceLoader.ICON_RM_ROLE.getImage().getScaledInstance(19, 19, java.awt.Image.SCALE_SMOOTH)));
			
		}
		
	}
	
	public void open()
	{
		super.open();
	}
	
	public void close()
	{
		super.close();
	}

}
