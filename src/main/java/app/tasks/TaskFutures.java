package app.tasks;

import java.util.concurrent.Executor;

import lik.dvq_2;

import qlq.du_2;

import wmn.ap_2;
import wmn.vvy_2;

/**
 * Static holder of shared {@link du_2} instances.
 */
public final class TaskFutures {
    /**
     * Each supplier reads a field of its holder class, so that instance is created on the first
     * get() call, not when TaskFutures loads. The JVM runs a holder's static initializer once,
     * even when threads call get() at the same time.
     */
    static final du_2 defaultFuture = duu.lhm_2.dvq(new DefaultFutureSupplier());

    static final du_2 ageFuture = duu.lhm_2.crs(new AgeFutureSupplier());

    static final du_2 executorFuture = duu.lhm_2.lvs(new ImmediateFutureSupplier());

    /**
     * No holder delays this one: vvy_2.lvs() runs when TaskFutures itself is initialized.
     */
    static final du_2 immediateFuture = vvy_2.lvs();

    static final du_2 sharedFuture = duu.lhm_2.dln(new SharedFutureSupplier());

    /**
     * Creates a new {@link du_2} for the given executor with both options off.
     * 
     * @param executor
     *      the executor
     * 
     * @return
     *      a new {@link du_2}
     */
    public static du_2 fromExecutor(final Executor executor) {
        return fromExecutorOptions(executor, false, false);
    }

    public static du_2 getDefault() {
        // Passes ageFuture, whose supplier yields the AgeHolder instance, not defaultFuture.
        return duu.lhm_2.aqg(ageFuture);
    }

    /**
     * Creates a new {@link du_2} for the given executor and options.
     *   
     * @param executor
     *      the executor to run on
     * @param usePlainFuture
     *      the first option flag
     * @param useLocks
     *      the second option flag
     *      
     * @return
     *      a new {@link du_2}
     */
    public static du_2 fromExecutorOptions(
            final Executor executor, final boolean usePlainFuture, final boolean useLocks) {
        return duu.lhm_2.nms(executor, usePlainFuture, useLocks);
    }

    public static du_2 getShared() {
        // Passes defaultFuture, whose supplier yields the DefaultHolder instance; sharedFuture is
        // not used here.
        return duu.lhm_2.qkm(defaultFuture);
    }

    public static du_2 getImmediate() {
        // Passes executorFuture, whose supplier yields the ImmediateHolder instance.
        return duu.lhm_2.yoh(executorFuture);
    }

    static final class DefaultFutureSupplier implements dvq_2<du_2> {
        @Override
        public du_2 get() {
            return DefaultHolder.future;
        }
    }

    /**
     * Created on first access through its supplier.
     */
    static final class DefaultHolder {
        static final du_2 future = new ap_2();
    }

    static final class AgeFutureSupplier implements dvq_2<du_2> {
        @Override
        public du_2 get() {
            return AgeHolder.future;
        }
    }

    static final class AgeHolder {
        static final du_2 future = new wmn.age_2();
    }

    static final class ImmediateFutureSupplier implements dvq_2<du_2> {
        @Override
        public du_2 get() {
            return ImmediateHolder.future;
        }
    }

    static final class ImmediateHolder {
        static final du_2 future = new wmn.crs_2();
    }

    static final class SharedFutureSupplier implements dvq_2<du_2> {
        @Override
        public du_2 get() {
            return SharedHolder.future;
        }
    }

    static final class SharedHolder {
        static final du_2 future = new wmn.lvs_2();
    }
}
