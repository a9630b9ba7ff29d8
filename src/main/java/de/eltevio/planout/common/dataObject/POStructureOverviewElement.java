/*
 * Node of a structure tree, offered as a combo box element. It carries IDs, names, a sort number,
 * a task type, target dates, a project key and a template flag. Nodes link upward through parent
 * references, and getProject walks those links to the root. The display label comes from a
 * script-based label builder when a script exists; otherwise getLabel returns null. toString and
 * getShortName both return the name.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.util.OCComboBoxElement;
import de.eltevio.planout.python.userexit.StructureOverviewElementLabel;

import java.util.Date;

public class POStructureOverviewElement implements OCComboBoxElement {

	/**
	 * parentId and the parent reference are set separately, and nothing here keeps them in step.
	 */
	private long parentId;
	private int sortNumber;
	private String structureLabel;
	private String name;
	private String taskType;
	private String longName;
    private String iDNo;
    private long id;
    private Date startDateTarget;
    private Date endDateTarget;
    private long projectFK;
    private boolean template = false;
    private POStructureOverviewElement parent;
    
    public POStructureOverviewElement getParent() {
		return parent;
	}
    
    public POStructureOverviewElement getProject() {
    	// Follows parent links until an element has none, so an element without a parent is its
    	// own project. Example: for task, phase, project, the result is project; projectFK is not
    	// consulted.
    	POStructureOverviewElement project = this;
    	while(project.getParent() != null) {
    		project = project.getParent();
    	}
    	return project;
    }

	public void setParent(POStructureOverviewElement parent) {
		this.parent = parent;
	}

	@Override
	public long getParentID() {
		return parentId;
	}

	@Override
	public int getSortNumber() {
		return sortNumber;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public long getID() {
		return id;
	}

	public void setParentID(long plParentID) {
		parentId = plParentID;

	}

	public void setSortNumber(int piSortNumber) {
		this.sortNumber = piSortNumber;

	}

	public void setName(String pstrName) {
		name = pstrName;
	}

	public void setID(long plID) {
		id = plID;

	}
	
	public void setTaskType(String pstrTasktype) {
		taskType = pstrTasktype;
	}
	
	public String getTaskType() {
		return taskType;
	}
	
	public Date getEndDateTargt() {
		return endDateTarget;
	}
	
	public void setEndDateTargt(Date poEndDateTargt) {
		endDateTarget = poEndDateTargt;
	}
	
	public Date getStartDateTarget() {
		return startDateTarget;
	}
	
	public void setStartDateTarget(Date poStartDateTarget) {
		startDateTarget = poStartDateTarget;
	}
	
	public String toString() {
		// Returns null while no name has been set.
		return getName();
	}

	public String getLabel() {
		// Returns null when no label script is present, so callers need their own fallback text.
		if (StructureOverviewElementLabel.INSTANCE.existsSkript()) {
			return StructureOverviewElementLabel.INSTANCE.createLabel(this);
		}
		return null;
	}

	@Override
	public String getIDNo() {
		return this.iDNo;
	}

	public void setIDNo(String pstrIDNo) {
		this.iDNo = pstrIDNo;

	}
    
	@Override
	public String getLongName() {
		return longName;
	}
	
	public void setLongName(String pstrLongNam) {
		longName = pstrLongNam;
	}
    
	@Override
	public String getShortName() {
		return getName();
	}

	public String getStructureLabel() {
		return structureLabel;
	}

	public void setStructureLabel(String pstrStructureLabel) {
		this.structureLabel = pstrStructureLabel;

	}

	public void setProjectFK(long plFK) {
		projectFK = plFK;
	}
	
	public long getProjectFK() {
		return projectFK;
	}

	public void setTemplate(boolean pbTe) {
		template = pbTe;
		
	}
	
	public boolean getTemplate() {
		return template;
	}
}
