// Stand-in for DCloud's uni SDK.
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

import java.util.ArrayList;
import java.util.List;

public class IUniMP {
    public final String appid;
    public final UniMPOpenConfiguration configuration;
    public final List<String> events = new ArrayList<>();
    private final Runnable onClose;

    public IUniMP(String appid, UniMPOpenConfiguration configuration, Runnable onClose) {
        this.appid = appid;
        this.configuration = configuration;
        this.onClose = onClose;
    }

    /**
     * Only records the event in the list, and nothing reaches a mini program.
     */
    public void sendUniMPEvent(String event, Object data) {
        events.add(event + "=" + data);
    }

    public void closeUniMP() {
        onClose.run();
    }
}
