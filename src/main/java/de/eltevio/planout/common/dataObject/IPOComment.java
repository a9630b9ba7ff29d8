/*
 * Describes an object with an optional text comment and a hook to call when that comment changes.
 */
package de.eltevio.planout.common.dataObject;

public interface IPOComment {


    public boolean hasComment();

    public void setComment(String comment);

    public String getComment();
    
    public void commentChanged();
    
}
