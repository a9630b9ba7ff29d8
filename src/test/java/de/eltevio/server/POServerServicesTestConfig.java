/*
 * Spring configuration that joins the user manager, universal interface, object search, resource
 * and calendar managers and their DAOs on a fresh in-memory Derby database for each context, with
 * Hibernate creating the tables from three entity packages. Beans that the tested code needs only
 * as dependencies are JDK proxies from refusing, which throw UnsupportedOperationException on each
 * interface call; the licence manager's proxy instead answers getActiveClient with null. The
 * transaction manager bean also relaxes NOT NULL columns of T_TASK, so it has to be built after
 * the entity manager factory has created the schema.
 */
package de.eltevio.server;

import de.eltevio.server.calendarmanager.POCalendarManager;
import de.eltevio.server.calendarmanager.POCalendarmanagerDAO;
import de.eltevio.server.cbmanager.IPOCBManager;
import de.eltevio.server.licensemanager.IPOLicenseManager;
import de.eltevio.server.lockmanager.POLockmanager;
import de.eltevio.server.messaging.IPOMessagingManager;
import de.eltevio.server.projectmanager.IPOProjectManagerDAO;
import de.eltevio.server.resourcemanager.POResourcemanager;
import de.eltevio.server.resourcemanager.POResourcemanagerDAO;
import de.eltevio.server.search.POObjectSearch;
import de.eltevio.server.universalinterface.POUniversalInterface;
import de.eltevio.server.universalinterface.POUniversalInterfaceDAO;
import de.eltevio.server.universalinterface.POUniversalInterfaceExporter;
import de.eltevio.server.usermanager.POUsermanager;
import de.eltevio.server.usermanager.POUsermanagerDAO;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;
import java.util.UUID;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The server services of the user manager, universal interface and object search joined as in
 * the server context, on an in-memory Derby database whose tables Hibernate creates. The licence
 * and characteristic bar managers are not used by the tested rules and stand in as proxies that
 * refuse every call (the licence manager knows no active client).
 */
@Configuration
@EnableTransactionManagement
public class POServerServicesTestConfig {

	@Bean
	public DataSource dataSource() {
		DriverManagerDataSource loDS = new DriverManagerDataSource();
		loDS.setDriverClassName("org.apache.derby.jdbc.EmbeddedDriver");
		// A random UUID without dashes gives each application context its own database, for
		// example jdbc:derby:memory:fserver followed by 32 hex digits and ;create=true;
		// create=true lets the first connection create it.
		loDS.setUrl("jdbc:derby:memory:fserver" + UUID.randomUUID().toString().replace("-", "") + ";create=true");
		return loDS;
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource poDS) {
		LocalContainerEntityManagerFactoryBean loEmf = new LocalContainerEntityManagerFactoryBean();
		loEmf.setDataSource(poDS);
		// Only entities from these three packages become tables.
		loEmf.setPackagesToScan("de.eltevio.planout.common.dataObject", "de.eltevio.planout.po2.dataObject", "de.eltevio.server.idmanager");
		loEmf.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		Properties loProps = new Properties();
		// create makes Hibernate drop and create the tables when the factory starts, so each
		// context begins with empty tables.
		loProps.put("hibernate.hbm2ddl.auto", "create");
		loProps.put("hibernate.dialect", "org.hibernate.dialect.DerbyTenSevenDialect");
		loEmf.setJpaProperties(loProps);
		return loEmf;
	}

	/**
	 * Taking the EntityManagerFactory as a parameter makes Spring finish the factory, and with it
	 * table creation, before the ALTER statements run; without it T_TASK might not exist yet.
	 */
	@Bean
	public PlatformTransactionManager transactionManager(EntityManagerFactory poEmf, DataSource poDS) throws Exception {
		// T_TASK holds projects and tasks (single table): the not-null columns of only one of the
		// two stay empty in the other's rows, as in the product schema
		try(Connection loCon = poDS.getConnection(); Statement loStmt = loCon.createStatement()) {
			for(String lstrCol : new String[] { "DATEEND_FIX", "DATESTART_FIX", "DURATION_FIX", "QUANTITY_SUM", "QUANTITY", "QUANTITY_SUPERIOR",
					"QUANTITY_DURATION", "QUANTITY_DURATION_TYPE", "QUANTITY_DURATION_UNIT", "EXCHANGE_TYPE", "TEMPLATE", "USE_TEMPLATE_SCHEDULING" }) {
				// Derby's "ALTER COLUMN name NULL" drops the NOT NULL constraint; if any listed
				// column is missing, the statement throws and the context fails to start.
				loStmt.execute("ALTER TABLE T_TASK ALTER COLUMN " + lstrCol + " NULL");
			}
		}
		return new JpaTransactionManager(poEmf);
	}

	@Bean
	public POUsermanagerDAO POUsermanagerDAO() {
		return new POUsermanagerDAO();
	}

	@Bean
	public POUsermanager POUsermanager() {
		return new POUsermanager();
	}

	@Bean
	public POUniversalInterfaceDAO POUniversalInterfaceDAO() {
		return new POUniversalInterfaceDAO();
	}

	@Bean
	public POUniversalInterface POUniversalInterface() {
		return new POUniversalInterface();
	}

	@Bean
	public POObjectSearch POObjectSearch() {
		return new POObjectSearch();
	}

	@Bean
	public POResourcemanagerDAO POResourcemanagerDAO() {
		return new POResourcemanagerDAO();
	}

	@Bean
	public POResourcemanager POResourcemanager() {
		return new POResourcemanager();
	}

	@Bean
	public POUniversalInterfaceExporter POUniversalInterfaceExporter() {
		return new POUniversalInterfaceExporter();
	}

	@Bean
	public POCalendarmanagerDAO POCalendarmanagerDAO() {
		return new POCalendarmanagerDAO();
	}

	@Bean
	public POCalendarManager POCalendarManager() {
		return new POCalendarManager();
	}

	// only for the calendar manager's mutation messages, which it sends without failing on errors
	@Bean
	public POLockmanager POLockmanager() {
		return new POLockmanager();
	}

	@Bean
	public IPOMessagingManager messagingManager() {
		// Every call on this bean throws, so any use of messaging by the tested code shows up as
		// an error.
		return refusing(IPOMessagingManager.class);
	}

	@Bean
	public IPOProjectManagerDAO projectManagerDAO() {
		return refusing(IPOProjectManagerDAO.class);
	}

	// knows no client, as the server's for the system's own (dummy) client
	@Bean
	public IPOLicenseManager licenseManager() {
		IPOLicenseManager loRefusing = refusing(IPOLicenseManager.class);
		// getActiveClient answers null. Other calls, including the Object methods, go to the
		// refusing proxy through reflection. A refusal from a method reached this way therefore
		// comes back wrapped in InvocationTargetException, and as UndeclaredThrowableException
		// where the interface method does not declare it.
		return (IPOLicenseManager) Proxy.newProxyInstance(IPOLicenseManager.class.getClassLoader(), new Class<?>[] { IPOLicenseManager.class },
				(proxy, method, args) -> method.getName().equals("getActiveClient") ? null : method.invoke(loRefusing, args));
	}

	@Bean
	public IPOCBManager cbManager() {
		return refusing(IPOCBManager.class);
	}

	@SuppressWarnings("unchecked")
	private static <T> T refusing(Class<T> poInterface) {
		// Builds a proxy of the interface whose handler answers the Object methods itself and
		// throws on all other methods.
		return (T) Proxy.newProxyInstance(poInterface.getClassLoader(), new Class<?>[] { poInterface }, (proxy, method, args) -> {
			if(method.getDeclaringClass() == Object.class) {
				// Proxies route only equals, hashCode and toString of Object here: toString gives
				// the interface's simple name, hashCode 0, and equals is true only for the same
				// proxy instance.
				return method.getName().equals("toString") ? poInterface.getSimpleName() : method.getName().equals("hashCode") ? 0 : proxy == args[0];
			}
			// The message names interface and method, for example "IPOCBManager." followed by the
			// method name.
			throw new UnsupportedOperationException(poInterface.getSimpleName() + "." + method.getName());
		});
	}
}
