/*
 * Declares the binding type for the fragment_video_editor2 layout and exposes 19 id-bearing views
 * as public final fields: a plain View named exoPlayer, seven ImageViews, a PhotoEditorView, seven
 * LinearLayouts and three TextViews. Field names match the layout ids as spelled there, including
 * mixed forms such as imgclose beside imgUndo, so renaming an id renames the field that callers
 * use. The inflate overloads create the layout via ViewDataBinding.inflateInternal, and bind wraps
 * a view already inflated. Each overload lacking a component argument forwards with
 * DataBindingUtil's default component, and a subclass fills every field through the protected
 * constructor.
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

public abstract class FragmentVideoEditor2Binding extends ViewDataBinding {
  /**
   * Held only as a View; cast it before calling any method of a more specific type.
   */
  @NonNull
  public final View exoPlayer;

  @NonNull
  public final android.widget.ImageView imgEffect;

  @NonNull
  public final android.widget.ImageView imgFilter;

  @NonNull
  public final android.widget.ImageView imgText;

  @NonNull
  public final android.widget.ImageView imgTrim;

  @NonNull
  public final android.widget.ImageView imgUndo;

  @NonNull
  public final android.widget.ImageView imgclose;

  @NonNull
  public final android.widget.ImageView imgdelete;

  /**
   * Same PhotoEditorView type as in the preview-video binding.
   */
  @NonNull
  public final PhotoEditorView ivImage;

  @NonNull
  public final android.widget.LinearLayout llAddSong;

  @NonNull
  public final android.widget.LinearLayout llEffect;

  @NonNull
  public final android.widget.LinearLayout llFliter;

  @NonNull
  public final android.widget.LinearLayout llSpeed;

  @NonNull
  public final android.widget.LinearLayout llStickers;

  @NonNull
  public final android.widget.LinearLayout llTrim;

  @NonNull
  public final android.widget.LinearLayout llTxt;

  @NonNull
  public final android.widget.TextView tvDone;

  @NonNull
  public final android.widget.TextView tvNext;

  @NonNull
  public final android.widget.TextView tvSongName;

  /**
   * The Impl passes its mapped slots in this parameter order, so the argument list, the field list
   * and the Impl's call must change together when a view is added or removed.
   */
  protected FragmentVideoEditor2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, View exoPlayer, android.widget.ImageView imgEffect,
      android.widget.ImageView imgFilter, android.widget.ImageView imgText,
      android.widget.ImageView imgTrim, android.widget.ImageView imgUndo,
      android.widget.ImageView imgclose, android.widget.ImageView imgdelete,
      PhotoEditorView ivImage, android.widget.LinearLayout llAddSong,
      android.widget.LinearLayout llEffect, android.widget.LinearLayout llFliter,
      android.widget.LinearLayout llSpeed, android.widget.LinearLayout llStickers,
      android.widget.LinearLayout llTrim, android.widget.LinearLayout llTxt,
      android.widget.TextView tvDone, android.widget.TextView tvNext,
      android.widget.TextView tvSongName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exoPlayer = exoPlayer;
    this.imgEffect = imgEffect;
    this.imgFilter = imgFilter;
    this.imgText = imgText;
    this.imgTrim = imgTrim;
    this.imgUndo = imgUndo;
    this.imgclose = imgclose;
    this.imgdelete = imgdelete;
    this.ivImage = ivImage;
    this.llAddSong = llAddSong;
    this.llEffect = llEffect;
    this.llFliter = llFliter;
    this.llSpeed = llSpeed;
    this.llStickers = llStickers;
    this.llTrim = llTrim;
    this.llTxt = llTxt;
    this.tvDone = tvDone;
    this.tvNext = tvNext;
    this.tvSongName = tvSongName;
  }

  @NonNull
  public static FragmentVideoEditor2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoEditor2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters and the new view is not added
    // to it.
    return ViewDataBinding.<FragmentVideoEditor2Binding>inflateInternal(inflater, R.layout.fragment_video_editor2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoEditor2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoEditor2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent; the caller adds the returned root to a container itself.
    return ViewDataBinding.<FragmentVideoEditor2Binding>inflateInternal(inflater, R.layout.fragment_video_editor2, null, false, component);
  }

  public static FragmentVideoEditor2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoEditor2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_video_editor2.
    return (FragmentVideoEditor2Binding)bind(component, view, R.layout.fragment_video_editor2);
  }
}
