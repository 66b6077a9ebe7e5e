// Stand-in for Tencent Matrix, the APM library (not served here): extra ANR parameters.
package com.tencent.matrix.trace.listeners;

public interface IAnrParameterCallback {
    String getMoreAnrParameters();
}
