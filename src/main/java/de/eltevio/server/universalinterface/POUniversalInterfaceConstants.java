/*
 * Holds the fixed text keys and enumerated values shared by the universal interface code, two
 * shared date patterns, and one helper that turns a DOM document into indented text. The constants
 * are plain strings, and a few are deliberately the same text under different names. prettyPrint
 * needs no prior setup and keeps no state between calls: each call builds its own transformer and
 * buffer, so it depends on nothing else in the class except the logger.
 */
package de.eltevio.server.universalinterface;

import de.eltevio.common.util.OCLogCategory;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Category;
import org.w3c.dom.Document;

public class POUniversalInterfaceConstants {

	/**
	 * Used only by prettyPrint to record a failed transform before the method falls through and
	 * decodes whatever the buffer holds.
	 */
	private static Category LOG = OCLogCategory.getInstance(POUniversalInterfaceConstants.class);
	
	public static String KEY_TEMPLATE_SCHEDULING = "TEMPLATE_SCHEDULING";
	/**
	 * Each key is compared by exact, case-sensitive text, so changing a value changes what every
	 * user of that constant matches, even where the constant's name stays the same.
	 */
	public static final String KEY_PLANOUT = "PLANOUT";
	public static final String KEY_PROJECTS = "PROJECTS";
	public static final String KEY_PROJECT = "PROJECT";
	public static final String KEY_TASK = "TASK";
	/**
	 * Its text differs from KEY_DELETE_UNTRANSFERRED_CHILDREN by one missing letter, so the two
	 * never equal each other and a lookup under one does not find the other.
	 */
	public static final String KEY_DELTE_UNTRANSFERRED_CHILDREN = "DELTE_UNTRANSFERRED_CHILDREN";
	public static final String KEY_DELETE_UNTRANSFERRED_CHILDREN = "DELETE_UNTRANSFERRED_CHILDREN";
	public static final String KEY_USERS = "USERS";
	public static final String KEY_TODOS = "TODOS";
	public static final String KEY_TODO = "TODO";
	/**
	 * Same text as KEY_SORT_NR, so either constant matches the same key.
	 */
	public static final String KEY_SORT_NUMBER = "SORT_NR";
	public static final String KEY_CATEGORY = "CATEGORY";
	public static final String KEY_DONE = "DONE";
	public static final String KEY_WEIGHTING = "WEIGHTING";
	public static final String KEY_GROUPS = "GROUPS";
	public static final String KEY_GROUP = "GROUP";
	public static final String KEY_USER = "USER";
	public static final String KEY_TEXT = "TEXT";
	public static final String KEY_TEMPLATE = "TEMPLATE";
	public static final String KEY_INFO = "INFO";
	public static final String KEY_USE_CAPACITY = "USE_CAPACITY";
	public static final String KEY_TASK_RESOURCES = "TASK_RESOURCES";
	public static final String KEY_TASK_RESOURCE = "TASK_RESOURCE";
	public static final String KEY_LOGIN_NAME = "LOGIN_NAME";
	public static final String KEY_PASSWORD = "PASSWORD";
	public static final String KEY_ACTIVE = "ACTIVE";
	public static final String KEY_ENTITY = "ENTITY";
	public static final String KEY_ADMIN = "ADMIN";
	public static final String KEY_STATUS = "STATUS";
	public static final String KEY_PROJECT_STATUS = "PROJECT_STATUS";
	public static final String KEY_SCHEDULING_DIRECTION = "SCHEDULING_DIRECTION";
	public static final String KEY_START_DATE = "START_DATE";
	public static final String KEY_OVERRIDE_BY_DEFAULT = "OVERRIDE_BY_DEFAULT";
	public static final String KEY_STARTDATE_TARGET = "STARTDATE_TARGET";
	public static final String KEY_STARTDATE_ACTUAL = "STARTDATE_ACTUAL";
	public static final String KEY_ENDDATE_ACTUAL = "ENDDATE_ACTUAL";
	public static final String KEY_EFFICIENCY = "EFFICIENCY";
	/**
	 * Same text as KEY_NUMBER_OF_WORKING_UNITS, so both names refer to one key.
	 */
	public static final String KEY_WORKING_UNITS = "WORKING_UNITS";
	public static final String KEY_BURDEN_FACTOR = "BURDEN_FACTOR";
	public static final String KEY_ENDANGERMENTWEIGHTING = "ENDANGERMENTWEIGHTING";
	public static final String KEY_ENDDATE_TARGET = "ENDDATE_TARGET";
	public static final String DEGREE_OF_COMPLETION = "DEGREE_OF_COMPLETION";
	public static final String DEGREE_OF_COMPLETION_TYPE = "DEGREE_OF_COMPLETION_TYPE";
	/**
	 * The text spells UNTRANSFERRED with a double R, unlike the constant's name; code must use the
	 * constant rather than retype the name.
	 */
	public static final String KEY_DELETE_UNTRANSFERED_RELATIONS = "DELETE_UNTRANSFERRED_RELATIONS";
	public static final String KEY_DELETE_UNTRANSFERRED_TODOS = "DELETE_UNTRANSFERRED_TODOS";
	/**
	 * The text is DELETE_UNTRANSFERRED_RESOURCES, without TASK, so it does not follow the
	 * constant's name.
	 */
	public static final String KEY_DELETE_UNTRANSFERRED_TASK_RESOURCES = "DELETE_UNTRANSFERRED_RESOURCES";
	public static final String KEY_EMAIL = "EMAIL";
	public static final String KEY_SUBSTITUTE = "SUBSTITUTE";
	public static final String KEY_SHORT_NAME = "SHORT_NAME";
	public static final String KEY_INTERNAL_ID = "INTERNAL_ID";
	/**
	 * The text is IS_INTERNAL_ID, spelled differently from the constant's name.
	 */
	public static final String KEY_IS_INETRNAL_ID = "IS_INTERNAL_ID";
	public static final String KEY_LONG_NAME = "LONG_NAME";
	public static final String KEY_EXTERNAL_ID = "EXTERNAL_ID";
	public static final String KEY_SYSTEM_CALENDAR = "SYSTEM_CALENDAR";
	public static final String KEY_WORKDAY_NUMBER = "WORKDAY_NUMBER";
	public static final String KEY_CALENDAR_DATE = "CALENDAR_DATE";
	public static final String KEY_DATE_DESCRIPTION = "DATE_DESCRIPTION";
	public static final String KEY_WORKING_TIME = "WORKING_TIME";
	public static final String KEY_SORT_NR = "SORT_NR";
	public static final String KEY_RESPONSIBLE = "RESPONSIBLE";
	public static final String KEY_DURATION_UNIT = "DURATION_UNIT";
	public static final String KEY_DURATION = "DURATION";
	public static final String KEY_USER_COMMENT = "USER_COMMENT";
	public static final String KEY_IS_WORKING_DAY = "IS_WORKING_DAY";
	public static final String KEY_INTERVAL_FROM = "INTERVAL_FROM";
	public static final String KEY_INTERVAL_UNTIL = "INTERVAL_UNTIL";
	public static final String KEY_DAY_TYPE = "DAY_TYPE";
	public static final String KEY_EXTERNAL_TIMESTAMP = "EXTERNAL_TIMESTAMP";
	public static final String KEY_TASK_TYPE = "TASK_TYPE";
	public static final String KEY_ID_NUMBER = "ID_NUMBER";
	public static final String KEY_FIXED = "FIXED";
	public static final String KEY_FREE_FIELDS = "FREE_FIELDS";
	/**
	 * The digit sits before the suffix in the text, so KEY_FREE_FIELD3 is FREE3_FIELD rather than
	 * FREE_FIELD3.
	 */
	public static final String KEY_FREE_FIELD1 = "FREE1_FIELD";
	public static final String KEY_FREE_FIELD2 = "FREE2_FIELD";
	public static final String KEY_FREE_FIELD3 = "FREE3_FIELD";
	public static final String KEY_FREE_FIELD4 = "FREE4_FIELD";
	public static final String KEY_FREE_FIELD5 = "FREE5_FIELD";
	
	/**
	 * Same ordering as the free fields: digit first, then the CAT suffix, for example FREE2_CAT.
	 */
	public static final String KEY_FREE_CAT1 = "FREE1_CAT";
	public static final String KEY_FREE_CAT2 = "FREE2_CAT";
	public static final String KEY_FREE_CAT3 = "FREE3_CAT";
	public static final String KEY_FREE_CAT4 = "FREE4_CAT";
	public static final String KEY_FREE_CAT5 = "FREE5_CAT";
	
	public static final String KEY_PREDECESSOR = "PREDECESSOR";
	public static final String KEY_SUCCESSOR = "SUCCESSOR";
	public static final String KEY_RELATION_TYPE = "RELATION_TYPE";
	/**
	 * The text drops the RELATION prefix from the name, so the keys are just MINIMAL_GAP and
	 * MINIMAL_GAP_TYPE.
	 */
	public static final String KEY_RELATION_MINIMAL_GAP = "MINIMAL_GAP";
	public static final String KEY_RELATION_MINIMAL_GAP_TYPE = "MINIMAL_GAP_TYPE";
	public static final String KEY_MINUTE = "MINUTE";
	/**
	 * The text is HOURE exactly as spelled; a key of HOUR would not equal it.
	 */
	public static final String KEY_HOURE = "HOURE";
	public static final String KEY_WORKING_DAY = "WORKING_DAY";
	public static final String KEY_OBJECT_TYPE = "OBJECT_TYPE";
	/**
	 * The FK suffix exists only in the constant's name; the text of this key and of KEY_PARENT_FK
	 * and KEY_COMPANY_FK is the bare word.
	 */
	public static final String KEY_CALENDAR_FK = "CALENDAR";
	public static final String KEY_PARENT_FK = "PARENT";
	public static final String KEY_DEFAULT_CAPACITY = "DEFAULT_CAPACITY";
	public static final String KEY_USE_DEFAULT_CAPACITY = "USE_DEFAULT_CAPACITY";
	public static final String KEY_CAPACITY_MONDAY = "CAPACITY_MONDAY";
	public static final String KEY_CAPACITY_TUESDAY = "CAPACITY_TUESDAY";
	public static final String KEY_CAPACITY_WEDNESDAY = "CAPACITY_WEDNESDAY";
	public static final String KEY_CAPACITY_THURSDAY = "CAPACITY_THURSDAY";
	public static final String KEY_CAPACITY_FRIDAY = "CAPACITY_FRIDAY";
	public static final String KEY_CAPACITY_SATURDAY = "CAPACITY_SATURDAY";
	public static final String KEY_CAPACITY_SUNDAY = "CAPACITY_SUNDAY";
	public static final String KEY_COST_SECTION = "COST_SECTION";
	/**
	 * The text keeps the WAGA spelling of the name, as do the overtime and holiday variants.
	 */
	public static final String KEY_HOURLY_WAGA_RATE = "HOURLY_WAGA_RATE";
	public static final String KEY_OVERTIME_WAGA_RATE = "OVERTIME_WAGA_RATE";
	public static final String KEY_HOLIDAY_WAGA_RATE = "HOLIDAY_WAGA_RATE";
	public static final String KEY_COMPANY_FK = "COMPANY";
	public static final String KEY_RESOURCE_COMPANIES = "RESOURCE_COMPANIES";
	public static final String KEY_RESOURCE_COMPANY = "RESOURCE_COMPANY";
	public static final String KEY_DELETE_ALL = "DELETE_ALL";
	public static final String KEY_RESOURCE = "RESOURCE";
	public static final String KEY_RESOURCE_ROLE = "RESOURCE_ROLE";
	public static final String KEY_RESOURCE_ASSIGNMENTS = "RESOURCE_ASSIGNMENTS";
	public static final String KEY_RESOURCE_ASSIGNMENT = "RESOURCE_ASSIGNMENT";
	public static final String KEY_RESOURCES = "RESOURCES";
	public static final String KEY_RESOURCE_ROLES = "RESOURCE_ROLES";
	public static final String KEY_DISPATCH_CONTIGUOUS = "DISPATCH_CONTIGUOUS";
	public static final String KEY_DISPATCH_EXCLUSIVE = "DISPATCH_EXCLUSIVE";
	public static final String KEY_DISPATCH_LIMIT = "DISPATCH_LIMIT";
	public static final String KEY_DISPATCH_LIMIT_MAX = "DISPATCH_LIMIT_MAX";
	public static final String KEY_DISPATCH_LIMIT_MAX_USE_RES_SPECIFICATION = "DISPATCH_LIMIT_MAX_USE_RES_SPECIFICATION";
	/**
	 * Same text as KEY_WORKING_UNITS.
	 */
	public static final String KEY_NUMBER_OF_WORKING_UNITS = "WORKING_UNITS";
	public static final String KEY_TARGET_CAPACITY = "TARGET_CAPACITY";
	public static final String KEY_IGNORE_BURDONS = "IGNORE_BURDONS";
	public static final String KEY_DISPATCH_MODE = "DISPATCH_MODE";
	
	/**
	 * Same text as KEY_TASK, so an equals check against either succeeds for the same input.
	 */
	public static final String OBJECT_TYPE_TASK = "TASK";
	
	/**
	 * Four direction values; the combined ones name their two directions in order, so
	 * FORWARD_BACKWARD and BACKWARD_FORWARD are distinct strings.
	 */
	public static final String KEY_SCHEDULING_DIRECTION_FORWARD = "FORWARD";
	public static final String KEY_SCHEDULING_DIRECTION_BACKWARD = "BACKWARD";
	public static final String KEY_SCHEDULING_DIRECTION_FORWARD_BACKWARD = "FORWARD_BACKWARD";
	public static final String KEY_SCHEDULING_DIRECTION_BACKWARD_FORWARD = "BACKWARD_FORWARD";
	
	
	/**
	 * Date-only pattern with a four-digit year, two-digit month and two-digit day separated by
	 * hyphens; as a SimpleDateFormat it uses the JVM default time zone and locale.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Adds a literal T, then hours on the 24-hour clock, minutes, seconds and three-digit
	 * milliseconds after a dot, also in the JVM default time zone.
	 */
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	public static final String KEY_COLOR = "COLOR";
	public static final String KEY_COLOR_INT = "COLOR_AS_INT";
	/**
	 * Declared as Object rather than String, so it still equals the text MAIN_RESOURCE but cannot
	 * be passed where a String is required without a cast.
	 */
	public static final Object KEY_MAIN_RESOURCE = "MAIN_RESOURCE";
	public static final String KEY_TEMPLATE_SCHEDULING_RULES = "TEMPLATE_SCHEDULING_RULES";
	
	/**
	 * Serializes the document through an identity transform into a byte buffer and returns it as a
	 * string indented by two spaces per level. If the transform fails, the error is logged and the
	 * method still returns the decoded buffer, which may be empty or hold only part of the output.
	 */
	public static String prettyPrint(Document poDoc) throws Exception {
		ByteArrayOutputStream loByteOut = new ByteArrayOutputStream();
		
		// Created outside the try, so a factory configuration error propagates to the caller
		// instead of being logged.
		TransformerFactory loTransFac = TransformerFactory.newInstance();
		try {
			// A transformer built without a stylesheet copies the source unchanged, so only the
			// output properties below shape the text.
			Transformer loSeri = loTransFac.newTransformer();
			loSeri.setOutputProperty(OutputKeys.INDENT, "yes");
			// Indent width is set through the namespace-qualified Apache property; a transformer
			// that does not recognize it may ignore it rather than reject it, and then the width
			// falls back to its own default.
			loSeri.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			loSeri.transform(new DOMSource(poDoc), new StreamResult(loByteOut));
		}
		catch(Exception ex) {
			// The exception object serves both as the message and as the throwable, so the log
			// entry carries its stack trace.
			LOG.error(ex, ex);
		}
		
		// Decodes the bytes as UTF-8, the transformer's default output encoding.
		return new String(loByteOut.toByteArray(), "UTF-8");
	}
}
