/*
 * Manual run: starts MainActivity against OkUtil's default baseUrl, which it leaves unchanged,
 * then waits for a mini program to run and prints its appid and extraData.
 */
package come.best.matrixuni.chexingji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app against the backend stand-in on localhost:8080 (see README). */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTest.waitFor(() -> AppTest.running() != null);
        System.out.println("opened wgt " + AppTest.running().appid + " with extraData " + AppTest.running().configuration.extraData);
    }
}
