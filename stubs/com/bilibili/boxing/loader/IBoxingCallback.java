// Stand-in for Boxing's IBoxingCallback: the outcome of IBoxingMediaLoader.displayRaw.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
