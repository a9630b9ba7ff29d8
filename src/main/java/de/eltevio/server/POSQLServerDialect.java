/*
 * Hibernate SQL Server dialect with no changes, so it behaves exactly as its parent.
 */
package de.eltevio.server;

import org.hibernate.dialect.SQLServerDialect;

public class POSQLServerDialect extends SQLServerDialect
{

}
