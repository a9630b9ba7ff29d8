/*
 * Persistent counter row keyed by table name, holding that table's current ID value as a decimal
 * of up to 19 digits.
 */
package de.eltevio.server.idmanager;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_ID")
public class TId {
    /**
     * The key is the table name, up to 40 characters, such as T_USER.
     */
    @Id
    @Column(name = "TNAME_ID", nullable = false, length = 40)
    private String tnameId;
    /**
     * Nullable column; a precision of 19 digits covers long-sized values.
     */
    @Column(name = "ACT_ID", precision = 19)
    private BigDecimal actId;

    public String getTnameId() { return tnameId; }
    public void setTnameId(String tnameId) { this.tnameId = tnameId; }

    public BigDecimal getActId() { return actId; }
    public void setActId(BigDecimal actId) { this.actId = actId; }

    @Override
    public String toString() {
        return "TId{" + "tnameId='" + tnameId + '\'' + ", actId=" + actId + '}';
    }
}
