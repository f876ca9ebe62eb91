// Stand-in for the safety SDK's public listener com.yoka.jiagu.IFingerTagListener (closed jiagu library):
// receives the risk-control query's reply.
package com.yoka.jiagu;

public interface IFingerTagListener {

    void onRiskControlData(String data);
}
