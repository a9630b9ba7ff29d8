/*
 * Builds the server's JPA EntityManagerFactory for Spring by handing Hibernate a property map
 * drawn from the database settings that JPOInterface holds. These give the driver, URL, user and
 * password, and the map adds a pool of ten connections, batches of twenty and SQL logging off.
 * Schema and dialect depend on the DBMS name, and the dialect from the settings is written last.
 * Any exception while building the map or the factory is logged as fatal and answered with a
 * fallback factory instead of being thrown.
 */
package de.eltevio.server;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.DB.PODBData;
import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Cache;
import javax.persistence.EntityGraph;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.PersistenceException;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.Query;
import javax.persistence.SynchronizationType;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.metamodel.Metamodel;

import org.apache.log4j.Category;
import org.hibernate.jpa.HibernatePersistenceProvider;
import org.springframework.orm.jpa.LocalEntityManagerFactoryBean;

public final class POEntityManagerFactory extends LocalEntityManagerFactoryBean
{

	 private static Category LOG = OCLogCategory.getInstance(POEntityManagerFactory.class);
	@Override
	protected EntityManagerFactory createNativeEntityManagerFactory() throws PersistenceException
	{
		try
		{
        Map<String, String> loMap = new HashMap<>();
        PODBData loData = JPOInterface.getInstance().getDBData();
        loMap.put("javax.persistence.provider", "org.hibernate.jpa.HibernatePersistenceProvider");
        loMap.put("hibernate.connection.driver_class",loData.getDBInfo().mDriver);
        loMap.put("hibernate.connection.pool_size", "10");
        loMap.put("hibernate.connection.url",loData.getDBInfo().mUrl);
        loMap.put("hibernate.connection.username", loData.getDBInfo().mUser);
        loMap.put("hibernate.connection.password", loData.getDBInfo().mPwd);
        // The nesting has no braces and reads as follows. A DBMS that is neither SQL Server nor
        // PostgreSQL uses the login user as its default schema. PostgreSQL uses the public schema
        // and its own dialect. SQL Server keeps the default schema and maps Instant values to
        // TIMESTAMP columns. A null DBMS name throws here and ends in the catch below.
        if (!loData.getDBMSName().equals("mssqlserver"))
	        if (!loData.getDBMSName().equals("postgresql"))
	        {
	        	loMap.put("hibernate.default_schema", loData.getDBInfo().mUser);
	        }
	        else
	        {
	        	loMap.put("hibernate.default_schema", "public");
	        	loMap.put("hibernate.dialect", "org.hibernate.dialect.PostgreSQLDialect");
	        }
        else
        	loMap.put("hibernate.type.preferred_instant_jdbc_type", "TIMESTAMP");
        loMap.put("hibernate.jdbc.batch_size", "20");
        loMap.put("hibernate.show_sql", "false");
        // T_ID holds the next free id, as the clients (JPOProgramDB.getIDForTable) and IdManager take it
        loMap.put("hibernate.id.generator.stored_last_used", "false");

        // This is written after the branch, so for PostgreSQL it replaces the dialect set above
        // with the one from the settings.
        loMap.put("hibernate.dialect", loData.getHibernateDialect());

		// If building the factory fails, this logs the cause and returns an inert factory whose
		// isOpen is false, so the server context still starts; its createEntityManager methods
		// throw the cause, so a call that needs the database fails with it.
		return new HibernatePersistenceProvider().createEntityManagerFactory(getPersistenceUnitName(), loMap);
		}
		catch (Exception ex)
		{
			// The exception is logged both as the message and as the throwable, so its stack trace
			// is kept.
			LOG.fatal(ex,ex);
			return new EntityManagerFactory()
			{
				
				// Unwrap and the getters below return null rather than throwing, so code asking
				// for metadata, properties or the cache gets null, not the failure.
				@Override
				public <T> T unwrap(Class<T> cls)
				{
					return null;
				}
				
				@Override
				public boolean isOpen()
				{
					return false;
				}
				
				@Override
				public Map<String, Object> getProperties()
				{
					return null;
				}
				
				@Override
				public PersistenceUnitUtil getPersistenceUnitUtil()
				{
					return null;
				}
				
				@Override
				public Metamodel getMetamodel()
				{
					return null;
				}
				
				@Override
				public CriteriaBuilder getCriteriaBuilder()
				{
					return null;
				}
				
				@Override
				public Cache getCache()
				{
					return null;
				}
				
				@Override
				public EntityManager createEntityManager(SynchronizationType synchronizationType, Map map)
				{
					throw new PersistenceException(ex);
				}
				
				@Override
				public EntityManager createEntityManager(SynchronizationType synchronizationType)
				{
					throw new PersistenceException(ex);
				}
				
				@Override
				public EntityManager createEntityManager(Map map)
				{
					throw new PersistenceException(ex);
				}
				
				@Override
				public EntityManager createEntityManager()
				{
					throw new PersistenceException(ex);
				}
				
				// Nothing was opened, so closing does nothing. The registration calls below also
				// do nothing, so named queries and entity graphs added here are dropped.
				@Override
				public void close()
				{
				}
				
				@Override
				public void addNamedQuery(String name, Query query)
				{
				}
				
				@Override
				public <T> void addNamedEntityGraph(String graphName, EntityGraph<T> entityGraph)
				{
					
				}
			};
		}
	}

}
