/*
 * Binds an image row layout to two variables: a RowConstructor that supplies the label, tooltip
 * and required flag, and an ImageRowData whose srcs list supplies up to twenty image sources and
 * whose isValid field picks the title color. Setters record what changed as bits in mDirtyFlags
 * while holding this object's lock, then request a rebind. executeBindings later takes a snapshot
 * of those bits, clears them, computes values only for the dirty groups and then writes them into
 * the views. Twenty InverseBindingListeners carry data the other way, copying a source read back
 * from imageViewN into element N-1 of the current data's srcs list. The listeners are attached
 * only when the full-invalidate bit 0x4 is set, which the constructor ensures by calling
 * invalidateAll as its last step.
 */
package com.fendefen.formation.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendefen.formation.R;
import com.fendefen.formation.adapters.BindingAdapters;

/**
 * Holds mStructure, mData and mDirtyFlags as state shared between the setters, which may run on
 * any thread, and executeBindings. In the methods below, every read or write of mDirtyFlags
 * happens inside a block synchronized on this object.
 */
public class ImageRowBindingImpl extends ImageRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included sub-layouts for mapBindings to resolve, so this stays null.
        sIncludes = null;
        // Lists views that have an id but no bound expression. mapBindings finds them by id and
        // puts them in slots 24 to 27 of its 28-slot array, after the tagged views in slots 0 to
        // 23 (root, three text views, twenty images).
        sViewsWithIds = new SparseIntArray();
        // Example: expandCollapseImage lands in bindings[24], which the private constructor passes
        // as the second view argument. addImageButton lands in bindings[26], which is passed
        // first.
        sViewsWithIds.put(R.id.expandCollapseImage, 24);
        sViewsWithIds.put(R.id.imageLayout, 25);
        sViewsWithIds.put(R.id.addImageButton, 26);
        sViewsWithIds.put(R.id.imageErrorImage, 27);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private InverseBindingListener imageView1srcAttrChanged = new InverseBindingListener() {
        // Copies the source shown by imageView1 back into index 0 of the srcs list. The offset of
        // one between view name and list index holds for all twenty listeners, so imageView20
        // writes index 19.
        @Override
        public void onChange() {
            // The view is read first. mData is then read at the moment of the change rather than
            // cached, so after a later setData this listener writes into the new data object.
            String newValue = BindingAdapters.getSrc(imageView1);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(0)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet0 = null;
            // dataObj.getSrcs().get(0) != null
            boolean dataSrcsGet0JavaLangObjectNull = false;


            // Each level is checked for null before the next is read. A null data object, a null
            // srcs list or a null element turns the change into a silent no-op, and nothing is
            // thrown.
            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // getFromList returns null both for a null list and for an index outside
                    // 0..size-1. For an empty list, index 0 is out of range and gives null, which
                    // the next check turns into a no-op instead of an IndexOutOfBoundsException.
                    dataSrcsGet0 = getFromList(dataSrcs, 0);

                    dataSrcsGet0JavaLangObjectNull = (dataSrcsGet0) != (null);
                    if (dataSrcsGet0JavaLangObjectNull) {




                        // Only an existing element is changed; the list and its size stay the
                        // same. A view can update a slot only if an ImageTrigger already sits at
                        // that index.
                        dataSrcsGet0.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * Follows the same null-guarded path as the imageView1 listener, shifted by one. imageView10,
     * taken from bindings[13], writes into srcs index 9, the element whose src executeBindings
     * pushes back into this view.
     */
    private InverseBindingListener imageView10srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView10);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(9)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet9 = null;
            // dataObj.getSrcs().get(9) != null
            boolean dataSrcsGet9JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // A srcs list of exactly nine elements has indexes 0 to 8. Index 9 is then out
                    // of range, getFromList returns null, and the edit from imageView10 is dropped
                    // without error.
                    dataSrcsGet9 = getFromList(dataSrcs, 9);

                    dataSrcsGet9JavaLangObjectNull = (dataSrcsGet9) != (null);
                    if (dataSrcsGet9JavaLangObjectNull) {




                        dataSrcsGet9.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView11, taken from bindings[14], feeds index 10. The view is read before mData is
     * checked, so the read happens even when there is no data object to receive the value.
     */
    private InverseBindingListener imageView11srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView11);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(10)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet10 = null;
            // dataObj.getSrcs().get(10) != null
            boolean dataSrcsGet10JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Index 10 needs a list of at least eleven elements; shorter lists make this
                    // lookup return null.
                    dataSrcsGet10 = getFromList(dataSrcs, 10);

                    dataSrcsGet10JavaLangObjectNull = (dataSrcsGet10) != (null);
                    if (dataSrcsGet10JavaLangObjectNull) {




                        dataSrcsGet10.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView12, from bindings[15], writes index 11 of whatever data object is current when the
     * view reports its change.
     */
    private InverseBindingListener imageView12srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView12);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(11)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet11 = null;
            // dataObj.getSrcs().get(11) != null
            boolean dataSrcsGet11JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet11 = getFromList(dataSrcs, 11);

                    dataSrcsGet11JavaLangObjectNull = (dataSrcsGet11) != (null);
                    if (dataSrcsGet11JavaLangObjectNull) {




                        dataSrcsGet11.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView13, from bindings[16], writes index 12. If the element there is null because the
     * list holds a null entry, the change is ignored just as for a list that is too short.
     */
    private InverseBindingListener imageView13srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView13);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(12)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet12 = null;
            // dataObj.getSrcs().get(12) != null
            boolean dataSrcsGet12JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet12 = getFromList(dataSrcs, 12);

                    dataSrcsGet12JavaLangObjectNull = (dataSrcsGet12) != (null);
                    if (dataSrcsGet12JavaLangObjectNull) {




                        dataSrcsGet12.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView14, from bindings[17], writes index 13. The value is handed over as read from the
     * view, with no check for null or empty.
     */
    private InverseBindingListener imageView14srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView14);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(13)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet13 = null;
            // dataObj.getSrcs().get(13) != null
            boolean dataSrcsGet13JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet13 = getFromList(dataSrcs, 13);

                    dataSrcsGet13JavaLangObjectNull = (dataSrcsGet13) != (null);
                    if (dataSrcsGet13JavaLangObjectNull) {




                        dataSrcsGet13.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView15, from bindings[18], writes index 14.
     */
    private InverseBindingListener imageView15srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView15);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(14)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet14 = null;
            // dataObj.getSrcs().get(14) != null
            boolean dataSrcsGet14JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // With a list of fifteen elements, index 14 is the last valid one and
                    // resolves. With fourteen it is one past the end and yields null.
                    dataSrcsGet14 = getFromList(dataSrcs, 14);

                    dataSrcsGet14JavaLangObjectNull = (dataSrcsGet14) != (null);
                    if (dataSrcsGet14JavaLangObjectNull) {




                        dataSrcsGet14.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView16, from bindings[19], writes index 15.
     */
    private InverseBindingListener imageView16srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView16);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(15)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet15 = null;
            // dataObj.getSrcs().get(15) != null
            boolean dataSrcsGet15JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet15 = getFromList(dataSrcs, 15);

                    dataSrcsGet15JavaLangObjectNull = (dataSrcsGet15) != (null);
                    if (dataSrcsGet15JavaLangObjectNull) {




                        dataSrcsGet15.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView17, from bindings[20], writes index 16.
     */
    private InverseBindingListener imageView17srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView17);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(16)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet16 = null;
            // dataObj.getSrcs().get(16) != null
            boolean dataSrcsGet16JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet16 = getFromList(dataSrcs, 16);

                    dataSrcsGet16JavaLangObjectNull = (dataSrcsGet16) != (null);
                    if (dataSrcsGet16JavaLangObjectNull) {




                        dataSrcsGet16.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView18, from bindings[21], writes index 17.
     */
    private InverseBindingListener imageView18srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView18);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(17)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet17 = null;
            // dataObj.getSrcs().get(17) != null
            boolean dataSrcsGet17JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet17 = getFromList(dataSrcs, 17);

                    dataSrcsGet17JavaLangObjectNull = (dataSrcsGet17) != (null);
                    if (dataSrcsGet17JavaLangObjectNull) {




                        dataSrcsGet17.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView19, from bindings[22], writes index 18.
     */
    private InverseBindingListener imageView19srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView19);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(18)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet18 = null;
            // dataObj.getSrcs().get(18) != null
            boolean dataSrcsGet18JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet18 = getFromList(dataSrcs, 18);

                    dataSrcsGet18JavaLangObjectNull = (dataSrcsGet18) != (null);
                    if (dataSrcsGet18JavaLangObjectNull) {




                        dataSrcsGet18.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView2, from bindings[5], writes index 1. The listener fields are ordered by name as
     * text, so this one follows imageView19 rather than imageView1.
     */
    private InverseBindingListener imageView2srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView2);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(1)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet1 = null;
            // dataObj.getSrcs().get(1) != null
            boolean dataSrcsGet1JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Index 1 needs at least two elements. A one-element list fills only
                    // imageView1, and changes in imageView2 go nowhere.
                    dataSrcsGet1 = getFromList(dataSrcs, 1);

                    dataSrcsGet1JavaLangObjectNull = (dataSrcsGet1) != (null);
                    if (dataSrcsGet1JavaLangObjectNull) {




                        dataSrcsGet1.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView20, from bindings[23], writes index 19, the highest index any view reaches.
     * Elements at index 20 or above are never shown or written by this binding.
     */
    private InverseBindingListener imageView20srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView20);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(19)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet19 = null;
            // dataObj.getSrcs().get(19) != null
            boolean dataSrcsGet19JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // A list needs twenty elements for index 19 to resolve. Example: with a list
                    // of size 20 this returns the last element, and with size 19 it returns null.
                    dataSrcsGet19 = getFromList(dataSrcs, 19);

                    dataSrcsGet19JavaLangObjectNull = (dataSrcsGet19) != (null);
                    if (dataSrcsGet19JavaLangObjectNull) {




                        dataSrcsGet19.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView3, from bindings[6], writes index 2.
     */
    private InverseBindingListener imageView3srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView3);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(2)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet2 = null;
            // dataObj.getSrcs().get(2) != null
            boolean dataSrcsGet2JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet2 = getFromList(dataSrcs, 2);

                    dataSrcsGet2JavaLangObjectNull = (dataSrcsGet2) != (null);
                    if (dataSrcsGet2JavaLangObjectNull) {




                        dataSrcsGet2.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView4, from bindings[7], writes index 3.
     */
    private InverseBindingListener imageView4srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView4);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(3)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet3 = null;
            // dataObj.getSrcs().get(3) != null
            boolean dataSrcsGet3JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet3 = getFromList(dataSrcs, 3);

                    dataSrcsGet3JavaLangObjectNull = (dataSrcsGet3) != (null);
                    if (dataSrcsGet3JavaLangObjectNull) {




                        dataSrcsGet3.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView5, from bindings[8], writes index 4.
     */
    private InverseBindingListener imageView5srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView5);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(4)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet4 = null;
            // dataObj.getSrcs().get(4) != null
            boolean dataSrcsGet4JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet4 = getFromList(dataSrcs, 4);

                    dataSrcsGet4JavaLangObjectNull = (dataSrcsGet4) != (null);
                    if (dataSrcsGet4JavaLangObjectNull) {




                        dataSrcsGet4.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView6, from bindings[9], writes index 5.
     */
    private InverseBindingListener imageView6srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView6);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(5)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet5 = null;
            // dataObj.getSrcs().get(5) != null
            boolean dataSrcsGet5JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet5 = getFromList(dataSrcs, 5);

                    dataSrcsGet5JavaLangObjectNull = (dataSrcsGet5) != (null);
                    if (dataSrcsGet5JavaLangObjectNull) {




                        dataSrcsGet5.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView7, from bindings[10], writes index 6.
     */
    private InverseBindingListener imageView7srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView7);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(6)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet6 = null;
            // dataObj.getSrcs().get(6) != null
            boolean dataSrcsGet6JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet6 = getFromList(dataSrcs, 6);

                    dataSrcsGet6JavaLangObjectNull = (dataSrcsGet6) != (null);
                    if (dataSrcsGet6JavaLangObjectNull) {




                        dataSrcsGet6.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView8, from bindings[11], writes index 7.
     */
    private InverseBindingListener imageView8srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView8);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(7)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet7 = null;
            // dataObj.getSrcs().get(7) != null
            boolean dataSrcsGet7JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet7 = getFromList(dataSrcs, 7);

                    dataSrcsGet7JavaLangObjectNull = (dataSrcsGet7) != (null);
                    if (dataSrcsGet7JavaLangObjectNull) {




                        dataSrcsGet7.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };
    /**
     * imageView9, from bindings[12], writes index 8, the element that executeBindings reads into
     * dataSrcsGet8Src for this view.
     */
    private InverseBindingListener imageView9srcAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String newValue = BindingAdapters.getSrc(imageView9);
            com.fendefen.formation.controls.data.ImageRowData dataObj = mData;
            // dataObj != null
            boolean dataObjJavaLangObjectNull = false;
            // dataObj.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // dataObj.getSrcs() != null
            boolean dataSrcsJavaLangObjectNull = false;
            // dataObj.getSrcs().get(8)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet8 = null;
            // dataObj.getSrcs().get(8) != null
            boolean dataSrcsGet8JavaLangObjectNull = false;


            dataObjJavaLangObjectNull = (dataObj) != (null);
            if (dataObjJavaLangObjectNull) {


                dataSrcs = dataObj.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    dataSrcsGet8 = getFromList(dataSrcs, 8);

                    dataSrcsGet8JavaLangObjectNull = (dataSrcsGet8) != (null);
                    if (dataSrcsGet8JavaLangObjectNull) {




                        dataSrcsGet8.setSrc(((String) (newValue)));
                    }
                }
            }
        }
    };

    /**
     * Scans root once with mapBindings into a 28-element array. Slots 0 to 23 hold views found by
     * their binding tags and slots 24 to 27 hold the id-mapped views. It then delegates so that
     * the array can feed the super call.
     */
    public ImageRowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ImageRowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields and matches the single registration slot 0
        // used by setStructure. The view arguments come from fixed slots: imageViewN always comes
        // from bindings[N+3], so imageView1 is from 4 and imageView20 from 23. requiredImg, title
        // and tooltip come from 1, 2 and 3.
        super(bindingComponent, root, 1
            , (com.fendefen.formation.classes.customViews.CustomButton) bindings[26]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[25]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[4]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[13]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[14]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[15]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[16]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[17]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[18]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[19]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[20]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[21]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[22]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[5]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[23]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[6]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[7]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[8]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[9]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[10]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[11]
            , (com.fendefen.formation.controls.ui.media.MyImageView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that mapBindings used to find each bound view, which frees the views'
        // tag. The binding itself stays reachable through the root tag set below.
        this.imageView1.setTag(null);
        this.imageView10.setTag(null);
        this.imageView11.setTag(null);
        this.imageView12.setTag(null);
        this.imageView13.setTag(null);
        this.imageView14.setTag(null);
        this.imageView15.setTag(null);
        this.imageView16.setTag(null);
        this.imageView17.setTag(null);
        this.imageView18.setTag(null);
        this.imageView19.setTag(null);
        this.imageView2.setTag(null);
        this.imageView20.setTag(null);
        this.imageView3.setTag(null);
        this.imageView4.setTag(null);
        this.imageView5.setTag(null);
        this.imageView6.setTag(null);
        this.imageView7.setTag(null);
        this.imageView8.setTag(null);
        this.imageView9.setTag(null);
        // The root LinearLayout sits in slot 0. It is kept only so its tag can be cleared; no
        // value is ever bound to it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Must come after every view field is assigned, because the rebind it requests reads all
        // of them. It sets bit 0x4, which selects both value groups and the listener attachment.
        invalidateAll();
    }

    /**
     * Sets the flags to exactly 0x4 instead of OR-ing in a bit, because 0x4 alone meets every mask
     * in executeBindings: 0x4 & 0x5 = 0x4 and 0x4 & 0x6 = 0x4. Only this bit reattaches the twenty
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The request is made outside the lock, so other code that runs as part of the rebind does
        // not do so while this object is held.
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set. There are no child bindings to consult,
     * so the flag word alone decides, and it is read under the same lock the setters use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by id: 7 goes to setStructure and 1 to setData, each with an unchecked
     * cast, so passing the wrong type for a known id throws ClassCastException. Any other id
     * leaves the binding unchanged and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) variable);
        }
        else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.ImageRowData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the new structure in observer slot 0 before storing it, so that later property
     * changes come back through onFieldChange; updateRegistration also removes the listener from
     * any previous structure. It then marks bit 0x1, notifies listeners of this binding for id 7
     * and requests a rebind.
     */
    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Nothing is registered for the data object. Changes made inside an ImageRowData after it is
     * set, such as flipping isValid, do not cause a rebind by themselves. Calling setData again
     * marks bit 0x2, and invalidateAll marks 0x4; either one refreshes the views.
     */
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.ImageRowData Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Dispatches change events by observer slot. Slot 0, the structure, is the only one
     * registered. Returning true tells the base class a rebind is needed; any other slot returns
     * false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        return false;
    }
    /**
     * Only the whole-object signal, field id 0, marks the structure bit. A notice for a specific
     * property id returns false and schedules nothing, so the label, tooltip and required flag
     * refresh only when the structure reports a general change or is set again.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        // field id 0 stands for any property of the observed object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two phases. First it computes every value for the dirty groups from local copies of
     * mStructure and mData, then it writes them to the views. Bit 0x1 or 0x4 selects the structure
     * group, 0x2 or 0x4 the data group, and 0x4 alone the listener attachment.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the reset happen together under the lock. A setter racing with this
        // call either lands before and is handled in this pass, or lands after and leaves a fresh
        // bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // structure
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor structure = mStructure;
        // data
        com.fendefen.formation.controls.data.ImageRowData data = mData;
        // structure.getTooltip()
        java.lang.String structureTooltip = null;
        // structure.getLabel()
        java.lang.String structureLabel = null;
        // safeUnbox(structure.getRequired()) ? View.VISIBLE : View.GONE
        int structureRequiredViewVISIBLEViewGONE = 0;
        // data.isValid ? @color/black : @color/red
        int dataIsValidTitleColorBlackTitleColorRed = 0;
        // data.getSrcs().get(n).getSrc()
        java.lang.String dataSrcsGet0Src = null;
        java.lang.String dataSrcsGet1Src = null;
        java.lang.String dataSrcsGet2Src = null;
        java.lang.String dataSrcsGet3Src = null;
        java.lang.String dataSrcsGet4Src = null;
        java.lang.String dataSrcsGet5Src = null;
        java.lang.String dataSrcsGet6Src = null;
        java.lang.String dataSrcsGet7Src = null;
        java.lang.String dataSrcsGet8Src = null;
        java.lang.String dataSrcsGet9Src = null;
        java.lang.String dataSrcsGet10Src = null;
        java.lang.String dataSrcsGet11Src = null;
        java.lang.String dataSrcsGet12Src = null;
        java.lang.String dataSrcsGet13Src = null;
        java.lang.String dataSrcsGet14Src = null;
        java.lang.String dataSrcsGet15Src = null;
        java.lang.String dataSrcsGet16Src = null;
        java.lang.String dataSrcsGet17Src = null;
        java.lang.String dataSrcsGet18Src = null;
        java.lang.String dataSrcsGet19Src = null;

        // Mask 0x5 means the structure changed or a full invalidate is pending. With a null
        // structure, label and tooltip stay null, which clears both text views, and required is
        // treated as false.
        if ((dirtyFlags & 0x5L) != 0) {
            // structure.getRequired()
            java.lang.Boolean structureRequired = null;
            if (structure != null) {
                structureTooltip = structure.getTooltip();
                structureRequired = structure.getRequired();
                structureLabel = structure.getLabel();
            }
            // boolean safeUnbox(structure.getRequired())
            boolean structureRequiredUnboxed = ViewDataBinding.safeUnbox(structureRequired);
            if ((dirtyFlags & 0x5L) != 0) {
                if (structureRequiredUnboxed) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
            // Example: getRequired returning Boolean.TRUE gives View.VISIBLE. Boolean.FALSE or
            // null gives View.GONE, which also removes the view from layout space.
            structureRequiredViewVISIBLEViewGONE = ((structureRequiredUnboxed)) ? (View.VISIBLE) : (View.GONE);
        }
        // Mask 0x6 means the data object was replaced or a full invalidate is pending. isValid is
        // read directly as a field, not through a getter.
        if ((dirtyFlags & 0x6L) != 0) {
            // data.getSrcs()
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
            // data.isValid
            boolean dataIsValid = false;
            // A null data object leaves dataSrcs null and dataIsValid false. Every image then
            // receives a null source and the title turns red.
            if (data != null) {
                dataSrcs = data.getSrcs();
                dataIsValid = data.isValid;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (dataIsValid) {
                    dirtyFlags |= 0x10L;
                }
                else {
                    dirtyFlags |= 0x8L;
                }
            }
            // data.getSrcs().get(n)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet0 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet1 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet2 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet3 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet4 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet5 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet6 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet7 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet8 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet9 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet10 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet11 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet12 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet13 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet14 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet15 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet16 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet17 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet18 = null;
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcsGet19 = null;
            // The lookups run in no set index order; each is independent. Every index from 0 to 19
            // goes through getFromList, so a short list is tolerated: with five elements, indexes
            // 0 to 4 resolve and 5 to 19 become null.
            if (dataSrcs != null) {
                dataSrcsGet8 = getFromList(dataSrcs, 8);
                dataSrcsGet0 = getFromList(dataSrcs, 0);
                dataSrcsGet15 = getFromList(dataSrcs, 15);
                dataSrcsGet3 = getFromList(dataSrcs, 3);
                dataSrcsGet18 = getFromList(dataSrcs, 18);
                dataSrcsGet10 = getFromList(dataSrcs, 10);
                dataSrcsGet2 = getFromList(dataSrcs, 2);
                dataSrcsGet17 = getFromList(dataSrcs, 17);
                dataSrcsGet5 = getFromList(dataSrcs, 5);
                dataSrcsGet12 = getFromList(dataSrcs, 12);
                dataSrcsGet11 = getFromList(dataSrcs, 11);
                dataSrcsGet4 = getFromList(dataSrcs, 4);
                dataSrcsGet14 = getFromList(dataSrcs, 14);
                dataSrcsGet7 = getFromList(dataSrcs, 7);
                dataSrcsGet13 = getFromList(dataSrcs, 13);
                dataSrcsGet6 = getFromList(dataSrcs, 6);
                dataSrcsGet9 = getFromList(dataSrcs, 9);
                dataSrcsGet19 = getFromList(dataSrcs, 19);
                dataSrcsGet1 = getFromList(dataSrcs, 1);
                dataSrcsGet16 = getFromList(dataSrcs, 16);
            }
            // The color is resolved against the title's context. isValid true picks R.color.black;
            // false picks R.color.red, and false also covers the null-data case.
            dataIsValidTitleColorBlackTitleColorRed = dataIsValid ? getColorFromResource(this.title, R.color.black) : getColorFromResource(this.title, R.color.red);
            // Each element's src is read only when the element exists, so a null entry in the list
            // and an index past the end both give a null source string.
            dataSrcsGet8Src = (dataSrcsGet8) != (null) ?dataSrcsGet8.getSrc() : null;
            dataSrcsGet0Src = (dataSrcsGet0) != (null) ?dataSrcsGet0.getSrc() : null;
            dataSrcsGet15Src = (dataSrcsGet15) != (null) ?dataSrcsGet15.getSrc() : null;
            dataSrcsGet3Src = (dataSrcsGet3) != (null) ?dataSrcsGet3.getSrc() : null;
            dataSrcsGet18Src = (dataSrcsGet18) != (null) ?dataSrcsGet18.getSrc() : null;
            dataSrcsGet10Src = (dataSrcsGet10) != (null) ?dataSrcsGet10.getSrc() : null;
            dataSrcsGet2Src = (dataSrcsGet2) != (null) ?dataSrcsGet2.getSrc() : null;
            dataSrcsGet17Src = (dataSrcsGet17) != (null) ?dataSrcsGet17.getSrc() : null;
            dataSrcsGet5Src = (dataSrcsGet5) != (null) ?dataSrcsGet5.getSrc() : null;
            dataSrcsGet12Src = (dataSrcsGet12) != (null) ?dataSrcsGet12.getSrc() : null;
            dataSrcsGet11Src = (dataSrcsGet11) != (null) ?dataSrcsGet11.getSrc() : null;
            dataSrcsGet4Src = (dataSrcsGet4) != (null) ?dataSrcsGet4.getSrc() : null;
            dataSrcsGet14Src = (dataSrcsGet14) != (null) ?dataSrcsGet14.getSrc() : null;
            dataSrcsGet7Src = (dataSrcsGet7) != (null) ?dataSrcsGet7.getSrc() : null;
            dataSrcsGet13Src = (dataSrcsGet13) != (null) ?dataSrcsGet13.getSrc() : null;
            dataSrcsGet6Src = (dataSrcsGet6) != (null) ?dataSrcsGet6.getSrc() : null;
            dataSrcsGet9Src = (dataSrcsGet9) != (null) ?dataSrcsGet9.getSrc() : null;
            dataSrcsGet19Src = (dataSrcsGet19) != (null) ?dataSrcsGet19.getSrc() : null;
            dataSrcsGet1Src = (dataSrcsGet1) != (null) ?dataSrcsGet1.getSrc() : null;
            dataSrcsGet16Src = (dataSrcsGet16) != (null) ?dataSrcsGet16.getSrc() : null;
        }

        // Writes of the structure group happen only after all values are computed, so a null
        // structure still reaches the views and clears them instead of leaving old text behind.
        if ((dirtyFlags & 0x5L) != 0) {
                        this.requiredImg.setVisibility(structureRequiredViewVISIBLEViewGONE);
                        // TextViewBindingAdapter.setText skips the write when the new text equals
                        // the current one, so rebinding an unchanged label does not disturb the
                        // view.
                        TextViewBindingAdapter.setText(this.title, structureLabel);
                        TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
        // Every image view is rewritten whenever the data group is dirty, even if only one element
        // changed. View N receives element N-1; for example imageView10 gets index 9 and
        // imageView1 gets index 0.
        if ((dirtyFlags & 0x6L) != 0) {
                            BindingAdapters.setSrcs(this.imageView1, dataSrcsGet0Src);
                            BindingAdapters.setSrcs(this.imageView10, dataSrcsGet9Src);
                            BindingAdapters.setSrcs(this.imageView11, dataSrcsGet10Src);
                            BindingAdapters.setSrcs(this.imageView12, dataSrcsGet11Src);
                            BindingAdapters.setSrcs(this.imageView13, dataSrcsGet12Src);
                            BindingAdapters.setSrcs(this.imageView14, dataSrcsGet13Src);
                            BindingAdapters.setSrcs(this.imageView15, dataSrcsGet14Src);
                            BindingAdapters.setSrcs(this.imageView16, dataSrcsGet15Src);
                            BindingAdapters.setSrcs(this.imageView17, dataSrcsGet16Src);
                            BindingAdapters.setSrcs(this.imageView18, dataSrcsGet17Src);
                            BindingAdapters.setSrcs(this.imageView19, dataSrcsGet18Src);
                            BindingAdapters.setSrcs(this.imageView2, dataSrcsGet1Src);
                            BindingAdapters.setSrcs(this.imageView20, dataSrcsGet19Src);
                            BindingAdapters.setSrcs(this.imageView3, dataSrcsGet2Src);
                            BindingAdapters.setSrcs(this.imageView4, dataSrcsGet3Src);
                            BindingAdapters.setSrcs(this.imageView5, dataSrcsGet4Src);
                            BindingAdapters.setSrcs(this.imageView6, dataSrcsGet5Src);
                            BindingAdapters.setSrcs(this.imageView7, dataSrcsGet6Src);
                            BindingAdapters.setSrcs(this.imageView8, dataSrcsGet7Src);
                            BindingAdapters.setSrcs(this.imageView9, dataSrcsGet8Src);
                            // The title color is applied in the same pass as the images because
                            // both come from the data object. A new structure alone leaves the
                            // color as it was.
                            this.title.setTextColor(dataIsValidTitleColorBlackTitleColorRed);
        }
        // Listeners are attached only on a full invalidate, which the constructor's invalidateAll
        // sets up for the first pass. setStructure and setData alone never reach this block, so
        // each view keeps the listener instance it was given here.
        if ((dirtyFlags & 0x4L) != 0) {
                // The listener fields are created with this object and never reassigned. Later
                // invalidateAll calls hand the same instances over again rather than new ones.
                BindingAdapters.setSrcListener(this.imageView1, imageView1srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView10, imageView10srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView11, imageView11srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView12, imageView12srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView13, imageView13srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView14, imageView14srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView15, imageView15srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView16, imageView16srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView17, imageView17srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView18, imageView18srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView19, imageView19srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView2, imageView2srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView20, imageView20srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView3, imageView3srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView4, imageView4srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView5, imageView5srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView6, imageView6srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView7, imageView7srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView8, imageView8srcAttrChanged);
                BindingAdapters.setSrcListener(this.imageView9, imageView9srcAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): structure
        flag 1 (0x2L): data
        flag 2 (0x4L): null
        flag 3 (0x8L): data.isValid ? @color/black : @color/red (false)
        flag 4 (0x10L): data.isValid ? @color/black : @color/red (true)
        flag 5 (0x20L): safeUnbox(structure.getRequired()) ? View.VISIBLE : View.GONE (false)
        flag 6 (0x40L): safeUnbox(structure.getRequired()) ? View.VISIBLE : View.GONE (true)
    flag mapping end*/
}
