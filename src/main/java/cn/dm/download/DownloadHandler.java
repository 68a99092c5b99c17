/*
 * Turns download engine events into queued messages and passes each one to every registered
 * listener. An on* or notify* call packs the DownloadInfo into a Bundle under the key "data" with
 * a message code, and handleMessage later reads it back and calls the matching callback on each
 * listener. The no-argument Handler constructor binds to the looper of the thread that first calls
 * getInstance, so that thread runs every queued callback. Install and uninstall events skip the
 * queue and run on the caller's thread.
 */
package cn.dm.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.dm.download.bean.DownloadInfo;
import cn.dm.download.listener.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadHandler extends Handler {
  /**
   * Message codes matched in handleMessage and dispatchToListeners. Codes 0 to 8 each pick one
   * callback, while 9 and any other value fall through to onUpdate, so a new code needs its own
   * branch in both places.
   */
  private static int MSG_START = 0;
  private static int MSG_PAUSE = 1;
  private static int MSG_RESUME = 2;
  private static int MSG_CANCEL = 3;
  private static int MSG_FINISH = 4;
  private static int MSG_ERROR = 5;
  private static int MSG_PROGRESS = 6;
  private static int MSG_WAIT = 7;
  private static int MSG_RETRY = 8;
  private static int MSG_UPDATE = 9;

  private static DownloadHandler instance;
  /**
   * Copy-on-write list, so each loop over it walks a snapshot. A callback may add or remove
   * listeners without a ConcurrentModificationException, and the change applies from the next
   * event.
   */
  private List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

  private DownloadHandler() {

  }

  /**
   * Every call after the first returns the same object, so all callers share one listener list and
   * one queue.
   */
  public static DownloadHandler getInstance(Context c) {
    if (instance == null) {
      instance = new DownloadHandler();
    }
    return instance;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    int what = msg.what;
    Bundle bundle = msg.getData();
    if (bundle != null) {
      DownloadInfo d = (DownloadInfo) bundle.getSerializable("data");
      // Listeners are called in registration order and all receive the same DownloadInfo object,
      // so a change one listener makes to it is seen by those after it.
      for (DownloadListener l : listeners) {
         if (what == MSG_PAUSE) {
           l.onPause(d);
        } else if (what == MSG_RESUME) {
           l.onResume(d);
        } else if (what == MSG_FINISH) {
           l.onFinish(d);
        } else if (what == MSG_ERROR) {
           l.onError(d);
        } else if (what == MSG_PROGRESS) {
           l.onProgress(d);
        } else if (what == MSG_START) {
          l.onStart(d);
        } else if (what == MSG_CANCEL) {
           l.onCancel(d);
        } else if (what == MSG_WAIT) {
           l.onWait(d);
        } else if (what == MSG_RETRY) {
           l.onRetry(d);
        } else {
           l.onUpdate(d);
        }
      }
    }
  }

  /**
   * 将消息分发给所有已注册的监听器.
   */
  private void dispatchToListeners(int what, Bundle data) {
    // Keeps the same code-to-callback mapping as handleMessage but runs at once on the calling
    // thread, without the queue; a change to one mapping must be made in the other too.
    if (data != null) {
      DownloadInfo d = (DownloadInfo) data.getSerializable("data");
      for (DownloadListener l : listeners) {
        if (what == MSG_PAUSE) {
           l.onPause(d);
        } else if (what == MSG_RESUME) {
           l.onResume(d);
        } else if (what == MSG_FINISH) {
           l.onFinish(d);
        } else if (what == MSG_ERROR) {
           l.onError(d);
        } else if (what == MSG_PROGRESS) {
           l.onProgress(d);
        } else if (what == MSG_START) {
          l.onStart(d);
        } else if (what == MSG_CANCEL) {
           l.onCancel(d);
        } else if (what == MSG_WAIT) {
           l.onWait(d);
        } else if (what == MSG_RETRY) {
           l.onRetry(d);
        } else {
           l.onUpdate(d);
        }
      }
    }
  }

  public final void addListener(DownloadListener listener) {
    if (listeners == null) {
      throw new NullPointerException();
    }
    // The lock makes the contains check and the add one step, so two threads adding the same
    // listener register it once. Listeners are matched by equals, and adding one already present
    // does nothing.
    synchronized (this) {
      if (!listeners.contains(listener))
        listeners.add(listener);
    }
  }

  public final void removeListener(DownloadListener listener) {
    // Removes the first equal entry; removing an absent listener does nothing.
    listeners.remove(listener);
  }

  public final void clearListeners() {
    listeners.clear();
  }

  private void sendDownloadMessage(int what, DownloadInfo data) {
    // obtainMessage takes a pooled Message already targeted at this handler. The key "data" must
    // match the one handleMessage reads. sendMessage appends to the queue, so events posted from
    // one thread reach listeners in posting order. A null DownloadInfo is stored as is and reaches
    // listeners as null.
    Message msg = obtainMessage();
    msg.what = what;
    Bundle b = new Bundle();
    b.putSerializable("data", data);
    msg.setData(b);
    sendMessage(msg);
  }

  public final void notifyStart(DownloadInfo data) {
    sendDownloadMessage(MSG_START, data);
  }

  public final void notifyPause(DownloadInfo data) {
    sendDownloadMessage(MSG_PAUSE, data);
  }

  public final void notifyResume(DownloadInfo data) {
    sendDownloadMessage(MSG_RESUME, data);
  }

  public final void notifyCancel(DownloadInfo data) {
    sendDownloadMessage(MSG_CANCEL, data);
  }

  public final void notifyFinish(DownloadInfo data) {
    sendDownloadMessage(MSG_FINISH, data);
  }

  public final void notifyError(DownloadInfo data) {
    sendDownloadMessage(MSG_ERROR, data);
  }

  public final void notifyProgress(DownloadInfo data) {
    sendDownloadMessage(MSG_PROGRESS, data);
  }

  public final void notifyWait(DownloadInfo data) {
    sendDownloadMessage(MSG_WAIT, data);
  }

  public final void notifyRetry(DownloadInfo data) {
    sendDownloadMessage(MSG_RETRY, data);
  }

  public final void notifyUpdate(DownloadInfo data) {
    sendDownloadMessage(MSG_UPDATE, data);
  }

  public final boolean hasListener(DownloadListener listener) {
    return listeners.contains(listener);
  }

  /**
   * DownloadManager's engine events, queued under the dispatcher's message codes. A created task
   * waits in the queue; a deleted one counts as cancelled.
   */
  public final void onStart(DownloadInfo data) {
    notifyStart(data);
  }

  public final void onCreate(DownloadInfo data) {
    notifyWait(data);
  }

  public final void onUpdate(DownloadInfo data) {
    notifyUpdate(data);
  }

  public final void onComplete(DownloadInfo data) {
    notifyFinish(data);
  }

  public final void onPause(DownloadInfo data) {
    notifyPause(data);
  }

  public final void onResume(DownloadInfo data) {
    notifyResume(data);
  }

  public final void onError(DownloadInfo data) {
    notifyError(data);
  }

  public final void onDelete(DownloadInfo data) {
    // Delete and cancel both post MSG_CANCEL, so listeners get onCancel for either, and nothing in
    // the message tells them apart.
    notifyCancel(data);
  }

  public final void onProgress(DownloadInfo data) {
    notifyProgress(data);
  }

  public final void onCancel(DownloadInfo data) {
    notifyCancel(data);
  }

  /**
   * Package broadcasts arrive on the main thread, so these call the listeners at once.
   */
  public final void onInstallSuccess(DownloadInfo data) {
    // Because these skip the queue, a listener can get an install or uninstall callback before
    // earlier queued events, such as a pending onFinish, have been handled.
    for (DownloadListener l : listeners) {
      l.onInstallSuccess(data);
    }
  }

  public final void onUninstallSuccess(DownloadInfo data) {
    for (DownloadListener l : listeners) {
      l.onUninstallSuccess(data);
    }
  }
}
