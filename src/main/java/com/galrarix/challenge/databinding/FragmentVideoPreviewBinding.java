/*
 * Declares the binding type for the fragment_video_preview layout and exposes its three id-bearing
 * views as public final fields: a plain View named exoPlayer, an ImageView and a TextView. The
 * inflate overloads create the layout through ViewDataBinding.inflateInternal, and bind wraps an
 * already inflated view. Overloads without a component argument forward using DataBindingUtil's
 * default component. A subclass supplies the three views through the protected constructor.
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

public abstract class FragmentVideoPreviewBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so callers cast it to reach any more specific methods.
   */
  @NonNull
  public final View exoPlayer;

  @NonNull
  public final android.widget.ImageView imgclose;

  @NonNull
  public final android.widget.TextView tvNext;

  protected FragmentVideoPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View exoPlayer, android.widget.ImageView imgclose, android.widget.TextView tvNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exoPlayer = exoPlayer;
    this.imgclose = imgclose;
    this.tvNext = tvNext;
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the view is not added
    // to it.
    return ViewDataBinding.<FragmentVideoPreviewBinding>inflateInternal(inflater, R.layout.fragment_video_preview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoPreviewBinding>inflateInternal(inflater, R.layout.fragment_video_preview, null, false, component);
  }

  public static FragmentVideoPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_video_preview.
    return (FragmentVideoPreviewBinding)bind(component, view, R.layout.fragment_video_preview);
  }
}
