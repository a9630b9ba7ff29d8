/*
 * Six integer codes, 1 to 6, added to MenuItemCode for single users, groups and roles and for
 * their plural forms.
 */
package de.eltevio.planout.common.dataObject;

import de.eltevio.common.gui.DynamicTree.MenuItemCode;

public interface POUserMenuItemCode extends MenuItemCode {
    final static int USER = 1; 
    final static int GROUP = 2; 
    final static int USERS = 3; 
    final static int GROUPS = 4; 
    final static int ROLE = 5; 
    final static int ROLES = 6;
}
