/*
 * Keeps a static list of idle items, each with an id, a number of hours and optional notification
 * text, and shows a push notification for each item whose deadline has passed. init loads the
 * saved list and restarts every deadline from the current time. update records the current time,
 * clears the fired flags, restarts the deadlines and saves. check fires each overdue item that has
 * not fired yet, then saves if any fired. The list is stored as Gson JSON under IDLE_ITEM_LIST
 * after every change, and items without their own text get it from the listener passed to
 * setGetItemCallback.
 */
package com.elrotix.app.pushmsg;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvonix.lib.qe;
import com.ixvonix.lib.se;
import com.ixvonix.lib.wi;
import com.elrotix.app.ElroTix;
import com.elrotix.app.model.PushMsgContent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理空闲推送的业务, 从 {@link #init} 方法中开始调用
 */
public class IdlePushMsgManager {
  private static final String IDLE_LAST_UPDATE_TIME = "idle_last_update_time";
  private static final String IDLE_ITEM_LIST = "idle_item_list";

  private static final String TAG = "IdlePushMsgManager";

  /**
   * Milliseconds in one hour: 3,600,000.
   */
  private static final int ONE_HOUR = 60 * 60 * 1000;

  /**
   * Shared by all the static methods. Ids stay unique in it because both addItem overloads return
   * early on a matching id, and loadItems merges through a set keyed on id.
   */
  private static final List<Item> mItems = new ArrayList<>();
  /**
   * Gson needs this reflective type to rebuild ArrayList<Item> instead of a list of generic maps.
   */
  private static final Type type = new TypeToken<ArrayList<Item>>() {
  }.getType();
  private static final Gson gson = new Gson();

  /**
   * Consulted only when an item that is firing has no ItemData of its own.
   */
  private static OnGetItemListener mCallback = null;


  /**
   * 添加空闲项
   *
   * @param id       唯一标识
   * @param idleTime 空闲时长 (小时)
   * @param title
   * @param subtitle
   * @param iconUrl
   * @param imageUrl
   */
  public static void addItem(int id, int idleTime,
                             String title, String subtitle,
                             String iconUrl, String imageUrl) {
    // A repeated id leaves both the list and the saved state unchanged, so the first hours and
    // text registered for an id stay in place.
    for(Item i: mItems) {
      if(i.id == id) {
        // 已存在
        return;
      }
    }

    Item item = new Item(id, idleTime, new ItemData(title, subtitle, iconUrl, imageUrl));
    mItems.add(item);
    saveItems();
  }

  /**
   * 检查检测空闲项有没有过期, 如果过期, 做相应的界面操作, 如弹通知
   */
  public static void check() {
    // update passes the current time to qe.b under this same key. A value of zero or less here
    // ends check before any item is examined.
    long lastUpdateTime = ElroTix.getSharedPrefs().b(IDLE_LAST_UPDATE_TIME);

    if (lastUpdateTime <= 0) {
      return;
    }
    boolean changed = false;
    long now = System.currentTimeMillis();
    for (Item item : mItems) {
      // Example: idleTime 2 set at 10:00 gives a deadline of 12:00. A check at 12:01 fires it
      // once, and later checks skip it until update clears isFired.
      if (item.deadline < now && !item.isFired) {
        changed = true;
        fireNotification(item);
      }
    }

    // Saving stores the new isFired flags, and init does not clear them, so after a restart fired
    // items stay fired until the next update.
    if (changed) {
      saveItems();
    }
  }

  private static void clearFireState() {
    for (Item item : mItems) {
      item.isFired = false;
    }
  }

  private static void fireNotification(Item item) {
    // The flag is set before the text checks, so an item with incomplete text still counts as
    // fired and is not retried until update.
    item.isFired = true;

    ItemData data = item.data;
    String title = null, subtitle = null,
        iconUrl = null, imageUrl = null,
        activityToLaunch = null, activityIntentKey = null, activityIntentValue = null;

    // Items added with text use it directly. Items added without text ask the listener, and only
    // that path can supply the activity launch fields.
    if (data != null) {
      title = data.title;
      subtitle = data.subtitle;
      iconUrl = data.iconUrl;
      imageUrl = data.imageUrl;
    } else if (mCallback != null) {
      data = mCallback.onGetItem(item.id);

      title = data.title;
      subtitle = data.subtitle;
      iconUrl = data.iconUrl;
      imageUrl = data.imageUrl;
      activityToLaunch = data.activityToLaunch;
      activityIntentKey = data.activityIntentExtraKey;
      activityIntentValue = data.activityIntentExtraValue;
    }

    // If any of the four display strings is missing, no notification is built.
    if (title == null || subtitle == null || iconUrl == null || imageUrl == null) {
      return;
    }

    // The JSON is built here and then parsed back into PushMsgContent with Gson, so its key names
    // must match that model's fields.
    final String content = getPushMsgContentString(item.id, 25, "",
        title, subtitle, iconUrl, imageUrl,
        activityToLaunch, activityIntentKey, activityIntentValue);

    try {
      final PushMsgContent pushMsgContent = gson.fromJson(content, PushMsgContent.class);

      // The notify call is wrapped in a Runnable passed to wi.a. An exception from parsing or from
      // this hand-over is swallowed, so a failure only skips this one notification.
      wi.a(new Runnable() {
        @Override
        public void run() {
          PushMsgManager.notifyUser(item.id, 5, pushMsgContent, "from_idle");
        }
      });
    } catch (Exception e) {
    }
  }

  /**
   *
   * @param pubId 唯一标识
   * @param targetType 目标类型
   * @param targetValue 目标值
   * @param title 推送标题
   * @param subTitle 推送内容
   * @param icon icon
   * @param img1 图片
   */
  private static String getPushMsgContentString(int pubId, int targetType, String targetValue,
      String title, String subTitle, String icon, String img1,
      @Nullable String activityToLaunch,
      @Nullable String activityIntentKey,
      @Nullable String activityIntentValue) {
    // Produces {"notification": {style keys, "targetInfo": {"targetType", "targetValue"}},
    // "pubId": id}. With org.json, putting a null activity value removes that key instead of
    // writing null.
    JSONObject all = new JSONObject();
    try {
      JSONObject target = new JSONObject();
      target.put("targetType", targetType);
      target.put("targetValue", targetValue);

      JSONObject style = new JSONObject();
      style.put("title", title);
      style.put("subTitle", subTitle);
      style.put("icon", icon);
      style.put("img1", img1);
      style.put("remindShock",1);
      style.put("remindRing",1);
      style.put("force",1);
      style.put("activityToLaunch", activityToLaunch);
      style.put("activityIntentKey", activityIntentKey);
      style.put("activityIntentValue", activityIntentValue);

      style.put("targetInfo", target);

      all.put("notification", style);
      all.put("pubId", pubId);
    } catch (JSONException e) {
    }

    return all.toString();
  }

  /**
   * Deadlines saved with the list are discarded, because each item restarts its full idle period
   * from now. For example, idleTime 3 gives now + 10,800,000 ms.
   */
  public static void init() {
    loadItems();
    updateDeadline(System.currentTimeMillis());
  }

  @SuppressWarnings("unchecked")
  private static void loadItems() {
    try {
      String jsonStr =
          (String) qe.a(IDLE_ITEM_LIST, "", String.class, ElroTix.getSharedPrefs().a());
      // An empty or missing string leaves the in-memory list unchanged.
      if (TextUtils.isEmpty(jsonStr)) {
        return;
      }
      List<Item> itemList = gson.fromJson(jsonStr, type);

      // Items already in memory go into the set first, and Item equality uses only the id, so the
      // in-memory copies win. Memory [3] with saved [3, 5] gives [3 (memory copy), 5], in
      // insertion order.
      Set<Item> items = new LinkedHashSet<>();
      items.addAll(mItems);
      items.addAll(itemList);
      mItems.clear();
      mItems.addAll(items);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void saveItems() {
    // The whole list is written each time, including the deadlines and isFired flags.
    String jsonStr = gson.toJson(mItems);
    qe.b(IDLE_ITEM_LIST, jsonStr, ElroTix.getSharedPrefs().a());
  }

  /**
   * @param callback 空闲项没有数据时, 用于根据 id 获取推送数据
   */
  public static void setGetItemCallback(OnGetItemListener callback) {
    mCallback = callback;
  }

  /**
   * 空闲时间更新, 开始倒计时
   */
  public static void update() {
    long now = System.currentTimeMillis();
    SharedPreferences sp = ElroTix.getSharedPrefs().a();
    qe.b(IDLE_LAST_UPDATE_TIME, now, sp);
    // Clearing the flags lets every item fire again once its restarted deadline passes. Both steps
    // use the same now, and the save then stores both.
    clearFireState();
    updateDeadline(now);
    saveItems();
  }

  private static void updateDeadline(long now) {
    for (Item item : mItems) {
      // The cast to long comes before the multiplication to avoid int overflow: 1000 hours times
      // 3,600,000 is 3.6 billion, past the int limit.
      item.deadline = now + (long) item.idleTime * ONE_HOUR;
    }

  }

  /**
   * Items added here carry no ItemData, so their text must come from the listener when they fire.
   */
  public static void addItem(int id, int idleTime) {
    for(Item i: mItems) {
      if(i.id == id) {
        // 已存在
        return ;
      }
    }

    Item item = new Item(id, idleTime, null);
    mItems.add(item);
    saveItems();
  }

  @VisibleForTesting
  public static void testClearPrefs() {
    se.c(IDLE_LAST_UPDATE_TIME);
    se.c(IDLE_ITEM_LIST);
  }

  @VisibleForTesting
  public static void testClearItems() {
    mItems.clear();
  }

  @VisibleForTesting
  public static boolean testItemFired(int id) {
    for(Item item: mItems) {
      if(item.id == id) {
        return item.isFired;
      }
    }
    // An unknown id throws instead of returning false, so a test can tell a missing item from one
    // that has not fired.
    throw new IllegalStateException("Id not found");
  }


  public interface OnGetItemListener {
    /**
     *
     * @param id 需要根据id拿到: 推送的 ICON, 推送内容等
     * @return item 数据
     */
    ItemData onGetItem(int id);
  }

  /**
   * equals and hashCode both use only the id, which is what lets loadItems collapse duplicates
   * through a LinkedHashSet.
   */
  public static final class Item {
    public int id;
    public int idleTime;
    public ItemData data;
    public boolean isFired;
    public long deadline;

    public Item(int id, int idleTime, ItemData data) {
      this.id = id;
      this.idleTime = idleTime;
      this.data = data;
      this.isFired = false;
      // init and update recompute every deadline, so this value applies only until one of them
      // runs.
      this.deadline = System.currentTimeMillis() + (long) idleTime * ONE_HOUR;
    }

    @Override
    public boolean equals(Object obj) {
      if(obj instanceof Item) {
        return ((Item)obj).id == id;
      }
      return false;
    }

    @Override
    public int hashCode() {
      return id;
    }
  }

  /**
   * The constructor sets only the four strings. The activity fields stay null unless set directly,
   * which is why fireNotification reads them only from listener data.
   */
  public static class ItemData {
    public String title;
    public String subtitle;
    public String iconUrl;
    public String imageUrl;

    // 点击后启动的 activity
    public String activityToLaunch;
    public String activityIntentExtraKey;
    public String activityIntentExtraValue;

    public ItemData(String title, String subtitle, String iconUrl, String imageUrl) {
      this.title = title;
      this.subtitle = subtitle;
      this.iconUrl = iconUrl;
      this.imageUrl = imageUrl;
    }
  }
}
