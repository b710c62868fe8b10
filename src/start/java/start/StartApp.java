/*
 * Runs the app end to end inside Robolectric the way a device launcher would, printing what each
 * screen shows. The steps are ordered: AppHost starts its server and binds the downloader service,
 * the process lifecycle provider is set up, storage permissions are granted, then the splash runs
 * and the activity it starts becomes the main screen. With a link property set, the link page goes
 * through paste, media choice and download, waiting each time on a fragment, a flag or a toast.
 * Finally the download list is read from DownloadManager and the window is drawn into a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.ui.LinkFragment;
import com.android.vd.tmate.ui.SelectFragment;
import com.android.vd.tmate.ui.SplashActivity;
import com.android.vd.ui.MainActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.attrs.DownloadManager;
import app.media.ShareHelper;
import host.AppHost;

/**
 * Starts the app under Robolectric as its launcher does, with the API server stand-in as the JVM's
 * proxy, and does the host's part only: FileDownloader's service bound, the main looper and clock
 * run, and, with -Dlink=URL, the link put on the clipboard and Paste pressed (the first media
 * offered is chosen). It prints what the app shows and writes target/main-screen.png.
 *
 *     mvn -q test -Dtest=StartApp [-Dlink=https://vm.tiktok.com/ZMabc123/]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void run() throws Exception {
        AppHost.server();
        AppHost.bindFileDownloaderService();
        // ProcessLifecycleOwner depends on this provider. It is set up before any activity so
        // lifecycle events are seen from the first one.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Context app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's storage checks pass without a permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The same launch intent a home screen uses, so the splash starts just as it would on a
        // device.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Waits until the splash has asked to start its next activity. AppHost.launchMain then
        // builds the main screen from that intent.
        AppHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30);
        MainActivity main = AppHost.launchMain(shadowOf(splash).getNextStartedActivity());
        System.out.println("Started: " + main.getClass().getSimpleName() + " with tabs " + main.tabTitles);

        // The empty default means no -Dlink was given. The paste flow is then skipped, and only
        // the idle screen is reported.
        String link = System.getProperty("link", "");
        LinkFragment page = main.getLinkFragment();
        if (!link.isEmpty()) {
            ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
            // Paste reads the primary clip, so the link has to be placed there before the Paste
            // view is clicked.
            clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
            main.getLinkFragment().getView().findViewById(R.id.tvPaste).performClick();
            System.out.println("Pasted: " + link);
            // Ends on whichever comes first: the media picker appears, the page starts a download,
            // or a toast shows, for example a parse error.
            AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment") != null
                    || page.isPostDownloading || ShadowToast.getLatestToast() != null, 60);
            printToast();
            SelectFragment select = (SelectFragment) main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment");
            if (select != null) {
                // Gives the picker time to lay out its list. findViewByPosition returns null for a
                // row not yet laid out.
                AppHost.advance(500);
                RecyclerView media = select.getView().findViewById(R.id.tvMedia);
                System.out.println("Media offered: " + media.getAdapter().getItemCount() + "; choosing the first");
                media.getLayoutManager().findViewByPosition(0).performClick();
            }
            AppHost.advance(100);
            // Choosing a media item, or a post the page downloads directly, sets
            // isPostDownloading. The wait, with a limit of 120, ends when the flag clears.
            if (page.isPostDownloading) {
                printToast();
                AppHost.idleUntil(() -> !page.isPostDownloading, 120);
            }
            // Each call prints only a toast newer than the last one printed, so calling it at
            // every stage repeats nothing.
            printToast();
        }

        EditText input = page.getView().findViewById(R.id.etLink);
        System.out.println("Link page: input \"" + input.getText() + "\", download panel "
                + (page.getView().findViewById(R.id.clDownloading).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        AppHost.advance(500);
        System.out.println("Download page: " + DownloadManager.getInstance().getSortedPostResults().size() + " post(s)");
        // Each task's save path is checked on disk, and a missing file is reported instead of its
        // size.
        for (PostResultInfo post : DownloadManager.getInstance().getSortedPostResults()) {
            System.out.println("  " + post.getUserName() + ": " + post.getVideoDesc());
            for (DownloadTaskInfo task : ShareHelper.getTasksForPost(post)) {
                File file = new File(task.getSavePath());
                System.out.println("    " + file + " (" + (file.exists() ? file.length() + " bytes" : "missing") + ")");
            }
        }

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. With the w360dp xhdpi qualifier the
        // density is 2, so a full-width view is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target directory must exist, or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target", "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /**
     * Static count of toasts already printed, compared with Robolectric's total of toasts shown.
     */
    private static int toastsPrinted;

    /** Prints the toast shown last, once. */
    private static void printToast() {
        // Example: with three toasts shown and two printed, the latest is printed and the count
        // becomes 3. A second call then prints nothing.
        if (ShadowToast.shownToastCount() > toastsPrinted) {
            toastsPrinted = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
