/*
 * Keeps per-group permission holders in a Hashtable keyed by group ID and condenses them into
 * three read, write and delete flags for the acting user. addPermission merges a group permission
 * into its group's holder and then recomputes the flags via evaluatePermissions, which asks
 * JPOInterface for the current user and that user's group IDs. The flags start true and change
 * only through the setters and evaluation, so isReadable and its siblings report the last
 * evaluation. getEntity and getID must come from the class that uses this delegate. clone gives
 * the copy its own holders with cloned permission lists.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.planout.common.Visualisierung.JPOInterface;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Beschreibung: Bearbeitung von Permissions (Rechte)</p>
 */

public class POPermissionDelegate implements IPOPermission, Cloneable, Serializable {
	public POPermissionDelegate() {
	}

	/**
	 * Created lazily by getPermissionsInternal; values are POPermissionHolder objects keyed by the
	 * group ID as a Long.
	 */
	protected Hashtable moPermissions;

	/**
	 * True by default, so an object with no group permissions stays fully accessible.
	 */
	protected boolean mPermissionReadable = true;
	protected boolean mPermissionWriteable = true;
	protected boolean mPermissionDeleteable = true;

	private Hashtable getPermissionsInternal() {
		if (null == moPermissions) {
			moPermissions = new Hashtable();
		}
		return moPermissions;
	}

	public String getEntity() {
		throw new RuntimeException("Do not call getEntity() on the delegate class.\nIt must be implemented by the instantiating class");
	}

	public long getID() {
		throw new RuntimeException("Do not call getID() on the delegate class.\nIt must be implemented by the instantiating class");
	}

	public void addPermission(IPOGroupPermission p) {
		if (p == null) {
			return;
		}

		// The long group ID is boxed to a Long, the same key type evaluatePermissions later
		// compares against.
		Long loKey = p.getGroupID();
		POPermissionHolder loResult = (POPermissionHolder) getPermissionsInternal().get(loKey);

		// First permission for this group creates its holder; the holder's own set() would reject
		// a permission whose group ID differs from the holder's.
		if (null == loResult) {
			loResult = new POPermissionHolder(p.getGroupID());
		}

		loResult.set(p);
		// Putting after set() stores a newly created holder; for an existing one it just replaces
		// the entry with itself.
		getPermissionsInternal().put(loKey, loResult);

		evaluatePermissions();
	}

	public void removePermission(IPOGroupPermission p) {
		if (p == null) {
			return;
		}

		Long loKey = p.getGroupID();
		POPermissionHolder loPerms = (POPermissionHolder) getPermissionsInternal().get(loKey);
		loPerms.removePermission(p);
	}

	public Hashtable getPermissions() {
		return getPermissionsInternal();
	}

	/**
	 * A null table is ignored and the current one kept; otherwise the given table is stored as is,
	 * so later addPermission calls change the caller's table, and the flags are not recomputed
	 * here.
	 */
	public void setPermissions(Hashtable t) {
		if (t == null)
			return;
		this.moPermissions = t;
	}

	/**
	 * Example: holders for group 5 (read only) and group 7 (write only), user in groups 5 and 9.
	 * All flags are first cleared, only the group 5 holder matches, so the result is readable
	 * true, writeable false, deleteable false.
	 */
	public void evaluatePermissions(boolean onlyAutoPermissions) {
		POSingleUser user = JPOInterface.getInstance().getActUser();

		// A null user or an admin skips the group check and gets full rights.
		if (user != null && !user.isAdmin()) {
			Iterator it = getPermissions().values().iterator();

			// Sobald Gruppenrechte existieren, zunächst alles sperren
			if (it.hasNext()) {
				// The clear happens only when at least one holder exists; with an empty table the
				// flags keep their earlier values.
				setReadable(false);
				setWriteable(false);
				setDeleteable(false);
			}

			List groupList = user.getGroupIDs();

			while (it.hasNext()) {
				POPermissionHolder permission = (POPermissionHolder) it.next();

				Iterator groupIter = groupList.iterator();

				while (groupIter.hasNext()) {
					long groupID = ((Long) groupIter.next()).longValue();

					if (groupID == permission.getGroupID()) {
						// Each flag is ORed with its current value, so rights accumulate over all
						// matching holders and one granting group is enough.
						setReadable(mPermissionReadable || permission.isReadable());
						setWriteable(mPermissionWriteable || permission.isWriteable());
						setDeleteable(mPermissionDeleteable || permission.isDeleteable());

						// A holder has a single group ID, so after one match the remaining user
						// groups cannot match it.
						break;
					}
				}
			}
		} else {
			setReadable(true);
			setWriteable(true);
			setDeleteable(true);
		}
	}

	/**
	 * Same evaluation as the overload above.
	 */
	public void evaluatePermissions() {
		POSingleUser user = JPOInterface.getInstance().getActUser();

		if (user != null && !user.isAdmin()) {
			Iterator it = getPermissions().values().iterator();

			// Sobald Gruppenrechte existieren, zunächst alles sperren
			if (it.hasNext()) {
				setReadable(false);
				setWriteable(false);
				setDeleteable(false);
			}

			List groupList = user.getGroupIDs();

			while (it.hasNext()) {
				POPermissionHolder permission = (POPermissionHolder) it.next();

				Iterator groupIter = groupList.iterator();

				while (groupIter.hasNext()) {
					long groupID = ((Long) groupIter.next()).longValue();

					if (groupID == permission.getGroupID()) {
						setReadable(mPermissionReadable || permission.isReadable());
						setWriteable(mPermissionWriteable || permission.isWriteable());
						setDeleteable(mPermissionDeleteable || permission.isDeleteable());

						break;
					}
				}
			}

		} else {
			setReadable(true);
			setWriteable(true);
			setDeleteable(true);
		}
	}

	public boolean isReadable() {
		return mPermissionReadable;
	}

	public boolean isWriteable() {
		return mPermissionWriteable;
	}

	public boolean isDeleteable() {
		return mPermissionDeleteable;
	}

	public void setReadable(boolean r) {
		mPermissionReadable = r;
	}

	public void setWriteable(boolean w) {
		mPermissionWriteable = w;
	}

	public void setDeleteable(boolean d) {
		mPermissionDeleteable = d;
	}

	/**
	 * super.clone copies the three flags but would share the Hashtable, so a fresh table with a
	 * clone of each holder is built instead.
	 */
	public synchronized Object clone() {
		try {
			POPermissionDelegate p = (POPermissionDelegate) super.clone();

			p.moPermissions = new Hashtable();

			for (Object keySet : getPermissionsInternal().keySet().toArray()) {
				p.moPermissions.put(keySet, ((POPermissionHolder) getPermissionsInternal().get(keySet)).clone());
			}

			return p;
		} catch (CloneNotSupportedException e) {
			// this should never happen since we are Cloneable
			throw new InternalError();
		}
	}

	/**
	 * gibt an, ob die Permissions hierarchisch ausgewertet werden; standardmäßig nicht.
	 */
	public boolean isPermissionHierarchical() {
		return false;
	}
}
