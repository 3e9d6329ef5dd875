/*
 * Task that captures a search activity, keyword, tag and position, and on run forwards them to
 * onTaskRun with position first.
 */
package com.ixvonix.lib;

import com.norsalix.art.activity.SearchActivity;

public final class SearchActivityTask extends AdRepository.TaskBase {

  public final SearchActivity activity;

  public final String keyword, tag;

  public final int position;

  public SearchActivityTask(SearchActivity activity, String keyword, String tag, int position) {

    this.activity = activity;
    this.keyword = keyword;
    this.tag = tag;
    this.position = position;
  }

  @Override
  public void run() {
    activity.onTaskRun(position, keyword, tag);
  }
}
