package de.eltevio.planout.ressourceManager.workcalendar;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.common.gui.POGradientTree;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendarGroup;
import de.eltevio.planout.python.userexit.ResmanInitWorkcalendarTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Category;

/**
 * TreeContainer für eine Darstellung der Werkskalender
 */
public class POWorkcalendarTree extends POGradientTree
{

	private static Category LOG = OCLogCategory.getInstance(POWorkcalendarTree.class);

	/**
	 * Constructor für POWorkcalendarTree.
	 */
	public POWorkcalendarTree()
	{
		super();

		// LocalTreeModel laden
		setModel(new LocalTreeModel(new Vector<PO2WorkCalendar2>(),
			new Vector<PO2WorkCalendarGroup>(), new Vector<JPOInterfaceResource>()));

		// LocalTreeNodeRenderer bind
		setCellRenderer(new LocalNodeRenderer());

		// Darstellung der TreeRoot ausblenden
		setRootVisible(false);
		setShowsRootHandles(true);

		// Python Userexit triggern
		try
		{
			new ResmanInitWorkcalendarTree(this).execute();
		}
		catch (Exception ex)
		{
			LOG.error(ex, ex);
		}
	}

	/**
	 * Kalender Tree neu laden
	 *
	 * @param poCals
	 * @param poGroup
	 * @param poResources
	 */
	public void refreshTree(List<PO2WorkCalendar2> poCals, List<PO2WorkCalendarGroup> poGroup, List<JPOInterfaceResource> poResources)
	{
		((LocalTreeModel) this.getModel()).initModel(poCals, poGroup, poResources);
	}

	/**
	 * Kalender aus dem Tree suchen
	 *
	 * @param plCalendarID
	 */
	public PO2WorkCalendar2 getCalendar(long plCalendarID)
	{
		// Throws NullPointerException when no node exists for the ID, since the map lookup is
		// dereferenced directly. Calendars reach this map only through the last refreshTree or the
		// constructor.
		return ((LocalTreeModel) this.getModel()).moCalendarMap.get(plCalendarID).moWorkCalendar;
	}

	/**
	 * getSelectionObject
	 * Liefert das selektierte UserObject im Tree, und wenn keines selektiert ist null
	 * @return Object
	 */
	public Object getSelectetUserObject()
	{
		Object loObj = null;
		if (this.getSelectionCount() > 0)
		{
			loObj = ((DefaultMutableTreeNode) this.getSelectionPath().getLastPathComponent()).getUserObject();
		}
		return loObj;
	}

	/** Definition des Model um die Kalender mit den ReSourcen darzustellen */
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Model zur Verwaltung des Tree. Hier werden die Nodes verknüpft, angelegt,
	 * entfernt, sortiert
	 */
	public class LocalTreeModel extends DefaultTreeModel
	{
		private Map<Long, LocalNodeWrapper> moGroupMap = new HashMap<Long, LocalNodeWrapper>();
		private Map<Long, LocalNodeWrapper> moCalendarMap = new HashMap<Long, LocalNodeWrapper>();
		private Map<Long, LocalNodeWrapper> moResMap = new HashMap<Long, LocalNodeWrapper>();

		private boolean mbShowResInTree = true;

		/**
		 * Constructor für LocalTreeModel.
		 * @param poCals
		 * @param poGroup
		 * @param poResources
		 */
		public LocalTreeModel(List<PO2WorkCalendar2> poCals, List<PO2WorkCalendarGroup> poGroup, List<JPOInterfaceResource> poResources)
		{
			super(new DefaultMutableTreeNode(JPOMessages.getString("POWorkcalendarTree.PO_Kalender"))); //$NON-NLS-1$
			initModel(poCals, poGroup, poResources);
		}

		public void initModel(List<PO2WorkCalendar2> poCals, List<PO2WorkCalendarGroup> poGroup, List<JPOInterfaceResource> poResources)
		{
			((DefaultMutableTreeNode) this.getRoot()).removeAllChildren();

			moCalendarMap.clear();
			moGroupMap.clear();
			moResMap.clear();

			// All three lists are sorted in place, so the caller's lists change order. Names are
			// compared case-insensitively, so "abc" comes before "Bcd".
			Collections.sort(poGroup, (o1, o2) -> o1.getShortName().toLowerCase().compareTo(o2.getShortName().toLowerCase()));
			Collections.sort(poCals, (o1, o2) -> o1.getShortName().toLowerCase().compareTo(o2.getShortName().toLowerCase()));
			// Resources of the same kind sort by name. Across kinds, every PO2Resource comes
			// before every PO2ResourceRole.
			Collections.sort(poResources, (o1, o2) -> {
				if (o1 instanceof PO2Resource && o2 instanceof PO2Resource || o1 instanceof PO2ResourceRole && o2 instanceof PO2ResourceRole)
					return o1.getShortName().toLowerCase().compareTo(o2.getShortName().toLowerCase());
				else if (o1 instanceof PO2ResourceRole)
					return 1;
				else
					return -1;
			} );

			LocalNodeWrapper loWrap = null;
			// Groups must be added first, so that the calendar loop can find a group node by its
			// ID.
			for (PO2WorkCalendarGroup loCalGroup : poGroup)
			{
				loWrap = new LocalNodeWrapper(loCalGroup);
				((DefaultMutableTreeNode) this.getRoot()).add(loWrap);
				moGroupMap.put(loCalGroup.getID(), loWrap);
			}

			LocalNodeWrapper loOneWrap = null;
			for (PO2WorkCalendar2 loOneCal : poCals)
			{
				loOneWrap = new LocalNodeWrapper(loOneCal);
				// A calendar whose group ID has no group node is hung directly under the hidden
				// root.
				if (null != moGroupMap.get(loOneCal.getGroupFK()))
				{
					moGroupMap.get(loOneCal.getGroupFK()).add(loOneWrap);
				}
				else
				{
					((DefaultMutableTreeNode) this.getRoot()).add(loOneWrap);
				}
				moCalendarMap.put(loOneCal.getID(), loOneWrap);
			}

			// Read only here, so changing setShowResInTree has no effect until the next initModel.
			if (mbShowResInTree)
			{
				for (JPOInterfaceResource loOneRes : poResources)
				{
					loOneWrap = new LocalNodeWrapper(loOneRes);
					// Unbekannter Kalender: Ressource dem Systemkalender zuordnen
					if (0 != loOneRes.getCalendarFK() && moCalendarMap.get(loOneRes.getCalendarFK()) == null)
					{
						try { loOneRes.setCalendarFK( JPOInterface.getInstance().getBeanAccess().getCalendarManager().getSystemCalendar().getID() ); } catch (Exception e) { e.printStackTrace(); }
					}

					// If the ID is still unknown, for example when the system-calendar lookup
					// failed or the system calendar is missing from poCals, the resource is put
					// directly under the root. A calendar ID of 0 also puts it under the root.
					if (0 != loOneRes.getCalendarFK() && moCalendarMap.get(loOneRes.getCalendarFK()) != null)
						moCalendarMap.get(loOneRes.getCalendarFK()).add(loOneWrap);
					else
						((DefaultMutableTreeNode) this.getRoot()).add(loOneWrap);
					// Resources with the same ID overwrite each other in the map, but each still
					// gets its own node.
					moResMap.put(loOneRes.getID(), loOneWrap);
				}
			}
			// Model is fertig ..
			this.reload();
		}

		/**
		 * Kalenderknoten aus der Map holen
		 *
		 * @param plCalendarID
		 */
		public LocalNodeWrapper getCalendarNode(long plCalendarID)
		{
			// This is a linear scan, though it behaves like moCalendarMap.get(plCalendarID). It
			// returns null when the ID is absent.
			for (Long llCalKey : moCalendarMap.keySet())
			{
				if (plCalendarID == llCalKey.longValue())
				{
					return moCalendarMap.get(llCalKey);
				}
			}
			return null;
		}

		/**
		 * Kalendergruppe holen
		 *
		 * @param plCalGroupID
		 */
		public LocalNodeWrapper getCalGroupNode(long plCalGroupID)
		{
			for (Long llCalGrpKey : moGroupMap.keySet())
			{
				if (plCalGroupID == llCalGrpKey.longValue())
				{
					return moGroupMap.get(llCalGrpKey);
				}
			}
			return null;
		}

		/**
		 * Ressource
		 *
		 * @param plResID
		 */
		public LocalNodeWrapper getResurceNode(long plResID)
		{
			for (Long llResKey : moResMap.keySet())
			{
				if (plResID == llResKey.longValue())
				{
					return moResMap.get(llResKey);
				}
			}
			return null;
		}

		/**
		 * Ob die Ressourcen mit angezeigt werden sollen
		 */
		public boolean isShowingResInTree()
		{
			return mbShowResInTree;
		}

		/**
		 * Takes effect only on the next initModel or refreshTree call.
		 */
		public void setShowResInTree(boolean pbShowResInTree)
		{
			mbShowResInTree = pbShowResInTree;
		}
	}

	/**
	 * Knoten Wrapper für TreeNode ..
	 */
	class LocalNodeWrapper extends DefaultMutableTreeNode
	{
		private PO2WorkCalendar2 moWorkCalendar;
		private PO2WorkCalendarGroup moWorkCalendarGroup;
		private JPOInterfaceResource moResources;

		/**
		 * Constructor für LocalNodeWrapper.
		 * @param poCalendar
		 */
		LocalNodeWrapper(PO2WorkCalendar2 poCalendar)
		{
			super(poCalendar);
			moWorkCalendar = poCalendar;
		}

		/**
		 * Constructor für LocalNodeWrapper.
		 * @param poGroup
		 */
		LocalNodeWrapper(PO2WorkCalendarGroup poGroup)
		{
			super(poGroup);
			moWorkCalendarGroup = poGroup;
		}

		/**
		 * Constructor für LocalNodeWrapper.
		 * @param poResp
		 */
		LocalNodeWrapper(JPOInterfaceResource poResp)
		{
			super(poResp);
			moResources = poResp;
		}

		/**
		 * Ob es sich um ein GruppenObject handelt ..
		 */
		public boolean isGroupNode()
		{
			// Only one of the three fields is ever set, by whichever constructor was used, so
			// exactly one of the is*Node checks is true.
			return null != moWorkCalendarGroup;
		}

		/**
		 * Ob es sich um ein Kalenderobject handelt
		 */
		public boolean isCalendarNode()
		{
			return null != moWorkCalendar;
		}

		/**
		 * Ob es sich um eine Ressource handelt
		 */
		public boolean isResourceNode()
		{
			return null != moResources;
		}

		/**
		 * Liefert das passende ImageIcon für den Knoten
		 */
		public ImageIcon getImgageIcon()
		{
			if (isGroupNode()) {
				return POResourceLoader.loadIcon("calendargroup.png");
			}
			if (isCalendarNode()) {
				return POResourceLoader.loadIcon("calendar.png");
			}
			else if (moResources instanceof PO2Resource)
			{
				// A PO2Resource that has children gets the group icon. Any resource that is not a
				// PO2Resource falls through to the role icon.
				if (moResources.getChilds().size() > 0) {
					return POResourceLoader.loadIcon("ressourcengruppe.png", 16, 16);
				}
				return POResourceLoader.loadIcon("ressource.png", 16, 16);
			}
			else {
				return POResourceLoader.loadIcon("rolle.png", 16, 16);
			}

		}

		/**
		 * Liefert den Text der dargestellt wird
		 */
		public String getText()
		{
			if (isGroupNode()) return moWorkCalendarGroup.getShortName();
			else if (isCalendarNode()) return moWorkCalendar.getShortName();
			else if (isResourceNode()) return moResources.getShortName();
			else return "";
		}
	}

	/**
	 * Darstellungsklasse des Tree
	 */
	class LocalNodeRenderer extends DefaultTreeCellRenderer
	{
		private Font moFont;

		/**
		 * @param tree
		 * @param value
		 * @param sel
		 * @param expanded
		 * @param leaf
		 * @param row
		 * @param hasFocus
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			JLabel loLab = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// The selection colour is set on each call, before the label below is built, so the
			// copy picks up light gray.
			setBackgroundSelectionColor(Color.LIGHT_GRAY);
			if (null == moFont)
			{
				// The first label's font is kept as the base font, so the bold font set below for
				// system calendars does not carry over into later cells.
				moFont = loLab.getFont();
			}

			if (value instanceof LocalNodeWrapper)
			{
				LocalNodeWrapper loOneWrap = (LocalNodeWrapper) value;
				loLab.setFont(moFont);
				loLab.setBorder(null);
				loLab.setText(loOneWrap.getText());
				loLab.setIcon(loOneWrap.getImgageIcon());

				// Handels der  BEtriebskalender
				if (((LocalNodeWrapper) value).isCalendarNode())
				{
					PO2WorkCalendar2 loCal = ((LocalNodeWrapper) value).moWorkCalendar; 
					if (null != loCal && loCal.isSystemCalendar())
					{
						loLab.setForeground(Color.RED);
						// The next line replaces this bold font with a plain font of the same
						// size, so in the end only the red colour marks the system calendar.
						loLab.setFont(moFont.deriveFont(Font.BOLD));
						loLab.setFont(moFont.deriveFont(moFont.getSize2D()));
					}
				}
			}
			
			//Selektion auch farbig darstellen
			JLabel label = new JLabel();
			label.setIcon(loLab.getIcon());
			label.setText(loLab.getText());
			label.setIconTextGap(loLab.getIconTextGap());
			label.setFont(loLab.getFont());
			label.setBackground(selected ? getBackgroundSelectionColor(): getBackgroundNonSelectionColor());
			label.setForeground(loLab.getForeground());
			// Only a selected cell is opaque, so only selected cells paint their background.
			label.setOpaque(selected);

			return label;
		}
	}
}
