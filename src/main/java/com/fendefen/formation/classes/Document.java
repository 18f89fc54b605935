/*
 * Plain holder for one document's id, file name and description.
 */
package com.fendefen.formation.classes;

public class Document {
    public int docID;
    public String fileName;
    public String description;
}
