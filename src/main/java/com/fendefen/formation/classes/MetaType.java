/*
 * Holds one meta type: its id, the owning user's id, its name and a template id. It implements
 * Serializable, so an instance can go through Java serialization; its fields are ints and a
 * String, which serialize as well.
 */
package com.fendefen.formation.classes;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and changing
 * the fields makes earlier serialized copies fail to read.
 */
public class MetaType implements Serializable {
    private int metaTypeId;
    private int userId;
    private String name;
    private int templateID;

    public int getMetaTypeId() {
        return metaTypeId;
    }

    public void setMetaTypeId(int metaTypeId) {
        this.metaTypeId = metaTypeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTemplateID() {
        return templateID;
    }

    public void setTemplateID(int templateID) {
        this.templateID = templateID;
    }
}
