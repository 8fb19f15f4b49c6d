/*
 * Declares the binding type for the fragment_preview_video layout, exposing its id-bearing views
 * as public final fields: a plain View named exoPlayer, seven ImageViews and a PhotoEditorView.
 * The inflate overloads build the layout via ViewDataBinding.inflateInternal, and bind wraps a
 * view inflated elsewhere. Overloads without a component argument substitute DataBindingUtil's
 * default component and forward to the deprecated versions. A concrete subclass supplies every
 * view through the protected constructor.
 */
package com.galrarix.challenge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditorView;

public abstract class FragmentPreviewVideoBinding extends ViewDataBinding {
  /**
   * Declared as a plain View, so callers must cast it before using anything beyond View methods.
   */
  @NonNull
  public final View exoPlayer;

  @NonNull
  public final android.widget.ImageView imgClose;

  @NonNull
  public final android.widget.ImageView imgDelete;

  @NonNull
  public final android.widget.ImageView imgDone;

  @NonNull
  public final android.widget.ImageView imgDraw;

  @NonNull
  public final android.widget.ImageView imgSticker;

  @NonNull
  public final android.widget.ImageView imgText;

  @NonNull
  public final android.widget.ImageView imgundo;

  @NonNull
  public final PhotoEditorView ivImage;

  /**
   * Parameters follow the field order, and the Impl passes its mapped slots in exactly this order,
   * so adding or reordering a view means changing both lists together.
   */
  protected FragmentPreviewVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View exoPlayer, android.widget.ImageView imgClose, android.widget.ImageView imgDelete,
      android.widget.ImageView imgDone, android.widget.ImageView imgDraw,
      android.widget.ImageView imgSticker, android.widget.ImageView imgText,
      android.widget.ImageView imgundo, PhotoEditorView ivImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exoPlayer = exoPlayer;
    this.imgClose = imgClose;
    this.imgDelete = imgDelete;
    this.imgDone = imgDone;
    this.imgDraw = imgDraw;
    this.imgSticker = imgSticker;
    this.imgText = imgText;
    this.imgundo = imgundo;
    this.ivImage = ivImage;
  }

  @NonNull
  public static FragmentPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<FragmentPreviewVideoBinding>inflateInternal(inflater, R.layout.fragment_preview_video, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPreviewVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPreviewVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result gets no layout parameters until it is added to a
    // container.
    return ViewDataBinding.<FragmentPreviewVideoBinding>inflateInternal(inflater, R.layout.fragment_preview_video, null, false, component);
  }

  public static FragmentPreviewVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPreviewVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_preview_video.
    return (FragmentPreviewVideoBinding)bind(component, view, R.layout.fragment_preview_video);
  }
}
