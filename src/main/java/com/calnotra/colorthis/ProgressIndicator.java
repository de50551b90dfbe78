package com.calnotra.colorthis;

public interface ProgressIndicator {
    void newProgressReport();

    /**
     * Report processing of item, number
     * @param item Item number
     * @param total total number of items
     */
    void reportProgress(int item, int total);
    void setMax(int max);
    void resetCounter();

}
