/*
 * Describes one characteristic row that holds both definition columns (CB_ATT_DEF_ID, TYPE,
 * LIST_VALUES, CALC, DIM, MANDATORY and others) and attribute columns (CB_ATT_ID, CB_FK,
 * CB_ATT_DEF_FK, VALUE, DIM_VALUE), so a single object type can stand for either kind. It extends
 * the bar interface, so every characteristic also has the bar's ID, name, property and
 * external-field methods, and isCharacteristicBar lets callers tell the two apart at run time.
 * Column values are reached through the typed getters and setters, or by key through getField with
 * one of the FIELDNAME entries.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOCharacteristic extends IPOCharacteristicBar {
    public static final String CB_ATT_DEF_ID = "CB_ATT_DEF_ID";
    /**
     * Redeclares the bar's CB_DEF_FK with the same text, so code reading it through either
     * interface gets an identical key.
     */
    public static final String CB_DEF_FK = "CB_DEF_FK";
    public static final String SORT_NR = "SORT_NR";
    public static final String TYPE = "TYPE";
    public static final String LIST_VALUES = "LIST_VALUES";
    public static final String CALC = "CALC";
    public static final String DIM = "DIM";
    public static final String INFO = "INFO";
    public static final String MANDATORY = "MANDATORY";
    public static final String CB_ATT_ID = "CB_ATT_ID";
    public static final String CB_FK = "CB_FK";
    public static final String CB_ATT_DEF_FK = "CB_ATT_DEF_FK";
    public static final String VALUE = "VALUE";
    public static final String DIM_VALUE = "DIM_VALUE";
    public static final String SUPERIOR_VALUE = "SUPERIOR_VALUE";
    
    /**
     * Hides the bar's FIELDNAME: a reference through this interface sees these fifteen keys, not
     * the bar's ten, so a generic loop over FIELDNAME depends on which interface names it.
     */
    final static String[] FIELDNAME = {CB_ATT_DEF_ID, CB_DEF_FK, SORT_NR,
				       TYPE, LIST_VALUES, CALC, DIM, INFO, MANDATORY,
				       CB_ATT_ID, CB_FK, CB_ATT_DEF_FK, VALUE,
				       DIM_VALUE,  SUPERIOR_VALUE};
    
    
    /**
     * TYPE is a plain String, so these constants are the values to compare it against; VALUE stays
     * a String whatever the declared type.
     */
    final static String TYPE_INTEGER = "Integer";
    final static String TYPE_DATE = "Date";
    final static String TYPE_DATETIME = "DateTime";
    final static String TYPE_TIME = "Time";
    final static String TYPE_STRING = "String";
    final static String TYPE_BOOLEAN = "Boolean";
    final static String TYPE_FLOAT = "Float";
    final static String TYPE_CALC = "Calc";
    final static String TYPE_LIST = "List";
    
    @Override
    Object getField(String fieldName);
    
    long getCBAttDefID();

    void setCBAttDefID(long CBAttDefID);

    @Override
    long getCBDefFK();

    @Override
    void setCBDefFK(long cBDefFK);

    int getSortNr();

    void setSortNr(int sortNr);

    String getType();

    void setType(String type);

    String getListValues();

    void setListValues(String listValues);

    String getCalc();

    void setCalc(String calc);

    String getDim();

    void setDim(String dim);

    String getInfo();

    void setInfo(String info);

    boolean getMandatory();

    void setMandatory(boolean mandatory);

    long getCBAttID();

    void setCBAttID(long CBAttID);

    long getCBFK();

    void setCBFK(long cBFK);

    long getCBAttDefFK();

    void setCBAttDefFK(long cBAttDefFK);

    String getValue();

	void setValue(String value);

	String getDimValue();

	boolean isExtProjectSearch();
	
	boolean setExtProjectSearch(boolean extSearch);

	void setDimValue(String dimValue);
	
	boolean getSuperiorValue();
	
	void setSuperiorValue(boolean superiorValue);
    
    boolean isCharacteristicBar();
}
