/*
 * Entry screen: joins the AppManager list, so that AppExit can finish it, then hands itself and
 * its start_bg view to AppUtils.launchJudge.
 */
package come.best.matrixuni.chexingji;

import android.app.Activity;
import android.os.Bundle;

import come.best.matrixuni.chexingji.common.utils.AppUtils;
import come.best.matrixuni.tuoche.common.utils.AppManager;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppManager.getAppManager().addActivity(this);
        AppUtils.getAppUtils().launchJudge(this, findViewById(R.id.start_bg));
    }
}
