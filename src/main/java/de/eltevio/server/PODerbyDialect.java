/*
 * Hibernate Derby dialect that maps FLOAT, BIGINT and BOOLEAN to double, integer and smallint
 * columns.
 */
package de.eltevio.server;

import java.sql.Types;

import org.hibernate.dialect.DerbyDialect;

public class PODerbyDialect extends DerbyDialect
{
	public PODerbyDialect()
	{
		super();
		registerColumnType(Types.FLOAT, "double");
		registerColumnType(Types.BIGINT, "integer");
		registerColumnType(Types.BOOLEAN, "smallint");
	}
}
