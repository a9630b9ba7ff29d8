/*
 * Hibernate DB2 dialect that maps FLOAT, BIGINT and BOOLEAN to double, integer and smallint
 * columns.
 */
package de.eltevio.server;

import java.sql.Types;

import org.hibernate.dialect.DB2Dialect;

public class PODB2Dialect extends DB2Dialect
{
	public PODB2Dialect()
	{
		super();
		registerColumnType(Types.FLOAT, "double");
		registerColumnType(Types.BIGINT, "integer");
		registerColumnType(Types.BOOLEAN, "smallint");
	}
}
