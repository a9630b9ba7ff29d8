/*
 * Sets a new comment text on one commentable object as an undoable step, titled through
 * PODispDefaultUndoAction. commentChanged follows setComment, and success is fired even when there
 * is no target.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import de.eltevio.planout.common.Visualisierung.JPOInterfaceProject;
import de.eltevio.planout.common.dataObject.IPOComment;

public class PODispEditUsercomment extends PODispDefaultUndoAction{

	private String mstrComment;
	private IPOComment moToComment;
	
	public PODispEditUsercomment(JPOInterfaceProject poProject, IPOComment poToComment, String pstrComment) {
		super("Kommentar bearbeiten", poProject);
		this.mstrComment = pstrComment;
		this.moToComment = poToComment;
	}

	@Override
	public void executeAction() {
		if(null != this.moToComment){
			this.moToComment.setComment(this.mstrComment);
			this.moToComment.commentChanged();
		}
		this.fireSuccess();
	}

}
