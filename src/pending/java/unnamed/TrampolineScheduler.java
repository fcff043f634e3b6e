/*
 * Runs work on the calling thread. Direct scheduling runs the task before returning, after
 * blocking for any delay. Each worker keeps a priority queue ordered by due time, then by
 * sequence; the first enqueue drains it in place, and enqueues made from inside a running task
 * only add to the queue. Queued tasks therefore run one after another instead of nesting. Delayed
 * tasks are wrapped in SleepingRunnable, which sleeps until the due time.
 */
package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {
   /**
    * One shared instance; it holds no state, and each createWorker call returns a fresh worker.
    */
   public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

   public static TrampolineScheduler getInstance() {
      return INSTANCE;
   }
   public static final class SleepingRunnable implements Runnable {
      public final long execTime;
      public final TrampolineWorker worker;
      public final Runnable runnable;

      public SleepingRunnable(Runnable runnable, TrampolineWorker worker, long execTime) {
         this.runnable = runnable;
         this.worker = worker;
         this.execTime = execTime;
      }

      public void run() {
         // Checks disposal before and after sleeping. With execTime 1500 and now 1200 it sleeps
         // 300 ms; an interrupt restores the flag, reports through RxPlugins.onError and skips the
         // task.
         if(!this.worker.disposed) {
            long now = this.worker.now(TimeUnit.MILLISECONDS);
            long execTime = this.execTime;
            if(execTime > now) {
               try {
                  Thread.sleep(execTime - now);
               } catch (InterruptedException e) {
                  Thread.currentThread().interrupt();
                  RxPlugins.onError(e);
                  return;
               }
            }

            if(!this.worker.disposed) {
               this.runnable.run();
            }

         }
      }
   }

   public static final class TimedRunnable implements Comparable<TimedRunnable> {
      public final Runnable runnable;
      public final int sequence;
      /**
       * Set by QueueRemover; the drain loop skips a disposed task.
       */
      public volatile boolean disposed;
      public final long execTime;

      public TimedRunnable(Runnable runnable, Long execTime, int sequence) {
         this.runnable = runnable;
         this.execTime = execTime.longValue();
         this.sequence = sequence;
      }

      public int compareTo(TimedRunnable other) {
         // Earlier due time first; ties go to the lower sequence, so two tasks due at 1000 with
         // sequences 3 and 5 run in enqueue order.
         int result = Long.compare(this.execTime, other.execTime);
         if(result == 0) {
            result = Integer.compare(this.sequence, other.sequence);
         }

         return result;
      }
   }

   public static final class TrampolineWorker extends Scheduler.Worker {
      public final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue();
      public final AtomicInteger counter = new AtomicInteger();
      /**
       * Counts enqueues not yet handled by the drain loop; a nonzero value means a drain is
       * already running on this worker.
       */
      public final AtomicInteger wip = new AtomicInteger();
      public volatile boolean disposed;

      public Disposable schedule(Runnable runnable) {
         return this.enqueue(runnable, this.now(TimeUnit.MILLISECONDS));
      }

      public Disposable scheduleDelayed(Runnable runnable, long delay, TimeUnit timeUnit) {
         // The delay becomes an absolute time in milliseconds, used both for queue order and for
         // the sleep.
         long execTime = this.now(TimeUnit.MILLISECONDS) + timeUnit.toMillis(delay);
         return this.enqueue((new SleepingRunnable(runnable,this, execTime)), execTime);
      }

      public void dispose() {
         this.disposed = true;
      }

      public Disposable enqueue(Runnable runnable, long execTime) {
         if(this.disposed) {
            return EmptyDisposable.INSTANCE;
         } else {
            TimedRunnable timedRunnable = new TimedRunnable(runnable, Long.valueOf(execTime), this.counter.incrementAndGet());
            this.queue.add(timedRunnable);
            // Only the first caller drains the queue; nested calls just enqueue their task.
            if(this.wip.getAndIncrement() == 0) {
               int missed = 1;

               while(true) {
                  while(!this.disposed) {
                     TimedRunnable polled = this.queue.poll();

                     if(polled == null) {
                        int remaining = this.wip.addAndGet(-missed);
                        missed = remaining;
                        if(remaining == 0) {
                           return EmptyDisposable.INSTANCE;
                        }
                     } else if(!polled.disposed) {
                        polled.runnable.run();
                     }
                  }

                  // After disposal, the remaining tasks are dropped without running.
                  this.queue.clear();
                  return EmptyDisposable.INSTANCE;
               }
            } else {
               // A nested call's task may still be waiting, so the returned disposable marks it
               // disposed and removes it from the queue.
               return Disposable.fromRunnable(new TrampolineScheduler.TrampolineWorker.QueueRemover(timedRunnable));
            }
         }
      }

      public boolean isDisposed() {
         return this.disposed;
      }

      public final class QueueRemover implements Runnable {
         public final TrampolineScheduler.TimedRunnable task;

         public QueueRemover(TrampolineScheduler.TimedRunnable timedRunnable) {
            this.task = timedRunnable;
         }

         public void run() {
            this.task.disposed = true;
            TrampolineWorker.this.queue.remove(this.task);
         }
      }
   }

   @Override
   public Scheduler.Worker createWorker() {
      return new TrampolineWorker();
   }

   @Override
   public Disposable scheduleDirectDelayed(Runnable runnable, long delay, TimeUnit timeUnit) {
      try {
         // Blocks the calling thread for the whole delay; if interrupted, the flag is restored,
         // the error is reported and the runnable never runs.
         timeUnit.sleep(delay);
         RxPlugins.onSchedule(runnable).run();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         RxPlugins.onError(e);
      }
      return EmptyDisposable.INSTANCE;
   }

   @Override
   public Disposable scheduleDirect(Runnable runnable) {
      RxPlugins.onSchedule(runnable).run();
      return EmptyDisposable.INSTANCE;
   }
}
