/*
 * Records one start time and one end time from System.nanoTime and releases doneLatch when the run
 * ends, either by stop or by cancel. Each call checks the fields and throws IllegalStateException
 * when it comes out of order.
 */
package app.net3;

import java.util.concurrent.CountDownLatch;

/**
 * 开始和结束计时器
 */
public final class StartStopTimer {

    /**
     * Count of one, released exactly once by whichever of stop or cancel runs first, so threads
     * can await the end.
     */
    public final CountDownLatch doneLatch = new CountDownLatch(1);

    /**
     * 表示开始计时的时间,
     * 为-1L时表示尚未开始
     */
    public long startNanos = -1L;
    /**
     * 表示收到结束标志的时间,
     * 为-1L时表示没收到结束标志
     */
    public long endNanos = -1L;

    public StartStopTimer() {
    }

    public void start() {
        if (startNanos != -1L) {
            throw new IllegalStateException();
        }
        this.startNanos = System.nanoTime();
    }

    public void cancel() {
        if (this.endNanos != -1L || this.startNanos == -1L) {
            throw new IllegalStateException();
        }
        // A cancelled run is marked with endNanos one less than startNanos. A negative elapsed
        // time therefore tells cancellation apart from a real stop.
        this.endNanos = this.startNanos - 1L;
        doneLatch.countDown();
    }
    public void stop() {
        // stop needs start to have run and no earlier stop or cancel. A second call to either
        // method throws.
        if (this.endNanos != -1L || this.startNanos == -1L) {
            throw new IllegalStateException();
        }
        this.endNanos = System.nanoTime();
        this.doneLatch.countDown();
    }
}
