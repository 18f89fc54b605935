/*
 * Entry in a navigation tree list. It holds a form-structure id, label, depth, type and tag, the
 * line indexes it covers, its position in the list, and collapsed and complete flags. compareTo
 * orders entries by indexInList, so sorting a list of them puts them back in list order.
 */
package com.fendefen.formation.classes;

import java.util.ArrayList;

public class NavigationTreeDrawerItem implements Comparable<NavigationTreeDrawerItem>{
    private int formStructureId;
    private String label;
    private int indexInForm;
    private int depth;
    private String type;
    private String tag;
    /**
     * Starts as an empty list, but the full constructor and setLineIndexes store the caller's list
     * object itself, so later changes to that list show here.
     */
    private ArrayList<Integer> lineIndexes = new ArrayList<>();
    /**
     * Boxed, and left null by the no-argument constructor; setIndexInList must be called before
     * getIndexInList or compareTo, which unbox it and throw NullPointerException on null.
     */
    private Integer indexInList;
    private boolean isCollapsed = false;
    private boolean isComplete = false;

    public NavigationTreeDrawerItem() {
    }

    /**
     * isComplete arrives as a Boolean and is unboxed into the field, so passing null throws;
     * indexInForm is not set here and stays 0.
     */
    public NavigationTreeDrawerItem(int formStructureId, String label, int depth, String type, String tag, ArrayList<Integer> lineIndexes, Integer indexInList, Boolean isComplete) {
        this.formStructureId = formStructureId;
        this.label = label;
        this.depth = depth;
        this.type = type;
        this.tag = tag;
        this.lineIndexes = lineIndexes;
        this.indexInList = indexInList;
        this.isComplete = isComplete;
    }

    public int getIndexInList() {
        return indexInList;
    }

    public ArrayList<Integer> getLineIndexes() {
        return lineIndexes;
    }

    public int getDepth() {
        return depth;
    }

    public int getIndexInForm() {
        return indexInForm;
    }

    public void setIndexInForm(int indexInForm) {
        this.indexInForm = indexInForm;
    }

    public void setFormStructureId(int formStructureId) {
        this.formStructureId = formStructureId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setLineIndexes(ArrayList<Integer> lineIndexes) {
        this.lineIndexes = lineIndexes;
    }

    public void setIndexInList(Integer indexInList) {
        this.indexInList = indexInList;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public int getFormStructureId() {
        return formStructureId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setCollapsed(boolean collapsed) {
        isCollapsed = collapsed;
    }

    /**
     * Example: items with indexInList 3 and 5 compare negative, so the first sorts ahead; equal
     * indexes compare as 0.
     */
    @Override
    public int compareTo(NavigationTreeDrawerItem o) {
        return this.indexInList.compareTo(o.indexInList);
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean setComplete) {
        isComplete = setComplete;
    }
}
