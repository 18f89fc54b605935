/*
 * Public-field record with no behaviour. currency and gridRowObserver start as empty strings and
 * defaultVisibility as "Show"; the other reference fields start null and the flags false.
 */
package com.fendefen.formation.classes;

import java.util.ArrayList;
import java.util.List;

public class GridItem{
    public String type;
    public String name;
    public String title;
    public String formula;
    public boolean hasFormula;
    public String ref;
    public int rule;
    public boolean isRequired;
    public ArrayList<String> selectGroupChildren;
    public List<LookupOption> lookupOptions;
    public String currency = "";
    public boolean isReadOnly;
    public String defaultVisibility = "Show";
    public String gridRowObserver = "";
    public String output;
    public boolean sum;
    /**
     * colID and subFormStructureId are boxed types, so they may be null when unset.
     */
    public Double colID;
    public Integer subFormStructureId;
}
