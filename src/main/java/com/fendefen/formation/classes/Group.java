/*
 * Holds one group's online id, parent group id and name. Both ids are ints that stay 0 until set,
 * and the name stays null until setName is called.
 */
package com.fendefen.formation.classes;

public class Group {
    private int onlineGroupID;
    private int groupParentID;
    private String name;

    public int getOnlineGroupID() {
        return onlineGroupID;
    }

    public void setOnlineGroupID(int onlineGroupID) {
        this.onlineGroupID = onlineGroupID;
    }

    public int getGroupParentID() {
        return groupParentID;
    }

    public void setGroupParentID(int groupParentID) {
        this.groupParentID = groupParentID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
