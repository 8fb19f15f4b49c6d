/*
 * Top-level properties that ExoPlayerKSeriesExpisodeActivity uses in place of instance fields for
 * its player, data-source factories, helpers and episode data. Because they live at package level,
 * they outlive any one activity instance and hold whatever was assigned last. Each lateinit throws
 * if it is read before it is assigned.
 */
package com.galrarix.challenge.activity

import android.view.ScaleGestureDetector
import com.galrarix.challenge.utils.DialogUtil
import com.galrarix.challenge.utils.UtilsClass
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource


lateinit var httpDataSourceFactory: HttpDataSource.Factory
lateinit var defaultDataSourceFactory: DefaultDataSourceFactory
private var simpleExoPlayer: SimpleExoPlayer? = null
private var mediaDataSourceFactory: DataSource.Factory? = null
private var userName: String? = null

private var cacheDataSourceFactory: DataSource.Factory? = null
lateinit var exoPlayer: SimpleExoPlayer
lateinit var dialogUtil: DialogUtil
lateinit var utils: UtilsClass

lateinit var viewCount: String
lateinit var shareCount: String
lateinit var videoUrl: String
lateinit var videoThumb: String
lateinit var FROM: String
lateinit var VideoDuration: String
lateinit var name: String


lateinit var id: String
var view = true
var page = 0
var limit = 20
/**
 * Fullscreen toggle state that the full_screen click handler reads and flips. false means the next
 * tap switches to landscape.
 */
var flag = false

var scaleGestureDetector : ScaleGestureDetector? = null
