/*
 * JPA entity for the rows of table T_TASK, which hold both projects and tasks; a SQL formula on
 * TASK_ID and PROJECT_FK picks which concrete subclass a row becomes. The @Id sits on a getter, so
 * the provider uses property access: it reads and writes through these getters and setters, and a
 * getter can reshape a value on its way to the database, as getParentFK does. Child tasks hang off
 * PARENT_FK and are loaded eagerly with full cascade, so a whole subtree loads and saves with its
 * root. getTasksRekursiv and flattened both walk that tree depth-first, parent before children.
 */
package de.eltevio.planout.po2.dataObject;

import de.eltevio.planout.common.dataObject.IPOHasCommonDataProbs;
import de.eltevio.planout.common.dataObject.POCommonDataProbs;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Stream;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.TableGenerator;
import javax.persistence.Transient;

import org.hibernate.annotations.DiscriminatorFormula;

/**
 * The formula compares two columns of the same row. For example, TASK_ID 7 with PROJECT_FK 7 gives
 * 'PROJECT', while PROJECT_FK 3 gives 'TASK'. A NULL PROJECT_FK makes the comparison not true, so
 * such a row also becomes 'TASK'.
 */
@Entity
@Table(name = "T_TASK")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorFormula("case when TASK_ID = PROJECT_FK then 'PROJECT' else 'TASK' end")
public abstract class PO2InterfaceProcess
		implements IPOHasCommonDataProbs, Serializable {

	/**
	 * Primitive, so it is 0 until setID is called or the table generator assigns a value on
	 * persist.
	 */
	private long mlID;
	private Long mlParentFK;
	private Long mlProjectFK;
	private String mstrShortName;
	private String mstrLongName;
	private Long mlResponsible;
	private String mstrIDNumber;
	private String mstrTaskType;
	private Date moStartDateTarget;
	private Date moEndDateTarget;
	private Date moStartDatePlan;
	private Date moEndDatePlan;
	private Date moStartDateActual;
	private Date moEndDateActual;
	private String mstrDurationType;
	private String mstrDurationUnit;
	/**
	 * Starts with an instance so that getCommonDataProps returns an object on a new entity; only
	 * setCommonDataProps(null) can make it null.
	 */
	private POCommonDataProbs moProbs = new POCommonDataProbs();
	// Unterprojekte bzw. Vorgaenge
	private Set<PO2Task2> moTasks;
	private Long miColorRGB;
	/**
	 * Defaults to "1" so that a new object already satisfies the non-null TASK_CLASS column
	 * without anyone calling the deprecated setter.
	 */
	private String mstrTaskClass = String.valueOf(1);
	private Float mfDurationPlan;
	private Float mfDurationActual;
	private Float mfDurationTarget;
	/**
	 * Both ints default to 0, which fits their non-null DRAW_SEQUENCE and CONTROL_STATUS columns.
	 */
	private int miDrawSequence;
	private int miControlStatus;
	private boolean mbFixed;
	private boolean mbDispatched;
	private String mstrDispatchType;
	private Float mfEndangerment;
	private Float mfDegreeOfCompletion;
	private Integer miDegreeOfCompletionType;
	private String mstrStructureLabel; // Anzeigeform im Strukturplan
	private String mstrComment;
	private String mstrUserComment; // Kommentarfeld für Management
	private String mstrInfo;
	private long mlAdminStatus;
	private String mstrExternalID;
	private String mstrExternalTimestamp;
	private String mstrTaskMark;

	private PO2Element element;
	// Vorlaeufer
	private Set<PO2Relation2> moRelationsFrom = new HashSet<PO2Relation2>();
	// Nachlaeufer
	private Set<PO2Relation2> moRelationsTo = new HashSet<PO2Relation2>();

	@Deprecated
	private Long mlRecordNr;
	@Deprecated
	private Long mlRecordType;
	@Deprecated
	private Long mlRecordPos;
	@Deprecated
	private String mstrRecordText;
	@Deprecated
	private String mstrBWProject;



	public void setID(long plID) {
		mlID = plID;
	}

	@Deprecated
	public void setTaskClass(String pstrTaskClass) {
		mstrTaskClass = pstrTaskClass;
	}

	@Deprecated
	@Column(name = "TASK_CLASS", nullable = false)
	public String getTaskClass() {
		return mstrTaskClass;
	}

	/**
	 * On each insert the provider takes the next value from ACT_ID in the T_ID row whose TNAME_ID
	 * is 'T_TASK'. With allocationSize 1, every new id is read from that table one at a time, with
	 * no cached block.
	 */
	@Id
	@TableGenerator(
		allocationSize = 1,
		table = "T_ID",
		valueColumnName = "ACT_ID",
		pkColumnName = "TNAME_ID",
		pkColumnValue = "T_TASK",
		name = "id_gen_t_task")
	@GeneratedValue(strategy = GenerationType.TABLE,
			generator = "id_gen_t_task")
	@Column(name = "TASK_ID")
	public long getID() {
		return mlID;
	}

	public void setShortName(String pstrShortName) {
		mstrShortName = pstrShortName;
	}

	public void setLongName(String pstrLongName) {
		mstrLongName = pstrLongName;
	}

	@Column(name = "SHORT_NAME", nullable = false, length = 80)
	public String getShortName() {
		return mstrShortName;
	}

	@Column(name = "LONG_NAME", nullable = true, length = 80)
	public String getLongName() {
		return mstrLongName;
	}

	public void setParentFK(Long plParent) {
		mlParentFK = plParent;
	}

	// TODO Verhindern, dass ein Objekt mit ID 0 zugewiesen wird

	@Column(name = "PARENT_FK", nullable = true)
	public Long getParentFK() {
		// A stored 0 is reported as null, and with property access that null is also what gets
		// written. For example, setParentFK(0L) leaves 0 in the field but writes PARENT_FK as
		// NULL, so the row counts as having no parent. PARENT_FK is also the join column of
		// getTasks.
		if(null != mlParentFK && mlParentFK == 0)
			return null;
		return mlParentFK;
	}

	/**
	 * Setting this to the object's own ID makes the discriminator formula load the row as a
	 * project the next time it is read.
	 */
	@Column(name = "PROJECT_FK", nullable = true)
	public Long getProjectFK() {
		return mlProjectFK;
	}

	public void setProjectFK(Long plProjectFK) {
		mlProjectFK = plProjectFK;
	}


	@Column(name = "RESPONSIBLE_FK", nullable = true)
	public Long getResponsible() {
		return mlResponsible;
	}

	public void setResponsible(Long plRespo) {
		mlResponsible = plRespo;
	}

	public void setIDNumber(String pstrIDNumber) {
		mstrIDNumber = pstrIDNumber;
	}

	@Column(name = "ID_NO", nullable = true, length = 20)
	public String getIDNumber() {
		return mstrIDNumber;
	}

	public void setTaskType(String pstrTaskType) {
		mstrTaskType = pstrTaskType;
	}

	@Column(name = "TASK_TYPE", nullable = true, length = 80)
	public String getTaskType() {
		return mstrTaskType;
	}


	public void setStartDate(Date poDate) {
		moStartDateTarget = poDate;
	}

	/**
	 * The unqualified start and end date accessors map the target dates, DATESTART_TARGET and
	 * DATEEND_TARGET, and both columns are non-null.
	 */
	@Column(name = "DATESTART_TARGET", nullable = false)
	public Date getStartDate() {
		return moStartDateTarget;
	}

	public void setEndDate(Date poDate) {
		moEndDateTarget = poDate;
	}

	@Column(name = "DATESTART_PLAN", nullable = true)
	public Date getStartDatePlan() {
		return moStartDatePlan;
	}

	public void setStartDatePlan(Date poDate) {
		moStartDatePlan = poDate;
	}

	@Column(name = "DATEEND_PLAN", nullable = true)
	public Date getEndDatePlan() {
		return moEndDatePlan;
	}

	public void setEndDatePlan(Date poDate) {
		moEndDatePlan = poDate;
	}

	@Column(name = "DATESTART_ACTUAL", nullable = true)
	public Date getStartDateActual() {
		return moStartDateActual;
	}

	public void setStartDateActual(Date poDate) {
		moStartDateActual = poDate;
	}

	@Column(name = "DATEEND_ACTUAL", nullable = true)
	public Date getEndDateActual() {
		return moEndDateActual;
	}

	public void setEndDateActual(Date poDate) {
		moEndDateActual = poDate;
	}

	@Column(name = "DATEEND_TARGET", nullable = false)
	public Date getEndDate() {
		return moEndDateTarget;
	}

	public void setColor(Long piColor) {
		miColorRGB = piColor;
	}

	@Column(name = "USER_DEF_COLOR", nullable = true)
	public Long getColor() {
		return miColorRGB;
	}

	public void setTasks(Set<PO2Task2> poTasks) {
		moTasks = poTasks;
	}

	/**
	 * EAGER on a self-referencing set means loading one node pulls in its children, their
	 * children, and so on. CascadeType.ALL passes persist, merge and remove down the same tree.
	 */
	@OneToMany(fetch = FetchType.EAGER, cascade = {CascadeType.ALL})
	@JoinColumn(name = "PARENT_FK")
	public Set<PO2Task2> getTasks() {
		return moTasks;
	}

	/**
	 * Fills the caller's set in pre-order: this node first, then each child's subtree. For
	 * example, project P with tasks A (child A1) and B adds P, A, A1 and B. The caller must pass a
	 * non-null set. Because results are collected in a Set, an element already present is not
	 * added twice.
	 */
	@Transient
	public void getTasksRekursiv(Set<PO2InterfaceProcess> poReturn) {
		poReturn.add(this);
		// moTasks has no initial value, so a node whose set was never set or loaded would
		// otherwise throw here.
		if(null != getTasks())
			for(Iterator<PO2Task2> loIter = getTasks().iterator(); loIter
					.hasNext();) {
				PO2Task2 loTask = loIter.next();
				loTask.getTasksRekursiv(poReturn);
			}
	}

	@Column(name = "DURATION_PLAN", nullable = true)
	public Float getDurationPlan() {
		return mfDurationPlan;
	}

	public void setDurationPlan(Float pfDuration) {
		mfDurationPlan = pfDuration;
	}

	@Column(name = "DURATION_TARGET", nullable = false)
	public Float getDurationTarget() {
		return mfDurationTarget;
	}

	public void setDurationTarget(Float pfDuration) {
		mfDurationTarget = pfDuration;
	}

	@Column(name = "DURATION_ACTUAL", nullable = true)
	public Float getDurationActual() {
		return mfDurationActual;
	}

	public void setDurationActual(Float pfDuration) {
		mfDurationActual = pfDuration;
	}

	public void setDurationType(String pstrType) {
		mstrDurationType = pstrType;
	}

	@Column(name = "DURATION_TYPE", nullable = false)
	public String getDurationType() {
		return mstrDurationType;
	}

	public void setDurationUnit(String pstrUnit) {
		mstrDurationUnit = pstrUnit;
	}

	@Column(name = "DURATION_UNIT", nullable = false)
	public String getDurationUnit() {
		return mstrDurationUnit;
	}

	public void setDrawSequence(int piSeq) {
		miDrawSequence = piSeq;
	}

	@Column(name = "DRAW_SEQUENCE", nullable = false)
	public int getDrawSequence() {
		return miDrawSequence;
	}

	public void setControlStatus(int piStatus) {
		miControlStatus = piStatus;
	}

	@Column(name = "CONTROL_STATUS", nullable = false)
	public int getControlStatus() {
		return miControlStatus;
	}

	/**
	 * Returns the held instance itself, so changes made through it alter this entity's properties
	 * directly.
	 */
	@Override
	public POCommonDataProbs getCommonDataProps() {
		return moProbs;
	}

	@Override
	public void setCommonDataProps(POCommonDataProbs poProbs) {
		moProbs = poProbs;
	}

	public void setFixed(boolean pbFixed) {
		mbFixed = pbFixed;
	}

	@Column(name = "FIXED", nullable = false)
	public boolean getFixed() {
		return mbFixed;
	}

	public void setDispatched(boolean pbDisp) {
		mbDispatched = pbDisp;
	}

	@Column(name = "DISPATCHED", nullable = false)
	public boolean getDispatched() {
		return mbDispatched;
	}

	public void setDispatchType(String pstrType) {
		mstrDispatchType = pstrType;
	}

	@Column(name = "DISPATCH_TYPE", nullable = false)
	public String getDispatchType() {
		return mstrDispatchType;
	}

	public void setEndangerment(Float pfEnd) {
		mfEndangerment = pfEnd;
	}

	@Column(name = "ENDANGERMENT", nullable = true)
	public Float getEndangerment() {
		return mfEndangerment;
	}

	public void setDegreeOfCompletion(Float pfCompl) {
		mfDegreeOfCompletion = pfCompl;
	}

	@Column(name = "DEGREE_OF_COMPLETION", nullable = true)
	public Float getDegreeOfCompletion() {
		return mfDegreeOfCompletion;
	}

	public void setDegreeOfCompletionType(Integer pfCompType) {
		miDegreeOfCompletionType = pfCompType;
	}

	@Column(name = "DEGREE_OF_COMPLETION_TYPE", nullable = true)
	public Integer getDegreeOfCompletionType() {
		return miDegreeOfCompletionType;
	}

	public void setStructureLabel(String pstrLab) {
		mstrStructureLabel = pstrLab;
	}

	@Column(name = "STRUCTURE_LABEL", nullable = true)
	public String getStructureLabel() {
		return mstrStructureLabel;
	}

	public void setComment(String pstrComment) {
		mstrComment = pstrComment;
	}

	@Column(name = "TASK_COMMENT", nullable = true, length = 10240)
	@Lob
	public String getComment() {
		return mstrComment;
	}

	public void setUserComment(String pstrComment) {
		mstrUserComment = pstrComment;
	}

	@Column(name = "USER_COMMENT", nullable = true, length = 10240)
	@Lob
	public String getUserComment() {
		return mstrUserComment;
	}

	public void setInfo(String pstrInfo) {
		mstrInfo = pstrInfo;
	}

	@Column(name = "TASK_INFO", nullable = true)
	@Lob
	public String getInfo() {
		return mstrInfo;
	}

	public void setAdminStatus(long plStat) {
		mlAdminStatus = plStat;
	}

	@Column(name = "ADMIN_STATUS", nullable = false)
	public long getAdminStatus() {
		return mlAdminStatus;
	}

	public void setExternalID(String pstrExternalID) {
		mstrExternalID = pstrExternalID;
	}

	@Column(name = "EXTERNAL_ID", nullable = true, length = 1000)
	public String getExternalID() {
		return mstrExternalID;
	}

	public void setExternalTimestamp(String pstrTimeStamp) {
		mstrExternalTimestamp = pstrTimeStamp;
	}

	@Column(name = "EXT_TIMESTAMP", nullable = true, length = 1000)
	public String getExternalTimestamp() {
		return mstrExternalTimestamp;
	}

	public void setTaskMark(String pstrMark) {
		mstrTaskMark = pstrMark;
	}

	@Column(name = "TASK_MARK", nullable = true)
	public String getTaskMark() {
		return mstrTaskMark;
	}

	@Deprecated
	public void setRecordNr(Long plNr) {
		mlRecordNr = plNr;
	}

	@Column(name = "RECORD_NR", nullable = true)
	@Deprecated
	public Long getRecordNr() {
		return mlRecordNr;
	}

	@Deprecated
	public void setRecordPos(Long plNr) {
		mlRecordPos = plNr;
	}

	@Column(name = "RECORD_POS", nullable = true)
	@Deprecated
	public Long getRecordPos() {
		return mlRecordPos;
	}

	@Deprecated
	public void setRecordType(Long plNr) {
		mlRecordType = plNr;
	}

	@Column(name = "RECORD_TYPE", nullable = true)
	@Deprecated
	public Long getRecordType() {
		return mlRecordType;
	}

	@Deprecated
	public void setRecordText(String pstrText) {
		mstrRecordText = pstrText;
	}

	@Deprecated
	@Column(name = "RECORD_TEXT", nullable = true, length = 40)
	public String getRecordText() {
		return mstrRecordText;
	}

	@Deprecated
	public void setBwProject(String pstrText) {
		mstrBWProject = pstrText;
	}

	@Deprecated
	@Column(name = "BW_PROJECT", nullable = true, length = 40)
	public String getBwProject() {
		return mstrBWProject;
	}

	/**
	 * Unlike getTasks, these relation sets have no cascade, so saving or removing this process
	 * does not save or remove its relations; they must be persisted on their own.
	 */
	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "FROM_TASK_FK")
	public Set<PO2Relation2> getRelationsFrom() {
		return moRelationsFrom;
	}

	public void setRelationsFrom(Set<PO2Relation2> poRels) {
		moRelationsFrom = poRels;
	}

	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "TO_TASK_FK")
	public Set<PO2Relation2> getRelationsTo() {
		return moRelationsTo;
	}

	public void setRelationsTo(Set<PO2Relation2> poRels) {
		moRelationsTo = poRels;
	}

	/**
	 * Yields the short name as it is, which is null on a new object whose name was never set.
	 */
	@Override
	public String toString() {
		return getShortName();
	}

	/**
	 * Cascade ALL ties the element's lifecycle to this process: it is persisted, merged and
	 * removed together with it through ELEMENT_FK.
	 */
	@OneToOne(cascade = {CascadeType.ALL})
	@JoinColumn(name = "ELEMENT_FK")
	public PO2Element getElement() {
		return element;
	}

	public void setElement(PO2Element element) {
		this.element = element;
	}


	public Stream<PO2InterfaceProcess> flattened() {
		// Depth-first, pre-order stream of this node and every descendant. moTasks has no initial
		// value, so a node whose task set was never set or loaded yields a stream of just itself,
		// as getTasksRekursiv does for that case.
		if(null == moTasks)
			return Stream.of(this);
		// flatMap calls flattened on each child in turn, so siblings appear in the child set's
		// iteration order. For P with children A (child A1) and B, the stream is P, A, A1, B or P,
		// B, A, A1.
		return Stream.concat(Stream.of(this), moTasks.stream().flatMap(PO2InterfaceProcess::flattened));
	}

}
