package de.eltevio.server.resourcemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.eltevio.planout.po2.dataObject.PO2ResourceRole2;
import de.eltevio.planout.po2.dataObject.PO2ResourceRoleRelation2;
import de.eltevio.server.POServerServicesTestConfig;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Resource roles load with the relations to their resources.
 */
class POResourcemanagerTest {

	@Test
	void loadedRoleFindsTheRelationOfItsResource() throws Exception {
		try(AnnotationConfigApplicationContext loCtx = new AnnotationConfigApplicationContext(POServerServicesTestConfig.class)) {
			EntityManager loEM = loCtx.getBean(EntityManagerFactory.class).createEntityManager();
			// The data is committed before the manager loads it.
			loEM.getTransaction().begin();
			PO2ResourceRole2 loRole = new PO2ResourceRole2();
			loRole.setShortName("Maurer");
			loEM.persist(loRole);
			// The relation refers to the role by ID, read from the role after persist.
			PO2ResourceRoleRelation2 loRel = new PO2ResourceRoleRelation2(7, loRole.getID(), 100);
			loEM.persist(loRel);
			loEM.persist(new PO2ResourceRoleRelation2(8, loRole.getID(), 100));
			loEM.getTransaction().commit();
			// Closed so the manager reads only committed rows.
			loEM.close();

			PO2ResourceRole2 loLoaded = loCtx.getBean(IPOResourceManager.class).getAllResourceRoleMap().get(loRole.getID());
			assertEquals(2, loLoaded.getResourceRoleRelations().size());
			// Relation lookup uses the first constructor argument: 7 finds loRel, not the one with
			// 8.
			assertEquals(loRel.getID(), loLoaded.getResourceRoleRelation(7).getID());
		}
	}
}
