/*
 * Unit-tests small protocol parts and a file sink without Robolectric: the Settings2 id table, the
 * one-shot StartStopTimer, the stream reset exception with the no-op push listener, and
 * RandomAccessFileSink writing through its buffer.
 */
package app.net3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.io.RandomAccessFileSink;
import app.io.SeekableSink;

public class ProtocolPartsTest {
    @Test
    public void settingsKeepOnlyKnownIdsAndMergeWhatIsPresent() {
        Settings2 settings = new Settings2();
        // Defaults apply while an id is unset: -1 for the header table size, 65535 for the initial
        // window, and the caller's value for the max frame size.
        assertEquals(-1, settings.getHeaderTableSize());
        assertEquals(65535, settings.getInitialWindowSize());
        assertEquals(16384, settings.getMaxFrameSize(16384));

        // Id 10 is outside the table and is dropped, so only two ids remain.
        settings.set(1, 4096).set(7, 1000).set(10, 5);
        assertEquals(2, settings.size());
        // presentFlags has bit n set for id n: 1 << 1 = 0x02 plus 1 << 7 = 0x80 gives 0x82.
        assertEquals(0x82, settings.presentFlags);
        assertFalse(settings.isSet(10));
        assertEquals(4096, settings.getHeaderTableSize());

        Settings2 other = new Settings2().set(4, 100).set(7, 2000);
        // merge copies only the ids present in the other table: ids 4 and 7 are taken from it,
        // while id 1 keeps 4096.
        settings.merge(other);
        assertEquals(100, settings.getMaxConcurrentStreams(-1));
        assertEquals(2000, settings.getInitialWindowSize());
        assertEquals(4096, settings.getHeaderTableSize());

        // clear resets both the flags and the values, so get returns 0.
        settings.clear();
        assertEquals(0, settings.size());
        assertEquals(0, settings.get(7));
    }

    @Test
    public void aTimerStartsOnceAndEndsByStopOrCancelOnce() throws Exception {
        StartStopTimer timer = new StartStopTimer();
        // stop before start throws, and start succeeds only once.
        assertThrows(IllegalStateException.class, timer::stop);
        timer.start();
        assertThrows(IllegalStateException.class, timer::start);
        timer.stop();
        // After stop, the end time is not before the start and the latch is released; a later
        // cancel then throws.
        assertTrue(timer.endNanos >= timer.startNanos);
        assertEquals(0, timer.doneLatch.getCount());
        assertThrows(IllegalStateException.class, timer::cancel);

        StartStopTimer cancelled = new StartStopTimer();
        cancelled.start();
        cancelled.cancel();
        // cancel sets the end to startNanos − 1, so an end below the start tells a cancelled timer
        // from a stopped one.
        assertEquals(cancelled.startNanos - 1, cancelled.endNanos);
        assertEquals(0, cancelled.doneLatch.getCount());
    }

    @Test
    public void aResetKeepsItsCodeAndNoOpSkipsPushedBytes() throws Exception {
        StreamResetException reset = new StreamResetException(ErrorCode.CANCEL);
        assertSame(ErrorCode.CANCEL, reset.errorCode);
        // The message is "stream was reset: " followed by the code's name.
        assertEquals("stream was reset: CANCEL", reset.getMessage());

        List<Long> skipped = new ArrayList<>();
        // NO_OP skips pushed data by passing the byte count, 42, to the given consumer; all three
        // callbacks return true for stream 3.
        assertTrue(PushEventListener.NO_OP.onData(3, skipped::add, 42, true));
        assertEquals(List.of(42L), skipped);
        assertTrue(PushEventListener.NO_OP.onRequest(3, new ArrayList<>()));
        assertTrue(PushEventListener.NO_OP.onHeaders(3, new ArrayList<>(), false));
    }

    @Test
    public void theFileSinkWritesThroughItsBufferAtTheSeekPosition() throws Exception {
        File file = File.createTempFile("sink", ".bin");
        file.deleteOnExit();
        RandomAccessFileSink.Factory factory = new RandomAccessFileSink.Factory();
        assertTrue(factory.isSupported());
        SeekableSink sink = factory.open(file);

        // setLength sizes the file to six zero bytes, the write fills positions 0 to 2, and sync
        // flushes them.
        sink.setLength(6);
        sink.write(new byte[]{1, 2, 3}, 0, 3);
        sink.sync();
        sink.seek(4);
        // Writes the array's bytes from offset 1, namely 8 and 7, at positions 4 and 5, so
        // position 3 keeps its zero.
        sink.write(new byte[]{9, 8, 7}, 1, 2);
        sink.close();

        assertArrayEquals(new byte[]{1, 2, 3, 0, 8, 7}, Files.readAllBytes(file.toPath()));

        // Bytes still in the buffer land where they were written, not where a later seek points.
        sink = factory.open(file);
        // The buffered 4, 4 go to positions 0 and 1 even though the seek to 5 comes before they
        // are flushed; the 6 then replaces the 7.
        sink.write(new byte[]{4, 4}, 0, 2);
        sink.seek(5);
        sink.write(new byte[]{6}, 0, 1);
        sink.close();
        assertArrayEquals(new byte[]{4, 4, 3, 0, 8, 6}, Files.readAllBytes(file.toPath()));
    }
}
