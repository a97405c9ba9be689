// Stand-in for DCloud's uni SDK.
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int pCode, Object pData);
}
