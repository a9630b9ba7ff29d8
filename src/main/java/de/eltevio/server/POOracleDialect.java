/*
 * Hibernate Oracle dialect that maps the JDBC FLOAT type to a number column.
 */
package de.eltevio.server;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;

public class POOracleDialect extends Oracle10gDialect
{
	public POOracleDialect()
	{
		super();
		registerColumnType(Types.FLOAT, "number");
	}
}
