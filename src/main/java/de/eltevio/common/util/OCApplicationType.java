/*
 * Enumerates application types as constants, each carrying an internal name, a display name, an
 * icon, an image and an ApplicationGroup. The private constructor adds every instance to the
 * static moAllTypes Vector. getAllTypes, the string listings, getGroupMembersAsString and getType
 * then search that Vector in declaration order. Building the constants loads icons from
 * POResourceLoader and display names from JPOMessages during class initialisation, so both must be
 * usable before this class is first touched.
 */
package de.eltevio.common.util;

import de.eltevio.planout.POResourceLoader;
import de.eltevio.planout.common.language.JPOMessages;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

public class OCApplicationType {
	/**
	 * The constructor is private, so only the three static groups are created. compareTo orders
	 * them by name, giving Planning, then Server, then Tool.
	 */
	public static class ApplicationGroup implements Comparable{
		private static Vector moAllValues = new Vector();
		private String mstrName;
		
		public static ApplicationGroup Planning = new ApplicationGroup("Planning");
		public static ApplicationGroup Server = new ApplicationGroup("Server");
		public static ApplicationGroup Tool = new ApplicationGroup("Tool");

		private ApplicationGroup(String pstrName)
		{
			mstrName = pstrName;
		}

		public int compareTo(Object o)
		{
			return mstrName.compareTo(((ApplicationGroup)o).mstrName);
		}

	}

	private String msName;
	private ImageIcon moIcon;
	private ImageIcon moImage;
	private String msVisibleName;
	
	private ApplicationGroup moGroup;
	
	/**
	 * Declared above the constants so it exists before their constructors register into it, since
	 * static fields initialise top to bottom.
	 */
	private static Vector moAllTypes = new Vector();
	
	private OCApplicationType(String psInternalName, String psVisibleName, ImageIcon poIcon, ImageIcon poImage, ApplicationGroup poAppGroup)
	{
		msName = psInternalName;
		moAllTypes.add(this);
		moIcon = poIcon;
		moImage = poImage;
		msVisibleName = psVisibleName;
		moGroup = poAppGroup;
	}


	public String getVisibleName()
	{
		return msVisibleName;
	}

	
	public String getName()
	{
		return msName;
	}
	
	/**
	 * Prefixes the internal name, so SERVER becomes planout_SERVER.
	 */
	public String getGlobalName()
	{
		return "planout_" + msName;
	}
	
	/**
	 * Returns a shallow copy, so callers may change the returned Vector without affecting the
	 * registry.
	 */
	public static Vector getAllTypes()
	{
		return (Vector)moAllTypes.clone();
	}
	
	/**
	 * Returns the internal names in registration order: SERVER first, then PCCVIEWER, PLANNING and
	 * so on.
	 */
	public static Vector<String> getAllTypesAsStrings()
	{
		Vector<String> ret = new Vector<String>();
		for (Object moAllType : moAllTypes) {
			OCApplicationType item = (OCApplicationType) moAllType;
			ret.add(item.getName());
		}
		return ret;
	}
	
	/**
	 * Groups are matched with the inherited identity equals, and the internal names are collected;
	 * a group with no members gives an empty Vector.
	 */
	public static Vector getGroupMembersAsString(ApplicationGroup poGroup)
	{
		Vector loTools = new Vector();
		Iterator i = moAllTypes.iterator();
		while(i.hasNext())
		{
			OCApplicationType loType = (OCApplicationType)i.next();
			if (loType.getGroup().equals(poGroup))
				loTools.add(loType.getName());
		}
		return loTools;
	}
	
	/**
	 * Case-insensitive match on the internal name, so "server" finds POSERVER; no match, or a null
	 * name, returns null.
	 */
	public static OCApplicationType getType(String psName)
	{
		Iterator i = moAllTypes.iterator();
		while(i.hasNext())
		{
			OCApplicationType item = (OCApplicationType)i.next();
			if(item.getName().equalsIgnoreCase(psName))
				return item;
		}
		return null;
	}

	/**
	 * Display names come either from fixed strings or from JPOMessages keys, each looked up once
	 * while the class initialises.
	 */
	public static final OCApplicationType POSERVER = new OCApplicationType("SERVER","PLANOUT Server", POResourceLoader.APPICON_SERVER, POResourceLoader.APPIMAGE_SERVER, ApplicationGroup.Server);
	public static final OCApplicationType PCCVIEWER = new OCApplicationType("PCCVIEWER", "PCC Viewer", POResourceLoader.APPICON_PCC, POResourceLoader.APPIMAGE_PCC, ApplicationGroup.Planning);
	public static final OCApplicationType PO2 = new OCApplicationType("PLANNING", JPOMessages.getString("app_name_planning_app"), POResourceLoader.APPICON_PLANNING, POResourceLoader.APPIMAGE_PLANNING, ApplicationGroup.Planning);
	public static final OCApplicationType PO2_VIEWER = new OCApplicationType("PLANNING_VIEWER", JPOMessages.getString("app_name_planning_viewer_app"), POResourceLoader.APPICON_PLANNING_VIEWER, POResourceLoader.APPIMAGE_PLANNING_VIEWER, ApplicationGroup.Planning);
	public static final OCApplicationType PO2_VISUALIZER = new OCApplicationType("PLANNING_VISUALIZER", JPOMessages.getString("app_name_visualizer_app"), POResourceLoader.APPICON_PLANNING_VISUALIZER, POResourceLoader.APPIMAGE_PLANNING_VISUALIZER, ApplicationGroup.Planning);
	public static final OCApplicationType USERMANAGER = new OCApplicationType("USERMANAGER", "Benutzermanager", POResourceLoader.APPICON_USERMANAGER, POResourceLoader.APPIMAGE_USERMANAGER, ApplicationGroup.Tool);
	public static final OCApplicationType RESOURCEMANAGER = new OCApplicationType("RESOURCEMANAGER", JPOMessages.getString("app_name_resourcemanager_app"), POResourceLoader.APPICON_RESOURCES, POResourceLoader.APPIMAGE_RESOURCES, ApplicationGroup.Tool);
	public static final OCApplicationType CBMANAGER = new OCApplicationType("CBMANAGER", JPOMessages.getString("app_name_cbmanager_app"), POResourceLoader.APPICON_CBMANAGER, POResourceLoader.APPIMAGE_CBMANAGER, ApplicationGroup.Tool);
	/**
	 * STUDYPLANNING, PDA, LISCAMPAIGN and TARGET_ACTUAL reuse the planning icon and image but
	 * belong to the Tool group.
	 */
	public static final OCApplicationType STUDYPLANNING = new OCApplicationType("STUDYPLANNING", JPOMessages.getString("app_name_studyplanning_app"), POResourceLoader.APPICON_PLANNING, POResourceLoader.APPIMAGE_PLANNING, ApplicationGroup.Tool);
	public static final OCApplicationType PDA = new OCApplicationType("PDA", JPOMessages.getString("app_name_pda_app"), POResourceLoader.APPICON_PLANNING, POResourceLoader.APPIMAGE_PLANNING, ApplicationGroup.Tool);
	public static final OCApplicationType LIS_CAMPAIGN = new OCApplicationType("LISCAMPAIGN", "Kampagnenplanung", POResourceLoader.APPICON_PLANNING, POResourceLoader.APPIMAGE_PLANNING, ApplicationGroup.Tool);
	public static final OCApplicationType TI_CLIENT = new OCApplicationType("TARGET_ACTUAL", JPOMessages.getString("app_name_taract_app"), POResourceLoader.APPICON_PLANNING, POResourceLoader.APPIMAGE_PLANNING, ApplicationGroup.Tool);

	public String toString() {
		return getName();
	}
	public ImageIcon getIcon()
	{
		return this.moIcon;
	}
	public ApplicationGroup getGroup()
	{
		return moGroup;
	}
	
	public ImageIcon getImage()
	{
		return moImage;
	}
}
