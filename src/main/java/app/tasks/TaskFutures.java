package app.tasks;

import java.util.concurrent.Executor;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Static holder of shared {@link Scheduler} instances.
 */
public final class TaskFutures {
    /**
     * Each supplier reads a field of its holder class, so that instance is created on the first
     * get() call, not when TaskFutures loads. The JVM runs a holder's static initializer once,
     * even when threads call get() at the same time.
     */
    static final Scheduler defaultFuture = RxJavaPlugins.initSingleScheduler(new DefaultFutureSupplier());

    static final Scheduler ageFuture = RxJavaPlugins.initComputationScheduler(new AgeFutureSupplier());

    static final Scheduler executorFuture = RxJavaPlugins.initIoScheduler(new ImmediateFutureSupplier());

    /**
     * No holder delays this one: TrampolineScheduler.instance() runs when TaskFutures itself is initialized.
     */
    static final Scheduler immediateFuture = TrampolineScheduler.instance();

    static final Scheduler sharedFuture = RxJavaPlugins.initNewThreadScheduler(new SharedFutureSupplier());

    /**
     * Creates a new {@link Scheduler} for the given executor with both options off.
     * 
     * @param executor
     *      the executor
     * 
     * @return
     *      a new {@link Scheduler}
     */
    public static Scheduler fromExecutor(final Executor executor) {
        return fromExecutorOptions(executor, false, false);
    }

    public static Scheduler getDefault() {
        // Passes ageFuture, whose supplier yields the AgeHolder instance, not defaultFuture.
        return RxJavaPlugins.onComputationScheduler(ageFuture);
    }

    /**
     * Creates a new {@link Scheduler} for the given executor and options.
     *   
     * @param executor
     *      the executor to run on
     * @param usePlainFuture
     *      the first option flag
     * @param useLocks
     *      the second option flag
     *      
     * @return
     *      a new {@link Scheduler}
     */
    public static Scheduler fromExecutorOptions(
            final Executor executor, final boolean usePlainFuture, final boolean useLocks) {
        return RxJavaPlugins.createExecutorScheduler(executor, usePlainFuture, useLocks);
    }

    public static Scheduler getShared() {
        // Passes defaultFuture, whose supplier yields the DefaultHolder instance; sharedFuture is
        // not used here.
        return RxJavaPlugins.onSingleScheduler(defaultFuture);
    }

    public static Scheduler getImmediate() {
        // Passes executorFuture, whose supplier yields the ImmediateHolder instance.
        return RxJavaPlugins.onIoScheduler(executorFuture);
    }

    static final class DefaultFutureSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return DefaultHolder.future;
        }
    }

    /**
     * Created on first access through its supplier.
     */
    static final class DefaultHolder {
        static final Scheduler future = new SingleScheduler();
    }

    static final class AgeFutureSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return AgeHolder.future;
        }
    }

    static final class AgeHolder {
        static final Scheduler future = new ComputationScheduler();
    }

    static final class ImmediateFutureSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return ImmediateHolder.future;
        }
    }

    static final class ImmediateHolder {
        static final Scheduler future = new IoScheduler();
    }

    static final class SharedFutureSupplier implements Supplier<Scheduler> {
        @Override
        public Scheduler get() {
            return SharedHolder.future;
        }
    }

    static final class SharedHolder {
        static final Scheduler future = new NewThreadScheduler();
    }
}
