/*
 * Plain holder of five public int fields for one view-resource row, with no behaviour of its own.
 */
package de.eltevio.planout.common.dataObject;

public class POViewRes {
    public int id;
    public int resource_fk;
    public int projektueb_fk;
    public int pos_nr;
    public int node_open;
}
