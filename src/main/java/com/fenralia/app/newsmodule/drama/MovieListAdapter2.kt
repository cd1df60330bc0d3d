package com.fenralia.app.newsmodule.drama

import android.content.Context
import com.fenralia.app.newsmodule.fragment.video.vod.MovieListAdapter

/**
 * The films recommended under a drama's detail: the same grid as the film list.
 */
class MovieListAdapter2(context: Context) : MovieListAdapter(context)
