/*
 * Carries, per object kind (projects, users, views, resources, calendars and roles), a list of
 * lines that pair a short and a long name with an internal numeric ID and an external string ID.
 * It is a plain bean: every list stays null until its setter is called, and getters hand back the
 * same list reference that was stored, so changes a caller makes to a returned list are seen by
 * this object too.
 */
package de.eltevio.server.universalinterface;

import java.util.List;

public class POUniversalInterfaceObjectDescriptor
{

	/**
	 * One list per object kind; all six are independent and none is created here, so each reads as
	 * null until set.
	 */
	private List<POUniversalInterfaceObjectDescriptorLine> projects;

	private List<POUniversalInterfaceObjectDescriptorLine> users;

	private List<POUniversalInterfaceObjectDescriptorLine> views;

	private List<POUniversalInterfaceObjectDescriptorLine> resources;

	private List<POUniversalInterfaceObjectDescriptorLine> calendars;

	private List<POUniversalInterfaceObjectDescriptorLine> roles;

	public List<POUniversalInterfaceObjectDescriptorLine> getCalendars()
	{
		return calendars;
	}

	public void setCalendars(List<POUniversalInterfaceObjectDescriptorLine> calendars)
	{
		this.calendars = calendars;
	}

	public List<POUniversalInterfaceObjectDescriptorLine> getResources()
	{
		return resources;
	}

	public void setResources(List<POUniversalInterfaceObjectDescriptorLine> resources)
	{
		this.resources = resources;
	}

	public List<POUniversalInterfaceObjectDescriptorLine> getProjects()
	{
		return projects;
	}

	public void setProjects(List<POUniversalInterfaceObjectDescriptorLine> projects)
	{
		this.projects = projects;
	}

	public List<POUniversalInterfaceObjectDescriptorLine> getUsers()
	{
		return users;
	}

	public void setUsers(List<POUniversalInterfaceObjectDescriptorLine> users)
	{
		this.users = users;
	}

	public List<POUniversalInterfaceObjectDescriptorLine> getViews()
	{
		return views;
	}

	public void setViews(List<POUniversalInterfaceObjectDescriptorLine> views)
	{
		this.views = views;
	}

	public List<POUniversalInterfaceObjectDescriptorLine> getRoles()
	{
		return roles;
	}

	public void setRoles(List<POUniversalInterfaceObjectDescriptorLine> roles)
	{
		this.roles = roles;
	}

	/**
	 * Static nested class, so lines can be created without an enclosing descriptor and shared
	 * between lists.
	 */
	public static class POUniversalInterfaceObjectDescriptorLine
	{
		private String shortName;

		private String longName;

		/**
		 * A primitive long, so an unset line reads 0 here while the String fields read null.
		 */
		private long internalID;

		/**
		 * The external ID is free text, unlike the numeric internal ID.
		 */
		private String externalID;

		public String getShortName()
		{
			return shortName;
		}

		public void setShortName(String shortName)
		{
			this.shortName = shortName;
		}

		public String getLongName()
		{
			return longName;
		}

		public void setLongName(String longName)
		{
			this.longName = longName;
		}

		public long getInternalID()
		{
			return internalID;
		}

		public void setInternalID(long internalID)
		{
			this.internalID = internalID;
		}

		public String getExternalID()
		{
			return externalID;
		}

		public void setExternalID(String externalID)
		{
			this.externalID = externalID;
		}

	}

}
