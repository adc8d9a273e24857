package game.zwjsdld.mi;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host here, Robolectric, and prints what its screen holds once the ad
 * config has answered. Run by start.sh, which sets ad.config.url; plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // Printed before the config answers and again at the end, so a change of page shows
        // between the two lines.
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        // Waits up to ten seconds. A dialog within that time means the config answered, and only
        // the latest dialog is printed.
        if (AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null)) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("dialog: " + AppRun.title(dialog) + " ["
                    + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        } else {
            System.out.println("dialog: none (no ad config came)");
        }
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
    }
}
