/*
 * Holds at most one value for a single downstream subscriber. It pairs emit with request through
 * compare-and-set on the inherited integer, and whichever arrives second delivers onNext and then
 * onComplete. A cancel made during onNext suppresses the onComplete. poll and clear serve the
 * state 8 path, where onNext(null) signals that a value is waiting.
 */
package rx.queue;

import rx.stream.Subscriber;

/**
 * 单值缓冲队列
 * 只缓冲最多一个值
 * 内部状态：
 * - 0: 无请求、无数据
 * - 1: 有数据、等待请求
 * - 2: 有请求、等待数据
 * - 3: 已发送
 * - 4: 已取消
 * - 8: 队列模式（等待数据）
 * - 16: 队列模式（有数据）
 * - 32: 队列模式（数据已取出）
 *
 * @param <T> 数据类型
 */
public class SingleValueQueue<T> extends AbstractAtomicQueue<T> {
    protected final Subscriber<? super T> downstream;
    protected T value;

    public SingleValueQueue(Subscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    /**
     * Setting 4 makes later emit and request calls fall into their default branches and do
     * nothing.
     */
    @Override
    public void cancel() {
        set(4);
        value = null;
    }

    @Override
    public final void clear() {
        lazySet(32);
        value = null;
    }

    /**
     * Only state 16 counts as holding a value.
     */
    @Override
    public final boolean isEmpty() {
        return get() != 16;
    }

    /**
     * In states 1, 3, 4, 16 and 32 the value is dropped, so only the first emit can reach
     * downstream.
     */
    public final void emit(T v) {
        int status = get();
        for (; ; ) {
            switch (status) {
                case 2:
                    lazySet(3);
                    Subscriber<? super T> s = downstream;
                    s.onNext(v);
                    if (get() != 4) {
                        s.onComplete();
                    }
                    return;
                case 8:
                    value = v;
                    lazySet(16);
                    Subscriber<? super T> sub = downstream;
                    sub.onNext(null);
                    if (get() != 4) {
                        sub.onComplete();
                    }
                    return;
                // The value is stored before the CAS so a request that sees state 1 can read it.
                // Example: request moves 0 to 2 between the read and the CAS; the CAS fails,
                // status becomes 2, and the next pass delivers directly.
                case 0:
                    value = v;
                    if (compareAndSet(status, 1)) {
                        return;
                    }
                    status = get();
                    if (status == 4) {
                        value = null;
                        return;
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * An invalid n is ignored; the value count is irrelevant beyond that.
     */
    @Override
    public final void request(long n) {
        if (!SubscriptionHelper.validate(n)) {
            return;
        }
        for (; ; ) {
            int status = get();
            switch (status) {
                case 1:
                    // The CAS from 1 to 3 lets only one racing request deliver.
                    if (compareAndSet(1, 3)) {
                        T v = value;
                        if (null != v) {
                            value = null;
                            Subscriber<? super T> sub = downstream;
                            sub.onNext(v);
                            if (get() != 4) {
                                sub.onComplete();
                            }
                        }
                    }
                    return;
                case 0:
                    // If the CAS fails, emit has moved the state on, so the loop re-reads it, for
                    // example finding 1 and delivering.
                    if (compareAndSet(0, 2)) {
                        return;
                    }
                    break;
                default:
                    return;
            }
        }
    }

    @Override
    public final T poll() {
        // Moving to 32 hands the value out once; a second poll returns null.
        if (get() == 16) {
            lazySet(32);
            T v = value;
            value = null;
            return v;
        }
        return null;
    }
}
