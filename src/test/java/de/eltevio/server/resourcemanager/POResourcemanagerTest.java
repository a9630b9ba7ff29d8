/*
 * Runs two tests on the resource manager. The first starts a Spring context from
 * POServerServicesTestConfig and persists a role with two relations through JPA. It then checks
 * that getAllResourceRoleMap returns the role with both relations, found by resource ID. The
 * second runs the legacy manager against a stub database that holds resource 7 in role 20 with
 * factor 1. It adds the resource to the role again with factor 0 and checks what is written.
 */
package de.eltevio.server.resourcemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.common.DB.JPOTestDBInstance;
import de.eltevio.planout.common.DB.PODBInterfaceNativePostgreSQL;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Resource;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole2;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation2;
import de.eltevio.server.POServerServicesTestConfig;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Resource roles load with the relations to their resources; a resource joins a role with a
 * factor.
 */
class POResourcemanagerTest {

	@Test
	void loadedRoleFindsTheRelationOfItsResource() throws Exception {
		// try-with-resources closes the context, and with it its beans, at the end of the test.
		try(AnnotationConfigApplicationContext loCtx = new AnnotationConfigApplicationContext(POServerServicesTestConfig.class)) {
			EntityManager loEM = loCtx.getBean(EntityManagerFactory.class).createEntityManager();
			loEM.getTransaction().begin();
			PO2ResourceRole2 loRole = new PO2ResourceRole2();
			loRole.setShortName("Maurer");
			// persist gives the role its ID, which the relations below use as their role key.
			loEM.persist(loRole);
			// The relations link resources 7 and 8 to the role with factor 100 each, and loRel is
			// kept so its generated ID can be compared later.
			PO2ResourceRoleRelation2 loRel = new PO2ResourceRoleRelation2(7, loRole.getID(), 100);
			loEM.persist(loRel);
			loEM.persist(new PO2ResourceRoleRelation2(8, loRole.getID(), 100));
			// Committing and closing makes the rows available to the manager, which reads them
			// through its own entity manager.
			loEM.getTransaction().commit();
			loEM.close();

			PO2ResourceRole2 loLoaded = loCtx.getBean(IPOResourceManager.class).getAllResourceRoleMap().get(loRole.getID());
			assertEquals(2, loLoaded.getResourceRoleRelations().size());
			// getResourceRoleRelation(7) looks the relation up by resource ID and must return the
			// persisted row, as its matching ID shows.
			assertEquals(loRel.getID(), loLoaded.getResourceRoleRelation(7).getID());
		}
	}

	@Test
	void addingAResourceToItsRoleAgainStoresTheNewFactor() throws Exception {
		PO2Resource loRes = new PO2Resource();
		loRes.setID(7);
		loRes.getResourceRoles().add(20L);
		PO2ResourceRole loRole = new PO2ResourceRole();
		loRole.setID(20);
		// The existing relation ties resource 7 to role 20 with factor 1.
		loRole.addResourceRoleRelation(new PO2ResourceRoleRelation(7, 20, 1));
		Map<Object, Object> loStored = new HashMap<>();
		// The keys are Long values, as the raw map returned by readAllResourcesUnsorted holds
		// them.
		loStored.put(7L, loRes);
		loStored.put(20L, loRole);
		Map<Long, JPOInterfaceResource> loWritten = new HashMap<>();
		// The stub keeps the whole write in memory: the transaction calls do nothing and each
		// written resource is stored by its ID, so both the resource and the role can be checked.
		JPOTestDBInstance.set(new PODBInterfaceNativePostgreSQL() {
			@Override
			public Map readAllResourcesUnsorted() {
				return loStored;
			}

			@Override
			public void openTransaction() {
			}

			@Override
			public void writeResourceNoTransaction(JPOInterfaceResource poRes, String pstrName) {
				loWritten.put(poRes.getID(), poRes);
			}

			@Override
			public void commit() {
			}
		});
		try {
			// Adds resource 7 to role 20 a second time, now with factor 0.
			new POResourceManagerLegacy().addResourceToRole(7, 20, 0);
		} finally {
			// Clears the stub even if the call throws.
			JPOTestDBInstance.set(null);
		}
		// the hierarchy factor is computed with factor 0, so the stored relation must hold 0 as well
		assertEquals(1.0, ((PO2Resource) loWritten.get(7L)).getHierarchyFactor());
		// The relation that already exists must now hold factor 0 instead of 1.
		assertEquals(0, ((PO2ResourceRole) loWritten.get(20L)).getResourceRoleRelation(7).getFactor());
	}
}
