/*
 * Shows an update offer built only from Intent extras and routes the update button by updateType.
 * Type 2 downloads the wgt package to the given name and path; any other value downloads the apk
 * and passes the type along. A forceUpdate of 2 hides cancel and stops outside touches from
 * closing the screen. Otherwise cancel reports the dismissal through AppUtils and finishes.
 */
package come.best.matrixuni.chexingji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import come.best.matrixuni.chexingji.R;
import come.best.matrixuni.chexingji.common.utils.AppUtils;
import come.best.matrixuni.tuoche.common.utils.AppManager;

public class UpdateDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        AppManager.getAppManager().addActivity(this);
        Intent intent = getIntent();
        int updateType = intent.getIntExtra("updateType", 0);
        // A missing updateType reads as 0, so both the label and the update button take the apk
        // side; only type 2 shows latestVersionCodeWgt.
        String code = intent.getStringExtra(updateType == 2 ? "latestVersionCodeWgt" : "latestVersionCodeAndroid");
        ((TextView) findViewById(R.id.tv_version)).setText(intent.getStringExtra("versionName") + " (" + code + ")");
        ((TextView) findViewById(R.id.tv_log)).setText(intent.getStringExtra("upgradeLog"));
        findViewById(R.id.btn_update).setOnClickListener(v -> {
            if (updateType == 2) {
                AppUtils.getAppUtils().downloadWgt(this, intent.getStringExtra("wgtUrl"),
                        intent.getStringExtra("wgtName"), intent.getStringExtra("wgtPath"));
            } else {
                AppUtils.getAppUtils().downloadApp(this, intent.getStringExtra("apkUrl"), updateType);
            }
        });
        View cancel = findViewById(R.id.btn_cancel);
        if (intent.getIntExtra("forceUpdate", 0) == 2) {
            cancel.setVisibility(View.GONE);
            setFinishOnTouchOutside(false);
        }
        cancel.setOnClickListener(v -> {
            AppUtils.getAppUtils().sendUpdateCancelEvent();
            finish();
        });
    }
}
