/*
 * Starts the app from the launch intent its package declares, as a launcher would, and checks that
 * the home screen's relCross area shows the Library tile's text; every text found there is printed
 * so the run shows what the home screen holds.
 */
package dl.car.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dl.car.frames.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** The app's start: the launcher intent opens the home screen, whose tiles are printed. */
    @Test
    public void startsFromLauncher() {
        // The package manager returns the launch intent declared for the package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dl.car.frames");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        StringBuilder shown = new StringBuilder();
        collectTexts(home.findViewById(R.id.relCross), shown);
        System.out.println("Home screen:" + shown);
        assertTrue(shown.toString().contains(home.getString(R.string.Library)));
    }

    /**
     * Walks the view tree depth first, appending each TextView's text in brackets in layout order;
     * a view group's text views come out before those of the groups that follow it.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView)
            out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), out);
    }
}
