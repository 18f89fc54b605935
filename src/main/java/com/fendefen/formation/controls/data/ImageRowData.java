/*
 * Holds an image row as twenty image slots, each an ImageTrigger that reports back to this row,
 * and stores their sources as a JSON array. The row counts as filled when any slot has a non-empty
 * source. The filled state is recomputed on setValue and on each non-empty callback.
 */
package com.fendefen.formation.controls.data;

import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.ui.media.ImageTrigger;
import com.fendefen.formation.interfaces.ImageRowListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageRowData extends RowData implements ImageRowListener {

    public ArrayList<ImageTrigger> srcs;

    public ImageRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        // Twenty slots are created here, and setValue only replaces them with set, never adds.
        // getValue therefore writes every slot, with empty ones as "".
        this.srcs = new ArrayList<>(20);
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
        this.srcs.add(new ImageTrigger("", this));
    }

    public ArrayList<ImageTrigger> getSrcs() {
        return srcs;
    }

    @Override
    public void callback(String data) {
        // An empty callback leaves the filled state as it was.
        if (!data.equals("")) {
            this.setFilled(isFilled());
        }
    }

    @Override
    public String getValue() {
        JSONArray arr = new JSONArray();

        for (ImageTrigger src : this.srcs) {
            arr.put(src.getSrc());
        }

        return arr.toString();
    }

    @Override
    public void setValue(String value) {
        try {
            // A JSON array replaces slots 0 to n-1 and leaves later slots unchanged. A plain
            // non-empty string goes into slot 0 only, and an empty string changes no slot.
            if (value.contains("[")) {
                JSONArray arr = new JSONArray(value);

                for (int i = 0; i < arr.length(); i++) {
                    this.srcs.set(i, new ImageTrigger(arr.get(i).toString(), this));
                }
            } else {
                if (value.length() > 0) {
                    this.srcs.set(0, new ImageTrigger(value, this));
                }
            }
            // Recomputed after either branch. A JSONException is printed and skips this line,
            // keeping the old filled state.
            this.setFilled(isFilled());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean emptyRow() {
        // Returns true only when every slot's source is empty.
        for (int i = 0; i < this.srcs.size(); i++) {
            if (!this.srcs.get(i).getSrc().equals("")) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isFilled() {
        return !this.emptyRow();
    }
}
