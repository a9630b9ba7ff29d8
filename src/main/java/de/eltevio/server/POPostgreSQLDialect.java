package de.eltevio.server;

import java.sql.Types;

import org.hibernate.boot.model.TypeContributions;
import org.hibernate.dialect.PostgreSQL95Dialect;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.NumericBooleanType;
import org.hibernate.type.descriptor.sql.BinaryTypeDescriptor;
import org.hibernate.type.descriptor.sql.LongVarcharTypeDescriptor;
import org.hibernate.type.descriptor.sql.SqlTypeDescriptor;

/**
 * PostgreSQL with the flags as SMALLINT 0/1, as the JDBC code writes them and the other dialects
 * keep them (see PODerbyDialect): boolean attributes are bound and read as numbers. LOBs are
 * BYTEA and TEXT columns (as the JDBC code reads them), not large objects.
 */
public class POPostgreSQLDialect extends PostgreSQL95Dialect
{
	public POPostgreSQLDialect()
	{
		super();
		// Schema generation creates boolean columns as smallint to hold 0/1.
		registerColumnType(Types.BOOLEAN, "smallint");
		// Blobs become bytea columns rather than oid large-object references.
		registerColumnType(Types.BLOB, "bytea");
	}

	@Override
	public SqlTypeDescriptor getSqlTypeDescriptorOverride(int piSqlCode)
	{
		if (Types.BLOB == piSqlCode)
		{
			// Byte content is bound and read directly as binary, matching bytea.
			return BinaryTypeDescriptor.INSTANCE;
		}
		if (Types.CLOB == piSqlCode)
		{
			// Clobs are bound as plain strings, matching TEXT columns.
			return LongVarcharTypeDescriptor.INSTANCE;
		}
		return super.getSqlTypeDescriptorOverride(piSqlCode);
	}

	@Override
	public void contributeTypes(TypeContributions poTypes, ServiceRegistry poRegistry)
	{
		super.contributeTypes(poTypes, poRegistry);
		// Registered under "boolean" and the Java boolean class names, so boolean attributes map
		// to the numeric type instead of the default.
		poTypes.contributeType(NumericBooleanType.INSTANCE, "boolean", boolean.class.getName(), Boolean.class.getName());
	}

	@Override
	public String toBooleanValueString(boolean pbValue)
	{
		// Boolean literals in generated SQL become 1/0, matching the smallint columns.
		return pbValue ? "1" : "0";
	}
}
