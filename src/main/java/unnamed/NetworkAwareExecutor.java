/*
 * Runs work on a fixed-size thread pool whose size follows the current network, ordering waiting
 * tasks by priority and then by sequence number. `updatePoolSize` maps a connection type and
 * subtype to a thread count and hands it to `setPoolSize`, which keeps core and maximum equal.
 * `submit` wraps each `PrioritizedRunnable` in a `PriorityTask`, and its `compareTo` is what the
 * `PriorityBlockingQueue` uses to decide which waiting task runs next.
 */
package unnamed;

import android.net.NetworkInfo;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.squareup.picasso.Picasso.Priority;
import unnamed.ThreadUtils.PoolThreadFactory;

import static android.net.ConnectivityManager.TYPE_ETHERNET;
import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static android.net.ConnectivityManager.TYPE_WIMAX;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

public class NetworkAwareExecutor extends ThreadPoolExecutor {
  /**
   * Starts with 3 threads. The keep-alive of 0 has no effect, because core equals maximum and no
   * threads above core are created to time out.
   */
  public NetworkAwareExecutor() {
    super(
      /* corePoolSize */ 3,
      /* maxPoolSize */ 3,
      /* keepAliveTime */ 0,
      /* keepAliveTimeUnit */ TimeUnit.MILLISECONDS,
      /* workQueue */ new PriorityBlockingQueue<>(),
      /* threadFactory */ new PoolThreadFactory()
    );
  }

  public void updatePoolSize(NetworkInfo networkInfo) {
    // A missing or disconnected network falls back to the same 3 threads the constructor uses.
    if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
      setPoolSize(3);
    } else {
      switch (networkInfo.getType()) {
        case TYPE_WIFI:
        case TYPE_WIMAX:
        case TYPE_ETHERNET:
          setPoolSize(4);
          break;
        case TYPE_MOBILE:
          // Mobile links are sized by subtype, so slower radios get fewer parallel tasks: EDGE
          // gives 1 thread, UMTS 2 and LTE 3. Unlisted subtypes get 3.
          switch (networkInfo.getSubtype()) {
            case NETWORK_TYPE_LTE:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
              setPoolSize(3);
              break;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_B:
              setPoolSize(2);
              break;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
              setPoolSize(1);
              break;
            default:
              setPoolSize(3);
              break;
          }
          break;
        default:
          setPoolSize(3);
          break;
      }
    }
  }

  @Override
  public Future<?> submit(Runnable runnable) {
    // Every submitted runnable must be a `PrioritizedRunnable`, or this cast throws
    // `ClassCastException`. Wrapping it gives the priority queue a `Comparable` element it can
    // order.
    PriorityTask task = new PriorityTask((PrioritizedRunnable) runnable);
    execute(task);
    // The returned future is the task itself and completes with a null result, since the
    // `FutureTask` is built with `null` as its result.
    return task;
  }

  /**
   * Core and maximum are set to the same value so the pool size is fixed. With an unbounded queue,
   * extra threads would never start anyway. Growing raises the maximum first, since the core may
   * not exceed it.
   */
  public final void setPoolSize(int size) {
    if (size > getMaximumPoolSize()) {
      setMaximumPoolSize(size);
    }
    setCorePoolSize(size);
    // When shrinking, for example from 4 to 1, core drops first and then maximum, so core never
    // exceeds maximum between the two calls.
    setMaximumPoolSize(size);
  }

  public static final class PriorityTask extends FutureTask<PrioritizedRunnable>
    implements Comparable<PriorityTask> {

    public final PrioritizedRunnable runnable;

    public PriorityTask(PrioritizedRunnable runnable) {
      super(runnable, null);
      this.runnable = runnable;
    }

    @Override
    public int compareTo(PriorityTask other) {
      Priority left = runnable.getPriority();
      Priority right = other.runnable.getPriority();

      // A higher `Priority` ordinal sorts first, because left ordinal 2 against right ordinal 0
      // gives -2. Equal priorities sort by ascending `sequence`, so a task with sequence 5 runs
      // before one with 9.
      return left == right
        ? runnable.sequence - other.runnable.sequence
        : right.ordinal() - left.ordinal();
    }
  }
}
