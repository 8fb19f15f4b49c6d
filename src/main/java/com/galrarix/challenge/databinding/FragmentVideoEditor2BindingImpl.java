/*
 * Implements the video-editor binding. mapBindings walks the inflated tree into a 20-slot array;
 * slot 0 becomes the root ConstraintLayout and slots 1 to 19 are passed to the base constructor as
 * the named views. The layout declares no binding variables or observed fields, so mDirtyFlags
 * serves only as a pending-rebind marker, which executeBindings clears without updating any view.
 */
package com.galrarix.challenge.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galrarix.challenge.R;

public class FragmentVideoEditor2BindingImpl extends FragmentVideoEditor2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots are numbered from 1 because mapBindings keeps slot 0 for the root. The highest
        // slot, 19, plus the root gives the array size of 20 passed below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.exoPlayer, 1);
        sViewsWithIds.put(R.id.ivImage, 2);
        sViewsWithIds.put(R.id.imgclose, 3);
        sViewsWithIds.put(R.id.imgUndo, 4);
        sViewsWithIds.put(R.id.llAddSong, 5);
        sViewsWithIds.put(R.id.tvSongName, 6);
        sViewsWithIds.put(R.id.llFliter, 7);
        sViewsWithIds.put(R.id.imgFilter, 8);
        sViewsWithIds.put(R.id.llSpeed, 9);
        sViewsWithIds.put(R.id.llStickers, 10);
        sViewsWithIds.put(R.id.llTxt, 11);
        sViewsWithIds.put(R.id.imgText, 12);
        sViewsWithIds.put(R.id.llEffect, 13);
        sViewsWithIds.put(R.id.imgEffect, 14);
        sViewsWithIds.put(R.id.llTrim, 15);
        sViewsWithIds.put(R.id.imgTrim, 16);
        sViewsWithIds.put(R.id.imgdelete, 17);
        sViewsWithIds.put(R.id.tvNext, 18);
        sViewsWithIds.put(R.id.tvDone, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentVideoEditor2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentVideoEditor2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: imgEffect comes
        // from slot 14, imgFilter from 8, tvDone from 19 and tvNext from 18, each matching the id
        // table.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[17]
            , (com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditorView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[6]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero value makes hasPendingBindings report true until executeBindings runs
                // and sets the flags back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any variable id without storing a value, as the layout defines none
        // to bind.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field change, so none of them marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
