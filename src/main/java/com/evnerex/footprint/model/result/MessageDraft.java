/*
 * Maps a draft to the ORMLite table tb_messagedraft, with an integer id column and a messagejson
 * string column.
 */
package com.evnerex.footprint.model.result;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="tb_messagedraft")
public class MessageDraft implements Serializable
{
    private static final long serialVersionUID = 1497335646093452911L;
    /**
     * id = true makes this the primary key, so every draft left at the default 0 maps to the same
     * row.
     */
    @DatabaseField(columnName = "id", id = true)
    private int id = 0;
    /**
     * Defaults to an empty string rather than null.
     */
    @DatabaseField(columnName = "messagejson")
    private String messagejson = "";

    public String getMessagejson() {
        return messagejson;
    }

    public void setMessagejson(String messagejson) {
        this.messagejson = messagejson;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
