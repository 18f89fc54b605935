/*
 * Binds a row layout, used on screens at least 600dp wide, to two variables: a RowConstructor that
 * supplies the label, tooltip and required flag, and an ImageRowData that supplies a list of
 * ImageTrigger sources and a validity flag. The setters record what changed as bits in mDirtyFlags
 * under the object's lock and request a rebind. executeBindings later takes a snapshot of those
 * bits, clears them, and updates only the view groups whose bits are set. Twenty image views show
 * srcs entries 0 to 19, and twenty inverse listeners copy a view's current src back into the
 * matching ImageTrigger. The constructor maps 28 view slots and then calls invalidateAll, so the
 * first pass fills every view and installs the listeners.
 */
package com.fendefen.formation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendefen.formation.R;

// Binding for the image row layout on screens at least 600dp wide
public class ImageRowBindingSw600dpImpl extends ImageRowBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views that are exposed as fields but carry no binding
     * expressions; mapBindings uses it to place them in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Filled once when the class loads and shared by every instance. Each slot number must
        // match the index that the private constructor casts, or a view would land in the wrong
        // field.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 24 is later cast to ImageView and passed to the superclass constructor.
        sViewsWithIds.put(R.id.expandCollapseImage, 24);
        // Slot 25 is cast to LinearLayout in the constructor.
        sViewsWithIds.put(R.id.imageLayout, 25);
        // Slot 26 is cast to CustomButton in the constructor.
        sViewsWithIds.put(R.id.addImageButton, 26);
        // Slot 27 is cast to ImageView in the constructor. Together these four slots take the top
        // of the 0 to 27 range that mapBindings is asked for.
        sViewsWithIds.put(R.id.imageErrorImage, 27);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Reports true while any dirty bit is set. Because mDirtyFlags is set to 0x4 by the
     * constructor's invalidateAll, this stays true from construction until the first
     * executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that the setters and executeBindings use, so it never sees a
        // half-updated flag word.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when every bit is zero, which means the views already reflect the last
        // snapshot.
        return false;
    }

    /**
     * Inverse binding for imageView1. When the view's src changes, it reads the new value through
     * BindingAdapters.getSrc and stores it in srcs index 0. It is installed on the view only
     * during a pass where bit 0x4 is set.
     */
    private androidx.databinding.InverseBindingListener imageView1srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(0).src
            //         is data.srcs.get(0).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView1);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(0)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs0 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(0) != null
            boolean dataSrcsGet0JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            // With no data bound, the value read from the view is discarded and the model is left
            // unchanged.
            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                // Fetches the list on every change rather than caching it, so a list replaced
                // inside data is still the one that gets written.
                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // getFromList returns null when the index is past the end of the list. For
                    // example, an empty srcs list makes this null and the write is skipped.
                    dataSrcs0 = getFromList(dataSrcs, 0);

                    dataSrcsGet0JavaLangObjectNull = (dataSrcs0) != (null);
                    if (dataSrcsGet0JavaLangObjectNull) {

                        // Writes the string as read from the view. This method sets no dirty bit
                        // here, so it does not itself schedule a rebind of this binding.
                        dataSrcs0.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Same write-back path as imageView1's listener, but from imageView2 into srcs index 1. The
     * name's number is always one more than the list index it writes.
     */
    private androidx.databinding.InverseBindingListener imageView2srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(1).src
            //         is data.srcs.get(1).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView2);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(1)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs1 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(1) != null
            boolean dataSrcsGet1JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Index 1 exists only when srcs has at least 2 entries. With a single entry,
                    // getFromList yields null and the change from imageView2 is dropped.
                    dataSrcs1 = getFromList(dataSrcs, 1);

                    dataSrcsGet1JavaLangObjectNull = (dataSrcs1) != (null);
                    if (dataSrcsGet1JavaLangObjectNull) {

                        dataSrcs1.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Copies imageView3's src into srcs index 2 by the same checks: data, then the list, then the
     * element must all be non-null.
     */
    private androidx.databinding.InverseBindingListener imageView3srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(2).src
            //         is data.srcs.get(2).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView3);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(2)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs2 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(2) != null
            boolean dataSrcsGet2JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // A list of 2 entries has no index 2, so this returns null and nothing is
                    // written.
                    dataSrcs2 = getFromList(dataSrcs, 2);

                    dataSrcsGet2JavaLangObjectNull = (dataSrcs2) != (null);
                    if (dataSrcsGet2JavaLangObjectNull) {

                        dataSrcs2.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView4, targeting srcs index 3.
     */
    private androidx.databinding.InverseBindingListener imageView4srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(3).src
            //         is data.srcs.get(3).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView4);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(3)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs3 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(3) != null
            boolean dataSrcsGet3JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs a srcs size of at least 4; any shorter list leaves the model
                    // untouched.
                    dataSrcs3 = getFromList(dataSrcs, 3);

                    dataSrcsGet3JavaLangObjectNull = (dataSrcs3) != (null);
                    if (dataSrcsGet3JavaLangObjectNull) {

                        dataSrcs3.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView5, targeting srcs index 4.
     */
    private androidx.databinding.InverseBindingListener imageView5srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(4).src
            //         is data.srcs.get(4).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView5);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(4)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs4 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(4) != null
            boolean dataSrcsGet4JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // With 5 or more entries this returns the fifth trigger; below that it is null
                    // and the change from the view is lost.
                    dataSrcs4 = getFromList(dataSrcs, 4);

                    dataSrcsGet4JavaLangObjectNull = (dataSrcs4) != (null);
                    if (dataSrcsGet4JavaLangObjectNull) {

                        dataSrcs4.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView6 into srcs index 5, following the same three null checks as the
     * others.
     */
    private androidx.databinding.InverseBindingListener imageView6srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(5).src
            //         is data.srcs.get(5).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView6);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(5)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs5 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(5) != null
            boolean dataSrcsGet5JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Index 5 requires at least 6 entries in srcs.
                    dataSrcs5 = getFromList(dataSrcs, 5);

                    dataSrcsGet5JavaLangObjectNull = (dataSrcs5) != (null);
                    if (dataSrcsGet5JavaLangObjectNull) {

                        dataSrcs5.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView7 into srcs index 6.
     */
    private androidx.databinding.InverseBindingListener imageView7srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(6).src
            //         is data.srcs.get(6).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView7);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(6)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs6 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(6) != null
            boolean dataSrcsGet6JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Null unless srcs holds at least 7 triggers. A null element at this position
                    // is treated the same as a missing one.
                    dataSrcs6 = getFromList(dataSrcs, 6);

                    dataSrcsGet6JavaLangObjectNull = (dataSrcs6) != (null);
                    if (dataSrcsGet6JavaLangObjectNull) {

                        dataSrcs6.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView8 into srcs index 7.
     */
    private androidx.databinding.InverseBindingListener imageView8srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(7).src
            //         is data.srcs.get(7).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView8);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(7)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs7 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(7) != null
            boolean dataSrcsGet7JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 8 entries; otherwise there is no trigger to update.
                    dataSrcs7 = getFromList(dataSrcs, 7);

                    dataSrcsGet7JavaLangObjectNull = (dataSrcs7) != (null);
                    if (dataSrcsGet7JavaLangObjectNull) {

                        dataSrcs7.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView9 into srcs index 8.
     */
    private androidx.databinding.InverseBindingListener imageView9srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(8).src
            //         is data.srcs.get(8).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView9);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(8)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs8 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(8) != null
            boolean dataSrcsGet8JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 9 entries in srcs.
                    dataSrcs8 = getFromList(dataSrcs, 8);

                    dataSrcsGet8JavaLangObjectNull = (dataSrcs8) != (null);
                    if (dataSrcsGet8JavaLangObjectNull) {

                        dataSrcs8.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView10 into srcs index 9. Note that imageView10 pairs with index 9, not
     * 10.
     */
    private androidx.databinding.InverseBindingListener imageView10srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(9).src
            //         is data.srcs.get(9).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView10);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(9)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs9 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(9) != null
            boolean dataSrcsGet9JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Index 9 exists only for lists of 10 or more triggers.
                    dataSrcs9 = getFromList(dataSrcs, 9);

                    dataSrcsGet9JavaLangObjectNull = (dataSrcs9) != (null);
                    if (dataSrcsGet9JavaLangObjectNull) {

                        dataSrcs9.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView11 into srcs index 10.
     */
    private androidx.databinding.InverseBindingListener imageView11srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(10).src
            //         is data.srcs.get(10).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView11);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(10)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs10 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(10) != null
            boolean dataSrcsGet10JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 11 entries; a 10-entry list returns null here.
                    dataSrcs10 = getFromList(dataSrcs, 10);

                    dataSrcsGet10JavaLangObjectNull = (dataSrcs10) != (null);
                    if (dataSrcsGet10JavaLangObjectNull) {

                        dataSrcs10.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView12 into srcs index 11.
     */
    private androidx.databinding.InverseBindingListener imageView12srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(11).src
            //         is data.srcs.get(11).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView12);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(11)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs11 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(11) != null
            boolean dataSrcsGet11JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 12 entries in srcs.
                    dataSrcs11 = getFromList(dataSrcs, 11);

                    dataSrcsGet11JavaLangObjectNull = (dataSrcs11) != (null);
                    if (dataSrcsGet11JavaLangObjectNull) {

                        dataSrcs11.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView13 into srcs index 12.
     */
    private androidx.databinding.InverseBindingListener imageView13srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(12).src
            //         is data.srcs.get(12).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView13);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(12)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs12 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(12) != null
            boolean dataSrcsGet12JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 13 entries in srcs.
                    dataSrcs12 = getFromList(dataSrcs, 12);

                    dataSrcsGet12JavaLangObjectNull = (dataSrcs12) != (null);
                    if (dataSrcsGet12JavaLangObjectNull) {

                        dataSrcs12.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView14 into srcs index 13.
     */
    private androidx.databinding.InverseBindingListener imageView14srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(13).src
            //         is data.srcs.get(13).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView14);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(13)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs13 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(13) != null
            boolean dataSrcsGet13JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 14 entries in srcs.
                    dataSrcs13 = getFromList(dataSrcs, 13);

                    dataSrcsGet13JavaLangObjectNull = (dataSrcs13) != (null);
                    if (dataSrcsGet13JavaLangObjectNull) {

                        dataSrcs13.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView15 into srcs index 14.
     */
    private androidx.databinding.InverseBindingListener imageView15srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(14).src
            //         is data.srcs.get(14).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView15);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(14)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs14 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(14) != null
            boolean dataSrcsGet14JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 15 entries in srcs.
                    dataSrcs14 = getFromList(dataSrcs, 14);

                    dataSrcsGet14JavaLangObjectNull = (dataSrcs14) != (null);
                    if (dataSrcsGet14JavaLangObjectNull) {

                        dataSrcs14.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView16 into srcs index 15.
     */
    private androidx.databinding.InverseBindingListener imageView16srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(15).src
            //         is data.srcs.get(15).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView16);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(15)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs15 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(15) != null
            boolean dataSrcsGet15JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 16 entries in srcs.
                    dataSrcs15 = getFromList(dataSrcs, 15);

                    dataSrcsGet15JavaLangObjectNull = (dataSrcs15) != (null);
                    if (dataSrcsGet15JavaLangObjectNull) {

                        dataSrcs15.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView17 into srcs index 16.
     */
    private androidx.databinding.InverseBindingListener imageView17srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(16).src
            //         is data.srcs.get(16).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView17);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(16)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs16 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(16) != null
            boolean dataSrcsGet16JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 17 entries in srcs.
                    dataSrcs16 = getFromList(dataSrcs, 16);

                    dataSrcsGet16JavaLangObjectNull = (dataSrcs16) != (null);
                    if (dataSrcsGet16JavaLangObjectNull) {

                        dataSrcs16.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView18 into srcs index 17.
     */
    private androidx.databinding.InverseBindingListener imageView18srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(17).src
            //         is data.srcs.get(17).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView18);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(17)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs17 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(17) != null
            boolean dataSrcsGet17JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 18 entries in srcs.
                    dataSrcs17 = getFromList(dataSrcs, 17);

                    dataSrcsGet17JavaLangObjectNull = (dataSrcs17) != (null);
                    if (dataSrcsGet17JavaLangObjectNull) {

                        dataSrcs17.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView19 into srcs index 18.
     */
    private androidx.databinding.InverseBindingListener imageView19srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(18).src
            //         is data.srcs.get(18).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView19);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(18)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs18 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(18) != null
            boolean dataSrcsGet18JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 19 entries in srcs.
                    dataSrcs18 = getFromList(dataSrcs, 18);

                    dataSrcsGet18JavaLangObjectNull = (dataSrcs18) != (null);
                    if (dataSrcsGet18JavaLangObjectNull) {

                        dataSrcs18.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Write-back for imageView20, the last view, into srcs index 19. Entries at index 20 or above
     * have no view or listener in this layout.
     */
    private androidx.databinding.InverseBindingListener imageView20srcAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of data.srcs.get(19).src
            //         is data.srcs.get(19).setSrc((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = com.fendefen.formation.adapters.BindingAdapters.getSrc(imageView20);
            // localize variables for thread safety
            // data
            com.fendefen.formation.controls.data.ImageRowData data = mData;
            // data != null
            boolean dataJavaLangObjectNull = false;
            // data.srcs.get(19)
            com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs19 = null;
            // data.srcs != null
            boolean dataSrcsJavaLangObjectNull = false;
            // data.srcs.get(19) != null
            boolean dataSrcsGet19JavaLangObjectNull = false;
            // data.srcs
            java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;


            dataJavaLangObjectNull = (data) != (null);
            if (dataJavaLangObjectNull) {


                dataSrcs = data.getSrcs();

                dataSrcsJavaLangObjectNull = (dataSrcs) != (null);
                if (dataSrcsJavaLangObjectNull) {

                    // Needs at least 20 entries in srcs.
                    dataSrcs19 = getFromList(dataSrcs, 19);

                    dataSrcsGet19JavaLangObjectNull = (dataSrcs19) != (null);
                    if (dataSrcsGet19JavaLangObjectNull) {

                        dataSrcs19.setSrc(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Bit 0x1 means Structure changed, 0x2 means data changed, and 0x4 means a full refresh. The
     * initial value has every bit set until the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root and fills an array of 28 slots, indices 0 to 27.
     * Slot 0 is the root layout, 24 to 27 come from sViewsWithIds, and the rest hold the bound
     * views.
     */
    public ImageRowBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    /**
     * Takes the slot array from the public constructor. Each cast must agree with the view type at
     * that slot in the layout, or a ClassCastException is thrown here.
     */
    private ImageRowBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields this binding tracks. Its only slot, 0, is the
        // one setStructure registers through updateRegistration.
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

        // Tags are cleared once the views have been captured into fields. This covers all twenty
        // image views.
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
        // Slot 0 holds the layout's root LinearLayout, the only bound view kept in a field
        // declared in this class.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The three text-typed slots, 1 to 3, are the ones with binding expressions, so their tags
        // are cleared as well.
        this.requiredImg.setTag(null);
        this.title.setTag(null);
        this.tooltip.setTag(null);
        // Lets the binding be found again from its root view.
        setRootTag(root);
        // Must run last, after every field is assigned. The first executeBindings then reads all
        // views and installs the inverse listeners, which happens only when bit 0x4 is set.
        invalidateAll();
    }

    /**
     * Replaces the pending bits with 0x4 instead of OR-ing into them. Nothing is lost, because 0x4
     * falls inside both the 0x5 Structure mask and the 0x6 data mask in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings rather than running it inline, so several setter calls can be
        // merged into one pass.
        requestRebind();
    }

    /**
     * Routes a variable by numeric id. Returns true only for the two ids this layout declares, so
     * a caller can tell whether the variable was accepted.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 7 is the same id setStructure passes to notifyPropertyChanged, and id 1 is the one
        // setData passes.
        if (7 == variableId) {
            setStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) variable);
        } else if (1 == variableId) {
            setData((com.fendefen.formation.controls.data.ImageRowData) variable);
        } else {
            // Any other id leaves both fields and flags unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Swaps in a new RowConstructor and marks the label, tooltip and required group dirty.
     */
    @Override
    public void setStructure(@Nullable com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure) {
        // Observes the object in slot 0, so later change notifications from Structure reach
        // onFieldChange. Passing null, or a different object, moves or removes that registration.
        updateRegistration(0, Structure);
        this.mStructure = Structure;
        synchronized (this) {
            // OR-ing keeps any pending data or full-refresh bit. For example, flags of 0x2 become
            // 0x3, and both groups rebind in the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        // Requests a pass after the flag is set, so the pass sees the new bit.
        super.requestRebind();
    }

    /**
     * Swaps in new ImageRowData and marks the image sources, title color and listener targets
     * dirty.
     */
    @Override
    public void setData(@Nullable com.fendefen.formation.controls.data.ImageRowData Data) {
        // Unlike setStructure, data is not registered for observation. Changes made inside an
        // ImageRowData object reach the views only after another setData, an invalidateAll, or a
        // pass started for some other reason.
        this.mData = Data;
        synchronized (this) {
            // Bit 0x2 selects the 0x6 block in executeBindings, which rereads srcs and isValid.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Called when an observed object reports a change. A true return asks for a rebind, and slot
     * 0, Structure, is the only slot handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeStructure((com.fendefen.formation.controls.ui.uiConstructors.RowConstructor) object, fieldId);
        }
        // Unknown slots report no change, so no rebind follows.
        return false;
    }

    /**
     * Marks Structure dirty only when fieldId is 0. Notifications for any other property id return
     * false and leave the flags as they are, so they do not refresh the label, tooltip or required
     * icon.
     */
    private boolean onChangeStructure(com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes model values into the views in three groups: Structure fields under mask 0x5, data
     * fields under 0x6, and listener installation under 0x4 alone.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the snapshot and clears it in one locked step, so a setter called during this pass
        // sets fresh bits for the next pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the fields after the snapshot. A value assigned just before the snapshot is
        // therefore never paired with an older flag set.
        com.fendefen.formation.controls.ui.uiConstructors.RowConstructor Structure = mStructure;
        com.fendefen.formation.controls.data.ImageRowData data = mData;
        java.lang.String structureTooltip = null;
        java.lang.String structureLabel = null;
        java.lang.Boolean structureRequired = null;
        boolean structureRequiredUnboxed = false;
        int requiredImgVisibility = 0;
        boolean dataIsValid = false;
        java.util.ArrayList<com.fendefen.formation.controls.ui.media.ImageTrigger> dataSrcs = null;
        int titleTextColor = 0;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs0 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs1 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs2 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs3 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs4 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs5 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs6 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs7 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs8 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs9 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs10 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs11 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs12 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs13 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs14 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs15 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs16 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs17 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs18 = null;
        com.fendefen.formation.controls.ui.media.ImageTrigger dataSrcs19 = null;
        java.lang.String dataSrcs0Src = null;
        java.lang.String dataSrcs1Src = null;
        java.lang.String dataSrcs2Src = null;
        java.lang.String dataSrcs3Src = null;
        java.lang.String dataSrcs4Src = null;
        java.lang.String dataSrcs5Src = null;
        java.lang.String dataSrcs6Src = null;
        java.lang.String dataSrcs7Src = null;
        java.lang.String dataSrcs8Src = null;
        java.lang.String dataSrcs9Src = null;
        java.lang.String dataSrcs10Src = null;
        java.lang.String dataSrcs11Src = null;
        java.lang.String dataSrcs12Src = null;
        java.lang.String dataSrcs13Src = null;
        java.lang.String dataSrcs14Src = null;
        java.lang.String dataSrcs15Src = null;
        java.lang.String dataSrcs16Src = null;
        java.lang.String dataSrcs17Src = null;
        java.lang.String dataSrcs18Src = null;
        java.lang.String dataSrcs19Src = null;

        // True when Structure changed (0x1) or after invalidateAll (0x4). Flags of 0x2 alone skip
        // the label, tooltip and visibility work.
        if ((dirtyFlags & 0x5L) != 0) {

            // A null Structure leaves label, tooltip and required as null. The text views then get
            // null text, and the required view is hidden.
            if (Structure != null) {
                // read Structure.tooltip
                structureTooltip = Structure.getTooltip();
                // read Structure.required
                structureRequired = Structure.getRequired();
                // read Structure.label
                structureLabel = Structure.getLabel();
            }

            // a null Structure.required counts as false
            structureRequiredUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(structureRequired);
            if ((dirtyFlags & 0x5L) != 0) {
                if (structureRequiredUnboxed) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }

            // read Structure.required ? View.VISIBLE : View.GONE
            requiredImgVisibility = structureRequiredUnboxed ? View.VISIBLE : View.GONE;
        }
        // True when data changed (0x2) or after invalidateAll (0x4). Flags of 0x1 alone leave the
        // image views and title color untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            // A null data leaves srcs null and isValid false. Every image view then receives a
            // null source, and the title turns red.
            if (data != null) {
                // read data.srcs
                dataSrcs = data.getSrcs();
                // read data.isValid
                dataIsValid = data.isValid;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (dataIsValid) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }

            // The twenty lookups do not depend on each other, so the order they are listed in has
            // no effect. Each view still receives its own index in the block below.
            if (dataSrcs != null) {
                // getFromList gives null past the end of the list. With 5 triggers, indices 5 to
                // 19 come back null, so imageView6 to imageView20 are passed null sources.
                dataSrcs8 = getFromList(dataSrcs, 8);
                dataSrcs0 = getFromList(dataSrcs, 0);
                dataSrcs15 = getFromList(dataSrcs, 15);
                dataSrcs3 = getFromList(dataSrcs, 3);
                dataSrcs18 = getFromList(dataSrcs, 18);
                dataSrcs10 = getFromList(dataSrcs, 10);
                dataSrcs2 = getFromList(dataSrcs, 2);
                dataSrcs17 = getFromList(dataSrcs, 17);
                dataSrcs5 = getFromList(dataSrcs, 5);
                dataSrcs12 = getFromList(dataSrcs, 12);
                dataSrcs11 = getFromList(dataSrcs, 11);
                dataSrcs4 = getFromList(dataSrcs, 4);
                dataSrcs14 = getFromList(dataSrcs, 14);
                dataSrcs7 = getFromList(dataSrcs, 7);
                dataSrcs13 = getFromList(dataSrcs, 13);
                dataSrcs6 = getFromList(dataSrcs, 6);
                dataSrcs9 = getFromList(dataSrcs, 9);
                dataSrcs19 = getFromList(dataSrcs, 19);
                dataSrcs1 = getFromList(dataSrcs, 1);
                dataSrcs16 = getFromList(dataSrcs, 16);
            }

            // read data.isValid ? @color/black : @color/red
            titleTextColor = getColorFromResource(this.title, dataIsValid ? R.color.black : R.color.red);

            // Each source is read only from a non-null trigger. A missing or null trigger leaves
            // its src as null, which is still passed to the view below.
            if (dataSrcs8 != null) {
                dataSrcs8Src = dataSrcs8.getSrc();
            }
            if (dataSrcs0 != null) {
                dataSrcs0Src = dataSrcs0.getSrc();
            }
            if (dataSrcs15 != null) {
                dataSrcs15Src = dataSrcs15.getSrc();
            }
            if (dataSrcs3 != null) {
                dataSrcs3Src = dataSrcs3.getSrc();
            }
            if (dataSrcs18 != null) {
                dataSrcs18Src = dataSrcs18.getSrc();
            }
            if (dataSrcs10 != null) {
                dataSrcs10Src = dataSrcs10.getSrc();
            }
            if (dataSrcs2 != null) {
                dataSrcs2Src = dataSrcs2.getSrc();
            }
            if (dataSrcs17 != null) {
                dataSrcs17Src = dataSrcs17.getSrc();
            }
            if (dataSrcs5 != null) {
                dataSrcs5Src = dataSrcs5.getSrc();
            }
            if (dataSrcs12 != null) {
                dataSrcs12Src = dataSrcs12.getSrc();
            }
            if (dataSrcs11 != null) {
                dataSrcs11Src = dataSrcs11.getSrc();
            }
            if (dataSrcs4 != null) {
                dataSrcs4Src = dataSrcs4.getSrc();
            }
            if (dataSrcs14 != null) {
                dataSrcs14Src = dataSrcs14.getSrc();
            }
            if (dataSrcs7 != null) {
                dataSrcs7Src = dataSrcs7.getSrc();
            }
            if (dataSrcs13 != null) {
                dataSrcs13Src = dataSrcs13.getSrc();
            }
            if (dataSrcs6 != null) {
                dataSrcs6Src = dataSrcs6.getSrc();
            }
            if (dataSrcs9 != null) {
                dataSrcs9Src = dataSrcs9.getSrc();
            }
            if (dataSrcs19 != null) {
                dataSrcs19Src = dataSrcs19.getSrc();
            }
            if (dataSrcs1 != null) {
                dataSrcs1Src = dataSrcs1.getSrc();
            }
            if (dataSrcs16 != null) {
                dataSrcs16Src = dataSrcs16.getSrc();
            }
        }

        // Every view is pushed a value on each data pass, null included, so a shorter list clears
        // the sources of views past its end.
        if ((dirtyFlags & 0x6L) != 0) {

            // The pairing is imageViewN to srcs index N-1. For example, imageView10 gets index 9
            // and imageView20 gets index 19.
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView1, dataSrcs0Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView10, dataSrcs9Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView11, dataSrcs10Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView12, dataSrcs11Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView13, dataSrcs12Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView14, dataSrcs13Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView15, dataSrcs14Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView16, dataSrcs15Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView17, dataSrcs16Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView18, dataSrcs17Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView19, dataSrcs18Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView2, dataSrcs1Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView20, dataSrcs19Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView3, dataSrcs2Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView4, dataSrcs3Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView5, dataSrcs4Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView6, dataSrcs5Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView7, dataSrcs6Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView8, dataSrcs7Src);
            com.fendefen.formation.adapters.BindingAdapters.setSrcs(this.imageView9, dataSrcs8Src);
            // Shares the 0x6 mask because the color depends only on data.isValid.
            this.title.setTextColor(titleTextColor);
        }
        // Only a full refresh installs the listeners. They are held in fields, so they stay
        // attached across later passes that have only 0x1 or 0x2 set.
        if ((dirtyFlags & 0x4L) != 0) {

            // Each listener must sit on the view whose index it writes back. Swapping two here
            // would send one view's changes into another view's trigger.
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView1, imageView1srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView10, imageView10srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView11, imageView11srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView12, imageView12srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView13, imageView13srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView14, imageView14srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView15, imageView15srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView16, imageView16srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView17, imageView17srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView18, imageView18srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView19, imageView19srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView2, imageView2srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView20, imageView20srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView3, imageView3srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView4, imageView4srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView5, imageView5srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView6, imageView6srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView7, imageView7srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView8, imageView8srcAttrChanged);
            com.fendefen.formation.adapters.BindingAdapters.setSrcListener(this.imageView9, imageView9srcAttrChanged);
        }
        // Applied after the data group. This group touches only the required view and the two text
        // views, so the order does not change the result.
        if ((dirtyFlags & 0x5L) != 0) {

            // The required view is VISIBLE only when Structure.required is true; a false or null
            // value hides it with GONE.
            this.requiredImg.setVisibility(requiredImgVisibility);
            // Label and tooltip are pushed as read; a null value comes from a null Structure or a
            // null property.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, structureLabel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tooltip, structureTooltip);
        }
    }
}
