/*
 * Maps one stored setting, a section, key and value tied to a user id, onto a row of table T_INI.
 * The mapping annotations sit on the getters, so JPA reads and writes the entity through these
 * accessors rather than the fields.
 */
package de.eltevio.server.ini.object;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.TableGenerator;

@Entity
@Table(name = "T_INI")
public class POApplicationProperty
{
	private long id;
	/**
	 * Holds the user's key as a bare number written to USER_FK, not as a mapped relation.
	 */
	private long user;
	private String iniSection;
	private String iniKey;
	private String iniValue;

	/**
	 * With allocationSize 1, each insert takes the next value from column ACT_ID of the T_ID row
	 * whose TNAME_ID is T_INI.
	 */
	@Id
	@TableGenerator(allocationSize = 1, 
	                table = "T_ID", 
	                initialValue = 1, 
	                valueColumnName = "ACT_ID", 
	                pkColumnName = "TNAME_ID", 
	                pkColumnValue = "T_INI", 
	                name = "next_id_ini")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "next_id_ini")
	@Column(name = "INI_ID")
	public long getID()
	{
		return this.id;
	}

	public void setID(long id)
	{
		this.id = id;
	}

	@Column(name = "USER_FK", nullable = false)
	public long getUser()
	{
		return user;
	}

	public void setUser(long user)
	{
		this.user = user;
	}

	@Column(name = "INI_SECTION", nullable = false)
	public String getIniSection()
	{
		return iniSection;
	}

	public void setIniSection(String iniSection)
	{
		this.iniSection = iniSection;
	}

	@Column(name = "INI_KEY", nullable = false)
	public String getIniKey()
	{
		return iniKey;
	}

	public void setIniKey(String iniKey)
	{
		this.iniKey = iniKey;
	}

	@Column(name = "INI_VALUE", nullable = false)
	public String getIniValue()
	{
		return iniValue;
	}

	public void setIniValue(String iniValue)
	{
		this.iniValue = iniValue;
	}

}
