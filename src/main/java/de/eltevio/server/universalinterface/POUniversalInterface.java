/*
 * Converts server data to and from PLANOUT XML documents for an outside system. Export methods
 * load objects by internal or external ID, start a document with newDocument and fill it section
 * by section through appendUsers, appendGroups, appendProjects or the reflective appendEntities
 * and appendEntity, which read the JPA mapping annotations; the client-facing variants then turn
 * the document into text with toText. Import checks the root and walks the sections in a fixed
 * order (users, groups, companies, calendars, resources, roles, projects), so later objects can
 * find the ones stored before them. Each imported object is matched to a stored row or created,
 * then filled by applyColumns or the field-specific apply methods. All work shares the injected
 * EntityManager's persistence context, and a project is written in steps: tasks first, foreign
 * keys once IDs exist, then assignments and relations.
 */
package de.eltevio.server.universalinterface;

import static de.eltevio.server.universalinterface.POUniversalInterfaceConstants.*;

import de.eltevio.common.util.OCLogCategory;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.POGroup2;
import de.eltevio.planout.common.dataObject.POOverview;
import de.eltevio.planout.common.dataObject.POGroupUserRelation2;
import de.eltevio.planout.common.dataObject.POResourceCompany;
import de.eltevio.planout.common.dataObject.POSingleUser2;
import de.eltevio.planout.common.dataObject.POUpdateAndCreateFields;
import de.eltevio.planout.common.dataObject.POUser2;
import de.eltevio.planout.common.dataObject.POWorkCalendarDay;
import de.eltevio.planout.po2.dataObject.PO2CharacteristicBar2Def;
import de.eltevio.planout.po2.dataObject.PO2InterfaceProcess;
import de.eltevio.planout.po2.dataObject.PO2InterfaceResource;
import de.eltevio.planout.po2.dataObject.PO2Project2;
import de.eltevio.planout.po2.dataObject.PO2Relation2;
import de.eltevio.planout.po2.dataObject.PO2Resource2;
import de.eltevio.planout.po2.dataObject.PO2ResourceRole2;
import de.eltevio.planout.po2.dataObject.PO2Task2;
import de.eltevio.planout.po2.dataObject.PO2TaskResource;
import de.eltevio.planout.po2.dataObject.PO2WorkCalendar2;
import de.eltevio.server.calendarmanager.IPOCalendarManager;
import de.eltevio.server.calendarmanager.IPOCalendarmanagerDAO;
import de.eltevio.server.common.POBaseService;
import de.eltevio.server.idmanager.TId;
import de.eltevio.server.resourcemanager.IPOResourceManager;
import de.eltevio.server.usermanager.IPOUsermanager;

import java.io.StringReader;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Category;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML universal interface. A document has the root PLANOUT with the sections USERS, GROUPS,
 * PROJECTS, RESOURCES, RESOURCE_ROLES, RESOURCE_COMPANIES, CALENDARS, VIEWS and CB_DEFS; each
 * object is an element with one child element per field (INTERNAL_ID, EXTERNAL_ID, SHORT_NAME,
 * ...). A project holds its tasks as nested TASK elements, a process its predecessors as
 * PREDECESSOR elements. Dates use POUniversalInterfaceConstants.DATE_TIME_FORMAT. Resources,
 * roles, companies, calendars, views and characteristic bar definitions are written from their
 * mapping (column names as element names), calendars with their days (T_CAL).
 * Import handles USERS, GROUPS, RESOURCE_COMPANIES, CALENDARS, RESOURCES, RESOURCE_ROLES and PROJECTS;
 * objects are matched by EXTERNAL_ID (users also by LOGIN_NAME, groups by SHORT_NAME; the mapped objects
 * without EXTERNAL_ID by INTERNAL_ID), their fields by the column names or the names of
 * POUniversalInterfaceConstants.
 */
@Service
public class POUniversalInterface extends POBaseService implements IPOUniversalInterface, IPOUniversalInterfaceClientAccess {

	/**
	 * Receives the warnings for objects that are not found, members or predecessors that are
	 * skipped, and sections the import does not handle.
	 */
	private static Category LOG = OCLogCategory.getInstance(POUniversalInterface.class);

	/**
	 * Section and item names used next to those of POUniversalInterfaceConstants; package-visible,
	 * so other classes of this package can use them. VIEWS and CB_DEFS are only written by the
	 * export, and importDocument merely warns about them.
	 */
	static final String KEY_CALENDARS = "CALENDARS";
	static final String KEY_VIEWS = "VIEWS";
	static final String KEY_VIEW = "VIEW";
	static final String KEY_CB_DEFS = "CB_DEFS";
	static final String KEY_CB_DEF = "CB_DEF";

	/**
	 * One persistence context serves every find, query, persist and remove, so an object loaded
	 * twice within one call is the same managed instance, which the set membership tests below
	 * rely on.
	 */
	@PersistenceContext
	protected EntityManager moEntityManager;

	/**
	 * Looks up project and template IDs by external ID; a negative result means not found, which
	 * exportProjects and importProject test with < 0 and >= 0.
	 */
	@Autowired
	private IPOUniversalInterfaceDAO moDAO;

	/**
	 * Finds users by login name and groups by short name, saves both kinds, and maps the
	 * RESPONSIBLE login name of a process to a user ID.
	 */
	@Autowired
	private IPOUsermanager moUsermanager;

	/**
	 * Saves an imported calendar after its days are stored; the calendar is reloaded through
	 * moCalendarDAO first.
	 */
	@Autowired
	private IPOCalendarManager moCalendarManager;

	/**
	 * Reloads an imported calendar by its ID so that the calendar manager receives the stored
	 * object.
	 */
	@Autowired
	private IPOCalendarmanagerDAO moCalendarDAO;

	// fetched when used: the exporter uses this service itself
	@Autowired
	private ObjectProvider<IPOUniversalInterfaceExporter> moExporter;

	// fetched when used, as the exporter: the resource manager exports through it
	@Autowired
	private ObjectProvider<IPOResourceManager> moResourceManager;

	// ------------------------------------------------------------------ client access

	@Override
	@Transactional
	public void runImport(String pstrDocument) throws Exception {
		// Builds a fresh parser for each call. A factory that does not know the doctype feature
		// makes setFeature throw, so nothing is parsed or imported in that case.
		DocumentBuilderFactory loFactory = DocumentBuilderFactory.newInstance();
		// no external entities in incoming documents
		loFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// Together with the forbidden DOCTYPE, entity references stay unexpanded, so the parsed
		// tree holds only the text the document itself carries.
		loFactory.setExpandEntityReferences(false);
		DocumentBuilder loBuilder = loFactory.newDocumentBuilder();
		// Parses the whole text into a DOM tree before anything is stored; a syntax error throws
		// here. importDocument is called on this instance, so its work joins the transaction
		// started for this method.
		importDocument(loBuilder.parse(new InputSource(new StringReader(pstrDocument))));
	}

	@Override
	@Transactional
	public void runImport(Document poDocument) throws Exception {
		// The already parsed document goes straight to importDocument, within the transaction of
		// this method.
		importDocument(poDocument);
	}

	@Override
	@Transactional
	public String exportAllData(List<Long> poUsers, List<Long> poCalendars, List<Long> poResources, List<Long> poProjects,
			List<Long> poCBDefs) throws Exception {
		// newDocument supplies a document whose root is PLANOUT. Each non-null list adds one
		// section; an empty list still adds an empty section element, while a null list adds none.
		Document loDoc = newDocument();
		Element loRoot = loDoc.getDocumentElement();
		if(null != poUsers) {
			// IDs without a stored user are logged by findByIDs and left out; the rest keep the
			// order of the list.
			appendUsers(loRoot, findByIDs(POSingleUser2.class, poUsers));
		}
		if(null != poCalendars) {
			// Calendars use KEY_CALENDAR_FK as item name, the same name importDocument reads back,
			// and appendEntities nests each calendar's days.
			appendEntities(loRoot, KEY_CALENDARS, KEY_CALENDAR_FK, findByIDs(PO2WorkCalendar2.class, poCalendars));
		}
		if(null != poResources) {
			appendEntities(loRoot, KEY_RESOURCES, KEY_RESOURCE, findByIDs(PO2Resource2.class, poResources));
		}
		if(null != poProjects) {
			// Projects are written with their complete task tree, predecessors and resource
			// assignments by appendProcess.
			appendProjects(loRoot, findByIDs(PO2Project2.class, poProjects));
		}
		if(null != poCBDefs) {
			appendEntities(loRoot, KEY_CB_DEFS, KEY_CB_DEF, findByIDs(PO2CharacteristicBar2Def.class, poCBDefs));
		}
		// Serialised as indented UTF-8 text; the returned string is what the clients receive.
		return toText(loDoc);
	}

	@Override
	@Transactional
	public String exportViewData(List<Long> poViewIDs) throws Exception {
		// exportViews builds the document within this transaction and toText turns it into text.
		return toText(exportViews(poViewIDs));
	}

	@Override
	public void exportProject(List<Long> poProjectIDs) throws Exception {
		// getIfAvailable returns null when no exporter bean exists; then the call does nothing and
		// raises no error. The provider is read on each call, not at construction.
		IPOUniversalInterfaceExporter loExporter = moExporter.getIfAvailable();
		if(null != loExporter) {
			loExporter.exportProject(poProjectIDs);
		}
	}

	// ------------------------------------------------------------------ export

	@Override
	@Transactional
	public Document exportUsers(List<Long> poUserIDs) throws Exception {
		// Unknown IDs are logged and skipped, and the USERS section is written even when no user
		// is found.
		Document loDoc = newDocument();
		appendUsers(loDoc.getDocumentElement(), findByIDs(POSingleUser2.class, poUserIDs));
		return loDoc;
	}

	@Override
	@Transactional
	public Document exportUsersByExternalID(List<String> poExternalIDs) throws Exception {
		Document loDoc = newDocument();
		// Only users whose external ID is in the list are written; the order follows the query
		// result, not the list, and an empty list yields an empty section.
		appendUsers(loDoc.getDocumentElement(), findByExternalIDs(POSingleUser2.class, poExternalIDs));
		return loDoc;
	}

	@Override
	@Transactional
	public Document exportUserGroups(List<Long> poGroupIDs) throws Exception {
		Document loDoc = newDocument();
		// Each group is written with its member list, which importGroup reads back as the new
		// membership.
		appendGroups(loDoc.getDocumentElement(), findByIDs(POGroup2.class, poGroupIDs));
		return loDoc;
	}

	@Override
	@Transactional
	public Document exportUserGroupsByExternalID(List<String> poExternalIDs) throws Exception {
		Document loDoc = newDocument();
		// Groups are matched on their externalID property; unknown keys simply produce no element.
		appendGroups(loDoc.getDocumentElement(), findByExternalIDs(POGroup2.class, poExternalIDs));
		return loDoc;
	}

	@Override
	@Transactional
	public Document exportProjects(Collection<?> poProjectIDs) throws Exception {
		// Collects internal IDs from a mixed collection. Any Number counts as an internal ID
		// through longValue; any other non-null entry is taken by its toString as external ID,
		// tried first as project, then as template; null entries are ignored. Example: ["P-7",
		// 12L] with P-7 unknown as project but stored as template 40 yields [40, 12].
		List<Long> loIDs = new ArrayList<Long>();
		for(Object loOne : poProjectIDs) {
			if(loOne instanceof Number) {
				loIDs.add(((Number) loOne).longValue());
			} else if(null != loOne) {
				long llID = moDAO.findProjectIDByExternalID(loOne.toString());
				// The DAO reports a missing project with a negative ID, so only then is the
				// template lookup tried.
				if(llID < 0) {
					llID = moDAO.findProjectTemplateIDByExternalID(loOne.toString());
				}
				if(llID >= 0) {
					loIDs.add(llID);
				} else {
					// An external ID that names neither a project nor a template is logged and
					// left out instead of failing the export.
					LOG.warn("Projekt mit externer ID " + loOne + " nicht gefunden");
				}
			}
		}
		Document loDoc = newDocument();
		// The projects follow the order of the collected IDs; an ID given twice yields two
		// identical PROJECT elements, because findByIDs does not drop duplicates.
		appendProjects(loDoc.getDocumentElement(), findByIDs(PO2Project2.class, loIDs));
		return loDoc;
	}

	@Override
	@Transactional
	public Document exportResources(List<Long> poResourceIDs) throws Exception {
		// Resources are written generically from their mapping, including owned rows such as role
		// relations up to the depth limit of appendMember.
		return entityDocument(KEY_RESOURCES, KEY_RESOURCE, findByIDs(PO2Resource2.class, poResourceIDs));
	}

	@Override
	@Transactional
	public Document exportResourcesByExternalIDs(List<String> poExternalIDs) throws Exception {
		return entityDocument(KEY_RESOURCES, KEY_RESOURCE, findByExternalIDs(PO2Resource2.class, poExternalIDs));
	}

	@Override
	@Transactional
	public Document exportResourceRolesByExternalIDs(List<String> poExternalIDs) throws Exception {
		// Roles exist only as external-ID export; there is no variant by internal ID here.
		return entityDocument(KEY_RESOURCE_ROLES, KEY_RESOURCE_ROLE, findByExternalIDs(PO2ResourceRole2.class, poExternalIDs));
	}

	@Override
	@Transactional
	public Document exportResourceCompanies(List<Long> poCompanyIDs) throws Exception {
		// Resource companies, like resources, go through the generic mapping writer.
		return entityDocument(KEY_RESOURCE_COMPANIES, KEY_RESOURCE_COMPANY, findByIDs(POResourceCompany.class, poCompanyIDs));
	}

	@Override
	@Transactional
	public Document exportResourceCompaniesByExternalIDs(List<String> poExternalIDs) throws Exception {
		return entityDocument(KEY_RESOURCE_COMPANIES, KEY_RESOURCE_COMPANY, findByExternalIDs(POResourceCompany.class, poExternalIDs));
	}

	@Override
	@Transactional
	public Document exportWorkcalendar(long plCalendarID) throws Exception {
		// Wraps the single ID into a one-element list so the calendar export has only one path.
		return exportWorkcalendarByInternalID(Collections.singletonList(plCalendarID));
	}

	@Override
	@Transactional
	public Document exportWorkcalendarByInternalID(List<Long> poCalendarIDs) throws Exception {
		// Calendars go through entityDocument, so each calendar element also carries its day rows.
		return entityDocument(KEY_CALENDARS, KEY_CALENDAR_FK, findByIDs(PO2WorkCalendar2.class, poCalendarIDs));
	}

	@Override
	@Transactional
	public Document exportWorkcalendarByExternalID(List<String> poExternalIDs) throws Exception {
		return entityDocument(KEY_CALENDARS, KEY_CALENDAR_FK, findByExternalIDs(PO2WorkCalendar2.class, poExternalIDs));
	}

	@Override
	@Transactional
	public Document exportViews(List<Long> poViewIDs) throws Exception {
		// Internal IDs are matched against the OVERVIEW_ID column; the copy into a List<Object>
		// lets both view exports share findViews and bind any key type.
		return entityDocument(KEY_VIEWS, KEY_VIEW, findViews("OVERVIEW_ID", new ArrayList<Object>(poViewIDs)));
	}

	@Override
	@Transactional
	public Document exportViewsByExternalID(List<String> poExternalIDs) throws Exception {
		// External IDs are matched against the EXTERNAL_ID column through the same native query.
		return entityDocument(KEY_VIEWS, KEY_VIEW, findViews("EXTERNAL_ID", new ArrayList<Object>(poExternalIDs)));
	}

	@Override
	@Transactional
	public Document exportCBDefsByExternalId(List<String> poExternalIDs) throws Exception {
		// Definitions are found by native query on EXTERNAL_ID; exportAllData reaches them by
		// internal ID instead.
		return entityDocument(KEY_CB_DEFS, KEY_CB_DEF, findCBDefsByExternalIDs(poExternalIDs));
	}

	// ------------------------------------------------------------------ import

	@Override
	@Transactional
	public void importDocument(Document poDocument) throws Exception {
		// The root must be PLANOUT; any other root is rejected before any object is read or
		// changed.
		Element loRoot = poDocument.getDocumentElement();
		if(!KEY_PLANOUT.equals(loRoot.getTagName())) {
			throw new IllegalArgumentException("Kein PLANOUT-Dokument: " + loRoot.getTagName());
		}
		// users first, groups and projects refer to them
		for(Element loSection : children(loRoot, KEY_USERS)) {
			// Several USERS sections are all processed; each USER element is imported and saved on
			// its own, and an exception for one stops the rest of the document.
			for(Element loUser : children(loSection, KEY_USER)) {
				importUser(loUser);
			}
		}
		// Groups come after users, so their member references find users created by the same
		// document.
		for(Element loSection : children(loRoot, KEY_GROUPS)) {
			for(Element loGroup : children(loSection, KEY_GROUP)) {
				importGroup(loGroup);
			}
		}
		// companies and calendars before the resources that refer to them, roles after their resources
		importEntities(loRoot, KEY_RESOURCE_COMPANIES, KEY_RESOURCE_COMPANY, POResourceCompany.class);
		// importEntities flushes after each kind, so the resources imported next can see the
		// calendars and the system calendar query finds stored rows.
		importEntities(loRoot, KEY_CALENDARS, KEY_CALENDAR_FK, PO2WorkCalendar2.class);
		importEntities(loRoot, KEY_RESOURCES, KEY_RESOURCE, PO2Resource2.class);
		// Roles are imported after resources so that role relations naming resources find them.
		importEntities(loRoot, KEY_RESOURCE_ROLES, KEY_RESOURCE_ROLE, PO2ResourceRole2.class);
		// Projects come last: RESPONSIBLE login names and resource assignments look up users and
		// resources imported above.
		for(Element loSection : children(loRoot, KEY_PROJECTS)) {
			for(Element loProject : children(loSection, KEY_PROJECT)) {
				importProject(loProject);
			}
		}
		// The sections handled above; any other direct child of the root, such as VIEWS or
		// CB_DEFS, is only reported.
		List<String> loKnown = Arrays.asList(KEY_USERS, KEY_GROUPS, KEY_RESOURCE_COMPANIES, KEY_CALENDARS, KEY_RESOURCES, KEY_RESOURCE_ROLES, KEY_PROJECTS);
		// children with a null name returns every direct child element, so each unhandled section
		// is warned about once per occurrence.
		for(Element loOther : children(loRoot, null)) {
			String lstrName = loOther.getTagName();
			if(!loKnown.contains(lstrName)) {
				LOG.warn("Abschnitt " + lstrName + " wird beim Import nicht verarbeitet");
			}
		}
	}

	/**
	 * Interface names of the columns that the tables name otherwise; the export writes the column names, the import
	 * takes either.
	 */
	private static final Map<String, String> IMPORT_ALIASES = new HashMap<String, String>();
	static {
		// Key is the column name, value the interface name; columnText tries the column name first
		// and the interface name second. Example: a field with column ID_NO is read from an ID_NO
		// element, otherwise from the element named by KEY_ID_NUMBER.
		IMPORT_ALIASES.put("EXT_TIMESTAMP", KEY_EXTERNAL_TIMESTAMP);
		IMPORT_ALIASES.put("ID_NO", KEY_ID_NUMBER);
		IMPORT_ALIASES.put("HOURLY_WAGE_RATE", KEY_HOURLY_WAGA_RATE);
		IMPORT_ALIASES.put("OVERTIME_HOURLY_WAGE_RATE", KEY_OVERTIME_WAGA_RATE);
		IMPORT_ALIASES.put("HOLIDAY_HOURLY_WAGE_RATE", KEY_HOLIDAY_WAGA_RATE);
		IMPORT_ALIASES.put("COMPANY_FK", KEY_COMPANY_FK);
		IMPORT_ALIASES.put("CALENDAR_FK", KEY_CALENDAR_FK);
		IMPORT_ALIASES.put("PARENT_FK", KEY_PARENT_FK);
		IMPORT_ALIASES.put("ENDANGERMENT_WEIGHTING", KEY_ENDANGERMENTWEIGHTING);
		IMPORT_ALIASES.put("NO_WORKING_UNITS", KEY_NUMBER_OF_WORKING_UNITS);
		IMPORT_ALIASES.put("SORT_NUMBER", KEY_SORT_NR);
		IMPORT_ALIASES.put("IS_SYSTEM_CALENDAR", KEY_SYSTEM_CALENDAR);
		IMPORT_ALIASES.put("WORKING_DAY_NO", KEY_WORKDAY_NUMBER);
		IMPORT_ALIASES.put("CAL_DATE", KEY_CALENDAR_DATE);
		IMPORT_ALIASES.put("DATE_DESC", KEY_DATE_DESCRIPTION);
		IMPORT_ALIASES.put("DISPATCH_CONTINUOUS", KEY_DISPATCH_CONTIGUOUS);
		IMPORT_ALIASES.put("IS_MAIN_RESOURCE", (String) KEY_MAIN_RESOURCE);
		IMPORT_ALIASES.put("CAPACITY_TARGET", KEY_TARGET_CAPACITY);
	}

	/**
	 * Imports the objects of one section (resource companies, calendars with their days, resources with their
	 * capacities, cost section and wage rates, roles with their resources); with DELETE_ALL in the section the
	 * stored objects of that kind that the document does not name are deleted.
	 */
	private <E> void importEntities(Element poRoot, String pstrSection, String pstrItem, Class<E> poClass) throws Exception {
		// Each section of this name is handled on its own, with its own set of transferred
		// objects; so DELETE_ALL in one of two sections of the same kind removes objects named
		// only in the other.
		for(Element loSection : children(poRoot, pstrSection)) {
			Set<Object> loTransferred = new HashSet<Object>();
			for(Element loItem : children(loSection, pstrItem)) {
				E loEntity = importEntity(loItem, poClass);
				// The set holds the managed instances, so the DELETE_ALL query below returns the
				// same objects for everything imported here.
				loTransferred.add(loEntity);
				// Companies, besides being persisted by importEntity, are also handed to the
				// resource manager; getObject resolves the bean only here and throws when none
				// exists.
				if(loEntity instanceof POResourceCompany) {
					// saved through the resource manager, which keeps the companies it hands to the clients
					moResourceManager.getObject().addResourceCompany((POResourceCompany) loEntity, "SYSTEM");
				}
				// The calendar is already persisted by importEntity, so its ID is known for the
				// days' foreign key.
				if(loEntity instanceof PO2WorkCalendar2) {
					importCalendarDays(loItem, (PO2WorkCalendar2) loEntity);
					// saved with all its days through the calendar manager, which buffers and announces it
					moEntityManager.flush();
					// The flush writes the pending days first, so the reload through moCalendarDAO
					// reads the calendar together with them from the database.
					moCalendarManager.saveWorkcalendar(DUMMY_CLIENT_ID, moCalendarDAO.findWorkCalendar(((PO2WorkCalendar2) loEntity).getID()));
				}
			}
			// Checked after all items are imported, so objects just created or updated are in the
			// set and survive.
			if(bool(loSection, KEY_DELETE_ALL)) {
				// The query names the entity by its simple class name and returns every stored row
				// of the kind, not only those of this document.
				for(E loOld : moEntityManager.createQuery("from " + poClass.getSimpleName(), poClass).getResultList()) {
					// Membership is tested on the managed instances, so an object updated by this
					// section counts as transferred.
					if(!loTransferred.contains(loOld)) {
						moEntityManager.remove(loOld);
					}
				}
			}
		}
		// One flush per call writes everything of this kind before the next section is imported.
		moEntityManager.flush();
	}

	/**
	 * One object by EXTERNAL_ID (else INTERNAL_ID), new when unknown; its column values come from the elements
	 * named like the columns (or their interface names), its owned rows (role relations) from the nested elements
	 * named like their table.
	 */
	private <E> E importEntity(Element poElem, Class<E> poClass) throws Exception {
		// EXTERNAL_ID takes precedence: INTERNAL_ID is consulted only when no EXTERNAL_ID is
		// given. An EXTERNAL_ID that matches nothing leads to a new object even if INTERNAL_ID
		// names a stored one.
		String lstrExternal = text(poElem, KEY_EXTERNAL_ID);
		E loEntity = null;
		if(null != lstrExternal) {
			loEntity = firstOrNull(findByExternalIDs(poClass, Collections.singletonList(lstrExternal)));
		} else if(null != text(poElem, KEY_INTERNAL_ID)) {
			// A non-numeric INTERNAL_ID makes Long.valueOf throw and stops the import.
			loEntity = moEntityManager.find(poClass, Long.valueOf(text(poElem, KEY_INTERNAL_ID)));
		}
		if(null == loEntity) {
			// Every class imported this way needs a constructor without arguments.
			loEntity = poClass.getDeclaredConstructor().newInstance();
			// resources and roles have no generator: their key comes from the T_ID counter of T_RES, as the clients take it
			if(loEntity instanceof PO2InterfaceResource) {
				// The counter row is keyed by the table name of PO2InterfaceResource; when missing
				// it is created starting at one.
				TId loCounter = moEntityManager.find(TId.class, tableName(PO2InterfaceResource.class));
				if(null == loCounter) {
					loCounter = new TId();
					loCounter.setTnameId(tableName(PO2InterfaceResource.class));
					loCounter.setActId(BigDecimal.ONE);
					moEntityManager.persist(loCounter);
				}
				((PO2InterfaceResource) loEntity).setID(loCounter.getActId().longValue());
				loCounter.setActId(loCounter.getActId().add(BigDecimal.ONE));
			}
		}
		// Only columns present in the element change, so a partial element updates a stored object
		// without clearing its other values; the key column is never set from the document.
		applyColumns(poElem, loEntity);
		// The cast requires every class imported this way to implement IPOHasCommonDataProbs;
		// otherwise a ClassCastException ends the import.
		setUpdateAndCreateFields(DUMMY_CLIENT_ID, (IPOHasCommonDataProbs) loEntity);
		// a resource without calendar works with the system calendar, as the resource manager links it
		if(loEntity instanceof PO2InterfaceResource && null == ((PO2InterfaceResource) loEntity).getCalendarFK()) {
			// If several system calendars exist, the last one returned wins; with none the
			// calendar key stays null.
			for(PO2WorkCalendar2 loSystem : moEntityManager.createQuery("from " + PO2WorkCalendar2.class.getSimpleName() + " where systemCalendar = true",
					PO2WorkCalendar2.class).getResultList()) {
				((PO2InterfaceResource) loEntity).setCalendarFK(loSystem.getID());
			}
		}
		// Only new objects are persisted; a found object is already managed and its changes are
		// written at flush.
		if(!moEntityManager.contains(loEntity)) {
			moEntityManager.persist(loEntity);
		}
		// Read after persist, so a new object already carries the key that its owned rows must
		// point to.
		Object loID = moEntityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(loEntity);
		// Only public getters carrying @OneToMany with a generic return type are considered, so
		// owned collections mapped on a field are not imported here.
		for(Method loGetter : poClass.getMethods()) {
			OneToMany loOwned = loGetter.getAnnotation(OneToMany.class);
			if(null != loOwned && loGetter.getGenericReturnType() instanceof ParameterizedType) {
				// The element type of the collection decides both the class of new children and
				// the name of their elements.
				Class<?> loChildClass = (Class<?>) ((ParameterizedType) loGetter.getGenericReturnType()).getActualTypeArguments()[0];
				// Child elements are named like the child's table, as appendMember writes them.
				for(Element loChildElem : children(poElem, tableName(loChildClass))) {
					Object loChild = null;
					// A child is matched only by its INTERNAL_ID; without one, or when it is not
					// stored, a new child is created.
					if(null != text(loChildElem, KEY_INTERNAL_ID)) {
						loChild = moEntityManager.find(loChildClass, Long.valueOf(text(loChildElem, KEY_INTERNAL_ID)));
					}
					if(null == loChild) {
						loChild = loChildClass.getDeclaredConstructor().newInstance();
					}
					applyColumns(loChildElem, loChild);
					// the owning key is this object
					String lstrProp = loOwned.mappedBy();
					// The setter is derived from mappedBy and must take a long. Example: mappedBy
					// "ownerFK" calls setOwnerFK(long) with this object's key, which must be a
					// Number.
					loChildClass.getMethod("set" + Character.toUpperCase(lstrProp.charAt(0)) + lstrProp.substring(1), long.class).invoke(loChild, ((Number) loID).longValue());
					// Stored children that the document does not name are kept; this method only
					// adds and updates.
					if(!moEntityManager.contains(loChild)) {
						moEntityManager.persist(loChild);
					}
				}
			}
		}
		// The returned object is managed, which importEntities relies on for its DELETE_ALL
		// comparison.
		return loEntity;
	}

	/**
	 * The days of a calendar: nested elements named like their table (T_CAL), a day found by its date.
	 */
	private void importCalendarDays(Element poCalendar, PO2WorkCalendar2 poCal) throws Exception {
		// Day elements are found by the table name of POWorkCalendarDay, the name appendEntities
		// uses for them on export.
		for(Element loDayElem : children(poCalendar, tableName(POWorkCalendarDay.class))) {
			// A temporary day is filled first only to learn its date for the lookup below.
			POWorkCalendarDay loDay = new POWorkCalendarDay();
			applyColumns(loDayElem, loDay);
			// A day is identified by calendar and date; an element without a date matches no
			// stored day and becomes a new row.
			List<POWorkCalendarDay> loOld = moEntityManager.createQuery("from " + POWorkCalendarDay.class.getSimpleName()
					+ " where calendarFK = :cal and date = :day", POWorkCalendarDay.class).setParameter("cal", poCal.getID()).setParameter("day", loDay.getDate())
					.getResultList();
			// When the day exists, the element's values go onto the stored day instead, and the
			// temporary object is dropped.
			if(!loOld.isEmpty()) {
				loDay = loOld.get(0);
				applyColumns(loDayElem, loDay);
			}
			// The calendar key is always set from the owning calendar, overriding any calendar
			// column in the day element.
			loDay.setCalendarFK(poCal.getID());
			// Only a new day is persisted; a stored day is managed and written at flush.
			if(!moEntityManager.contains(loDay)) {
				moEntityManager.persist(loDay);
			}
		}
	}

	/**
	 * Sets the mapped columns (not the key) of an object from the elements named like them or like their interface
	 * name.
	 */
	private static void applyColumns(Element poElem, Object poObj) throws Exception {
		// Walks the class and all its superclasses, so inherited mapped fields and getters are
		// filled too.
		for(Class<?> loClass = poObj.getClass(); null != loClass && loClass != Object.class; loClass = loClass.getSuperclass()) {
			for(Field loField : loClass.getDeclaredFields()) {
				// Static fields and the @Id field are skipped: keys never come from the document.
				if(!Modifier.isStatic(loField.getModifiers()) && loField.isAnnotationPresent(Column.class) && !loField.isAnnotationPresent(Id.class)) {
					// Missing or empty elements leave the field untouched, since columnText then
					// returns null.
					String lstrText = columnText(poElem, loField.getAnnotation(Column.class).name());
					if(null != lstrText) {
						loField.setAccessible(true);
						// convert throws on unreadable text, and the exception stops the import of
						// the whole document.
						loField.set(poObj, convert(lstrText, loField.getType()));
					}
				}
			}
			// Columns mapped on getters are written through their setters rather than the field.
			for(Method loGetter : loClass.getDeclaredMethods()) {
				if(loGetter.getParameterCount() == 0 && loGetter.isAnnotationPresent(Column.class) && !loGetter.isAnnotationPresent(Id.class)) {
					String lstrText = columnText(poElem, loGetter.getAnnotation(Column.class).name());
					// The setter name comes from the getter: isFixed gives setFixed, getCalDate
					// gives setCalDate; a getter named otherwise keeps its name and is skipped by
					// the check below.
					String lstrName = loGetter.getName().replaceFirst("^(get|is)", "set");
					if(null != lstrText && lstrName.startsWith("set")) {
						try {
							// The setter is looked up as a public method taking the getter's
							// return type, and the text is converted to that type.
							loClass.getMethod(lstrName, loGetter.getReturnType()).invoke(poObj, convert(lstrText, loGetter.getReturnType()));
						} catch(NoSuchMethodException ex) {
							// a column without setter (computed) is not imported
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the element text for a column, trying the column name and then its interface name
	 * from IMPORT_ALIASES; null when neither element has text.
	 */
	private static String columnText(Element poElem, String pstrColumn) {
		String lstrText = text(poElem, pstrColumn);
		if(null == lstrText && IMPORT_ALIASES.containsKey(pstrColumn)) {
			lstrText = text(poElem, IMPORT_ALIASES.get(pstrColumn));
		}
		return lstrText;
	}

	/**
	 * Converts element text to the type of a field or setter. Numbers go through valueOf and throw
	 * NumberFormatException on bad text; dates try DATE_TIME_FORMAT, then DATE_FORMAT.
	 */
	private static Object convert(String pstrText, Class<?> poType) throws ParseException {
		if(poType == String.class) return pstrText;
		if(poType == long.class || poType == Long.class) return Long.valueOf(pstrText);
		if(poType == int.class || poType == Integer.class) return Integer.valueOf(pstrText);
		if(poType == short.class || poType == Short.class) return Short.valueOf(pstrText);
		if(poType == float.class || poType == Float.class) return Float.valueOf(pstrText);
		if(poType == double.class || poType == Double.class) return Double.valueOf(pstrText);
		// Same rule as bool: "true" in any case or "1" give true, any other text such as "yes"
		// gives false.
		if(poType == boolean.class || poType == Boolean.class) return pstrText.equalsIgnoreCase("true") || pstrText.equals("1");
		if(poType == BigDecimal.class) return new BigDecimal(pstrText);
		if(Date.class.isAssignableFrom(poType)) return parseDate(pstrText);
		// Any other type, such as an enum, is rejected with an exception that stops the import.
		throw new IllegalArgumentException("Wert " + pstrText + " fuer " + poType.getSimpleName() + " nicht lesbar");
	}

	/**
	 * Matches a user by EXTERNAL_ID, then by LOGIN_NAME through the user manager, and creates one
	 * only when both fail.
	 */
	private POSingleUser2 importUser(Element poUser) throws Exception {
		String lstrExternal = text(poUser, KEY_EXTERNAL_ID);
		String lstrLogin = text(poUser, KEY_LOGIN_NAME);
		POSingleUser2 loUser = null;
		if(null != lstrExternal) {
			loUser = firstOrNull(findByExternalIDs(POSingleUser2.class, Collections.singletonList(lstrExternal)));
		}
		if(null == loUser && null != lstrLogin) {
			loUser = moUsermanager.findSingleUser(lstrLogin);
		}
		if(null == loUser) {
			if(null == lstrLogin) {
				// A new user cannot be created without a login name; the exception stops the
				// import.
				throw new IllegalArgumentException("Neuer Benutzer ohne " + KEY_LOGIN_NAME + " (" + lstrExternal + ")");
			}
			loUser = new POSingleUser2();
			// New users start active; ACTIVE in the document can change that below.
			loUser.setActiv(true);
			// without a given password nobody can log in until one is set
			loUser.setPassword(UUID.randomUUID().toString());
		}
		// The login name is set only when given, so an element matched by external ID keeps the
		// stored login.
		if(null != lstrLogin) {
			loUser.setLoginName(lstrLogin);
		}
		// Common fields are applied before the user-specific ones; a present element always
		// overwrites the stored value.
		applyUserFields(poUser, loUser);
		String lstrPwd = text(poUser, KEY_PASSWORD);
		if(null != lstrPwd) {
			loUser.setPassword(lstrPwd);
		}
		// Presence is tested first because bool returns false for a missing element; so a missing
		// ACTIVE or ADMIN keeps the stored flag.
		if(null != text(poUser, KEY_ACTIVE)) {
			loUser.setActiv(bool(poUser, KEY_ACTIVE));
		}
		if(null != text(poUser, KEY_ADMIN)) {
			loUser.setAdmin(bool(poUser, KEY_ADMIN));
		}
		if(null != text(poUser, KEY_EMAIL)) {
			loUser.setEmailTo(text(poUser, KEY_EMAIL));
		}
		// A user without any short name gets its login name as short name.
		if(null == loUser.getShortName()) {
			loUser.setShortName(loUser.getLoginName());
		}
		// Saved through the user manager, whose result is cast back to a single user for the
		// caller.
		return (POSingleUser2) moUsermanager.saveUser(DUMMY_CLIENT_ID, loUser);
	}

	/**
	 * Matches a group by EXTERNAL_ID, then by SHORT_NAME; a new group needs SHORT_NAME.
	 */
	private void importGroup(Element poGroup) throws Exception {
		String lstrExternal = text(poGroup, KEY_EXTERNAL_ID);
		String lstrShort = text(poGroup, KEY_SHORT_NAME);
		POGroup2 loGroup = null;
		if(null != lstrExternal) {
			loGroup = firstOrNull(findByExternalIDs(POGroup2.class, Collections.singletonList(lstrExternal)));
		}
		if(null == loGroup && null != lstrShort) {
			loGroup = moUsermanager.findGroup(lstrShort);
		}
		if(null == loGroup) {
			if(null == lstrShort) {
				throw new IllegalArgumentException("Neue Gruppe ohne " + KEY_SHORT_NAME + " (" + lstrExternal + ")");
			}
			loGroup = new POGroup2();
		}
		applyUserFields(poGroup, loGroup);

		// Only the first USERS child counts. Without it the stored members stay; an empty USERS
		// element removes all members.
		Element loMembers = child(poGroup, KEY_USERS);
		if(null != loMembers) {
			// the transferred member list replaces the stored one
			loGroup.getUsers().clear();
			// Members are matched like users: EXTERNAL_ID first, then LOGIN_NAME.
			for(Element loMember : children(loMembers, KEY_USER)) {
				POSingleUser2 loUser = null;
				String lstrMemberExt = text(loMember, KEY_EXTERNAL_ID);
				if(null != lstrMemberExt) {
					loUser = firstOrNull(findByExternalIDs(POSingleUser2.class, Collections.singletonList(lstrMemberExt)));
				}
				if(null == loUser && null != text(loMember, KEY_LOGIN_NAME)) {
					loUser = moUsermanager.findSingleUser(text(loMember, KEY_LOGIN_NAME));
				}
				if(null == loUser) {
					// An unknown member is logged and skipped; the group is still saved with the
					// members that were found.
					LOG.warn("Gruppenmitglied nicht gefunden: " + lstrMemberExt + "/" + text(loMember, KEY_LOGIN_NAME));
					continue;
				}
				// A new relation is built for every member and points to both user and group.
				POGroupUserRelation2 loRel = new POGroupUserRelation2();
				loRel.setSingleUser(loUser);
				loRel.setUserGroup(loGroup);
				loGroup.getUsers().add(loRel);
			}
		}
		// Saved through the user manager, which stores the group with its new member relations.
		moUsermanager.saveUser(DUMMY_CLIENT_ID, loGroup);
	}

	/**
	 * Copies the fields shared by users and groups; an empty or missing element leaves the stored
	 * value, so a field cannot be cleared through the document.
	 */
	private void applyUserFields(Element poElem, POUser2 poUser) {
		if(null != text(poElem, KEY_EXTERNAL_ID)) poUser.setExternalID(text(poElem, KEY_EXTERNAL_ID));
		if(null != text(poElem, KEY_EXTERNAL_TIMESTAMP)) poUser.setExternalTimestamp(text(poElem, KEY_EXTERNAL_TIMESTAMP));
		if(null != text(poElem, KEY_SHORT_NAME)) poUser.setShortName(text(poElem, KEY_SHORT_NAME));
		if(null != text(poElem, KEY_LONG_NAME)) poUser.setLongName(text(poElem, KEY_LONG_NAME));
		if(null != text(poElem, KEY_ID_NUMBER)) poUser.setIDNumber(text(poElem, KEY_ID_NUMBER));
		if(null != text(poElem, KEY_USER_COMMENT)) poUser.setUserComment(text(poElem, KEY_USER_COMMENT));
	}

	/**
	 * Imports one project with its tasks and predecessor relations. A project with a known
	 * EXTERNAL_ID is updated (tasks matched by EXTERNAL_ID), otherwise created.
	 */
	private PO2Project2 importProject(Element poProject) throws Exception {
		// Matches an existing project by EXTERNAL_ID, choosing the template lookup when TEMPLATE
		// is true; a project and a template with the same external ID are different objects.
		String lstrExternal = text(poProject, KEY_EXTERNAL_ID);
		boolean lbTemplate = bool(poProject, KEY_TEMPLATE);
		PO2Project2 loProject = null;
		if(null != lstrExternal) {
			long llID = lbTemplate ? moDAO.findProjectTemplateIDByExternalID(lstrExternal) : moDAO.findProjectIDByExternalID(lstrExternal);
			// A negative ID from the DAO means not found, and a new project is created below.
			if(llID >= 0) {
				loProject = moEntityManager.find(PO2Project2.class, llID);
			}
		}
		// A new project needs SHORT_NAME; the exception stops the import of the whole document.
		boolean lbNew = (null == loProject);
		if(lbNew) {
			if(null == text(poProject, KEY_SHORT_NAME)) {
				throw new IllegalArgumentException("Neues Projekt ohne " + KEY_SHORT_NAME + " (" + lstrExternal + ")");
			}
			loProject = new PO2Project2();
			initNewProcess(loProject);
			loProject.setAdminStatus(1L); // neutral starting status, as POProjectAdapter
		}
		// The template flag is always written, so it matches the lookup that found or created the
		// project.
		loProject.setTemplate(lbTemplate);
		applyProcessFields(poProject, loProject);
		// PROJECT_STATUS, when given, replaces the stored or starting status.
		if(null != text(poProject, KEY_PROJECT_STATUS)) {
			loProject.setAdminStatus(Long.parseLong(text(poProject, KEY_PROJECT_STATUS)));
		}
		// Update and creation fields come from the inherited helper, as for each task.
		setUpdateAndCreateFields(DUMMY_CLIENT_ID, loProject);

		// document key (external ID or #internal ID of the source) -> process
		Map<String, PO2InterfaceProcess> loByKey = new HashMap<String, PO2InterfaceProcess>();
		// Every process of the document is registered under its docKey, so predecessors and
		// assignments can find it. Example: an element with only INTERNAL_ID 15 gets the key
		// "#15"; two elements without either key share one key, and the later replaces the
		// earlier.
		loByKey.put(docKey(poProject), loProject);
		// Collects tasks created for this document, so that for an existing project each can be
		// persisted after the tree is built.
		List<PO2Task2> loNewTasks = new ArrayList<PO2Task2>();
		// Either spelling of the flag enables deletion of stored tasks that the document no longer
		// names.
		importTasks(poProject, loProject, loByKey, loNewTasks, bool(poProject, KEY_DELETE_UNTRANSFERRED_CHILDREN) || bool(poProject, KEY_DELTE_UNTRANSFERRED_CHILDREN));

		// For a new project only the project is persisted here; for an existing one each new task
		// is persisted explicitly.
		if(lbNew) {
			moEntityManager.persist(loProject);
		} else {
			for(PO2Task2 loTask : loNewTasks) {
				moEntityManager.persist(loTask);
			}
		}
		// IDs are known now: a project row points to itself, tasks to project and parent
		loProject.setProjectFK(loProject.getID());
		// Once keys exist, every task gets the project's ID and its parent's ID, and every
		// assignment its task's ID.
		fixForeignKeys(loProject, loProject.getID());

		// assignments once the tasks have their keys
		importAssignments(poProject, loByKey, bool(poProject, KEY_DELETE_UNTRANSFERRED_TASK_RESOURCES));
		// Relations run after all tasks are registered and stored, so a predecessor may appear
		// later in the document than its successor.
		importRelations(poProject, loByKey, bool(poProject, KEY_DELETE_UNTRANSFERED_RELATIONS));
		// The flush writes the project before the log line, so database errors surface inside the
		// import.
		moEntityManager.flush();
		LOG.info("Projekt " + loProject.getShortName() + " (" + loProject.getID() + ") importiert");
		return loProject;
	}

	/**
	 * Imports the TASK children of one process recursively. A task is matched only among the
	 * direct tasks of this parent, so a task moved to another parent in the document is created
	 * anew there.
	 */
	private void importTasks(Element poParentElem, PO2InterfaceProcess poParent, Map<String, PO2InterfaceProcess> poByKey, List<PO2Task2> poNewTasks,
			boolean pbDeleteUntransferred) throws Exception {
		if(null == poParent.getTasks()) {
			poParent.setTasks(new HashSet<PO2Task2>());
		}
		Set<PO2Task2> loTransferred = new HashSet<PO2Task2>();
		for(Element loTaskElem : children(poParentElem, KEY_TASK)) {
			String lstrExternal = text(loTaskElem, KEY_EXTERNAL_ID);
			PO2Task2 loTask = null;
			if(null != lstrExternal) {
				for(PO2Task2 loOld : poParent.getTasks()) {
					// With duplicate external IDs among the tasks, the last match wins.
					if(lstrExternal.equals(loOld.getExternalID())) {
						loTask = loOld;
					}
				}
			}
			if(null == loTask) {
				// A new task needs SHORT_NAME; the exception stops the import of the whole
				// document.
				if(null == text(loTaskElem, KEY_SHORT_NAME)) {
					throw new IllegalArgumentException("Neuer Vorgang ohne " + KEY_SHORT_NAME + " (" + lstrExternal + ")");
				}
				loTask = new PO2Task2();
				// A new task gets the defaults for its required columns, a link to its parent on
				// both sides, and a place in the list of tasks to persist.
				initNewProcess(loTask);
				loTask.setParent(poParent);
				poParent.getTasks().add(loTask);
				poNewTasks.add(loTask);
			}
			applyProcessFields(loTaskElem, loTask);
			setUpdateAndCreateFields(DUMMY_CLIENT_ID, loTask);
			loTransferred.add(loTask);
			// Registered under its docKey for importAssignments and importRelations.
			poByKey.put(docKey(loTaskElem), loTask);
			// Depth first: the task's own TASK children are handled with the same delete flag.
			importTasks(loTaskElem, loTask, poByKey, poNewTasks, pbDeleteUntransferred);
		}
		// Runs after the loop, so only tasks named directly under this parent survive.
		if(pbDeleteUntransferred) {
			for(Iterator<PO2Task2> loIter = poParent.getTasks().iterator(); loIter.hasNext();) {
				PO2Task2 loOld = loIter.next();
				if(!loTransferred.contains(loOld)) {
					// Only stored tasks can have relation rows; the relations are removed while
					// the task is still in the collection.
					if(moEntityManager.contains(loOld)) {
						removeRelations(loOld);
					}
					// The iterator removes the task, since removing through the set while
					// iterating it would fail.
					loIter.remove();
					if(moEntityManager.contains(loOld)) {
						moEntityManager.remove(loOld);
					}
				}
			}
		}
	}

	/**
	 * The resource assignments of a task (TASK_RESOURCES/TASK_RESOURCE): the resource by its EXTERNAL_ID in RESOURCE
	 * or its internal ID in RES_FK, the dispatch and capacity fields by column or interface name; an assignment of
	 * the same resource is updated. With DELETE_UNTRANSFERRED_RESOURCES the other assignments of the task go.
	 */
	private void importAssignments(Element poParentElem, Map<String, PO2InterfaceProcess> poByKey, boolean pbDeleteUntransferred) throws Exception {
		// Walks the TASK elements recursively and hands each with its task from the map; only TASK
		// elements are read, so assignments on the project element itself are not imported.
		for(Element loTaskElem : children(poParentElem, KEY_TASK)) {
			importAssignments(loTaskElem, (PO2Task2) poByKey.get(docKey(loTaskElem)), pbDeleteUntransferred);
			importAssignments(loTaskElem, poByKey, pbDeleteUntransferred);
		}
	}

	/**
	 * Imports the assignments of one task; a task without assignment set gets an empty one first.
	 */
	private void importAssignments(Element poTaskElem, PO2Task2 poTask, boolean pbDeleteUntransferred) throws Exception {
		if(null == poTask.getTaskResources()) {
			poTask.setTaskResources(new HashSet<PO2TaskResource>());
		}
		Set<PO2TaskResource> loTransferred = new HashSet<PO2TaskResource>();
		for(Element loSection : children(poTaskElem, KEY_TASK_RESOURCES)) {
			for(Element loElem : children(loSection, KEY_TASK_RESOURCE)) {
				// Each TASK_RESOURCE element is first read into a fresh object to learn its values
				// and resource.
				PO2TaskResource loNew = new PO2TaskResource();
				applyColumns(loElem, loNew);
				// The task's ID is known, because importProject calls this after persisting the
				// tasks.
				loNew.setTaskFK(poTask.getID());
				// RESOURCE names the resource by external ID and overrides the RES_FK column; a
				// name without stored resource throws and stops the import.
				String lstrRes = text(loElem, KEY_RESOURCE);
				if(null != lstrRes) {
					PO2Resource2 loRes = firstOrNull(findByExternalIDs(PO2Resource2.class, Collections.singletonList(lstrRes)));
					if(null == loRes) {
						throw new IllegalArgumentException("Ressource " + lstrRes + " nicht gefunden (Vorgang " + poTask.getShortName() + ")");
					}
					loNew.setResourceFK(loRes.getID());
				}
				PO2TaskResource loAssignment = loNew;
				// An existing assignment of the same resource key is reused; the last match wins.
				for(PO2TaskResource loOld : poTask.getTaskResources()) {
					if(loOld.getResourceFK() == loNew.getResourceFK()) {
						loAssignment = loOld;
					}
				}
				// An existing assignment takes the element's values; a new one gets creation
				// fields for SYSTEM and joins the task's set.
				if(loAssignment != loNew) {
					applyColumns(loElem, loAssignment);
					loAssignment.setResourceFK(loNew.getResourceFK());
				} else {
					loNew.setUpdateAndCreateFields(new POUpdateAndCreateFields());
					loNew.getUpdateAndCreateFields().updateCreationFields("SYSTEM");
					poTask.getTaskResources().add(loNew);
				}
				loTransferred.add(loAssignment);
			}
		}
		// Only with the flag are assignments the document did not name removed.
		if(pbDeleteUntransferred) {
			List<PO2TaskResource> loGone = new ArrayList<PO2TaskResource>();
			List<Long> loGoneIDs = new ArrayList<Long>();
			for(PO2TaskResource loOld : poTask.getTaskResources()) {
				if(!loTransferred.contains(loOld)) {
					loGone.add(loOld);
					loGoneIDs.add(loOld.getID());
				}
			}
			if(!loGone.isEmpty()) {
				// by one delete statement and a fresh read of the task: taking them out of the set alone would first
				// clear their TASK_FK (not null)
				moEntityManager.flush();
				// A bulk delete bypasses the persistence context, so the rows are then detached,
				// taken out of the set, and the task is refreshed; the flush before it means the
				// refresh discards no pending change.
				moEntityManager.createQuery("delete from " + PO2TaskResource.class.getSimpleName() + " where id in (:ids)").setParameter("ids", loGoneIDs)
						.executeUpdate();
				for(PO2TaskResource loOld : loGone) {
					moEntityManager.detach(loOld);
					poTask.getTaskResources().remove(loOld);
				}
				moEntityManager.refresh(poTask);
			}
		}
	}

	/**
	 * Deletes the relations of a process and its subtasks before the process is deleted. The rows
	 * go by one delete statement and the loaded relations are detached, so the relation sets are
	 * not written back for them (their join columns must not become NULL).
	 */
	private void removeRelations(PO2InterfaceProcess poProc) {
		// Collects the processes returned by getTasksRekursiv, their IDs and the relations they
		// hold on both sides.
		Set<PO2InterfaceProcess> loProcs = new HashSet<PO2InterfaceProcess>();
		poProc.getTasksRekursiv(loProcs);
		List<Long> loIDs = new ArrayList<Long>();
		Set<PO2Relation2> loRels = new HashSet<PO2Relation2>();
		for(PO2InterfaceProcess loOne : loProcs) {
			loIDs.add(loOne.getID());
			if(null != loOne.getRelationsFrom()) loRels.addAll(loOne.getRelationsFrom());
			if(null != loOne.getRelationsTo()) loRels.addAll(loOne.getRelationsTo());
		}
		// One statement deletes every relation whose source or target is among these processes.
		moEntityManager.createQuery("delete from " + PO2Relation2.class.getSimpleName() + " where fromTask in (:ids) or toTask in (:ids)")
				.setParameter("ids", loIDs).executeUpdate();
		// Detaching keeps the persistence context from writing the deleted relations back.
		for(PO2Relation2 loRel : loRels) {
			moEntityManager.detach(loRel);
		}
	}

	/**
	 * Sets the foreign keys in the whole task tree. Example: project 100 with task 101 and subtask
	 * 102 gives 101 project 100 and parent 100, and 102 project 100 and parent 101.
	 */
	private void fixForeignKeys(PO2InterfaceProcess poParent, long plProjectID) {
		if(null == poParent.getTasks()) {
			return;
		}
		for(PO2Task2 loTask : poParent.getTasks()) {
			loTask.setProjectFK(plProjectID);
			loTask.setParentFK(poParent.getID());
			if(null != loTask.getTaskResources()) {
				for(PO2TaskResource loAssignment : loTask.getTaskResources()) {
					loAssignment.setTaskFK(loTask.getID());
				}
			}
			fixForeignKeys(loTask, plProjectID);
		}
	}

	/**
	 * Creates or updates the predecessor relations of one process from its PREDECESSOR elements,
	 * then recurses into its TASK children.
	 */
	private void importRelations(Element poElem, Map<String, PO2InterfaceProcess> poByKey, boolean pbDeleteUntransferred) throws Exception {
		PO2InterfaceProcess loTo = poByKey.get(docKey(poElem));
		Set<PO2Relation2> loTransferred = new HashSet<PO2Relation2>();
		for(Element loPred : children(poElem, KEY_PREDECESSOR)) {
			PO2InterfaceProcess loFrom = poByKey.get(docKey(loPred));
			// A predecessor must be a process of this document, found by its docKey; otherwise it
			// is logged and skipped.
			if(null == loFrom || null == loTo) {
				LOG.warn("Vorgaenger " + docKey(loPred) + " nicht im Projekt gefunden");
				continue;
			}
			String lstrType = text(loPred, KEY_RELATION_TYPE);
			PO2Relation2 loRel = null;
			if(null != loTo.getRelationsTo()) {
				for(PO2Relation2 loOld : loTo.getRelationsTo()) {
					// An existing relation from the same predecessor is reused instead of adding a
					// second one.
					if(loOld.getFromTask() == loFrom.getID()) {
						loRel = loOld;
					}
				}
			}
			if(null == loRel) {
				loRel = new PO2Relation2();
				loRel.setFromTask(loFrom.getID());
				loRel.setToTask(loTo.getID());
				// A new relation takes the given type, or "EA" when RELATION_TYPE is missing.
				loRel.setLinkClass(null != lstrType ? lstrType : "EA");
				loRel.getUpdateAndCreateFields().updateCreationFields("SYSTEM");
				// The new relation is persisted and added to the target's incoming and the
				// source's outgoing set, creating the sets when missing.
				moEntityManager.persist(loRel);
				if(null == loTo.getRelationsTo()) {
					loTo.setRelationsTo(new HashSet<PO2Relation2>());
				}
				loTo.getRelationsTo().add(loRel);
				if(null == loFrom.getRelationsFrom()) {
					loFrom.setRelationsFrom(new HashSet<PO2Relation2>());
				}
				loFrom.getRelationsFrom().add(loRel);
			} else if(null != lstrType) {
				loRel.setLinkClass(lstrType);
			}
			// Gap and gap unit are written only when present, for new and existing relations
			// alike.
			if(null != text(loPred, KEY_RELATION_MINIMAL_GAP)) {
				loRel.setWaitMin(Float.valueOf(text(loPred, KEY_RELATION_MINIMAL_GAP)));
			}
			if(null != text(loPred, KEY_RELATION_MINIMAL_GAP_TYPE)) {
				loRel.setWaitMinUnit(text(loPred, KEY_RELATION_MINIMAL_GAP_TYPE));
			}
			loTransferred.add(loRel);
		}
		// DELETE_UNTRANSFERRED_RELATIONS: predecessors the document no longer names go
		if(pbDeleteUntransferred && null != loTo && null != loTo.getRelationsTo()) {
			// Each incoming relation the document no longer names leaves both sets and is deleted.
			for(Iterator<PO2Relation2> loIter = loTo.getRelationsTo().iterator(); loIter.hasNext();) {
				PO2Relation2 loOld = loIter.next();
				if(!loTransferred.contains(loOld)) {
					loIter.remove();
					// The source is loaded by ID, since it may not be a process of this document.
					PO2InterfaceProcess loFrom = moEntityManager.find(PO2InterfaceProcess.class, loOld.getFromTask());
					if(null != loFrom && null != loFrom.getRelationsFrom()) {
						loFrom.getRelationsFrom().remove(loOld);
					}
					moEntityManager.remove(loOld);
				}
			}
		}
		// The same flag applies on each level of the task tree.
		for(Element loTask : children(poElem, KEY_TASK)) {
			importRelations(loTask, poByKey, pbDeleteUntransferred);
		}
	}

	/**
	 * Values of the not-null columns for a process that the document may leave out.
	 */
	private void initNewProcess(PO2InterfaceProcess poProc) {
		// Start and end both default to the time of the import until the document sets them.
		Date loNow = new Date();
		poProc.setStartDate(loNow);
		poProc.setEndDate(loNow);
		poProc.setDurationTarget(0f);
		poProc.setDurationType("0");
		poProc.setDurationUnit("2");
		poProc.setDispatchType("0");
		// Empty collections let the later steps add tasks and relations without null checks.
		poProc.setTasks(new HashSet<PO2Task2>());
		poProc.setRelationsFrom(new HashSet<PO2Relation2>());
		poProc.setRelationsTo(new HashSet<PO2Relation2>());
		if(poProc instanceof PO2Task2) {
			PO2Task2 loTask = (PO2Task2) poProc;
			loTask.setQuantity(0f);
			loTask.setQuantityDurationType("0");
			loTask.setQuantityDurationUnit("2");
			// Only tasks get the quantity fields and the task exchange type; a project keeps its
			// own.
			loTask.setExchangeType(JPOInterfaceProcess.EXCHANGE_TYPE_TASK);
		}
	}

	/**
	 * Copies the process fields of the document; each value is set only when its element has text,
	 * so missing fields keep the stored or default value.
	 */
	private void applyProcessFields(Element poElem, PO2InterfaceProcess poProc) throws ParseException {
		if(null != text(poElem, KEY_EXTERNAL_ID)) poProc.setExternalID(text(poElem, KEY_EXTERNAL_ID));
		if(null != text(poElem, KEY_EXTERNAL_TIMESTAMP)) poProc.setExternalTimestamp(text(poElem, KEY_EXTERNAL_TIMESTAMP));
		if(null != text(poElem, KEY_SHORT_NAME)) poProc.setShortName(text(poElem, KEY_SHORT_NAME));
		if(null != text(poElem, KEY_LONG_NAME)) poProc.setLongName(text(poElem, KEY_LONG_NAME));
		if(null != text(poElem, KEY_ID_NUMBER)) poProc.setIDNumber(text(poElem, KEY_ID_NUMBER));
		if(null != text(poElem, KEY_TASK_TYPE)) poProc.setTaskType(text(poElem, KEY_TASK_TYPE));
		if(null != text(poElem, KEY_STARTDATE_TARGET)) poProc.setStartDate(date(poElem, KEY_STARTDATE_TARGET));
		if(null != text(poElem, KEY_ENDDATE_TARGET)) poProc.setEndDate(date(poElem, KEY_ENDDATE_TARGET));
		if(null != text(poElem, KEY_STARTDATE_ACTUAL)) poProc.setStartDateActual(date(poElem, KEY_STARTDATE_ACTUAL));
		if(null != text(poElem, KEY_ENDDATE_ACTUAL)) poProc.setEndDateActual(date(poElem, KEY_ENDDATE_ACTUAL));
		// DURATION wins. Without it, a given start or end date makes the duration follow the
		// dates. Example: only ENDDATE_TARGET given, the new end and the stored or default start
		// are used.
		if(null != text(poElem, KEY_DURATION)) {
			poProc.setDurationTarget(Float.valueOf(text(poElem, KEY_DURATION)));
		} else if(null != text(poElem, KEY_STARTDATE_TARGET) || null != text(poElem, KEY_ENDDATE_TARGET)) {
			// without DURATION the duration follows the dates: working minutes of the work calendar, as the client computes it
			try {
				// A failure of the work calendar is logged, and the previous duration stays.
				poProc.setDurationTarget((float) JPOInterface.getAppExt().getWorkCalendar().calcDuration(poProc.getStartDate().getTime(), poProc.getEndDate().getTime(), 0));
			} catch(Exception ex) {
				LOG.warn("Dauer von " + poProc.getShortName() + " nicht aus den Terminen berechnet: " + ex);
			}
		}
		if(null != text(poElem, KEY_DURATION_UNIT)) poProc.setDurationUnit(text(poElem, KEY_DURATION_UNIT));
		// STATUS and SORT_NR must be integers; other text throws and stops the import.
		if(null != text(poElem, KEY_STATUS)) poProc.setControlStatus(Integer.parseInt(text(poElem, KEY_STATUS)));
		if(null != text(poElem, KEY_FIXED)) poProc.setFixed(bool(poElem, KEY_FIXED));
		if(null != text(poElem, KEY_SORT_NR)) poProc.setDrawSequence(Integer.parseInt(text(poElem, KEY_SORT_NR)));
		if(null != text(poElem, KEY_USER_COMMENT)) poProc.setUserComment(text(poElem, KEY_USER_COMMENT));
		if(null != text(poElem, KEY_INFO)) poProc.setInfo(text(poElem, KEY_INFO));
		if(null != text(poElem, DEGREE_OF_COMPLETION)) poProc.setDegreeOfCompletion(Float.valueOf(text(poElem, DEGREE_OF_COMPLETION)));
		if(null != text(poElem, DEGREE_OF_COMPLETION_TYPE)) poProc.setDegreeOfCompletionType(Integer.valueOf(text(poElem, DEGREE_OF_COMPLETION_TYPE)));
		if(null != text(poElem, KEY_COLOR_INT)) poProc.setColor(Long.valueOf(text(poElem, KEY_COLOR_INT)));
		// RESPONSIBLE is a login name mapped to a user ID; a failed lookup or negative ID sets the
		// responsible to null, so an unknown login clears it.
		String lstrResp = text(poElem, KEY_RESPONSIBLE);
		if(null != lstrResp) {
			long llResp = -1;
			try {
				llResp = moUsermanager.getIDByLoginName(lstrResp);
			} catch(Exception ex) {
				LOG.warn(ex, ex);
			}
			poProc.setResponsible(llResp >= 0 ? llResp : null);
		}
	}

	// ------------------------------------------------------------------ export helpers

	private void appendUsers(Element poRoot, Collection<POSingleUser2> poUsers) {
		// Writes each user with the common fields, its login name, flags and e-mail address; the
		// password is not written.
		Element loSection = section(poRoot, KEY_USERS);
		for(POSingleUser2 loUser : poUsers) {
			Element loElem = section(loSection, KEY_USER);
			appendUserFields(loElem, loUser);
			add(loElem, KEY_LOGIN_NAME, loUser.getLoginName());
			add(loElem, KEY_ACTIVE, loUser.getActiv());
			add(loElem, KEY_ADMIN, loUser.getAdmin());
			add(loElem, KEY_EMAIL, loUser.getEmailTo());
		}
	}

	/**
	 * Each group carries its members by internal ID, external ID and login name, the keys
	 * importGroup reads back.
	 */
	private void appendGroups(Element poRoot, Collection<POGroup2> poGroups) {
		Element loSection = section(poRoot, KEY_GROUPS);
		for(POGroup2 loGroup : poGroups) {
			Element loElem = section(loSection, KEY_GROUP);
			appendUserFields(loElem, loGroup);
			Element loMembers = section(loElem, KEY_USERS);
			for(POGroupUserRelation2 loRel : loGroup.getUsers()) {
				POSingleUser2 loUser = loRel.getSingleUser();
				Element loMember = section(loMembers, KEY_USER);
				add(loMember, KEY_INTERNAL_ID, loUser.getID());
				add(loMember, KEY_EXTERNAL_ID, loUser.getExternalID());
				add(loMember, KEY_LOGIN_NAME, loUser.getLoginName());
			}
		}
	}

	/**
	 * Writes the fields applyUserFields reads, plus INTERNAL_ID; null values produce no element.
	 */
	private void appendUserFields(Element poElem, POUser2 poUser) {
		add(poElem, KEY_INTERNAL_ID, poUser.getID());
		add(poElem, KEY_EXTERNAL_ID, poUser.getExternalID());
		add(poElem, KEY_EXTERNAL_TIMESTAMP, poUser.getExternalTimestamp());
		add(poElem, KEY_SHORT_NAME, poUser.getShortName());
		add(poElem, KEY_LONG_NAME, poUser.getLongName());
		add(poElem, KEY_ID_NUMBER, poUser.getIDNumber());
		add(poElem, KEY_USER_COMMENT, poUser.getUserComment());
	}

	/**
	 * The template flag and status come first, then the process fields and the task tree.
	 */
	private void appendProjects(Element poRoot, Collection<PO2Project2> poProjects) {
		Element loSection = section(poRoot, KEY_PROJECTS);
		for(PO2Project2 loProject : poProjects) {
			Element loElem = section(loSection, KEY_PROJECT);
			add(loElem, KEY_TEMPLATE, loProject.getTemplate());
			add(loElem, KEY_PROJECT_STATUS, loProject.getAdminStatus());
			appendProcess(loElem, loProject);
		}
	}

	/**
	 * Writes one process and recurses into its tasks; the fields mirror those applyProcessFields
	 * reads.
	 */
	private void appendProcess(Element poElem, PO2InterfaceProcess poProc) {
		add(poElem, KEY_INTERNAL_ID, poProc.getID());
		add(poElem, KEY_EXTERNAL_ID, poProc.getExternalID());
		add(poElem, KEY_EXTERNAL_TIMESTAMP, poProc.getExternalTimestamp());
		add(poElem, KEY_SHORT_NAME, poProc.getShortName());
		add(poElem, KEY_LONG_NAME, poProc.getLongName());
		add(poElem, KEY_ID_NUMBER, poProc.getIDNumber());
		add(poElem, KEY_TASK_TYPE, poProc.getTaskType());
		add(poElem, KEY_STARTDATE_TARGET, poProc.getStartDate());
		add(poElem, KEY_ENDDATE_TARGET, poProc.getEndDate());
		add(poElem, KEY_STARTDATE_ACTUAL, poProc.getStartDateActual());
		add(poElem, KEY_ENDDATE_ACTUAL, poProc.getEndDateActual());
		add(poElem, KEY_DURATION, poProc.getDurationTarget());
		add(poElem, KEY_DURATION_UNIT, poProc.getDurationUnit());
		add(poElem, KEY_STATUS, poProc.getControlStatus());
		add(poElem, KEY_FIXED, poProc.getFixed());
		add(poElem, KEY_SORT_NR, poProc.getDrawSequence());
		add(poElem, KEY_USER_COMMENT, poProc.getUserComment());
		add(poElem, KEY_INFO, poProc.getInfo());
		add(poElem, DEGREE_OF_COMPLETION, poProc.getDegreeOfCompletion());
		add(poElem, DEGREE_OF_COMPLETION_TYPE, poProc.getDegreeOfCompletionType());
		add(poElem, KEY_COLOR_INT, poProc.getColor());
		// The responsible is written as login name, the form the import maps back to an ID; a
		// missing user writes nothing.
		if(null != poProc.getResponsible()) {
			POSingleUser2 loResp = moEntityManager.find(POSingleUser2.class, poProc.getResponsible());
			if(null != loResp) {
				add(poElem, KEY_RESPONSIBLE, loResp.getLoginName());
			}
		}
		// Predecessors are written from the incoming relations with both keys of the source, so
		// docKey on import finds it by external ID, or by "#" and internal ID when the source has
		// no external ID.
		if(null != poProc.getRelationsTo()) {
			for(PO2Relation2 loRel : poProc.getRelationsTo()) {
				PO2InterfaceProcess loFrom = moEntityManager.find(PO2InterfaceProcess.class, loRel.getFromTask());
				Element loPred = section(poElem, KEY_PREDECESSOR);
				add(loPred, KEY_INTERNAL_ID, loRel.getFromTask());
				if(null != loFrom) {
					add(loPred, KEY_EXTERNAL_ID, loFrom.getExternalID());
				}
				add(loPred, KEY_RELATION_TYPE, loRel.getLinkClass());
				add(loPred, KEY_RELATION_MINIMAL_GAP, loRel.getWaitMin());
				add(loPred, KEY_RELATION_MINIMAL_GAP_TYPE, loRel.getWaitMinUnit());
			}
		}
		// Only tasks with at least one assignment get a TASK_RESOURCES section.
		if(poProc instanceof PO2Task2 && null != ((PO2Task2) poProc).getTaskResources() && !((PO2Task2) poProc).getTaskResources().isEmpty()) {
			Element loAssignments = section(poElem, KEY_TASK_RESOURCES);
			for(PO2TaskResource loAssignment : ((PO2Task2) poProc).getTaskResources()) {
				Element loElem = section(loAssignments, KEY_TASK_RESOURCE);
				// Depth 1 lets each assignment expand owned rows only two further levels.
				appendEntity(loElem, loAssignment, 1);
				// The resource's external ID goes under RESOURCE, the form importAssignments
				// prefers.
				PO2Resource2 loRes = moEntityManager.find(PO2Resource2.class, loAssignment.getResourceFK());
				if(null != loRes) {
					add(loElem, KEY_RESOURCE, loRes.getExternalID());
				}
			}
		}
		if(null != poProc.getTasks()) {
			// Tasks are sorted by draw sequence, then ID, for a stable order. Example: (seq 2, id
			// 9), (seq 1, id 12), (seq 1, id 5) give 5, 12, 9.
			List<PO2Task2> loTasks = new ArrayList<PO2Task2>(poProc.getTasks());
			loTasks.sort(Comparator.comparingInt(PO2InterfaceProcess::getDrawSequence).thenComparingLong(PO2InterfaceProcess::getID));
			for(PO2Task2 loTask : loTasks) {
				appendProcess(section(poElem, KEY_TASK), loTask);
			}
		}
	}

	/**
	 * A new document holding one section filled by appendEntities.
	 */
	private Document entityDocument(String pstrSection, String pstrItem, List<?> poEntities) throws Exception {
		Document loDoc = newDocument();
		appendEntities(loDoc.getDocumentElement(), pstrSection, pstrItem, poEntities);
		return loDoc;
	}

	/**
	 * Every entity starts at depth 0, so owned rows can nest up to depth 3.
	 */
	private void appendEntities(Element poRoot, String pstrSection, String pstrItem, List<?> poEntities) {
		Element loSection = section(poRoot, pstrSection);
		for(Object loEntity : poEntities) {
			Element loElem = section(loSection, pstrItem);
			appendEntity(loElem, loEntity, 0);
			// a calendar with its days (rows of their own, not mapped on the calendar)
			if(loEntity instanceof PO2WorkCalendar2) {
				// The days come by query, ordered by date, and are nested at depth 1 under
				// elements named like their table.
				for(POWorkCalendarDay loDay : moEntityManager.createQuery("from " + POWorkCalendarDay.class.getSimpleName()
						+ " where calendarFK = :cal order by date", POWorkCalendarDay.class).setParameter("cal", ((PO2WorkCalendar2) loEntity).getID()).getResultList()) {
					appendEntity(section(loElem, tableName(POWorkCalendarDay.class)), loDay, 1);
				}
			}
		}
	}

	/**
	 * Writes an entity generically from its mapping: INTERNAL_ID, one element per column (named
	 * like the column), references as the ID of the referenced row under the join column's name
	 * and owned collections as nested elements named like their table. Binary columns (password
	 * data) are left out.
	 */
	private void appendEntity(Element poElem, Object poEntity, int piDepth) {
		// Unproxying lets the reflection below see the real class and its fields instead of a
		// proxy.
		Object loEntity = Hibernate.unproxy(poEntity);
		PersistenceUnitUtil loUtil = moEntityManager.getEntityManagerFactory().getPersistenceUnitUtil();
		// The key is written once as INTERNAL_ID; appendMember skips @Id members so it is not
		// repeated.
		add(poElem, KEY_INTERNAL_ID, loUtil.getIdentifier(loEntity));
		appendMembers(poElem, loEntity, piDepth, loUtil);
	}

	/**
	 * Walks the class and its superclasses, fields first, then getters; a member that fails is
	 * logged and skipped, so the rest is still written.
	 */
	private void appendMembers(Element poElem, Object poObj, int piDepth, PersistenceUnitUtil poUtil) {
		for(Class<?> loClass = poObj.getClass(); null != loClass && loClass != Object.class; loClass = loClass.getSuperclass()) {
			for(Field loField : loClass.getDeclaredFields()) {
				// Static and @Transient fields are never written.
				if(Modifier.isStatic(loField.getModifiers()) || loField.isAnnotationPresent(Transient.class)) {
					continue;
				}
				if(hasMapping(loField)) {
					try {
						loField.setAccessible(true);
						appendMember(poElem, loField, loField.get(poObj), piDepth, poUtil);
					} catch(Exception ex) {
						LOG.warn(ex, ex);
					}
				}
			}
			for(Method loMethod : loClass.getDeclaredMethods()) {
				// Only mapped, non-static getters without parameters that are not @Transient are
				// invoked.
				if(loMethod.getParameterCount() == 0 && !Modifier.isStatic(loMethod.getModifiers()) && hasMapping(loMethod)
						&& !loMethod.isAnnotationPresent(Transient.class)) {
					try {
						loMethod.setAccessible(true);
						appendMember(poElem, loMethod, loMethod.invoke(poObj), piDepth, poUtil);
					} catch(Exception ex) {
						LOG.warn(ex, ex);
					}
				}
			}
		}
	}

	private static boolean hasMapping(AnnotatedElement poMember) {
		return poMember.isAnnotationPresent(Column.class) || poMember.isAnnotationPresent(JoinColumn.class)
				|| poMember.isAnnotationPresent(OneToMany.class) || poMember.isAnnotationPresent(Embedded.class)
				|| poMember.isAnnotationPresent(EmbeddedId.class)
				// embeddable values are mapped without annotation as well
				|| (poMember instanceof Method && ((Method) poMember).getName().startsWith("get")
						&& ((Method) poMember).getReturnType().isAnnotationPresent(Embeddable.class))
				|| (poMember instanceof Field && ((Field) poMember).getType().isAnnotationPresent(Embeddable.class));
	}

	private void appendMember(Element poElem, AnnotatedElement poMember, Object poValue, int piDepth, PersistenceUnitUtil poUtil) {
		if(null == poValue || poMember.isAnnotationPresent(Id.class)) {
			return;
		}
		// The depth check: entities start at 0 and children go one level deeper, so rows at depth
		// 3 write no owned rows of their own.
		if(poMember.isAnnotationPresent(OneToMany.class)) {
			// owned rows, a few levels deep at most
			if(piDepth < 3 && poValue instanceof Collection) {
				for(Object loChild : (Collection<?>) poValue) {
					// a list indexed by its rows' IDs (role relations) holds null between them
					if(null == loChild) {
						continue;
					}
					Object loReal = Hibernate.unproxy(loChild);
					// Each owned row is named by its table, the name importEntity looks for.
					appendEntity(section(poElem, tableName(loReal.getClass())), loReal, piDepth + 1);
				}
			}
		} else if(poMember.isAnnotationPresent(JoinColumn.class)) {
			// a column annotated on field and getter is written once
			String lstrName = poMember.getAnnotation(JoinColumn.class).name();
			// A reference is written as the key of the referenced row; the presence check keeps a
			// mapping on both field and getter from writing it twice.
			if(!(poValue instanceof Collection) && null == child(poElem, lstrName)) {
				add(poElem, lstrName, poUtil.getIdentifier(poValue));
			}
		} else if(poMember.isAnnotationPresent(Column.class)) {
			String lstrName = poMember.getAnnotation(Column.class).name();
			// The presence check again keeps a column mapped on field and getter to one element.
			if(!(poValue instanceof byte[]) && null == child(poElem, lstrName)) {
				add(poElem, lstrName, poValue);
			}
		} else if(poValue.getClass().isAnnotationPresent(Embeddable.class)) {
			// Embedded values are flattened into the same element at the same depth.
			appendMembers(poElem, poValue, piDepth, poUtil);
		}
	}

	private static String tableName(Class<?> poClass) {
		for(Class<?> loClass = poClass; null != loClass && loClass != Object.class; loClass = loClass.getSuperclass()) {
			Table loTable = loClass.getAnnotation(Table.class);
			if(null != loTable && !loTable.name().isEmpty()) {
				return loTable.name();
			}
		}
		return poClass.getSimpleName();
	}

	// ------------------------------------------------------------------ queries

	private <E> List<E> findByIDs(Class<E> poClass, Collection<Long> poIDs) {
		// One find per ID keeps the input order and duplicates; missing rows are logged and left
		// out.
		List<E> loRet = new ArrayList<E>();
		for(Long loID : poIDs) {
			E loObj = moEntityManager.find(poClass, loID);
			if(null != loObj) {
				loRet.add(loObj);
			} else {
				LOG.warn(poClass.getSimpleName() + " " + loID + " nicht gefunden");
			}
		}
		return loRet;
	}

	private <E> List<E> findByExternalIDs(Class<E> poClass, Collection<String> poExternalIDs) {
		// An empty list returns at once, so the query never runs with an empty IN list.
		if(poExternalIDs.isEmpty()) {
			return new ArrayList<E>();
		}
		return moEntityManager.createQuery("from " + poClass.getSimpleName() + " where externalID in (:ids)", poClass)
				.setParameter("ids", poExternalIDs).getResultList();
	}

	@SuppressWarnings("unchecked")
	private List<POOverview> findViews(String pstrColumn, List<Object> poKeys) {
		List<POOverview> loRet = new ArrayList<POOverview>();
		for(Object loKey : poKeys) {
			// same view selection as the object descriptor: no project views
			List<Object> loIDs = moEntityManager.createNativeQuery("SELECT OVERVIEW_ID FROM T_OVERVIEW WHERE T_OVERVIEW.VIEW_CLASS <> 'PR' AND " + pstrColumn
					+ " = ?1").setParameter(1, loKey).getResultList();
			// The key is passed to find as BigDecimal built from the text of the returned ID,
			// whatever numeric type the driver returns.
			for(Object loID : loIDs) {
				POOverview loView = moEntityManager.find(POOverview.class, new BigDecimal(loID.toString()));
				if(null != loView) {
					loRet.add(loView);
				}
			}
		}
		return loRet;
	}

	@SuppressWarnings("unchecked")
	private List<PO2CharacteristicBar2Def> findCBDefsByExternalIDs(List<String> poExternalIDs) {
		List<PO2CharacteristicBar2Def> loRet = new ArrayList<PO2CharacteristicBar2Def>();
		for(String lstrKey : poExternalIDs) {
			List<Object> loIDs = moEntityManager.createNativeQuery("SELECT CB_DEF_ID FROM T_CB_DEF WHERE EXTERNAL_ID = ?1").setParameter(1, lstrKey).getResultList();
			for(Object loID : loIDs) {
				PO2CharacteristicBar2Def loDef = moEntityManager.find(PO2CharacteristicBar2Def.class, ((Number) loID).longValue());
				if(null != loDef) {
					loRet.add(loDef);
				}
			}
		}
		return loRet;
	}

	// ------------------------------------------------------------------ XML helpers

	static Document newDocument() throws Exception {
		// Package-visible; every export starts here with an empty PLANOUT root.
		Document loDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		loDoc.appendChild(loDoc.createElement(KEY_PLANOUT));
		return loDoc;
	}

	/**
	 * Writes with UTF-8 declared and indentation on.
	 */
	static String toText(Document poDoc) throws Exception {
		Transformer loTf = TransformerFactory.newInstance().newTransformer();
		loTf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		loTf.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter loOut = new StringWriter();
		loTf.transform(new DOMSource(poDoc), new StreamResult(loOut));
		return loOut.toString();
	}

	/**
	 * Adds a container element.
	 */
	private static Element section(Element poParent, String pstrName) {
		Element loElem = poParent.getOwnerDocument().createElement(pstrName);
		poParent.appendChild(loElem);
		return loElem;
	}

	/**
	 * Adds a field element; a null value is left out, dates are written in DATE_TIME_FORMAT.
	 */
	private static void add(Element poParent, String pstrName, Object poValue) {
		// Dates are formatted under the lock of the shared format; any other value goes through
		// String.valueOf, so true becomes "true", which bool reads back.
		if(null == poValue) {
			return;
		}
		String lstrText;
		if(poValue instanceof Date) {
			synchronized(DATE_TIME_FORMAT) {
				lstrText = DATE_TIME_FORMAT.format((Date) poValue);
			}
		} else {
			lstrText = String.valueOf(poValue);
		}
		Element loElem = poParent.getOwnerDocument().createElement(pstrName);
		loElem.setTextContent(lstrText);
		poParent.appendChild(loElem);
	}

	/**
	 * Direct child elements with this name (all when pstrName is null).
	 */
	private static List<Element> children(Element poParent, String pstrName) {
		// Only direct children count; text and comment nodes are skipped.
		List<Element> loRet = new ArrayList<Element>();
		NodeList loNodes = poParent.getChildNodes();
		for(int i = 0; i < loNodes.getLength(); i++) {
			Node loNode = loNodes.item(i);
			if(loNode instanceof Element && (null == pstrName || pstrName.equals(((Element) loNode).getTagName()))) {
				loRet.add((Element) loNode);
			}
		}
		return loRet;
	}

	/**
	 * The first direct child with this name, or null.
	 */
	private static Element child(Element poParent, String pstrName) {
		List<Element> loList = children(poParent, pstrName);
		return loList.isEmpty() ? null : loList.get(0);
	}

	/**
	 * Trimmed text of a direct child field, null when it is missing or empty.
	 */
	private static String text(Element poParent, String pstrName) {
		// Whitespace-only text counts as missing, so an element holding only spaces is treated
		// like no element at all.
		Element loElem = child(poParent, pstrName);
		if(null == loElem) {
			return null;
		}
		String lstrText = loElem.getTextContent().trim();
		return lstrText.isEmpty() ? null : lstrText;
	}

	/**
	 * A missing element gives false, which is why callers test presence first when a stored flag
	 * must stay.
	 */
	private static boolean bool(Element poParent, String pstrName) {
		String lstrText = text(poParent, pstrName);
		return null != lstrText && (lstrText.equalsIgnoreCase("true") || lstrText.equals("1"));
	}

	private static Date date(Element poParent, String pstrName) throws ParseException {
		return parseDate(text(poParent, pstrName));
	}

	/**
	 * Tries the date-time format under its lock, then the plain date format under its own lock; a
	 * text that fits neither throws ParseException.
	 */
	private static Date parseDate(String lstrText) throws ParseException {
		synchronized(DATE_TIME_FORMAT) {
			try {
				return DATE_TIME_FORMAT.parse(lstrText);
			} catch(ParseException ex) {
				// a plain date is accepted as well
				synchronized(DATE_FORMAT) {
					return DATE_FORMAT.parse(lstrText);
				}
			}
		}
	}

	/**
	 * Key of a process (or predecessor reference) within one document.
	 */
	private static String docKey(Element poElem) {
		// External ID when present, else "#" and the internal ID. Example: EXTERNAL_ID "P-1" gives
		// "P-1"; only INTERNAL_ID 42 gives "#42".
		String lstrExternal = text(poElem, KEY_EXTERNAL_ID);
		return (null != lstrExternal) ? lstrExternal : "#" + text(poElem, KEY_INTERNAL_ID);
	}

	/**
	 * With several matches the first in query order is taken.
	 */
	private static <E> E firstOrNull(List<E> poList) {
		return poList.isEmpty() ? null : poList.get(0);
	}
}
