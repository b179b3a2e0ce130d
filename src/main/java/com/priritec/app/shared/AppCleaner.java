package com.priritec.app.shared;

import com.priritec.app.data.model.AnswerItem;
import com.priritec.app.data.model.FilterItem;

import java.util.HashMap;
import java.util.List;

/**
 * Static holder for the shared cache of filter items per answer, plus a ready flag readable
 * from anywhere in the app.
 */
public class AppCleaner {
  private static HashMap<AnswerItem, List<FilterItem>> cachedEntries = new HashMap<AnswerItem, List<FilterItem>>();
  
  private static HashMap<AnswerItem, List<FilterItem>> spareEntries  = new HashMap<AnswerItem, List<FilterItem>>();
  private static boolean ready;

  public static void clear() {
    cachedEntries.clear();
  }

  public static void setReady(boolean ready) {
    AppCleaner.ready = ready;
  }

  public static boolean isReady() {
    return AppCleaner.ready;
  }

  /**
   * Returns the live map, so changes made by callers go straight into the shared cache.
   */
  public static HashMap<AnswerItem, List<FilterItem>> getInstance() {
    return cachedEntries;
  }
  
}
