package com.fendefen.formation.classes;

/**
 * The info texts start empty, so an option without them shows blank text.
 */
public class LookupOption {
    public String info1 = "";
    public String info2 = "";
    public String info3 = "";
}
