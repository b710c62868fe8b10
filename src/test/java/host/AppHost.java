package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.android.vd.ui.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.StubApiServer;

/**
 * The host's part of running the app under Robolectric: the API server stand-in as the JVM's proxy,
 * FileDownloader's service bound, and the main looper run until something holds.
 */
public final class AppHost {
    private static StubApiServer server;

    public static synchronized StubApiServer server() throws Exception {
        if (server == null) {
            server = new StubApiServer().installAsProxy();
        }
        return server;
    }

    /**
     * Robolectric binds no service by itself: hand FileDownloader its service's binder, dropping
     * the one an earlier test in this JVM bound. The host's disk also reports free space.
     */
    public static void bindFileDownloaderService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        FileDownloader.getImpl().unBindService();
        FileDownloadService.SeparateProcessService service = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        IBinder binder = service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    /**
     * Runs the main looper, its clock moving with real time, and lets background threads work,
     * until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutSeconds) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        while (true) {
            advance(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met within " + timeoutSeconds + " s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts MainActivity as the launcher's splash hands over to it, with its pages in place. */
    public static MainActivity launchMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                intent == null ? new Intent(RuntimeEnvironment.getApplication(), MainActivity.class) : intent).setup().get();
        advance(100);
        return main;
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper, moving its clock on by the given time. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
