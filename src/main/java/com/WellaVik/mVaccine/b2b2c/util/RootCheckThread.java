/*
 * Runs a background loop that asks CommonUtil.checkRooting for a numeric result and launches the
 * BgRtCheck activity with alert texts when the result is above zero. Otherwise it checks whether
 * the app's package is in the foreground every interval milliseconds. Leaving the app arms a
 * one-shot Timer with a DelayedCheckTask, and returning cancels it. The running flag, set by
 * stopChecking and resumeChecking, decides whether the loop keeps going. The static decode helpers
 * at the end stand apart from the thread.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.activity.BgRtCheck;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;

public final class RootCheckThread extends Thread {
  private Context context;
  /**
   * Wait before DelayedCheckTask fires once the app leaves the foreground; defaults to 1,800,000
   * ms (30 minutes).
   */
  private long delay;
  private boolean running;
  private long interval;
  /**
   * True while a DelayedCheckTask is pending, so leaving the app arms only one timer and returning
   * cancels only an armed one.
   */
  private boolean timerScheduled;
  private Timer timer;
  private int counter;
  private boolean checkFlag;

  private String message;
  private String title;
  private String detail;
  private int type;

  @Override
  public void run() {
    super.run();

    while (running) {
      StringResources.decode("");
      String[] resultInfo = new String[2];
      // checkRooting returns a numeric string and may write extra data into resultInfo, of which
      // only index 0 is read here.
      final String result = CommonUtil.checkRooting(context, checkFlag, resultInfo);

      if (Global.debug)
        Log.d(DebugLog.decode(""), new StringBuilder().insert(0, StringResources.decode("")).append(result).toString());

      if (Global.debug) {
        counter++;
        Log.d(DebugLog.decode(""), new StringBuilder().insert(0, StringResources.decode("")).append(counter).toString());
      }

      // provider stays empty unless the result equals the decoded constant; only the result-4
      // branch sends it.
      String provider = "";
      if (DebugLog.decode("").equals(result))
        provider = resultInfo[0];

      // rooting
      if (Integer.parseInt(result) > 0) {
        // Any result above zero counts as a detection; the three alert texts go into the activity
        // intent.
        Intent layer = new Intent(context, BgRtCheck.class);
        layer.putExtra(StringResources.decode(""), message);
        layer.putExtra(DebugLog.decode(""), title);
        layer.putExtra(StringResources.decode(""), detail);

        // Result 3 and result 4 send fixed codes 0x5e and 0x5d under the same key; for example
        // result 4 also attaches provider, and every other positive result sends the configured
        // type.
        if (Integer.parseInt(result) == 3)
          layer.putExtra(DebugLog.decode(""), 0x5e);
        else if (Integer.parseInt(result) == 4) {
          layer.putExtra(DebugLog.decode(""), 0x5d);
          layer.putExtra(StringResources.decode(""), provider);
        }
        else
          layer.putExtra(StringResources.decode(""), type);

        context.startActivity(layer);
        // Stops the thread through CommonUtil and leaves the loop, so the activity is started only
        // once per thread.
        CommonUtil.stopRootingCheckThread();
        break;
      }
      else {
        String[] topPackages;
        String contextPackage = context.getPackageName();
        // Reads at most 10 running tasks; checkRunningTasks may also stop the thread from this
        // list.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager)context.getSystemService(DebugLog.decode(""))).getRunningTasks(10);
        checkRunningTasks(tasks);

        // Above API level 20 the foreground state comes from process importance instead of the
        // task list.
        if (Build.VERSION.SDK_INT > 20)
          topPackages = getForegroundPackages();
        else
          topPackages = getTopPackages(tasks);

        boolean inApp = false;

        if (topPackages != null) {
          for (String pack : topPackages) {
            if (pack.equals(contextPackage)) {
              inApp = true;
              break;
            }
          }
        }

        if (Global.debug)
          Log.d(StringResources.decode(""), new StringBuilder().insert(0, DebugLog.decode("")).append(inApp).toString());

        // Leaving the app arms a single delayed task; a later pass with timerScheduled already
        // true arms nothing more.
        if ((!inApp) && (!timerScheduled) && (running)) {
          if (Global.debug)
            Log.d(StringResources.decode(""), new StringBuilder().insert(0, DebugLog.decode("")).append(timerScheduled).toString());

          timerScheduled = true;
          timer = new Timer();
          DelayedCheckTask task = new DelayedCheckTask(this);
          timer.schedule(task, delay);
        }
        else if ((inApp) && (timerScheduled) && (running)) {
          if (Global.debug)
            Log.d(StringResources.decode(""), new StringBuilder().insert(0, DebugLog.decode("")).append(timerScheduled).toString());

          timerScheduled = false;
          timer.cancel();
        }

        // An interrupt only prints its trace; the loop goes on while running is true.
        try {
          Thread.sleep(interval);
        }
        catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void checkRunningTasks(List<ActivityManager.RunningTaskInfo> tasks) {
    if (Global.debug)
      Log.d(StringResources.decode(""), new StringBuilder().insert(0, DebugLog.decode("")).append(tasks.size()).toString());

    // count starts at 1, so count equals tasks.size() exactly on the last task; for 3 tasks, the
    // third pass stops the thread if no task had the app on top.
    int count = 1;
    Iterator iterator = tasks.iterator();
    while (iterator.hasNext()) {
      ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) iterator.next();
      if (Global.debug)
        Log.d(StringResources.decode(""), new StringBuilder().insert(0, DebugLog.decode("")).append(runningTaskInfo.topActivity.getPackageName()).toString());

      if (Global.debug)
        Log.d(StringResources.decode(""), new StringBuilder().insert(0, DebugLog.decode("")).append(runningTaskInfo.baseActivity.getPackageName()).toString());

      String contextPackage = context.getPackageName();
      if (contextPackage.equals(runningTaskInfo.topActivity.getPackageName()))
        break;

      if (tasks.size() == count) {
        if (Global.debug)
          Log.d(StringResources.decode(""), DebugLog.decode(""));

        CommonUtil.stopRootingCheckThread();
      }
      ++count;
    }
  }

  public RootCheckThread(Context context, boolean cbase64) {
    this.timerScheduled = false;
    this.message = "";
    this.title = "";
    this.detail = "";
    // Default poll of 30,000 ms (30 seconds) between checks.
    this.interval = 30000L;
    this.delay = 1800000L;
    this.timer = null;
    this.counter = 0;
    this.context = context;
    this.checkFlag = cbase64;
    this.running = true;
    this.type = 0;

    // Resource IDs are looked up by name at runtime; getIdentifier yields 0 when the name is
    // absent.
    this.message = context.getString(this.getResourceId(context, DebugLog.decode(""), StringResources.decode("")));
    this.title = context.getString(this.getResourceId(context, DebugLog.decode(""), StringResources.decode("")));
    this.detail = context.getString(this.getResourceId(context, DebugLog.decode(""), StringResources.decode("")));
  }

  public void setCheckInterval(long interval) {
    // Outside debug builds the interval has a floor of 10,000 ms: for example 5,000 becomes
    // 10,000, while 15,000 is kept.
    if (interval < 10000L && !Global.debug)
      this.interval = 10000L;
    else
      this.interval = interval;
  }

  private String[] getForegroundPackages() {
    List<ActivityManager.RunningAppProcessInfo> processes;
    Set<String> set = new HashSet<String>();

    processes = ((ActivityManager)context.getSystemService(DebugLog.decode(""))).getRunningAppProcesses();

    if (Global.debug)
      Log.d(StringResources.decode(""), new StringBuilder().insert(0, DebugLog.decode("")).append(processes.size()).toString());

    for (ActivityManager.RunningAppProcessInfo process : processes) {
      if (Global.debug)
        Log.d(StringResources.decode(""), new StringBuilder().insert(0, DebugLog.decode("")).append(process.processName).toString());

      // Importance 100 is ActivityManager's foreground level; only the first such process's
      // packages are collected.
      if (process.importance == 100) {
        set.addAll(Arrays.asList(process.pkgList));
        break;
      }
    }

    // Returns an empty array when no process is in the foreground, so run sees inApp as false.
    return (String[]) set.toArray(new String[set.size()]);
  }

  public void stopChecking() {
    this.running = false;
  }

  public void setDelay(long delay) {
    // Only debug builds can change the delay; otherwise the 30-minute default holds.
    if (Global.debug)
      this.delay = delay;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getResourceId(Context context, String type, String name) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  /**
   * Sets the flag only; it does not restart a run loop that has already ended.
   */
  public void resumeChecking() {
    this.running = true;
  }

  public void setMessage(String message) { this.message = message; }

  public void setTitle(String title) {
    this.title = title;
  }

  private String[] getTopPackages(List<ActivityManager.RunningTaskInfo> tasks) {
    if (Global.debug) {
      Log.d(DebugLog.decode(""), new StringBuilder().insert(0, StringResources.decode("")).append(tasks.size()).toString());
    }

    // Treats the first task in the list as the one in front and returns just its top package.
    return new String[]{tasks.get(0).topActivity.getPackageName()};
  }

  public void cancelTimer() {
    // Cancels and drops the current timer; it does nothing when none exists.
    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
    }
  }

  // Decodes a string by XOR-ing its characters from the end, alternating 0x55 and 0x40
  public static String decode(Object encoded) {
    String s = (String) encoded;
    int length = s.length();
    char[] chars = new char[length];
    // Walks from the last index down, two characters per pass; for length 3, indices 2 and 0 use
    // 0x55 and index 1 uses 0x40.
    int i = length - 1;
    while (i >= 0) {
      char c = s.charAt(i);
      int next = i - 1;
      chars[i] = (char) (c ^ 0x55);
      if (next < 0)
        break;
      i = next - 1;
      chars[next] = (char) (s.charAt(next) ^ 0x40);
    }
    return new String(chars);
  }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String keyOf(Object text) {
        return (String) text;
    }

    /**
     * Casts its argument to String with no change; null passes through, and any other type throws
     * ClassCastException.
     */
    public static String text(Object text) {
        return (String) text;
    }

    /**
     * Same pass-through cast as text.
     */
    public static String textOf(Object text) {
        return (String) text;
    }
}
